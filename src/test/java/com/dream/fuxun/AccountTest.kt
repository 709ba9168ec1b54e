/*
 * Robolectric tests that drive the real account screens: SMS-code and password login, renewing the
 * user from a stored refresh token, the personal tab, setting and changing the password, profile
 * editing, picking the age, secret questions and identity verification. Every test starts signed
 * out. Those that need a user call signIn, and they check the outcome in MyApp.userData, in the
 * stored refresh token and by querying the server directly through HttpManager.retrofit.
 * Navigation is checked through the activity or intent that Screens reports as started next.
 * Replies that arrive later are awaited with Screens.waitFor, and every result of waitFor goes
 * through assertTrue.
 */
package com.dream.fuxun

import com.dream.fuxun.Screens.all
import com.dream.fuxun.Screens.click
import com.dream.fuxun.Screens.holderAt
import com.dream.fuxun.Screens.newPhone
import com.dream.fuxun.Screens.signIn
import com.dream.fuxun.Screens.text
import com.dream.fuxun.Screens.type
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import com.dream.fuxun.adapter.OtherAdapter
import com.dream.fuxun.adapter.ProblemListAdapter
import com.dream.fuxun.adapter.SecretSetListAdapter
import com.dream.fuxun.bean.UserBean
import com.dream.fuxun.enums.Constants
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.util.ShareUtils
import com.dream.fuxun.view.ChangeMyInfoActivity
import com.dream.fuxun.view.ChangePwdActivity
import com.dream.fuxun.view.LoginActivity
import com.dream.fuxun.view.LoginPwdActivity
import com.dream.fuxun.view.MyAgeActivity
import com.dream.fuxun.view.MyInfoActivity
import com.dream.fuxun.view.PerfectMyInfoActivity
import com.dream.fuxun.view.SecretSetActivity
import com.dream.fuxun.view.SellerJoinActivity
import com.dream.fuxun.view.SetPwdActivity
import com.dream.fuxun.view.SettingActivity
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

