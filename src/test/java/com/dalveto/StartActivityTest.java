package com.dalveto;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.software.shell.fab.ActionButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    static StartActivity launch(boolean cameraGranted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO, READ_PHONE_STATE,
                WRITE_EXTERNAL_STORAGE, MODIFY_AUDIO_SETTINGS, WAKE_LOCK, KILL_BACKGROUND_PROCESSES);
        if (!cameraGranted) shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static void assertAsksForCameraAndStays(StartActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        assertArrayEquals(new String[] {CAMERA}, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(StartActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, shadow.getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());
    }

    static void assertOpensLogin(StartActivity activity, boolean finishes) {
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(finishes, activity.isFinishing());
    }

    @Test
    public void startScreenShowsTheStyledButton() {
        StartActivity activity = launch(false);
        ActionButton button = activity.findViewById(R.id.startme);
        assertEquals(activity.getColor(R.color.fab_material_indigo_500), button.getButtonColor());
        assertEquals(activity.getColor(R.color.fab_material_indigo_900), button.getButtonColorPressed());
        assertEquals(5f, button.getShadowRadius(), 0f);
        assertEquals(R.drawable.done, shadowOf(button.getImage()).getCreatedFromResId());
    }

    @Test
    public void launchOpensLoginWhenAllGrantedElseAsksForTheMissing() {
        assertAsksForCameraAndStays(launch(false));
        assertOpensLogin(launch(true), true);
    }

    @Test
    public void buttonOpensLoginAndKeepsStartScreen() {
        StartActivity activity = launch(false);
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.startme).performClick();
        assertOpensLogin(activity, false);
    }

    @Test
    public void permissionAnswerOpensLoginWhenAllGrantedElseAsksAgain() {
        StartActivity activity = launch(false);
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertAsksForCameraAndStays(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertOpensLogin(activity, true);
    }
}
