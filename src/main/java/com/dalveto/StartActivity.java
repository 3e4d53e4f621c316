/*
 * Gates entry to LoginActivity behind seven runtime permissions. On creation it shows an action
 * button that opens the login screen, then checks the permissions. If all are granted it launches
 * login and finishes; otherwise it asks for the missing ones. When the user answers, the check
 * reruns only if every returned result is granted, so one denial leaves the user here with the
 * button.
 */
package com.dalveto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.software.shell.fab.ActionButton;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity {
    /**
     * Built once in onCreate and reused by the button, the startup check and the permission
     * callback, so it must be assigned before any check runs.
     */
    Intent intent;
    /**
     * Sent with the permission request and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        intent = new Intent(this, LoginActivity.class);

        ActionButton actionButton = findViewById(R.id.startme);

        actionButton.setButtonColor(getResources().getColor(R.color.fab_material_indigo_500));
        actionButton.setButtonColorPressed(getResources().getColor(R.color.fab_material_indigo_900));

        actionButton.setShadowRadius(5f);
        actionButton.setImageResource(R.drawable.done);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This activity is not finished on a tap, so Back returns here.
                startActivity(intent);

            }
        });
        // False means a system permission dialog is now showing and this screen stays open.
        if (checkAndRequestPermissions()){
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied entry ends the callback without launching login.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An empty grantResults, as when the request is interrupted, passes the loop above, so the
        // length test stops it from triggering a recheck.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS && grantResults.length > 0) {
            checkAndRequestPermission();
        }
    }

    private void checkAndRequestPermission() {
        if (checkAndRequestPermissions()){
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns true only when all seven are granted. For example, if only CAMERA and WAKE_LOCK are
     * missing, the list holds those two, both are requested in one dialog, and the result is
     * false.
     */
    private boolean checkAndRequestPermissions() {
        boolean result = true;
        int permissionCAMERA = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionMicrophone = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int permissionPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int permissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionaudio = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        int permissionwake = ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK);
        int permissionkill= ContextCompat.checkSelfPermission(this, Manifest.permission.KILL_BACKGROUND_PROCESSES);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionMicrophone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionPhone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionaudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }
        if (permissionwake != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WAKE_LOCK);
        }
        if (permissionkill != PackageManager.PERMISSION_GRANTED){
            listPermissionsNeeded.add(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            result = false;
        }
        return result;
    }
}
