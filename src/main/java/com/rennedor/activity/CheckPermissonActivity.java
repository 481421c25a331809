/*
 * Builds the list of runtime permissions the live view needs, keeps only those not yet granted,
 * and asks for all of them in one request with code 100. The grant result comes back through the
 * activity's permission result callback under that code.
 */
package com.rennedor.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.rennedor.config.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the live view: asks for the permissions it uses (camera, microphone, storage below API
 * 29) that are not granted yet. The subclass sets the content view.
 */
public class CheckPermissonActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        // The storage permissions are added only below API 29 (Q). From Q on, the request holds
        // only camera and microphone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (!PermissionUtils.hasPermission(this, permission)) {
                missing.add(permission);
            }
        }
        // When everything is already granted, no dialog is shown. For example, on API 30 with
        // camera granted and microphone not, only RECORD_AUDIO is requested.
        if (!missing.isEmpty()) {
            PermissionUtils.requestPermission(this, missing.toArray(new String[0]), 100);
        }
    }
}
