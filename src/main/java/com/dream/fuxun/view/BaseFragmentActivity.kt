/*
 * Base activity that inflates a layout chosen by the subclass, then runs the subclass's view
 * setup, and offers runtime-permission checks for camera, storage, fine location, phone calls and
 * audio recording. Each checkX method calls a matching extension. If everything is already
 * granted, that extension runs the @NeedsPermission method at once; otherwise it asks the system.
 * The system's answer returns through onRequestPermissionsResult, which forwards it to the
 * request-code dispatcher. Only the combined six-permission request reports refusals through the
 * two toast handlers.
 */
package com.dream.fuxun.view

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.FragmentActivity

import com.blankj.utilcode.util.ToastUtils

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
abstract class BaseFragmentActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView so that subclasses can reach their views there.
        setContentView(layoutId())
        initView()
    }

    abstract fun layoutId(): Int

    abstract fun initView()

    /**
     * 检测权限
     */
    fun checkPermission() {
        // Asks for all six permissions in one request; the narrower checks below ask only for what
        // one feature needs.
        showPermissionWithPermissionCheck()
    }

    fun checkCamera() {
        showPermissionCAMERAWithPermissionCheck()
    }

    fun checkLocation() {
        showPermissionLocationWithPermissionCheck()
    }

    fun checkCallPhone() {
        showPermissionCallWithPermissionCheck()
    }

    fun checkAudio() {
        showPermissionAUDIOWithPermissionCheck()
    }

    fun checkFile() {
        showPermissionFileWithPermissionCheck()
    }

    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO)
    fun showPermission() {

    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun showPermissionCAMERA() {

    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun showPermissionLocation() {

    }


    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun showPermissionCall() {

    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    fun showPermissionAUDIO() {

    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showPermissionFile() {

    }

    /**
     * Reached only from the combined request, when a permission is refused while the system would
     * still show a rationale; the single-permission requests report no refusal.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO)
    fun showDeniedForPermission() {
        ToastUtils.showShort("权限被拒绝后，部分功能将不能正常使用")
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO)
    fun showNeverAskForPermission() {
        ToastUtils.showShort("权限被拒绝后，部分功能将不能正常使用")
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Super runs first so that FragmentActivity's own handling still happens, and the result
        // is then routed by request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
