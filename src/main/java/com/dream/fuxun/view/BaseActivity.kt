/*
 * Lets subclasses show a bottom sheet for picking an image or video from the gallery, taking a
 * photo or recording a video, and turns the chosen media into a file path returned through
 * setResult under the "save_path" extra. showDialog builds the popup, and each button closes it
 * and launches an external activity with one of the companion request codes. onActivityResult then
 * routes on that code, and camera photos make a second round trip through the crop activity before
 * being saved. tempPhotoPath and tempCutPath carry file locations from each launch to the matching
 * result, so a result must reach the instance that launched it or one rebuilt from its saved state.
 */
package com.dream.fuxun.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.utils.FileUtils

import java.io.File

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

/**
 * The annotated permission methods below are reached through extension functions in
 * BaseActivityPermissionsDispatcher, which check and request the three permissions and call back
 * into them.
 */
@RuntimePermissions
abstract class BaseActivity : Activity(),View.OnClickListener {

    /**
     * Request codes are passed to startActivityForResult and compared in onActivityResult, so they
     * must stay distinct. TEMP_FILE_PATH is read once, when the companion is initialised, and is
     * the directory for every temporary and saved file.
     */
    companion object {
        //选择本地照片
        val PHOTO_LOCAL_SELECT = 12
        //摄像头
        val PHOTO_CAMERA = 11
        //视频
        val PHOTO_VIDEO = 14
        //图片裁切
        val PHOTO_CUT = 13
        //图片存放根目录
        private val TEMP_FILE_PATH = FileUtils.path
    }

    /**
     * Resource id of the layout that onCreate sets before initView runs.
     */
    abstract fun layoutId(): Int

    /**
     * Called right after setContentView, so subclasses can look up their views here.
     */
    abstract fun initView()

