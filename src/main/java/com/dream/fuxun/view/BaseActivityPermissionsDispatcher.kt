/*
 * Checks and requests camera and storage permissions for BaseActivity and routes the outcome to
 * its annotated callbacks. showPermissionWithPermissionCheck either calls showPermission directly
 * or opens the system dialog with request code 0. BaseActivity forwards the result back here.
 */
package com.dream.fuxun.view

import android.Manifest
import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_SHOWPERMISSION = 0

private val PERMISSION_SHOWPERMISSION = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun BaseActivity.showPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWPERMISSION)) {
        showPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SHOWPERMISSION, REQUEST_SHOWPERMISSION)
    }
}

fun BaseActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SHOWPERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showPermission()
            } else {
                // No rationale after a denial means the user chose not to be asked again, so that
                // callback runs. Otherwise the plain denial callback runs.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWPERMISSION)) {
                    showNeverAskForPermission()
                } else {
                    showDeniedForPermission()
                }
            }
        }
    }
}
