/*
 * Runtime-permission plumbing for BaseFragmentActivity. Each permission group has its own request
 * code and array, plus an extension that runs the matching callback at once when every permission
 * in the array is already held, and otherwise starts a system request. The activity's result
 * callback must call onRequestPermissionsResult, which matches the request code back to its group
 * and calls the same callback if every entry in grantResults is granted. The arrays here must
 * mirror the @NeedsPermission lists on the activity. The codes must stay distinct because they are
 * the only link between a request and its result.
 */
package com.dream.fuxun.view

import android.Manifest
import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * Codes 6 to 11 each belong to one group; a duplicate would send results to the wrong callback.
 */
private const val REQUEST_SHOWPERMISSION = 6


private val PERMISSION_SHOWPERMISSION = arrayOf(Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.RECORD_AUDIO)


fun BaseFragmentActivity.showPermissionWithPermissionCheck() {
    // hasSelfPermissions is true only if every listed permission is granted, so a single missing
    // one, e.g. only RECORD_AUDIO, re-requests the whole array of six.
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWPERMISSION)) {
        showPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SHOWPERMISSION, REQUEST_SHOWPERMISSION)
    }
}

private var REQUEST_SHOWPERMISSIONAUDIO = 7


private val PERMISSION_SHOWPERMISSIONAUDIO = arrayOf(Manifest.permission.RECORD_AUDIO)


fun BaseFragmentActivity.showPermissionAUDIOWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWPERMISSIONAUDIO)) {
        showPermissionAUDIO()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SHOWPERMISSIONAUDIO, REQUEST_SHOWPERMISSIONAUDIO)
    }
}

private var REQUEST_SHOWPERMISSIONCAMERA = 8


private val PERMISSION_SHOWPERMISSIONCAMERA = arrayOf(Manifest.permission.CAMERA)


fun BaseFragmentActivity.showPermissionCAMERAWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWPERMISSIONCAMERA)) {
        showPermissionCAMERA()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SHOWPERMISSIONCAMERA, REQUEST_SHOWPERMISSIONCAMERA)
    }
}

private var REQUEST_SHOWPERMISSIONCALL = 9


private val PERMISSION_SHOWPERMISSIONCALL = arrayOf(Manifest.permission.CALL_PHONE)


fun BaseFragmentActivity.showPermissionCallWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWPERMISSIONCALL)) {
        showPermissionCall()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SHOWPERMISSIONCALL, REQUEST_SHOWPERMISSIONCALL)
    }
}

private var REQUEST_SHOWPERMISSIONFILE = 10


private val PERMISSION_SHOWPERMISSIONFILE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)


fun BaseFragmentActivity.showPermissionFileWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWPERMISSIONFILE)) {
        showPermissionFile()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SHOWPERMISSIONFILE, REQUEST_SHOWPERMISSIONFILE)
    }
}

private var REQUEST_SHOWPERMISSIONLOCATION = 11


private val PERMISSION_SHOWPERMISSIONLOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)


fun BaseFragmentActivity.showPermissionLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWPERMISSIONLOCATION)) {
        showPermissionLocation()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SHOWPERMISSIONLOCATION, REQUEST_SHOWPERMISSIONLOCATION)
    }
}

/**
 * Request codes not listed here, e.g. from other requests the activity makes, fall into the empty
 * else branch and are ignored.
 */
fun BaseFragmentActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SHOWPERMISSION -> {
            // verifyPermissions needs every entry in grantResults to be granted, so an empty array
            // from an interrupted request counts as refused.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showPermission()
            } else {
                // When the system no longer wants a rationale shown for these permissions, usually
                // after never-ask-again, the never-ask handler runs instead of the denied one.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWPERMISSION)) {
                    showNeverAskForPermission()
                } else {
                    showDeniedForPermission()
                }
            }
        }
        REQUEST_SHOWPERMISSIONCAMERA -> {
            // For example, code 8 with grantResults [GRANTED] calls showPermissionCAMERA; a
            // refusal here does nothing at all.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showPermissionCAMERA()
            }
        }
        REQUEST_SHOWPERMISSIONLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showPermissionLocation()
            }
        }
        REQUEST_SHOWPERMISSIONCALL -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showPermissionCall()
            }
        }
        REQUEST_SHOWPERMISSIONAUDIO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showPermissionAUDIO()
            }
        }
        REQUEST_SHOWPERMISSIONFILE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showPermissionFile()
            }
        }
        else -> {
        }
    }
}
