/*
 * Builds paths under a folder named ROOT_NAME in external storage and creates empty files there
 * named by the current time. It also turns URIs into file paths, decodes and scales bitmaps, and
 * saves bitmaps as PNG. Reading path creates that folder when it is missing, so getIDPath and
 * deleteDirWihtFile can create it too. Bitmap decoding takes two passes: a bounds-only pass fills
 * the size fields, a sample size is picked from them, and then the real decode runs. renameFile
 * and deleteFile each start a new thread and return before the work is done.
 */
package com.dream.fuxun.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {
    /**
     * 文件分隔符
     */
    val Division = File.separator;

    /**
     * 项目名称
     */
    var ROOT_NAME: String = "fuxun"
        private set

    /**
     * 获取项目存储目录
     */
    val path: String
        get() {
            // The path is rebuilt on every read from the external storage root plus ROOT_NAME. The
            // folder is created when missing, and the path is returned either way.
            val file = File(Environment.getExternalStorageDirectory().absolutePath + Division + ROOT_NAME)
            return if (file.exists())
                file.path
            else {
                file.mkdirs()
                file.path
            }
        }

    @Throws(IOException::class)
    fun getIDPath(name: String): String {
        // Returns path plus separator plus name whether or not the file exists.
        var srcPath = path + Division + name
        val checkName = File(srcPath)
        if (checkName.exists()) {
            srcPath = checkName.path
        }
        return srcPath

    }

    /**
     * 检测文件是否存在
     *
     * @param path path路径
     * @return 是否存在
     */
    fun isExist(path: String): Boolean {
        val file = File(path)
        return if (file.exists())
            true
        else
            false
    }


    /**
     * 在本地新建一个临时文件
     */
    fun makeTmpPhotoPath(temp_path: String): String {

        // The file name is the current time in milliseconds plus .jpg, so two calls in the same
        // millisecond get the same path. If createNewFile fails, the error is only printed and the
        // path is still returned.
        val file = File(temp_path, System.currentTimeMillis().toString() + ".jpg")
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return file.absolutePath
    }

    /**
     * 在本地新建一个临时文件
     */
    fun makeTmpVideoPath(temp_path: String): String {

        // Works like makeTmpPhotoPath but with an .mp4 name.
        val file = File(temp_path, System.currentTimeMillis().toString() + ".mp4")
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return file.absolutePath
    }

    /**
     * 在本地新建一个临时文件
     */
    fun makeTmpCutPath(temp_path: String): String {

        // Works like makeTmpPhotoPath: a .jpg named by milliseconds, created in temp_path.
        val file = File(temp_path, System.currentTimeMillis().toString() + ".jpg")
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return file.absolutePath
    }

    /**
     * 获得一个保存结果的文件
     */
    fun makeSavePhotoPath(temp_path: String): String {

        val file = File(temp_path, System.currentTimeMillis().toString() + ".jpg")
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return file.absolutePath
    }

    /**
     * 将Uri转换成文件的路径
     */
    fun getRealFilePath(context: Context, uri: Uri?): String? {
        if (null == uri) return null
        val scheme = uri.getScheme()
        var data: String? = null
        if (scheme == null)
            data = uri.getPath()
        else if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.getPath()
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            // A content URI is looked up in the media DATA column. Only the first row is read, and
            // an empty cursor or a missing column leaves null.
            val cursor = context.getContentResolver().query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        data = cursor.getString(index)
                    }
                }
                cursor.close()
            }
        }
        return data
    }



    /**
     * Takes the smaller of the rounded height and width ratios. For example, a 3000x4000 image
     * (width x height) against 480x800 gives round(5.0)=5 and round(6.25)=6, so the result is 5.
     * An image within both limits gives 1.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        return inSampleSize
    }

    /**
     * The bounds-only decode sets size fields, from which inSampleSize scales the second decode
     * down to about 480x800.
     */
    fun getSmallBitmap(filePath: String): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        options.inSampleSize = calculateInSampleSize(options, 480, 800)

        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(filePath, options)
    }

    /**
     * Scales an image file to fit inside resampleWidth x resampleHeight and keeps its aspect
     * ratio. For example, a 3200x1600 file with a 800x600 target gets sample size 4 and decodes to
     * 800x400. yRatio 1.5 is not below xRatio 1.0, so the result is 800 wide and 1.0*400 = 400
     * high. A failed decode ends in NullPointerException.
     */
    @Throws(Exception::class)
    fun resizeBitmapForce(srcFilePath: String?, resampleWidth: Int, resampleHeight: Int): Bitmap {
        if (srcFilePath == null) {
            throw IllegalArgumentException("Image file path should not be null")
        }
        val options = BitmapFactory.Options()
        options.inPurgeable = true
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcFilePath, options)
        options.inJustDecodeBounds = false
        options.inSampleSize = getClosestResampleSize(options.outWidth, options.outHeight, Math.max(resampleWidth, resampleHeight))

        var rotatedBitmap: Bitmap? = null
        try {
            val bitmap = BitmapFactory.decodeFile(srcFilePath, options)
                    ?: throw NullPointerException()
            val matrix = Matrix()
            var xRatio = resampleWidth.toFloat() / bitmap.width
            var yRatio = resampleHeight.toFloat() / bitmap.height

            val scaledBitmap: Bitmap
            // The smaller ratio is the limiting one: that side takes its target length, and the
            // other side is scaled by the same ratio.
            if (yRatio < xRatio) {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, (yRatio * bitmap.width).toInt(), resampleHeight, true)
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, resampleWidth, (xRatio * bitmap.height).toInt(), true)
            }

            if (scaledBitmap == null) {
                throw NullPointerException()
            }
            // The matrix is left as identity, so this copy keeps the scaled size and orientation.
            rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix, true)
            // createBitmap can return its input unchanged. The scaled bitmap is recycled only when
            // a new one was made, so the bitmap returned is never recycled.
            if (rotatedBitmap != scaledBitmap) {
                safeReleaseBitmap(scaledBitmap)
            }
        } catch (e: OutOfMemoryError) {
            // After an OutOfMemoryError, rotatedBitmap stays null and the check below throws
            // NullPointerException.
            Log.e("e", "resizeBitmap outofMemoryError.", e)
        }

        if (rotatedBitmap == null) {
            throw NullPointerException()
        }
        return rotatedBitmap
    }

    /**
     * Returns the largest i with i * maxDim not above maxRes, and at least 1. For example, (3200,
     * 1600, 800) gives 4 and (2400, 1800, 800) gives 3. An image smaller than maxDim stops at i =
     * 1 and gets 1.
     */
    private fun getClosestResampleSize(cw: Int, ch: Int, maxDim: Int): Int {
        val maxRes = Math.max(cw, ch)
        var size = Int.MAX_VALUE
        for (i in 1 until Int.MAX_VALUE) {
            if (i * maxDim > maxRes) {
                size = i - 1
                break
            }
        }
        return if (size > 0) size else 1
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. An unreadable file, a missing tag
     * or any other value gives 0.
     */
    @Throws(IOException::class)
    private fun getExifOrientation(filepath: String): Int {
        var degree = 0
        var exif: ExifInterface? = null
        try {
            exif = ExifInterface(filepath)
        } catch (ex: IOException) {
            Log.e("", "cannot read exif", ex)
        }

        if (exif != null) {
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
            if (orientation != -1) {
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                }// We only recognize a subset of orientation tag values
            }
        }

        return degree
    }

    fun safeReleaseBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }


    /**
     * A null bitmap or an empty savePath returns false at once. temp_path is only created as a
     * folder, while the image goes to savePath. The result is true only if saveBitmap returned a
     * file that exists afterwards.
     */
    fun savePhotoToSDcard(temp_path: String, bitmap: Bitmap?, savePath: String): Boolean {
        if (bitmap != null && !TextUtils.isEmpty(savePath)) {
            try {

                val savedir = File(temp_path)
                if (!savedir.exists()) {
                    savedir.mkdirs()
                }

                val file = saveBitmap(bitmap, savePath)
                return if (null != file && file.exists()) {
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                // Any exception while saving returns false: no photo was saved.
                return false
            }

        }
        return false
    }

    /**
     * Writes bmp as PNG to dstFilePath, creating the file or overwriting what was there, and
     * returns that File. PNG is lossless, so the quality of 100 has no effect. A null argument
     * throws IllegalArgumentException.
     */
    @Throws(IOException::class)
    fun saveBitmap(bmp: Bitmap?, dstFilePath: String?): File? {
        if (bmp == null) {
            throw IllegalArgumentException("Image should not be null")
        }
        if (dstFilePath == null) {
            throw IllegalArgumentException("File path should not be null")
        }

        val file = File(dstFilePath)

        if (!file.exists()) file.createNewFile()
        val fos = FileOutputStream(file)
        val bos = BufferedOutputStream(fos, 1024)
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos)
        bos.close()
        fos.close()
        return file
    }


    /**
     * 文件重命名
     *
     * @param path    文件目录
     * @param oldname  原来的文件名
     * @param newname 新文件名
     */
    fun renameFile(path: String, oldname: String, newname: String) {
        // The rename runs on a new thread, and this method returns at once with no result to the
        // caller. The file paths are built as path/name.
        Thread(Runnable {
            if (oldname != newname) {//新的文件名和以前文件名不同时,才有必要进行重命名
                val oldfile = File("$path/$oldname")
                val newfile = File("$path/$newname")
                if (!oldfile.exists()) {
                    return@Runnable//重命名文件不存在
                }
                if (newfile.exists())//若在该目录下已经有一个文件和新文件名相同，则不允许重命名
                    println(newname + "已经存在！")
                else {
                    oldfile.renameTo(newfile)
                }
            } else {
                println("新文件名和旧文件名相同...")
            }
        }).start()

    }

    fun deleteFile() {
        // Clears the project folder on a new thread and keeps myid.png and logo.jpg. Reading path
        // may create the folder first.
        Thread(Runnable { deleteDirWihtFile(File(path)) }).start()
    }


    /**
     * 删除目录里的文件（保留myid.png和logo.jpg）;dir是要清理的目录
     */
    fun deleteDirWihtFile(dir: File?) {
        if (dir == null || !dir.exists() || !dir.isDirectory) return
        try {
            // Only plain files at the top level are deleted; subfolders and their contents stay.
            // If listFiles returns null, the exception is caught and printed below.
            for (file in dir.listFiles()) {
                // The kept files are matched by absolute path against getIDPath, so they are
                // protected only inside the project folder. In any other dir, files with those
                // names are deleted too.
                if (file.isFile && file.absolutePath !=getIDPath( "myid.png")&& file.absolutePath != getIDPath("logo.jpg"))
                    file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