/** The account jobs through the real screens and the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun noUser() {
        // Read before each test, so the server exists before any screen sends a request. Clearing
        // userData makes every test begin with no signed-in user.
        Screens.server
        MyApp.userData = null
    }

    /**
     * The default "" stands for "no token stored", which codeLoginErrorPaths asserts after a
     * failed login.
     */
    private fun storedToken() = ShareUtils.getStr(app, Constants.APP_REFRESH_TOKEN.v1, Constants.APP_REFRESH_TOKEN.v2, "")

    /**
     * A missing dialog gives null, and null == false is false, so the wait only ends once a
     * loading dialog exists and has closed.
     */
    private fun loadingDone() = Screens.waitFor { ShadowDialog.getLatestDialog()?.isShowing == false }

    @Test
    fun smsLoginCountsDownThenLandsOnTabsWithMyNumber() {
        val phone = newPhone()
        val login = Screens.start(LoginActivity::class.java)
        type(login, R.id.editPhone, phone)
        click(login, R.id.tvVerificationCode)
        assertTrue(Screens.waitFor { Screens.toast() == "已发送短信验证码" })
        val code = login.findViewById<TextView>(R.id.tvVerificationCode)
        // While counting down, the label shows seconds, such as "59s", and the button cannot be
        // tapped.
        assertTrue(code.text.matches(Regex("\\d+s")))
        assertFalse(code.isClickable)
        // After 60000 ms the countdown is over: the label is back and the button can be tapped
        // again.
        Screens.idle(60000)
        assertEquals("获取验证码", code.text.toString())
        assertTrue(code.isClickable)

        // Types the code the server recorded as sent to this phone.
        type(login, R.id.editCode, Screens.server.lastSmsCode(phone))
        click(login, R.id.btnLogin)
        assertTrue(Screens.waitFor { login.isFinishing })
        assertEquals("登录成功", Screens.toast())
        assertEquals(phone, MyApp.userData?.mobile)
        // A successful login stores the user's refresh token.
        assertEquals(MyApp.userData?.refresh_token, storedToken())
        val main = Screens.next() as MainActivity
        click(main, R.id.linPersonal)
        // A user created by SMS login has the phone number as the name shown on the personal tab.
        assertTrue(Screens.waitFor { text(main, R.id.tvPersonName) == phone })
    }

    @Test
    fun codeLoginErrorPaths() {
        val login = Screens.start(LoginActivity::class.java)
        val code = login.findViewById<TextView>(R.id.tvVerificationCode)
        // empty phone: nothing is sent, the button stays as it was
        click(login, R.id.tvVerificationCode)
        assertEquals("请填写手机号", Screens.toast())
        assertEquals("获取验证码", code.text.toString())
        click(login, R.id.btnLogin)
        assertEquals("请填写手机号", Screens.toast())
        // a number the server refuses: its message, and the countdown is given back at once
        type(login, R.id.editPhone, "12345")
        click(login, R.id.tvVerificationCode)
        assertTrue(Screens.waitFor { Screens.toast() == "请填写正确的手机号" })
        assertEquals("获取验证码", code.text.toString())
        assertTrue(code.isClickable)
        // a wrong code: the login fails and the screen stays
        val phone = newPhone()
        type(login, R.id.editPhone, phone)
        click(login, R.id.btnLogin)
        // With a phone but no code, login is refused on the screen before any code is sent.
        assertEquals("请填写验证码", Screens.toast())
        click(login, R.id.tvVerificationCode)
        assertTrue(Screens.waitFor { Screens.toast() == "已发送短信验证码" })
        // Picks a code that cannot match whatever was sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        type(login, R.id.editCode, if (Screens.server.lastSmsCode(phone) == "000000") "111111" else "000000")
        click(login, R.id.btnLogin)
        assertTrue(Screens.waitFor { Screens.toast() == "登录失败" })
        assertFalse(login.isFinishing)
        assertNull(MyApp.userData)
        // A failed login leaves no token stored.
        assertEquals("", storedToken())
    }

    @Test
    fun passwordLoginLandsOnTabs() {
        val user = signIn()
        // Gives the account a password directly on the server, then signs out so the login has to
        // go through the screens.
        HttpManager.retrofit.replacePwd(hashMapOf("id" to user.id!!, "newPassword" to "pw1234")).blockingFirst()
        MyApp.userData = null
        val login = Screens.start(LoginActivity::class.java)
        click(login, R.id.tvToPwd)
        val pwd = Screens.next() as LoginPwdActivity
        type(pwd, R.id.editPhone2, user.mobile!!)
        click(pwd, R.id.btnLogin2)
        // An empty password is refused before any request.
        assertEquals("请填写密码", Screens.toast())
        type(pwd, R.id.editCode2, "wrong1")
        click(pwd, R.id.btnLogin2)
        assertTrue(Screens.waitFor { Screens.toast() == "登录失败" })
        assertNull(MyApp.userData)
        type(pwd, R.id.editCode2, "pw1234")
        click(pwd, R.id.btnLogin2)
        assertTrue(Screens.waitFor { pwd.isFinishing })
        assertEquals(user.id, MyApp.userData?.id)
        assertEquals(MyApp.userData?.refresh_token, storedToken())
        // A successful password login starts MainActivity.
        assertEquals(MainActivity::class.java.name, Screens.nextIntent()?.component?.className)
    }

    @Test
    fun passwordLoginLinksBackToCodeLogin() {
        click(Screens.start(LoginActivity::class.java), R.id.tvToPwd)
        val pwd = Screens.next() as LoginPwdActivity
        click(pwd, R.id.tvLoginCode)
        // The link closes the password screen and starts the code login screen.
        assertTrue(pwd.isFinishing)
        assertEquals(LoginActivity::class.java.name, Screens.nextIntent()?.component?.className)
    }

    @Test
    fun storedTokenRenewsUserAndTokenAndARefusedOneToasts() {
        val user = signIn()
        // Stores the token and clears the user, so starting MainActivity has to renew the user
        // from the token.
        ShareUtils.saveStr(app, Constants.APP_REFRESH_TOKEN.v1, Constants.APP_REFRESH_TOKEN.v2, user.refresh_token!!)
        MyApp.userData = null
        Screens.start(MainActivity::class.java)
        assertTrue(Screens.waitFor { MyApp.userData != null })
        assertEquals(user.id, MyApp.userData?.id)
        // Renewal replaces the stored token with the new one it receives.
        assertNotEquals(user.refresh_token, storedToken())
        assertEquals(MyApp.userData?.refresh_token, storedToken())
        // the login screen's button logs in with the stored token too
        MyApp.userData = null
        val login = Screens.start(LoginActivity::class.java)
        click(login, R.id.btnToRegister)
        assertTrue(Screens.waitFor { login.isFinishing })
        assertEquals(user.id, MyApp.userData?.id)
        assertEquals(MainActivity::class.java.name, Screens.nextIntent()?.component?.className)
        // the first token was replaced: the server refuses it, the toast shows, the stored value stays
        MyApp.userData = null
        ShareUtils.saveStr(app, Constants.APP_REFRESH_TOKEN.v1, Constants.APP_REFRESH_TOKEN.v2, user.refresh_token!!)
        Screens.start(MainActivity::class.java)
        assertTrue(Screens.waitFor { Screens.toast() == "登录失败" })
        assertNull(MyApp.userData)
        // A refused token is left in storage as it was.
        assertEquals(user.refresh_token, storedToken())
    }

    @Test
    fun personalTabShowsUserAndOpensItsRows() {
        val user = signIn()
        val main = Screens.start(MainActivity::class.java)
        click(main, R.id.linPersonal)
        assertTrue(Screens.waitFor { text(main, R.id.tvPersonName) == user.username })
        val rv = main.findViewById<RecyclerView>(R.id.rvOtherList)
        // The first four rows of the personal tab's list, in order.
        assertEquals(listOf("商家入驻", "我的社区", "关注收藏", "金币库"),
            (0 until 4).map { (holderAt(rv, it) as OtherAdapter.ViewHolder).tvOtherName.text.toString() })
        (holderAt(rv, 0) as OtherAdapter.ViewHolder).linOtherView.performClick()
        assertEquals(SellerJoinActivity::class.java.name, Screens.nextIntent()?.component?.className)
        (holderAt(rv, 2) as OtherAdapter.ViewHolder).linOtherView.performClick()
        assertEquals("该功能正在开发中...", Screens.toast())
        click(main, R.id.imgSetting)
        assertEquals(SettingActivity::class.java.name, Screens.nextIntent()?.component?.className)
        click(main, R.id.rlToUserInfo)
        assertEquals(MyInfoActivity::class.java.name, Screens.nextIntent()?.component?.className)
        // Without a user, the header row leads to login instead of the profile.
        MyApp.userData = null
        click(main, R.id.rlToUserInfo)
        assertEquals(LoginActivity::class.java.name, Screens.nextIntent()?.component?.className)
    }

    @Test
    fun leavingTheTabsBeforeTheUserArrivesIsNoCrash() {
        signIn()
        // Built with a controller so the test can drive the lifecycle to destroy while the user
        // request is still pending.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        click(main.get(), R.id.linPersonal)
        main.get().supportFragmentManager.executePendingTransactions()   // the tab asks for the user
        val asked = MyApp.userData
        main.pause().stop().destroy()
        assertTrue(Screens.waitFor { MyApp.userData !== asked })          // the answer finds the tab without its view
    }

    @Test
    fun setFirstPasswordThenChangeIt() {
        val user = signIn()
        // Kept as a controller so the screen can be paused and resumed later, which refreshes the
        // password label.
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup()
        assertEquals("设置密码", text(setting.get(), R.id.tvSetPwd))
        click(setting.get(), R.id.clPwd)
        val set = Screens.next() as SetPwdActivity
        click(set, R.id.btnSetPwd)
        assertEquals("请填写密码", Screens.toast())
        type(set, R.id.editPwd, "first1")
        click(set, R.id.btnSetPwd)
        assertTrue(Screens.waitFor { set.isFinishing })
        assertEquals("设置成功", Screens.toast())
        // Setting the first password flips isSetPwd to 1 on the local user.
        assertEquals(1, MyApp.userData?.isSetPwd)
        setting.pause().resume()
        assertEquals("修改密码", text(setting.get(), R.id.tvSetPwd))
        click(setting.get(), R.id.clPwd)
        val change = Screens.next() as ChangePwdActivity
        type(change, R.id.editPwd, "first1")
        type(change, R.id.editPwd2, "second2")
        click(change, R.id.btnChangePwd)
        // The new password is filled in but the confirmation is empty, so the screen asks for it.
        assertEquals("请填写确认密码", Screens.toast())
        type(change, R.id.editPwd3, "second3")
        click(change, R.id.btnChangePwd)
        // "second2" against "second3" is caught on the screen, before any request.
        assertEquals("两次密码不一致", Screens.toast())
        type(change, R.id.editPwd, "nope")
        type(change, R.id.editPwd3, "second2")
        click(change, R.id.btnChangePwd)
        // Only a wrong old password with matching new ones reaches the server, which answers with
        // this message.
        assertTrue(Screens.waitFor { Screens.toast() == "旧密码错误" })
        type(change, R.id.editPwd, "first1")
        click(change, R.id.btnChangePwd)
        assertTrue(Screens.waitFor { Screens.toast() == "修改成功" })
        // Proves the change took effect by logging in on the server with the new password.
        assertEquals(user.id, HttpManager.retrofit.login2(user.mobile!!, "second2", "Basic x").blockingFirst().data?.id)
    }

    @Test
    fun myInfoShowsUserAndOpensItsEditors() {
        val user = signIn()
        // Sets the school and sex 2 on the server, then reloads the user so the screens show them.
        HttpManager.retrofit.changeMyinfo(hashMapOf("id" to user.id!!, "inschool" to "北京大学", "sex" to "2")).blockingFirst()
        MyApp.userData = HttpManager.retrofit.userInfo().blockingFirst().data
        val setting = Screens.start(SettingActivity::class.java)
        click(setting, R.id.clUserInfo)
        val info = Screens.next() as MyInfoActivity
        // Sex 2 is shown as "女".
        assertEquals(listOf(user.id, user.nickname, "女", "0", "北京大学"),
            listOf(R.id.tvMyId, R.id.tvNickname, R.id.tvMySex, R.id.tvMyAge, R.id.tvMyScroll).map { text(info, it) })
        click(info, R.id.clToNickName)
        val name = Screens.next() as ChangeMyInfoActivity
        assertEquals("修改姓名", text(name, R.id.tvTitle))
        // The name editor shows the intro text and the school editor hides it, though both are the
        // same activity.
        assertEquals(View.VISIBLE, name.findViewById<View>(R.id.tvIntro).visibility)
        click(info, R.id.clToScroll)
        val school = Screens.next() as ChangeMyInfoActivity
        assertEquals("在读学校", text(school, R.id.tvTitle))
        assertEquals(View.GONE, school.findViewById<View>(R.id.tvIntro).visibility)
        click(school, R.id.imgBack)
        assertTrue(school.isFinishing)
        // the sex dialog closes on a choice; the head row opens the photo sheet
        click(info, R.id.clSex)
        val sex = ShadowDialog.getLatestDialog()
        assertTrue(sex.isShowing)
        sex.findViewById<RadioButton>(R.id.rbWomen).performClick()
        // Choosing a sex closes the dialog.
        assertFalse(sex.isShowing)
        click(info, R.id.linUserHead)
        // The head row opens the photo choice as a popup window.
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)
        click(info, R.id.tvToPerfectInfo)
        assertEquals(PerfectMyInfoActivity::class.java.name, Screens.nextIntent()?.component?.className)
    }

    @Test
    fun ageFromPickedBirthDateIsSaved() {
        signIn()
        val age = Screens.start(MyAgeActivity::class.java)
        assertEquals("0", text(age, R.id.tvAge))
        click(age, R.id.tvSelectDate)
        val picker = ShadowDialog.getLatestDialog()
        val root = picker.window!!.decorView
        // Only the year picker is moved, to 20 years back. The others keep their values, and the
        // date picked this way gives an age of 20.
        all(root, NumberPicker::class.java)[0].value = Calendar.getInstance().get(Calendar.YEAR) - 20
        all(root, TextView::class.java).first { it.text == "确定" }.performClick()
        // The label changes right away; saving then closes the screen.
        assertEquals("20", text(age, R.id.tvAge))
        assertTrue(Screens.waitFor { age.isFinishing })
        assertEquals("设置成功", Screens.toast())
        assertEquals(20, MyApp.userData?.age)
        // The age is saved both locally and on the server.
        assertEquals(20, HttpManager.retrofit.userInfo().blockingFirst().data?.age)
    }

    @Test
    fun ageCountsTheBirthdayAndRefusesAFutureDate() {
        signIn()
        val age = Screens.start(MyAgeActivity::class.java)
        fun pick(c: Calendar) {
            click(age, R.id.tvSelectDate)
            val root = ShadowDialog.getLatestDialog().window!!.decorView
            // The pickers are year, month and day in that order. The month picker counts from 1,
            // hence the +1 to Calendar.MONTH, which counts from 0.
            all(root, NumberPicker::class.java).let { it[0].value = c.get(Calendar.YEAR); it[1].value = c.get(Calendar.MONTH) + 1; it[2].value = c.get(Calendar.DAY_OF_MONTH) }
            all(root, TextView::class.java).first { it.text == "确定" }.performClick()
        }
        pick(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) })     // tomorrow
        // A future date is refused with a toast, and the age stays "0".
        assertEquals("出生日期不能晚于今天" to "0", Screens.toast() to text(age, R.id.tvAge))
        // Twenty years back plus one day: the birthday falls tomorrow, so the twentieth year is
        // not complete and the age is 19.
        pick(Calendar.getInstance().apply { add(Calendar.YEAR, -20); add(Calendar.DAY_OF_MONTH, 1) })
        assertEquals("19", text(age, R.id.tvAge))
        assertTrue(Screens.waitFor { age.isFinishing })
        assertEquals(19, HttpManager.retrofit.userInfo().blockingFirst().data?.age)
    }

    @Test
    fun secretQuestionsLoadAndOneIsPicked() {
        signIn()
        val secret = Screens.start(SecretSetActivity::class.java)
        val rv = secret.findViewById<RecyclerView>(R.id.rvProblem)
        assertEquals(listOf("问题一", "问题二", "问题三"),
            (0 until 3).map { (holderAt(rv, it) as SecretSetListAdapter.ViewHolder).tvTitle1.text.toString() })
        // The rows come from a request, so the test waits for its loading dialog to close before
        // tapping one.
        assertTrue(loadingDone())
        val row = holderAt(rv, 1) as SecretSetListAdapter.ViewHolder
        row.rlProblem.performClick()
        val popup = shadowOf(app).latestPopupWindow
        val list = popup.contentView.findViewById<RecyclerView>(R.id.rvInfos)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // The question list in the popup has to be measured and laid out by hand before its rows
        // exist.
        assertEquals(5, list.adapter!!.itemCount)
        (holderAt(list, 2) as ProblemListAdapter.ViewHolder).linOtherView.performClick()
        // Tapping a question fills the row and closes the popup.
        assertEquals("您的出生地是？", row.tvProblem1.text.toString())
        assertFalse(popup.isShowing)
        click(secret, R.id.tvComplete)
        assertTrue(secret.isFinishing)
    }

    /** Picks a photo for the given slot through the media sheet's album row, as the gallery would return it. */
    private fun pickPhoto(a: PerfectMyInfoActivity, slot: Int, photo: File) {
        click(a, slot)
        // Tapping the slot opens the media sheet, and its album row asks for a picture.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_album).performClick()
        val asked = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.action)
        // Answers the request with the photo file's URI, as a gallery would.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The picked photo is uploaded behind a loading dialog, which has to close before the next
        // step.
        assertTrue(loadingDone())
    }

    @Test
    fun identityVerificationUploadsTwoPhotosAndSubmits() {
        val user = signIn()
        val photo = File(app.cacheDir, "id.png")
        // An 8 by 8 PNG is enough for the upload.
        FileOutputStream(photo).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        click(Screens.start(MyInfoActivity::class.java), R.id.tvToPerfectInfo)   // 个人信息's 完善资料
        val form = Screens.next() as PerfectMyInfoActivity
        assertTrue(loadingDone())
        // A user who has not submitted yet sees an empty form.
        assertEquals("", text(form, R.id.editUserName))
        type(form, R.id.editUserName, "张三")
        type(form, R.id.editAddress, "北京市海淀区")
        click(form, R.id.btnComplete)
        // The checks run in order: street, then the ID card photo, then the certificate photo.
        assertEquals("请填写详细街道", Screens.toast())
        type(form, R.id.editStreet, "中关村大街1号")
        click(form, R.id.btnComplete)
        assertEquals("请上传身份证照片", Screens.toast())
        pickPhoto(form, R.id.imgUserID, photo)
        click(form, R.id.btnComplete)
        assertEquals("请上传证件照片", Screens.toast())
        pickPhoto(form, R.id.imgCertificates, photo)
        click(form, R.id.btnComplete)
        assertTrue(Screens.waitFor { form.isFinishing })
        assertEquals("已提交审核", Screens.toast())

        val saved = HttpManager.retrofit.userInfo().blockingFirst().data!!
        assertEquals(user.id, saved.id)
        // Both pictures are stored as URLs on the server, and each one downloads with a body that
        // is not empty.
        for (url in listOf(saved.idCardPicture!!, saved.credentialPicture!!)) {
            assertTrue(url.startsWith(Screens.server.baseUrl()))
            assertTrue(HttpManager.httpClient.newCall(Request.Builder().url(url).build()).execute().body()!!.bytes().isNotEmpty())
        }
        // loaded again: the record under review, without the submit button
        val again = Screens.start(PerfectMyInfoActivity::class.java)
        // Waits for the saved record to fill the form.
        assertTrue(Screens.waitFor { text(again, R.id.editUserName) == "张三" })
        assertEquals("中关村大街1号", text(again, R.id.editStreet))
        assertEquals("个人信息(审核中)", text(again, R.id.tvMyInfoStatus))
        // While the record is under review, the submit button is hidden.
        assertEquals(View.GONE, again.findViewById<View>(R.id.btnComplete).visibility)
    }
}