    private var tv_album: TextView? = null
    private var tv_camera: TextView? = null
    private var tv_cancel: TextView? = null
    private var tvVideo: TextView? = null
    private var mMenuView: View? = null
    private var popupWindow: PopupWindow? = null
    private var suitBitmap: Bitmap? = null
    /**
     * Set by startCamara or startVideo before the capture activity starts, and read again when the
     * camera result arrives. It is lateinit, so reading it before either launch throws
     * UninitializedPropertyAccessException; onSaveInstanceState keeps it, with tempCutPath, for an
     * instance rebuilt while the outside app is open.
     */
    private lateinit var tempPhotoPath: String
    /**
     * Set in startPhotoCutter and read back when the PHOTO_CUT result comes in.
     */
    private lateinit var tempCutPath: String
    var img_path: String? = null
    /**
     * Controls gallery behaviour. With 2, the gallery offers videos and the picked path is
     * returned as is. Any other value treats the pick as an image that is loaded with bounds of
     * 1000 and saved again.
     */
    var fileType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("tempPhotoPath")?.let { tempPhotoPath = it }
        savedInstanceState?.getString("tempCutPath")?.let { tempCutPath = it }
        setContentView(layoutId())
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::tempPhotoPath.isInitialized) outState.putString("tempPhotoPath", tempPhotoPath)
        if (::tempCutPath.isInitialized) outState.putString("tempCutPath", tempCutPath)
    }

    /**
     * Runs once all three permissions are held. The body is empty, so the grant itself is the only
     * effect.
     */
    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showPermission() {

    }

    /**
     * Entry point for subclasses. The dispatcher either calls showPermission at once or opens the
     * system request dialog.
     */
    fun checkPermission() {
        showPermissionWithPermissionCheck()
    }

    /**
     * Single-group checks as in BaseFragmentActivity: each asks only for what is not yet held.
     * Their request code 1 is not one the dispatcher handles, so a refusal reports nothing.
     */
    fun checkCamera() = checkGroup(Manifest.permission.CAMERA)

    fun checkFile() = checkGroup(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun checkAudio() = checkGroup(Manifest.permission.RECORD_AUDIO)

    private fun checkGroup(vararg perms: String) {
        if (!PermissionUtils.hasSelfPermissions(this, *perms)) ActivityCompat.requestPermissions(this, perms, 1)
    }

    /**
     * Shows a short toast warning that some features will not work after the permissions are
     * refused.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showDeniedForPermission() {
        ToastUtils.showShort("权限被拒绝后，部分功能将不能正常使用")
    }

    /**
     * The dispatcher chooses this callback instead when the user has also asked not to be prompted
     * again.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showNeverAskForPermission() {
        ToastUtils.showShort("权限被拒绝后，部分功能将不能正常使用")
    }

    /**
     * Forwards to the two-argument dispatcher extension of the same name. The call resolves to the
     * extension because the Activity method takes three arguments.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The view is only the anchor that the popup is shown against.
     */
    fun showDialog(view: View){
        CameraPopupWindow(view)
    }
    /**
     * Inflates a new popup view and PopupWindow on every call, replacing the previous references.
     */
    private fun CameraPopupWindow(view: View) {
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mMenuView = inflater.inflate(R.layout.popup_bottom_alpha, null)
        popupWindow = PopupWindow(mMenuView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        // Dims the whole window to alpha 0.6 while the sheet is open. Every way of closing the
        // sheet sets it back to 1.0.
        setBackground(this, 0.6f)
        // findViewById returns null for a missing id, and the cast to non-null TextView would then
        // throw, so the layout must contain all four ids.
        tv_album = mMenuView?.findViewById<View>(R.id.tv_album) as TextView
        tv_camera = mMenuView?.findViewById<View>(R.id.tv_camera) as TextView
        tv_cancel = mMenuView?.findViewById<View>(R.id.tv_cancel) as TextView
        tvVideo = mMenuView?.findViewById<View>(R.id.tvVideo) as TextView
        // Repeats the content and size given to the constructor, then adds the animation and
        // background that the constructor does not set.
        popupWindow?.setContentView(mMenuView)
        popupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.animationStyle = R.style.contextMenuToBottomAnim
        val dw = ColorDrawable(0xb0000000.toInt())
        popupWindow?.setBackgroundDrawable(dw)
        // Outside touches and focus let a tap outside or the back key close the popup, which
        // triggers the dismiss listener.
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isFocusable = true
        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Restores full opacity however the popup closed, so the 0.6 dim never stays
                // behind.
                this@BaseActivity.setBackground(this@BaseActivity, 1.0f)
                popupWindow?.dismiss()
            }
        })
        tv_album?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // fileType decides the MIME filter that the gallery is opened with.
                startAlbum(fileType)
                this@BaseActivity.dismiss()
            }
        })
        tv_camera?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@BaseActivity.dismiss()
                startCamara()
            }
        })
        tvVideo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@BaseActivity.dismiss()
                startVideo()
            }
        })
        tv_cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@BaseActivity.dismiss()
            }
        })
        // Closes the sheet on a touch inside the popup view but above the content block. With
        // lin_content's top at 300 px, an ACTION_UP at y 120 closes it and one at y 400 does not.
        // Returning true consumes touches that reach the root view.
        mMenuView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val height = mMenuView?.findViewById<LinearLayout>(R.id.lin_content)?.top
                if (height != null) {
                    val y = event.y.toInt()
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            popupWindow?.dismiss()
                        }
                    }
                }
                return true
            }
        })
    }

    /**
     * 隐藏popupWindow
     */
    private fun dismiss() {
        // Restores opacity before dismissing, and the dismiss listener restores it again.
        setBackground(this, 1.0f)
        popupWindow?.dismiss()
    }

    /**
     * 设置窗口背景透明度
     *
     * @param num 透明度
     */
    private fun setBackground(context: Activity, num: Float) {
        // Alpha on the window's layout params applies to the whole activity window, and the params
        // only take effect once written back.
        val lp = context.window.attributes
        lp.alpha = num
        context.window.attributes = lp
    }

    /**
     * 相机跳转
     */
    private fun startCamara() {
        // mkdir creates only the final directory, unlike the mkdirs used before cropping. Its
        // boolean result is not checked, and exceptions are only printed.
        val tempFile = File(TEMP_FILE_PATH)
        if (!tempFile.exists()) {
            try {
                tempFile.mkdir()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        tempPhotoPath = FileUtils.makeTmpPhotoPath(TEMP_FILE_PATH)
        val mFile = File(tempPhotoPath)
        val imageUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.dream.fuxun.fileprovider", mFile)
        } else {
            imageUri = Uri.fromFile(mFile)
        }
        val intent = Intent()
        intent.action = MediaStore.ACTION_IMAGE_CAPTURE
        // The camera writes the full image to tempPhotoPath, which is why the result handler
        // rebuilds the URI from that path instead of reading the intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        intent.putExtra("autofocus", true) // 自动对焦
        intent.putExtra("fullScreen", false) // 全屏
        intent.putExtra("showActionIcons", false)
        startActivityForResult(intent, PHOTO_CAMERA)
    }
    /**
     * 视频录制
     */
    private fun startVideo() {
        val tempFile = File(TEMP_FILE_PATH)
        if (!tempFile.exists()) {
            try {
                tempFile.mkdir()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The video path is stored in tempPhotoPath too, so any later camera or video launch
        // overwrites it.
        tempPhotoPath = FileUtils.makeTmpVideoPath(TEMP_FILE_PATH)
        val mFile = File(tempPhotoPath)
        val imageUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.dream.fuxun.fileprovider", mFile)
        } else {
            imageUri = Uri.fromFile(mFile)
        }
        val intent = Intent()
        intent.action = MediaStore.ACTION_VIDEO_CAPTURE
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        intent.putExtra("autofocus", true) // 自动对焦
        intent.putExtra("fullScreen", false) // 全屏
        intent.putExtra("showActionIcons", false)
        // EXTRA_SIZE_LIMIT is in bytes. 5 * 1024 * 1024 is computed as an Int, 5,242,880, and
        // widened to Long.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (5 * 1024 * 1024).toLong())
        startActivityForResult(intent, PHOTO_VIDEO)
    }

    /**
     * 启动裁剪
     *
     * @param uri
     */
    private fun startPhotoCutter(uri: Uri?) {
        // Makes a fresh output path on every crop, and the PHOTO_CUT branch reads it back from
        // tempCutPath.
        tempCutPath = FileUtils.makeTmpCutPath(TEMP_FILE_PATH)
        val intent = Intent("com.android.camera.action.CROP")
        // The grants let the crop activity read the FileProvider URI from the camera step and
        // write its output.
        intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        // Requests a 1:1 aspect and a 200 × 200 output, so a crop app that honours these extras
        // returns a square of that size.
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 200)
        intent.putExtra("outputY", 200)
        intent.putExtra("return-data", true) // 若为false则表示不返回数据

        // 裁剪后的图片Uri路径
        val tempFile = File(TEMP_FILE_PATH)
        if (!tempFile.exists()) {
            try {
                // mkdirs also creates any missing parent directories.
                tempFile.mkdirs()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val cutFile = File(tempCutPath)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cutFile))
        startActivityForResult(intent, PHOTO_CUT)
    }
    /**
     * 从相册选择图片
     */
    private fun startAlbum(type: Int) {
        // ACTION_GET_CONTENT returns the choice as a URI in data.data, which onActivityResult
        // turns into a file path.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        if (type == 2) {
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
        } else {
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        startActivityForResult(intent, PHOTO_LOCAL_SELECT)
    }

    /**
     * 相机、相册等功能的返回
     *
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PHOTO_LOCAL_SELECT) {
            // A cancelled pick or a missing intent returns without calling setResult.
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            if (null == data) {
                return
            }
            val uri = data.data

            if (fileType == 2){
                img_path = FileUtils.getRealFilePath(this, uri)
                val intent = Intent()
                intent.putExtra("save_path",img_path)
                setResult(Activity.RESULT_OK,intent)
            }else{
                var photoPathString = FileUtils.getRealFilePath(this, uri)
                try {
                    suitBitmap = FileUtils.resizeBitmapForce(photoPathString, 1000, 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                    suitBitmap = null
                }
                // Saves under a new name in TEMP_FILE_PATH. Only a successful save sets img_path
                // and the result.
                val savePhotoPath = FileUtils.makeSavePhotoPath(TEMP_FILE_PATH)
                if (FileUtils.savePhotoToSDcard(TEMP_FILE_PATH, suitBitmap, savePhotoPath)) {
                    img_path = savePhotoPath
                    val intent = Intent()
                    intent.putExtra("save_path",savePhotoPath)
                    setResult(Activity.RESULT_OK,intent)

                }
            }
        } else if (requestCode == PHOTO_CAMERA) {
            // A successful capture does not finish the flow: the photo is handed to the crop
            // activity, and the result is set only after PHOTO_CUT returns.
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            try {
                val imageUri: Uri?
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this, "com.dream.fuxun.fileprovider",
                            File(tempPhotoPath))
                } else {
                    imageUri = Uri.fromFile(File(tempPhotoPath))
                }
                if (imageUri != null) {
                    startPhotoCutter(imageUri)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (requestCode == PHOTO_CUT) {
            if (resultCode == Activity.RESULT_OK) {

                try {
                    // 裁剪后的图片保存路径
                    suitBitmap = FileUtils.resizeBitmapForce(tempCutPath, 500, 500)
                } catch (e: Exception) {
                    e.printStackTrace()
                    suitBitmap = null
                }
                val savePhotoPath = FileUtils.makeSavePhotoPath(TEMP_FILE_PATH)
                if (FileUtils.savePhotoToSDcard(TEMP_FILE_PATH, suitBitmap, savePhotoPath)) {
                    img_path = savePhotoPath
                    val intent = Intent()
                    intent.putExtra("save_path",savePhotoPath)
                    setResult(Activity.RESULT_OK,intent)

                }
            }
        }else if (requestCode == PHOTO_VIDEO) {
            // A cancelled recording returns without calling setResult.
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            var uri: Uri? = null
            // With no returned intent, or a uri that names no file, the video is the one written to
            // tempPhotoPath through EXTRA_OUTPUT.
            if (data != null){
                uri = data.data
            }
            img_path = FileUtils.getRealFilePath(this, uri) ?: tempPhotoPath
            // Here, intent is the activity's own getIntent(), and it carries the save_path extra
            // back as the result.
            intent.putExtra("save_path",img_path)
            setResult(Activity.RESULT_OK,intent)
        }
    }
}
