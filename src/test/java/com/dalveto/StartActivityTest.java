/*
 * Robolectric tests of how StartActivity handles permissions and its start button. launch grants
 * every needed permission except CAMERA, unless told to grant that too, then builds the activity.
 * Each started intent is read once from the shadow's queue, so tests pop the permission request
 * before looking for the login intent. answer sends a permission result back for that request.
 * assertOpensLogin checks the launched class and whether the start screen finished.
 */
package com.dalveto;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.software.shell.fab.ActionButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * With cameraGranted true no permission is missing, so launch should go straight to the login
     * screen.
     */
    static StartActivity launch(boolean cameraGranted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, READ_PHONE_STATE,
                WRITE_EXTERNAL_STORAGE, MODIFY_AUDIO_SETTINGS, WAKE_LOCK, KILL_BACKGROUND_PROCESSES);
        if (cameraGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // setup() drives create, start and resume, so the activity has already run its permission
        // check when it is returned.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static void assertOpensLogin(StartActivity activity, boolean finishes) {
        // getNextStartedActivity pops the oldest pending intent; if none is pending, the chained
        // call fails with a NullPointerException.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(finishes, activity.isFinishing());
    }

    /**
     * The names always list only CAMERA; an empty grantResults array models a cancelled request.
     */
    static void answer(StartActivity activity, Intent request, int... grantResults) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {CAMERA})
                .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, grantResults));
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
        StartActivity activity = launch(false);
        var shadow = shadowOf(activity);
        // The permission request is the only pending intent, so the second pop finds nothing and
        // no login was started.
        assertEquals(ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        assertArrayEquals(new String[] {CAMERA}, shadow.getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.isFinishing());
        assertOpensLogin(launch(true), true);
    }

    @Test
    public void buttonOpensLoginAndKeepsStartScreen() {
        StartActivity activity = launch(false);
        // Discard the permission request so that the next pop sees the intent started by the
        // click.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.startme).performClick();
        assertOpensLogin(activity, false);
    }

    @Test
    public void permissionAnswerOpensLoginOnlyWhenAllGranted() {
        StartActivity activity = launch(false);
        Intent request = shadowOf(activity).getNextStartedActivity();
        answer(activity, request, PERMISSION_DENIED);
        answer(activity, request); // a cancellation, as on turning the device
        // Neither the denial nor the empty answer started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Grant CAMERA on the application too, so any check of the real permission state agrees
        // with the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        answer(activity, request, PERMISSION_GRANTED);
        assertOpensLogin(activity, true);
    }
}
