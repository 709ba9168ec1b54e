/*
 * Drives the merchant screens end to end under Robolectric against the local AppServer that
 * Screens starts, with outside apps answered by feeding results back through
 * shadowOf(activity).receiveResult. Each test signs in (the screen tests at the end need no user),
 * starts screens with Screens.start or Screens.next, and waits on Screens.waitFor while server
 * replies come back on other threads. The small helpers pick popup rows, set time pickers, tap
 * media-sheet rows and write PNG files, so that gallery, camera, recorder and crop results can
 * carry real files. freshStart must run before each test, because several helpers and screens read
 * the media folder and external storage it sets up.
 */
package com.dream.fuxun

import appserver.AppServer
import com.dream.fuxun.Screens.all
import com.dream.fuxun.Screens.click
import com.dream.fuxun.Screens.holderAt
import com.dream.fuxun.Screens.signIn
import com.dream.fuxun.Screens.text
import com.dream.fuxun.Screens.type
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.support.design.widget.TabLayout
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.dream.fuxun.adapter.CourseAddTitleAdapter
import com.dream.fuxun.adapter.PublishInfoAdapter
import com.dream.fuxun.adapter.SellerJoinListAdapter
import com.dream.fuxun.adapter.SingleInfoAdapter
import com.dream.fuxun.bean.SellerBean
import com.dream.fuxun.bean.UserBean
import com.dream.fuxun.bean.MyLatLon
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.view.ApplyChangePriceActivity
import com.dream.fuxun.view.BaseActivity
import com.dream.fuxun.view.CourseDetailActivity
import com.dream.fuxun.view.MapActivity
import com.dream.fuxun.view.PerfectFirstActivity
import com.dream.fuxun.view.PerfectInfoActivity
import com.dream.fuxun.view.PublishCourseActivity
import com.dream.fuxun.view.PublishListActivity
import com.dream.fuxun.view.RegisterActivity
import com.dream.fuxun.view.SellerJoinActivity
import com.dream.fuxun.view.TeacherRankActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/**
 * The merchant's jobs through the real screens and the server stand-in; the outside gallery, camera,
 * recorder and crop apps answer through Robolectric's activity results.
 */
@RunWith(RobolectricTestRunner::class)
class MerchantTest {

    /**
     * Read on each use, so it always returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** BaseActivity's folder for taken, cropped and saved pictures (FileUtils.path, read once per process). */
    private lateinit var mediaDir: File

    /**
     * Runs before every test, so no test depends on the user or FileProvider state left by an
     * earlier one.
     */
    @Before
    fun freshStart() {
        // Touching the property forces Screens to initialise, which starts AppServer and sets
        // HttpUrls.ROOT_URL before any screen reaches HttpManager.
        Screens.server
        // Tests start signed out; the last test never signs in, so it sees the screens as a user
        // without a session would.
        MyApp.userData = null
        // On a device external storage stays put; Robolectric gives each test its own, while BaseActivity's
        // folder and FileProvider's roots are kept from the first use in the process: keep storage there.
        mediaDir = File(BaseActivity::class.java.getDeclaredField("TEMP_FILE_PATH").apply { isAccessible = true }.get(null) as String)
        // The folder may not exist in a fresh sandbox, and the camera and recorder results below
        // write into it directly.
        mediaDir.mkdirs()
        // Points this test's external storage at the parent of the media folder, so the kept path
        // and the storage this test sees agree.
        ShadowEnvironment.setExternalStorageDirectory(mediaDir.parentFile!!.toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Returns whether the latest toast reads text within Screens.waitFor's ten seconds; the
     * callers assert on it, so a missing or different toast fails the test rather than hanging it.
     */
    private fun toastIs(text: String) = Screens.waitFor { Screens.toast() == text }

    /** Taps the row showing choice in the open list popup (CustomPopupWindow.showPersonInfo). */
    private fun pick(choice: String) {
        // The list popup opened last; pick must follow the click that opens it.
        val popup = shadowOf(app).latestPopupWindow
        val rv = popup.contentView.findViewById<RecyclerView>(R.id.rvInfos)
        // The popup is never laid out by a window pass here, so the list is measured 480 wide and
        // 6000 tall to lay out all its rows at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 6000)
        (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) as SingleInfoAdapter.ViewHolder }
            .first { it.tvContent.text.toString() == choice }.linOtherView.performClick()
        // Choosing a row must also close the popup; a later pick then reads the next popup, not
        // this one.
        assertFalse(popup.isShowing)
    }

    /** Sets the open time picker's hour and minute and confirms. */
    private fun time(hour: Int, minute: Int) {
        // The picker is the dialog shown last, so time must follow the click that opens it.
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // The tree is walked depth first, so the first NumberPicker found takes the hour and the
        // second the minute.
        all(root, NumberPicker::class.java).let { it[0].value = hour; it[1].value = minute }
        // Confirms through the button whose label is the confirm text; the first match is tapped.
        all(root, TextView::class.java).first { it.text == "确定" }.performClick()
    }

    /** Taps a row of BaseActivity's media sheet. */
    private fun sheet(row: Int) = shadowOf(app).latestPopupWindow.contentView.findViewById<View>(row).performClick()

    /** The outside app the screen asked for last. */
    private fun asked(a: Activity, action: String?): Intent =
        shadowOf(a).nextStartedActivityForResult.intent.also { assertEquals(action, it.action) }

    /**
     * Writes a blank w by h ARGB PNG at full quality, and use closes the stream even when compress
     * fails.
     */
    private fun png(w: Int, h: Int, out: java.io.OutputStream) =
        out.use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

    /**
     * Puts the PNG in the app's cache folder and returns the file, so the file: uri built from it
     * can be read back by the screen.
     */
    private fun pngFile(name: String, w: Int, h: Int) = File(app.cacheDir, name).also { png(w, h, FileOutputStream(it)) }

    /**
     * Joins as a tutor, checks the form's field checks, then shows a held role opening the publish
     * list and a second held role being sent away.
     */
    @Test
    fun tutorJoinsThenHisRolesLeadToPublishListOrTheBackOffice() {
        // Joining needs a signed-in user in MyApp.userData.
        signIn()
        // Opens a fresh join screen on every call, so each row reflects the user data current at
        // that moment; the seven rows come from the server.
        fun row(position: Int): SellerJoinListAdapter.ViewHolder {
            val grid = Screens.start(SellerJoinActivity::class.java).findViewById<RecyclerView>(R.id.rvSellerJoin)
            assertTrue(Screens.waitFor { grid.adapter!!.itemCount == 7 })
            return holderAt(grid, position) as SellerJoinListAdapter.ViewHolder
        }
        // Registers the row's role, then reloads MyApp.userData from the server, since row() opens
        // a fresh join screen that reads it.
        fun register(position: Int, title: String) {
            row(position).linJoinType.performClick()
            val register = Screens.next() as RegisterActivity
            assertEquals(title, text(register, R.id.tvRegisterTitle))
            type(register, R.id.editName, "王芳")
            type(register, R.id.editPhone, "13912345678")
            click(register, R.id.btnRegister)
            // A good submission closes the form; the success toast is read only after that.
            assertTrue(Screens.waitFor { register.isFinishing })
            assertEquals("提交成功", Screens.toast())
            // back on the personal tab, PersonalFragment reloads the user (userInfo) before the list opens again
            MyApp.userData = HttpManager.retrofit.userInfo().blockingFirst().data
        }
        // Row 0 carries both a Chinese and an English name for the role.
        assertEquals(listOf("家教老师", "Tutor"), row(0).let { listOf(it.tvJoinTypeName.text.toString(), it.tvJoinTypeEngName.text.toString()) })
        // the name and phone the form checks, in order
        row(0).linJoinType.performClick()
        // The first form is opened by hand, separate from register(), to test the checks before a
        // good submission.
        val form = Screens.next() as RegisterActivity
        assertEquals(1, (form.intent.getSerializableExtra("type") as SellerBean).id)
        // Each empty or bad field stops the submit with its own toast, checked in order: name,
        // then phone, then phone format.
        click(form, R.id.btnRegister)
        assertEquals("请填写姓名", Screens.toast())
        type(form, R.id.editName, "王芳")
        click(form, R.id.btnRegister)
        assertEquals("请填写手机号", Screens.toast())
        // Eleven digits starting with 12 still fail the phone format check.
        type(form, R.id.editPhone, "12345678901")
        click(form, R.id.btnRegister)
        assertEquals("请填写正确的手机号", Screens.toast())
        // None of the failed submits closed the form.
        assertFalse(form.isFinishing)
        register(0, "家教老师")
        // After registering, the user's roles are exactly the role with id 1.
        assertEquals(listOf(1), MyApp.userData!!.roles!!.map { it.id })
        // a held tutor role opens the publish list: one publish tab and two order tabs
        row(0).linJoinType.performClick()
        val list = Screens.next() as PublishListActivity
        val tabs = list.findViewById<TabLayout>(R.id.tab)
        // Waits for the list's loading dialog to close before reading the list.
        assertTrue(Screens.waitFor { ShadowDialog.getLatestDialog()?.isShowing == false })
        // A tutor who has just joined has nothing published yet.
        assertEquals(0, list.findViewById<RecyclerView>(R.id.rvPublishInfo).adapter!!.itemCount)
        // Selecting tab 2 must move the pager to page 2; waitFor { true } just drains the main
        // looper once.
        tabs.getTabAt(2)!!.select()
        Screens.waitFor { true }
        assertEquals(2, list.findViewById<ViewPager>(R.id.vPager).currentItem)
        tabs.getTabAt(0)!!.select()
        Screens.waitFor { true }
        click(list, R.id.tvPublishInfo)
        // Screens.nextIntent takes the request off the queue, so the publish screen is asked for
        // but not started.
        assertEquals(PerfectFirstActivity::class.java.name, Screens.nextIntent()?.component?.className)
        click(list, R.id.imgBack)
        // The back arrow only finishes the screen.
        assertTrue(list.isFinishing)
        // another role the user lacks goes to registration; once held, only the back office serves it
        register(1, "课外辅导")
        row(1).linJoinType.performClick()
        // Once held, this role's click shows only a toast and starts no screen.
        assertEquals("请到后台管理端登录", Screens.toast())
        assertNull(Screens.nextIntent())
    }

    /**
     * Fills the first publish step through popups, the map and the album, then adds and saves two
     * course rows, publishes, and finds the course in both lists.
     */
    @Test
    fun tutorPublishesACourseInTwoStepsAndFindsItInTheLists() {
        signIn()
        // Kept as a controller so the list can be paused and resumed at the end, as on returning
        // to it.
        val listing = Robolectric.buildActivity(PublishListActivity::class.java).setup()
        click(listing.get(), R.id.tvPublishInfo)
        val first = Screens.next() as PerfectFirstActivity
        click(first, R.id.btnNext)
        // Next with nothing filled in stops at the name.
        assertEquals("请填写名称", Screens.toast())
        type(first, R.id.editCourseName, "王老师数学辅导")
        type(first, R.id.editScroll, "北京师范大学")
        type(first, R.id.editMajor, "数学")
        type(first, R.id.editCourseIntro, "初高中数学")
        type(first, R.id.editTeacherIntro, "五年教学经验")
        listOf(R.id.linAge to "25", R.id.linSex to "女", R.id.linTeachingAge to "5", R.id.linCourse to "数学",
            R.id.linCourse2 to "语文", R.id.tvDistance to "五公里以内").forEach { (id, choice) -> click(first, id); pick(choice) }
        // the place comes back from the map screen
        click(first, R.id.linSelectAddress)
        // The map is asked for by an explicit intent without an action, so it is started with that
        // same intent.
        val toMap = asked(first, null)
        val map = Screens.start(MapActivity::class.java, toMap)
        // The map screen fills its address itself; confirming before then would return an empty
        // place.
        assertTrue(Screens.waitFor { text(map, R.id.tvMapAddress).isNotEmpty() })
        click(map, R.id.tvSure)
        // Hands the map's result code and intent back to the first screen, as the system would on
        // return.
        shadowOf(first).receiveResult(toMap, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        val place = shadowOf(map).resultIntent.getSerializableExtra("address") as MyLatLon
        // The first screen shows the address the map returned.
        assertTrue(Screens.waitFor { text(first, R.id.tvAddress) == place.address })
        // a picture from the album is uploaded into the grid
        click(first, R.id.rlCoursePic)
        // The album row of the media sheet; its request is the GET_CONTENT intent checked next.
        sheet(R.id.tv_album)
        shadowOf(first).receiveResult(asked(first, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, Intent().setData(Uri.fromFile(pngFile("room.png", 40, 30))))
        // One grid item means the picture was uploaded and added.
        assertTrue(Screens.waitFor { first.findViewById<RecyclerView>(R.id.rvCoursePic).adapter!!.itemCount == 1 })
        click(first, R.id.btnNext)
        // A picture without a video is not enough to continue.
        assertEquals("请选择视频", Screens.toast())
        // a video from the album, which offers videos
        click(first, R.id.rlCourseVideo)
        sheet(R.id.tv_album)
        val album = asked(first, Intent.ACTION_GET_CONTENT)
        assertEquals("video/*", album.type)
        // The content is 4096 arbitrary bytes; only the upload of the file is under test.
        val video = File(app.cacheDir, "intro.mp4").also { it.writeBytes(ByteArray(4096) { i -> i.toByte() }) }
        shadowOf(first).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        // The placeholder over the video area hides once a video is set.
        assertTrue(Screens.waitFor { first.findViewById<View>(R.id.imgVideoBg).visibility == View.GONE })
        click(first, R.id.btnNext)
        // Saving step one is asynchronous, so the test waits for the second screen to be asked for
        // before starting it.
        assertTrue(Screens.waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == PublishCourseActivity::class.java.name })
        val second = Screens.next() as PublishCourseActivity
        // Reads back the record that step one saved on the server, by the id the second screen
        // holds.
        val tutor = HttpManager.retrofit.courseDetail(second.tutorId).blockingFirst().data!!
        // Checks the saved fields as the server stores them: the two courses joined by a comma,
        // the map's point as one longitude,latitude string, one picture, and the other picked
        // values.
        assertEquals(listOf(2, "5", "数学,语文", "116.397477,39.908692", 1, 25, 5),
            listOf(tutor.sex, tutor.radius, tutor.courses, tutor.location, tutor.pictureArray!!.size, tutor.age, tutor.teachingAge))
        // The video was uploaded and stored as a URL on the local server.
        assertTrue(tutor.video!!.startsWith(Screens.server.baseUrl()))

        // step 2: course rows
        val rows = second.findViewById<RecyclerView>(R.id.rcCourseTitle)
        // Publishing with no saved row is refused.
        click(second, R.id.tvPublish)
        assertEquals("请先保存信息", Screens.toast())
        // The second screen starts with one row, titled with its number.
        var row = holderAt(rows, 0) as CourseAddTitleAdapter.ViewHolder
        assertEquals("课程1", row.expandTitle.text.toString())
        row.rlGrade.performClick(); pick("初中")
        row.rlCourse.performClick(); pick("数学")
        row.rlCourseType.performClick(); pick("视频家教")
        row.rlStartTime.performClick(); time(9, 30)
        row.rlEndTime.performClick(); time(11, 0)
        // The times are shown zero padded, so 9 and 30 read 09:30.
        assertEquals(listOf("初中", "数学", "视频家教", "09:30", "11:00"),
            listOf(row.tvGradeName, row.tvCourseName, row.tvCourseType, row.tvStartTime, row.tvEndTime).map { it.text.toString() })
        // the cover: the camera shoots, the crop app crops, the result is saved and uploaded
        row.rlCourseCover.performClick()
        // The camera request carries an EXTRA_OUTPUT uri for the shot.
        sheet(R.id.tv_camera)
        val shot = asked(second, MediaStore.ACTION_IMAGE_CAPTURE)
        val shotUri = shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The uri's last segment names the file in the media folder, where the camera app is
        // expected to write; the test writes a 300 by 300 PNG there.
        png(300, 300, FileOutputStream(File(mediaDir, shotUri.lastPathSegment!!)))
        // The camera answers with no intent, as camera apps do when writing to EXTRA_OUTPUT.
        shadowOf(second).receiveResult(shot, Activity.RESULT_OK, null)
        val crop = asked(second, "com.android.camera.action.CROP")
        // The crop app is given the shot's uri to crop.
        assertEquals(shotUri, crop.data)
        // The crop output uri is a file path, written directly as a 200 by 200 PNG.
        png(200, 200, FileOutputStream(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!))
        shadowOf(second).receiveResult(crop, Activity.RESULT_OK, Intent())
        // The saved picture is 500 wide although the crop wrote 200, so the screen rescales it
        // before saving.
        assertEquals(500, BitmapFactory.decodeFile(shadowOf(second).resultIntent.getStringExtra("save_path")).width)
        val beans = (rows.adapter as CourseAddTitleAdapter).list
        // The row's bean gets the cover URL once the upload answers.
        assertTrue(Screens.waitFor { beans[0].cover?.startsWith(Screens.server.baseUrl()) == true })
        // The row is fetched again because the list may rebind its holders after the cover
        // changes.
        row = holderAt(rows, 0) as CourseAddTitleAdapter.ViewHolder
        // Save checks the intro after the other fields.
        row.tvSaveData.performClick()
        assertEquals("请填写课程简介", Screens.toast())
        row.editIntro.setText("初中数学同步辅导")
        row.tvSaveData.performClick()
        assertEquals("已保存", Screens.toast())
        // a second row
        click(second, R.id.imgAddCourse)
        val row2 = holderAt(rows, 1) as CourseAddTitleAdapter.ViewHolder
        assertEquals("课程2", row2.expandTitle.text.toString())
        row2.rlGrade.performClick(); pick("高中")
        row2.rlCourse.performClick(); pick("语文")
        row2.rlStartTime.performClick(); time(14, 0)
        row2.rlEndTime.performClick(); time(16, 0)
        row2.editIntro.setText("高中语文阅读写作")
        // Without a reset, the save toast of row 1 would still be the latest and would match
        // whether row 2 saved or not.
        ShadowToast.reset()
        row2.tvSaveData.performClick()
        assertEquals("已保存", Screens.toast())
        // Publishing closes both steps.
        click(second, R.id.tvPublish)
        assertTrue(Screens.waitFor { second.isFinishing && first.isFinishing })
        assertEquals("发布成功", Screens.toast())
        val details = HttpManager.retrofit.courseDetail(second.tutorId).blockingFirst().data!!.productList!!
        // Each saved row became a product, kept in row order.
        assertEquals(listOf("初中数学", "高中语文"), details.map { it.name })
        // The course type picked on row 1 is stored as 2, and row 2, left unpicked, as 1.
        assertEquals(listOf(2, 1), details.map { it.type })
        assertEquals(listOf("09:30", "14:00"), details.map { it.beginHours })
        // The product keeps the uploaded cover URL of row 1.
        assertEquals(beans[0].cover, details[0].cover)

        // back on the publish list, and on the home tab
        listing.pause().resume()
        // After the resume, the list reloads and shows the new course by its name.
        val mine = listing.get().findViewById<RecyclerView>(R.id.rvPublishInfo)
        assertTrue(Screens.waitFor { "王老师数学辅导" in Screens.texts(listing.get()) })
        (holderAt(mine, 0) as PublishInfoAdapter.ViewHolder).linContent.performClick()
        // Tapping the course asks for its detail screen with the tutor id.
        val detail = Screens.nextIntent()!!
        assertEquals(CourseDetailActivity::class.java.name, detail.component?.className)
        assertEquals(second.tutorId, detail.getStringExtra("id"))
        val main = Screens.start(MainActivity::class.java)
        // idle(16) moves the main looper's clock on each round, so the home tab's delayed posts
        // run while waiting for the course.
        assertTrue(Screens.waitFor { Screens.idle(16); "王老师数学辅导" in Screens.texts(main) })
    }

    /**
     * Covers the recorder's cancelled, missing-file, good and intent-less results on the first
     * publish step.
     */
    @Test
    fun recordedVideoComesBackAsSavePathAndAMissingFileFailsTheUpload() {
        signIn()
        // Started alone; its video upload does not need the list screen before it.
        val first = Screens.start(PerfectFirstActivity::class.java)
        // The placeholder over the video; it stays visible until a video uploads.
        val cover = first.findViewById<View>(R.id.imgVideoBg)
        // Opens the media sheet's video row and returns the recorder request; every request must
        // cap the size at 5 * 1024 * 1024 = 5242880 bytes.
        fun record(): Intent {
            click(first, R.id.rlCourseVideo)
            sheet(R.id.tvVideo)
            return asked(first, MediaStore.ACTION_VIDEO_CAPTURE)
                .also { assertEquals(5L * 1024 * 1024, it.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0)) }
        }
        // a cancelled recording gives no result
        shadowOf(first).receiveResult(record(), Activity.RESULT_CANCELED, null)
        // A cancelled recording leaves the screen without a result intent.
        assertNull(shadowOf(first).resultIntent)
        // the recorder hands back a file that is gone: the upload fails and no video is shown
        shadowOf(first).receiveResult(record(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(app.cacheDir, "gone.mp4"))))
        // A file that is gone makes the upload fail with the request-failed toast.
        assertTrue(toastIs("请求失败"))
        // A failed upload keeps the placeholder.
        assertEquals(View.VISIBLE, cover.visibility)
        // OkHttp pools the connection left in the middle of that body: drop it, as a new process would
        HttpManager.httpClient.connectionPool().evictAll()
        // it writes through EXTRA_OUTPUT and hands back the file it wrote (a file: uri; the FileProvider
        // uri has no _data column for getRealFilePath)
        val rec = record()
        // The recorder writes where EXTRA_OUTPUT points: a file in the media folder named by its
        // last segment.
        val out = rec.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val file = File(mediaDir, out.lastPathSegment!!).also { it.writeBytes(ByteArray(2048) { i -> i.toByte() }) }
        shadowOf(first).receiveResult(rec, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The screen turns the returned file: uri into its path and sets it as save_path.
        assertEquals(file.path, shadowOf(first).resultIntent.getStringExtra("save_path"))
        click(first, R.id.rlCoursePic)   // the picture picker, opened before the upload answers, leaves it the video
        // Only the video is set: the picture path stays empty and the grid stays empty.
        assertTrue(Screens.waitFor { cover.visibility == View.GONE })
        assertEquals("上传成功", Screens.toast())
        assertEquals("", first.img_path)
        assertEquals(0, first.findViewById<RecyclerView>(R.id.rvCoursePic).adapter!!.itemCount)
        // a recorder that hands back no intent has still written EXTRA_OUTPUT
        val bare = record()
        shadowOf(first).receiveResult(bare, Activity.RESULT_OK, null)
        // With no intent, save_path names the EXTRA_OUTPUT file.
        assertEquals(bare.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment, File(shadowOf(first).resultIntent.getStringExtra("save_path")!!).name)
        // The upload's dialog closes before the test ends.
        assertTrue(Screens.waitFor { ShadowDialog.getLatestDialog()?.isShowing == false })
    }

    /**
     * Checks the price change form, the media sheet's cancel and dimming, and a large album
     * picture that is scaled, saved and uploaded before submitting.
     */
    @Test
    fun priceChangeIsAppliedWithAPictureFromTheSheet() {
        val user = signIn()
        // Creates a tutor record straight through the API; data is its id.
        val tutorId = HttpManager.retrofit.publishCourseFirst(hashMapOf("name" to "李老师英语", "userId" to user.id!!)).blockingFirst().data
        // Opened with that id before the apply screen starts.
        Screens.start(PublishCourseActivity::class.java, Intent().putExtra("id", tutorId))
        val apply = Screens.start(ApplyChangePriceActivity::class.java)
        // Submit checks the price first, then the reason.
        click(apply, R.id.tvToPerfectInfo)
        assertEquals("请填写申请价格", Screens.toast())
        type(apply, R.id.editPrice, "80")
        click(apply, R.id.tvToPerfectInfo)
        assertEquals("请填写申请理由", Screens.toast())
        type(apply, R.id.editReason, "已获高级教师资格")
        // the sheet dims the screen; cancel closes it and asks for nothing
        val asks = shadowOf(apply).peekNextStartedActivityForResult()
        click(apply, R.id.rlCourseMaterial)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        // Open, the sheet dims the window to 0.6 alpha; cancelling sets it back to 1.0.
        assertEquals(0.6f, apply.window.attributes.alpha)
        sheet(R.id.tv_cancel)
        assertFalse(popup.isShowing)
        assertEquals(1.0f, apply.window.attributes.alpha)
        // Still the same request object, so no outside app was asked for.
        assertTrue(asks === shadowOf(apply).peekNextStartedActivityForResult())
        // a cancelled pick gives no result
        click(apply, R.id.rlCourseMaterial)
        sheet(R.id.tv_album)
        // A cancelled album pick leaves no result intent.
        shadowOf(apply).receiveResult(asked(apply, Intent.ACTION_GET_CONTENT), Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(apply).resultIntent)
        // a large picture is scaled to fit 1000, saved as save_path and uploaded
        click(apply, R.id.rlCourseMaterial)
        sheet(R.id.tv_album)
        val album = asked(apply, Intent.ACTION_GET_CONTENT)
        assertEquals("image/*", album.type)
        shadowOf(apply).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pngFile("proof.png", 2000, 1500))))
        val saved = BitmapFactory.decodeFile(shadowOf(apply).resultIntent.getStringExtra("save_path"))
        // A 2000 by 1500 picture is halved to 1000 by 750, so its aspect is kept and its longer
        // side is 1000.
        assertEquals(listOf(1000, 750), listOf(saved.width, saved.height))
        assertTrue(toastIs("上传成功"))
        click(apply, R.id.tvToPerfectInfo)
        // With price, reason and an uploaded picture, submitting closes the screen.
        assertTrue(Screens.waitFor { apply.isFinishing })
        assertEquals("已提交申请", Screens.toast())
    }

    /**
     * Submits the price change before the picture's upload answers, and checks what the server
     * stored for the picture.
     */
    @Test
    fun priceChangeSubmittedWhileItsPictureUploadsSendsNoLocalPath() {
        val user = signIn()
        val tutorId = HttpManager.retrofit.publishCourseFirst(hashMapOf("name" to "李老师英语", "userId" to user.id!!)).blockingFirst().data
        Screens.start(PublishCourseActivity::class.java, Intent().putExtra("id", tutorId))
        val apply = Screens.start(ApplyChangePriceActivity::class.java)
        type(apply, R.id.editPrice, "80")
        type(apply, R.id.editReason, "已获高级教师资格")
        click(apply, R.id.rlCourseMaterial)
        sheet(R.id.tv_album)
        shadowOf(apply).receiveResult(asked(apply, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, Intent().setData(Uri.fromFile(pngFile("proof.png", 40, 30))))
        // Submitted right after the album result, with no wait for the upload.
        click(apply, R.id.tvToPerfectInfo)
        // Waits until the screen closes and two toasts have been counted.
        assertTrue(Screens.waitFor { apply.isFinishing && ShadowToast.shownToastCount() == 2 })
        // Reads AppServer's private list of received applies, since the API has no read-back for
        // them.
        @Suppress("UNCHECKED_CAST")
        val applies = AppServer::class.java.getDeclaredField("priceApplies").apply { isAccessible = true }.get(Screens.server) as List<Map<String, Any>>
        // The last apply for this tutor stores an empty picture rather than the local file path.
        assertEquals("", applies.last { it["merchantId"].toString() == tutorId }["picture"])
    }

    /**
     * Recreates the apply screen while the camera and then the crop app are open, and checks the
     * photo still reaches save_path and the upload.
     */
    @Test
    fun aCameraPhotoOutlivesTheScreenRebuiltWhileTheCameraAndTheCropAreOpen() {
        signIn()
        // Kept as a controller so the screen can be recreated.
        val screen = Robolectric.buildActivity(ApplyChangePriceActivity::class.java).setup()
        click(screen.get(), R.id.rlCourseMaterial)
        sheet(R.id.tv_camera)
        val shot = asked(screen.get(), MediaStore.ACTION_IMAGE_CAPTURE)
        png(300, 300, FileOutputStream(File(mediaDir, shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)))
        // recreate builds a new activity; the camera result goes to that instance, not the one
        // that asked.
        shadowOf(screen.recreate().get()).receiveResult(shot, Activity.RESULT_OK, null)
        // The crop request is read from the recreated instance, which asked for it.
        val crop = asked(screen.get(), "com.android.camera.action.CROP")
        png(200, 200, FileOutputStream(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!))
        // Recreated again before the crop answers.
        shadowOf(screen.recreate().get()).receiveResult(crop, Activity.RESULT_OK, Intent())
        // The saved picture is again 500 wide from a 200 wide crop.
        assertEquals(500, BitmapFactory.decodeFile(shadowOf(screen.get()).resultIntent.getStringExtra("save_path")).width)
        assertTrue(toastIs("上传成功"))
    }

    /**
     * Checks the required fields of the personal info and ranking screens, and that their buttons
     * close them.
     */
    @Test
    fun perfectInfoAndTeacherRankCheckTheirFields() {
        val info = Screens.start(PerfectInfoActivity::class.java)
        // A name of blanks is treated as empty.
        type(info, R.id.editName, "  ")
        click(info, R.id.btnComplete)
        assertEquals("请填写真实姓名", Screens.toast())
        type(info, R.id.editName, "王芳")
        click(info, R.id.btnComplete)
        assertEquals("请填写联系方式", Screens.toast())
        // Back closes the info screen without saving.
        click(info, R.id.imgBack)
        assertTrue(info.isFinishing)
        val rank = Screens.start(TeacherRankActivity::class.java)
        // A blank amount is refused and keeps the screen open.
        type(rank, R.id.editToTopPrice, " ")
        click(rank, R.id.tvComplete)
        assertEquals("请填写金额", Screens.toast())
        assertFalse(rank.isFinishing)
        type(rank, R.id.editToTopPrice, "50")
        click(rank, R.id.tvComplete)
        // A filled amount closes the screen.
        assertTrue(rank.isFinishing)
    }
}
