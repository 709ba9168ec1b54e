/*
 * Drives the buyer's screens under Robolectric against a local server, from home and search
 * through the bag, orders, addresses and WeChat payment. Each test seeds the server through
 * HttpManager.retrofit, starts a screen, and then alternates taps with polling until the screen
 * shows what the server sent. A new screen is opened only after the app asks for it: follow reads
 * the next started intent and builds that activity from it, so an intent that names the wrong
 * class fails at once. The shared state is MyApp.userData, MyApp.api, the server's data and the
 * RxJava plugins, and the @Before step resets the user before every test.
 */
package com.dream.fuxun

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dream.fuxun.bean.CourseBean
import com.dream.fuxun.bean.MyLatLon
import com.dream.fuxun.bean.ParamBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.view.*
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import okhttp3.Request
import java.io.File
import java.lang.reflect.Proxy
import java.security.MessageDigest

/** The buyer's jobs through the real screens and the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class BuyerTest {

    /**
     * Runs before every test, so each one starts signed out with the microphone already granted.
     */
    @Before
    fun signedOut() {
        // The value is read only for the side effect of reading it, and the result is dropped.
        Screens.server
        // the microphone was allowed once, so the voice screens ask for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // With no user set, the bag and search tests see the signed-out views, and tests that need
        // an account call Screens.signIn first.
        MyApp.userData = null
    }

    // ---------------------------------------------------------------- helpers

    /** A new user publishes a tutor with one course on subject, 0.09° north (10.0 km) of the default fix; gives the tutor's name and id. */
    private fun tutor(subject: String): Pair<String, String> {
        // Each tutor gets a fresh account, so its courses do not mix with the caller's own bag or
        // orders.
        Screens.signIn()
        // The nanoTime suffix keeps names from different tests apart on the shared server; for
        // example 数学 with a nanoTime ending in 12345 gives 数学老师12345.
        val name = "${subject}老师${System.nanoTime() % 100000}"
        // The location is written as longitude,latitude, and data carries the new tutor's id,
        // which the course below and the callers use.
        val id = HttpManager.retrofit.publishCourseFirst(hashMapOf("name" to name, "courses" to subject,
                "address" to "示例路1号", "selfIntro" to "认真负责", "location" to "116.397477,39.998692")).blockingFirst().data!!
        // unitPrice is a string field, so the price is written as "80" and not as a number.
        val course = CourseBean().apply { tutorId = id; this.subject = subject; this.name = "${subject}一对一"; unitPrice = "80" }
        HttpManager.retrofit.publishCourse(listOf(course)).blockingFirst()
        return name to id
    }

    /**
     * Adds an address for the signed-in user and returns the server's data. In
     * aNewDefaultAddressLeadsTheList, the first address added this way is the one shown as
     * default.
     */
    private fun address(name: String) = HttpManager.retrofit.addAddress(ParamBean().apply {
        this.name = name; mobile = "13800000000"; location = "北京市"; address = "示例路2号"
    }).blockingFirst().data!!

    /**
     * Gives a fixed pixel size spec, used for whole-screen layouts and for the popup and tag views
     * that are measured by hand.
     */
    private fun exact(n: Int) = View.MeasureSpec.makeMeasureSpec(n, View.MeasureSpec.EXACTLY)

    /** Lays the screen out as a frame would, so lists bind their rows. */
    private fun lay(a: Activity) = a.window.decorView.run { measure(exact(1080), exact(1920)); layout(0, 0, 1080, 1920) }

    /**
     * Lays the screen out again before each check, so rows that arrive with a later server answer
     * are bound and can be found; the test fails if Screens.waitFor gives up.
     */
    private fun until(a: Activity, cond: () -> Boolean) = assertTrue(Screens.waitFor { lay(a); cond() })

    /**
     * The view type is inferred at the call site, so a wrong type fails with a cast error there.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * The holder exists only for a position that has been laid out, so callers run lay first;
     * otherwise the !! throws.
     */
    private fun View.row(rv: Int, i: Int): View = findViewById<RecyclerView>(rv).findViewHolderForAdapterPosition(i)!!.itemView

    /** Binds the row's holder at position, as the list does when it reuses the holder after a scroll. */
    @Suppress("UNCHECKED_CAST")
    private fun View.rebind(rv: RecyclerView, position: Int) =
        (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(rv.getChildViewHolder(this), position)

    /**
     * Searches the whole window, not one content view.
     */
    private fun Activity.row(rv: Int, i: Int): View = window.decorView.row(rv, i)

    /**
     * Counts the adapter's items, which may be more than the rows that are bound.
     */
    private fun Activity.count(rv: Int) = v<RecyclerView>(rv).adapter!!.itemCount

    /**
     * With no id the view itself is clicked. The waitFor call with a condition that is already
     * true is the same settle step used after the other actions.
     */
    private fun View.tap(id: Int = View.NO_ID) { (if (id == View.NO_ID) this else findViewById<View>(id)).performClick(); Screens.waitFor { true } }

    private fun Activity.tap(id: Int) = window.decorView.tap(id)

    /**
     * Returns the current text as a plain String, so it compares with equals.
     */
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()

    /** The screen the app asks for next, once it has asked (some ask after a server answer). */
    private fun <T : Activity> follow(cls: Class<T>): ActivityController<T> {
        // The intent stays null until the app asks for a screen, which for some buttons happens
        // only after a server answer.
        var intent: Intent? = null
        Screens.waitFor { intent = Screens.nextIntent(); intent != null }
        // Compares class names, so a wrong target fails here, before any activity is built.
        assertEquals(cls.name, intent?.component?.className)
        // setup() takes the new activity through create, start and resume, so it can be used
        // straight away.
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /**
     * Reads the chips in child order; every child must be a TextView or the cast fails.
     */
    private fun chips(a: Activity, id: Int) = (0 until a.v<ViewGroup>(id).childCount).map { (a.v<ViewGroup>(id).getChildAt(it) as TextView).text.toString() }

    /**
     * Switching the page lets the pager create that page's fragment.
     */
    private fun pageList(a: FragmentActivity, page: Int): RecyclerView {
        a.v<ViewPager>(R.id.vPagerOrder).currentItem = page
        Screens.waitFor { true }
        // The tag has the form FragmentPagerAdapter gives its pages; for example, page 1 is found
        // as android:switcher:<pager id>:1.
        return a.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vPagerOrder}:$page")!!.view!!.findViewById(R.id.rvCourseOrder)
    }

    /** 微信支付: the app hands WeChat the fields the server signed, each in its place (WeChat's MD5 signature holds). */
    private fun payByWechat(pay: Activity) {
        // Holds every request the app sends, so the test can check the first one.
        val sent = ArrayList<PayReq>()
        // Stands in for MyApp.api with a proxy: sendReq calls are recorded, and every call answers
        // true.
        MyApp.api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as PayReq); true } as IWXAPI
        lay(pay)
        // Chooses the second pay-type row, which this helper treats as WeChat.
        pay.row(R.id.rvPayTypes, 1).tap(R.id.linView)
        pay.tap(R.id.tvPay)
        assertTrue(Screens.waitFor { sent.isNotEmpty() })
        val req = sent[0]
        // The signing key is read from pay.key in catalog.json, the same file the server's catalog
        // comes from.
        val key = JsonParser().parse(File("stubs/appserver/catalog.json").readText()).asJsonObject["pay"].asJsonObject["key"].asString
        // sortedMapOf puts the keys in alphabetical order: appid, noncestr, package, partnerid,
        // prepayid, timestamp. Each pair is written as k=v&, and the key comes last, giving
        // appid=…&noncestr=…&…&timestamp=…&key=….
        val text = sortedMapOf("appid" to req.appId, "noncestr" to req.nonceStr, "package" to req.packageValue,
                "partnerid" to req.partnerId, "prepayid" to req.prepayId, "timestamp" to req.timeStamp).map { "${it.key}=${it.value}&" }.joinToString("") + "key=$key"
        // The digest is written as upper-case hex, two characters per byte, so a byte of -1 prints
        // as FF.
        val md5 = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }
        // Matches only if every field reached the PayReq unchanged and in the right place.
        assertEquals(md5, req.sign)
    }

    // ---------------------------------------------------------------- jobs

    @Test
    fun homeTabShowsCategoriesCoursesAndOpensOrganizationsAndNews() {
        // Only the name is needed, because the home list is matched by its text.
        val (name) = tutor("数学")
        val main = Screens.start(MainActivity::class.java)
        // Waits for the server answer that brings the new tutor onto the home tab.
        until(main) { Screens.texts(main).contains(name) }
        main.tap(R.id.linHomeSearch)
        assertEquals(SearchActivity::class.java.name, Screens.nextIntent()?.component?.className)
        // Category row 1 opens the organizations screen on tab index 1.
        main.row(R.id.rvHomeCategory, 1).tap(R.id.linCategory)
        val org = Screens.nextIntent()!!
        assertEquals(OrganizationActivity::class.java.name to 1, org.component!!.className to org.getIntExtra("index", -1))
        // Row 5 has no screen behind it: a toast appears and no intent is sent.
        main.row(R.id.rvHomeCategory, 5).tap(R.id.linCategory)
        assertEquals("该功能正在开发中" to null, Screens.toast() to Screens.nextIntent())
        main.tap(R.id.rlHomeToNews)
        assertEquals(NewsActivity::class.java.name, Screens.nextIntent()?.component?.className)
    }

    /**
     * Needs no user, because each tab checked here also works signed out.
     */
    @Test
    fun findBagCustomerTabsAndBackTwiceToLeave() {
        val main = Screens.start(MainActivity::class.java)
        main.tap(R.id.linFind)
        lay(main)
        // The first hot-search chip starts a results search for 家教 with type 1.
        main.row(R.id.rvHotSearch, 0).tap(R.id.tvSearchName)
        val hot = Screens.nextIntent()!!
        assertEquals(listOf(SearchResultActivity::class.java.name, "家教", "1"),
                listOf(hot.component!!.className, hot.getStringExtra("content"), hot.getIntExtra("type", 0).toString()))
        main.tap(R.id.linFindSearch)
        assertEquals(SearchActivity::class.java.name, Screens.nextIntent()?.component?.className)

        main.tap(R.id.linBag)                              // signed out: an empty bag
        assertEquals("0.00", main.text(R.id.tvOrderPrice))
        main.tap(R.id.linToCreateOrder)
        assertEquals("请先添加商品" to null, Screens.toast() to Screens.nextIntent())

        main.tap(R.id.linCustomer)
        lay(main)
        assertEquals(3, main.count(R.id.rvCustomerContact))
        // Row 2 of the three contacts dials the service number rather than starting a call.
        main.row(R.id.rvCustomerContact, 2).tap(R.id.linToContact)
        val dial = Screens.nextIntent()!!
        assertEquals(Intent.ACTION_DIAL to "tel:400-000-0000", dial.action to dial.data.toString())

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press is consumed (onKeyDown returns true) and only warns.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals("再按一次退出" to false, Screens.toast() to main.isFinishing)
        // A second press after the warning finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun categoriesExpandAndOpenTheCoursesOfASubcategory() {
        val (name) = tutor("围棋")
        val cats = Screens.start(CategoryActivity::class.java)
        // Four top categories come from the server; the test uses the fourth.
        until(cats) { cats.count(R.id.rvCategory) == 4 }
        val row = cats.row(R.id.rvCategory, 3)
        assertEquals("兴趣素质", row.findViewById<TextView>(R.id.tvOrganCategory).text)
        row.tap(R.id.rlCategory)
        // The first tap collapses the row: its data list is hidden and the arrow turns 180°.
        assertEquals(View.GONE to 180f, row.findViewById<View>(R.id.linCategoryData).visibility to row.findViewById<View>(R.id.imgBottom).rotation)
        row.rebind(cats.v(R.id.rvCategory), 0)                   // its holder shown for 学科辅导, then again for 兴趣素质
        // Bound to position 0, the same holder shows that row's own state, expanded with the arrow
        // at 0°, so the state belongs to the position and not to the holder.
        assertEquals(View.VISIBLE to 0f, row.findViewById<View>(R.id.linCategoryData).visibility to row.findViewById<View>(R.id.imgBottom).rotation)
        row.rebind(cats.v(R.id.rvCategory), 3)
        // Bound back to position 3, the row is collapsed again, as it was left.
        assertEquals(View.GONE, row.findViewById<View>(R.id.linCategoryData).visibility)
        row.tap(R.id.rlCategory)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.linCategoryData).visibility)
        lay(cats)
        // Subcategory row 1 is 围棋, with id 402, the subject the tutor above teaches.
        row.row(R.id.rvCategoryData, 1).tap(R.id.linCategory1)
        val list = follow(CategoryListActivity::class.java).get()
        assertEquals("402" to "围棋", list.intent.getStringExtra("id") to list.text(R.id.tvCategoryName))
        until(list) { Screens.texts(list).contains(name) }
        val card = list.row(R.id.rvCategoryCourse, 0)
        // After notifyDataSetChanged, RecyclerView does not know a holder's adapter position until
        // the next layout.
        list.v<RecyclerView>(R.id.rvCategoryCourse).adapter!!.notifyDataSetChanged()
        card.tap(R.id.linRootView)                             // a tap before the changed list is laid out again is let go
        assertEquals(null, Screens.nextIntent())
        // The new layout gives the rows their positions back, so the same tap now opens the
        // course.
        lay(list)
        list.row(R.id.rvCategoryCourse, 0).tap(R.id.linRootView)
        assertEquals(CourseDetailActivity::class.java.name, Screens.nextIntent()?.component?.className)
    }

    @Test
    fun searchByTypedVoiceAndCategoryShowsWhatTheServerFinds() {
        val (name, id) = tutor("英语")
        // The category popup on the search screen is filled only after the main screen has loaded
        // its home tab.
        val main = Screens.start(MainActivity::class.java)      // the home tab fills the category popup
        main.tap(R.id.linFind)
        main.tap(R.id.linFindSearch)
        val search = follow(SearchActivity::class.java).get()
        // Before any search, the three type chips are shown in this order.
        assertEquals(listOf("家教", "机构", "老师"), chips(search, R.id.warpLayoutSearch))

        search.tap(R.id.imgHomeVoice)                          // voice: the dialog hands its text to the box
        val voice = ShadowDialog.getLatestDialog()
        voice.findViewById<EditText>(R.id.editVoice).setText(name)
        voice.findViewById<View>(R.id.tvVoiceSure).performClick()
        assertEquals(name, search.text(R.id.editTitle))
        search.tap(R.id.tvToSearch)
        val result = follow(SearchResultActivity::class.java).get()
        assertEquals(1, result.intent.getIntExtra("type", 0))
        // Polling keeps laying the list out, so the row is bound once the answer has come.
        until(result) { result.count(R.id.rvSearchResult) > 0 }     // the box shows name at once; the row comes with the answer
        assertTrue(Screens.texts(result).contains(name))
        // 10.0 is the distance in km from the default fix to the tutor's point: 0.09° of latitude
        // × about 111.2 km per degree.
        assertEquals("10.0", result.row(R.id.rvSearchResult, 0).findViewById<TextView>(R.id.tvDistance2).text)
        result.row(R.id.rvSearchResult, 0).tap(R.id.rlSearchRoot)
        assertEquals(id, Screens.nextIntent()?.getStringExtra("id"))

        search.tap(R.id.rlCategory)                            // category: 论文投稿 is the journal type
        // A popup window is not laid out together with the activity, so it is measured and laid
        // out by hand before its rows are read.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.measure(exact(1080), exact(960)); popup.layout(0, 0, 1080, 960)
        // Row 4 of the sort list is 论文投稿; choosing it makes the next search use type 7.
        popup.row(R.id.rvSortList, 4).tap(R.id.tvTitle)
        assertEquals("论文投稿", search.text(R.id.tvCategory))
        search.tap(R.id.tvToSearch)
        val journal = follow(SearchResultActivity::class.java).get()
        assertEquals(7, journal.intent.getIntExtra("type", 0))
    }

    /** The new user's way of the issue: a magazine into the bag, an order with a place from the map, payment. */
    @Test
    fun magazineToBagToOrderWithANewAddressToPayment() {
        Screens.signIn()
        // The magazine screen shows the city from this fix, so it must be set before the screen
        // starts.
        assertTrue(Screens.waitFor { MyApp.latLng != null })      // the fix MyApp asked for at start
        val magas = Screens.start(MagazineActivity::class.java)
        assertEquals("北京市", magas.text(R.id.tvMagaAddress))
        until(magas) { magas.count(R.id.rvMagazineList) == 2 }
        // The first section's "more" link opens a list of three magazines.
        magas.row(R.id.rvMagazineList, 0).tap(R.id.tvMagaMore)
        val all = follow(MagazineListActivity::class.java).get()
        until(all) { all.count(R.id.rvMagazineAll) == 3 }
        all.row(R.id.rvMagazineAll, 0).tap(R.id.linMagazineRoot)
        val detail = follow(MagazineDetailActivity::class.java).get()
        until(detail) { detail.text(R.id.tvMagaTitle) == "基础教育探索" }
        assertEquals("￥30元/本", detail.text(R.id.tvMagaPrice))
        detail.tap(R.id.imgToCar)
        // Polls until the confirmation toast appears.
        until(detail) { Screens.toast() == "已添加到书包" }
        // Clears the last toast, so the wait below sees the second add and not the first one's
        // toast.
        ShadowToast.reset()
        detail.tap(R.id.imgToCar)
        until(detail) { Screens.toast() == "已添加到书包" }

        detail.tap(R.id.rlToOrder2)
        val car = follow(SingleShopCarActivity::class.java).get()
        // Two adds of the same magazine make one row with a count of 2: 2 × 30 = 60.00.
        until(car) { car.count(R.id.rvShopCar) == 1 }
        assertEquals(listOf("2", "30元", "60.00"), listOf(car.row(R.id.rvShopCar, 0).findViewById<TextView>(R.id.tvNumber).text.toString(),
                car.row(R.id.rvShopCar, 0).findViewById<TextView>(R.id.tvCoursePrice).text.toString(), car.text(R.id.tvOrderPrice)))
        car.row(R.id.rvShopCar, 0).tap(R.id.linCheck)          // unselect, then select all again
        // Unticking the only row sets the total to 0.00 and also unticks select-all.
        assertEquals("0.00" to false, car.text(R.id.tvOrderPrice) to car.v<CheckBox>(R.id.cb1).isChecked)
        // Binding again as after a scroll reads the ticked state from the row's data, so it stays
        // unticked.
        car.row(R.id.rvShopCar, 0).rebind(car.v(R.id.rvShopCar), 0)   // scrolled away and back, it stays unticked
        assertEquals(false, car.row(R.id.rvShopCar, 0).findViewById<CheckBox>(R.id.cb2).isChecked)
        // Ticking select-all again brings back the full 60.00.
        car.v<CheckBox>(R.id.cb1).performClick()
        assertEquals("60.00", car.text(R.id.tvOrderPrice))
        car.tap(R.id.linToCreateOrder)

        val create = follow(OrderCreate2Activity::class.java)
        val oc = create.get()
        // The user has no address yet, so the name field shows the prompt.
        until(oc) { oc.text(R.id.tvUserName) == "请选择上课地址" }
        assertEquals("支付：60.00元", oc.text(R.id.tvToPay))
        oc.tap(R.id.linToAddress)
        // Takes the order screen through pause and stop, as leaving it would.
        create.pause().stop()
        val book = follow(AddressActivity::class.java)
        book.get().tap(R.id.tvAddAddress)
        val add = follow(AddressAddActivity::class.java).get()
        add.tap(R.id.linAddressSel)
        val map = follow(MapActivity::class.java).get()
        until(map) { map.text(R.id.tvMapAddress).isNotEmpty() }
        map.tap(R.id.tvSure)
        // The map's result code and intent are handed to the add screen by hand, as the result of
        // its map request.
        shadowOf(add).receiveResult(Intent(add, MapActivity::class.java), shadowOf(map).resultCode, shadowOf(map).resultIntent)
        Screens.waitFor { true }
        // The place field shows the address inside the map's MyLatLon result.
        assertEquals((shadowOf(map).resultIntent.getSerializableExtra("address") as MyLatLon).address, add.text(R.id.tvAddressSel))
        add.v<EditText>(R.id.editName).setText("李四")
        add.v<EditText>(R.id.editPhone).setText("13900000000")
        add.v<EditText>(R.id.editDetailAddress).setText("示例路3号")
        add.tap(R.id.tvSaveAddress)
        // A successful save finishes the add screen.
        until(add) { add.isFinishing }
        // Cycles the address book through pause and resume, so its resume work runs again and
        // lists the new address.
        book.pause().resume()
        until(book.get()) { book.get().count(R.id.rvAddress) == 1 }
        book.get().tap(R.id.imgBack)
        // Restarting the order screen makes it load the address again, so the new address is now
        // the one it shows.
        create.restart().resume()
        until(oc) { oc.text(R.id.tvUserName) == "李四" }
        oc.row(R.id.rvShopList, 0).findViewById<EditText>(R.id.editOrderRemark).setText("请尽快发货")
        oc.tap(R.id.tvToPay)

        val pay = follow(OrderPayActivity::class.java).get()
        assertEquals("60.00", pay.text(R.id.tvPayPrice))
        payByWechat(pay)

        // The newest order comes first and must carry the magazine's merchant, the total and the
        // remark.
        val orders = HttpManager.retrofit.orderList("0", "0", "1").blockingFirst().data!!
        assertEquals(listOf("基础教育探索", "60.00", "请尽快发货"), orders[0].run { listOf(merchantName, paymentTotalAmout, remark) })
    }

    @Test
    fun theMapLeftBeforeItsFixLocatesNoMore() {
        // The activity is left before any location answer arrives.
        val map = Robolectric.buildActivity(MapActivity::class.java).create().start().resume()
        map.pause().stop().destroy()
        Screens.waitFor { true }
        // The address field stays empty, because no fix reached the activity after it was
        // destroyed.
        assertEquals("", map.get().text(R.id.tvMapAddress))
    }

    @Test
    fun addressesAddFromTheMapEditAndDelete() {
        Screens.signIn()
        val book = Robolectric.buildActivity(AddressActivity::class.java).setup()
        book.get().tap(R.id.tvAddAddress)
        val add = follow(AddressAddActivity::class.java).get()
        // Saving checks the name first, then the place, so each empty field gets its own toast in
        // that order.
        add.tap(R.id.tvSaveAddress)
        assertEquals("请填写收货人姓名", Screens.toast())
        add.v<EditText>(R.id.editName).setText("王五")
        add.v<EditText>(R.id.editPhone).setText("13700000000")
        add.tap(R.id.tvSaveAddress)
        assertEquals("请选择地址", Screens.toast())
        add.tap(R.id.linAddressSel)
        val map = follow(MapActivity::class.java).get()
        until(map) { map.text(R.id.tvMapAddress).isNotEmpty() }
        // Leaving the map with back also sets a result that holds the chosen place.
        map.tap(R.id.imgBack)                                  // back also hands the place over
        shadowOf(add).receiveResult(Intent(add, MapActivity::class.java), Activity.RESULT_OK, shadowOf(map).resultIntent)
        Screens.waitFor { true }
        val place = shadowOf(map).resultIntent.getSerializableExtra("address") as MyLatLon
        assertEquals(place.address, add.text(R.id.tvAddressSel))
        add.v<EditText>(R.id.editDetailAddress).setText("示例路4号")
        add.tap(R.id.tvSaveAddress)
        until(add) { add.isFinishing }
        assertEquals("保存成功", Screens.toast())

        book.pause().resume()
        val b = book.get()
        until(b) { b.count(R.id.rvAddress) == 1 && Screens.texts(b).contains("王五") }
        b.row(R.id.rvAddress, 0).tap(R.id.imgEdit)
        val edit = follow(AddressAddActivity::class.java).get()
        until(edit) { edit.text(R.id.editName) == "王五" }
        // The edit screen splits the stored address into the map place and the typed detail.
        assertEquals(place.address + "示例路4号", edit.text(R.id.tvAddressSel) + edit.text(R.id.editDetailAddress))
        edit.v<EditText>(R.id.editName).setText("王五五")
        edit.tap(R.id.tvSaveAddress)
        until(edit) { edit.isFinishing }
        book.pause().resume()
        until(b) { Screens.texts(b).contains("王五五") }
        assertEquals(1, b.count(R.id.rvAddress))
        // Reads the raw list JSON, so fields that the bean may not show can be checked too.
        val stored = HttpManager.httpClient.newCall(Request.Builder().url(Screens.server.baseUrl() + "api-user/address/list").build()).execute().body()!!.string()
        // On failure the message is the whole stored body, and the saved warpweft must still equal
        // the map's latLon after the edit.
        assertTrue(stored, stored.contains("\"warpweft\":\"${place.latLon}\""))       // the edit kept the map's point
        b.row(R.id.rvAddress, 0).tap(R.id.imgDel)
        until(b) { b.count(R.id.rvAddress) == 0 }
        assertEquals("删除成功", Screens.toast())
        // Checks on the server, not only on screen, that the delete removed the address.
        assertEquals(0, HttpManager.retrofit.addressList(MyApp.userData!!.id!!).blockingFirst().data!!.size)
    }

    @Test
    fun courseOrdersFromTheOrderCenterLeadToPayment() {
        Screens.signIn()
        // One order for product 5101, which costs 20.00, gives the to-pay tab exactly one card.
        orderOf("5101")
        val center = Screens.start(OrderCenterActivity::class.java)
        lay(center)
        // Order-center row 1 opens the course orders.
        center.row(R.id.rvOrderCategory, 1).tap(R.id.linType)
        val orders = follow(CourseOrderActivity::class.java).get()
        // Page 1 of the pager is the 待付款 list.
        val toPay = pageList(orders, 1)
        until(orders) { toPay.adapter!!.itemCount == 1 }
        val card = toPay.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("待付款", card.findViewById<TextView>(R.id.tvOrderStatus).text)
        assertEquals("共1件商品，总价20.00元", card.findViewById<TextView>(R.id.tvOrderTotalPrice).text)
        card.tap(R.id.linOrderRoot)                            // the card opens its detail, and 去评价 the evaluation
        // The detail's 去评价 button opens the evaluation screen.
        follow(OrderDetailActivity::class.java).get().tap(R.id.tvOrderEvaluate2)
        val warp = follow(EvaluateActivity::class.java).get().v<ViewGroup>(R.id.warpLayoutPraise)
        val tags = (0 until warp.childCount).map { warp.getChildAt(it) as TextView }
        assertEquals(listOf("有耐心", "有责任心", "注重形象", "上课认真"), tags.map { it.text.toString() })
        // A width of twice the first tag leaves no room for all four tags on one line, so the
        // layout has to wrap them.
        warp.measure(exact(tags[0].measuredWidth * 2), View.MeasureSpec.UNSPECIFIED)   // tags wrap onto a second line
        warp.layout(0, 0, warp.measuredWidth, warp.measuredHeight)
        // No tag may pass the right edge, and the last tag must sit below the first tag's bottom.
        assertTrue(tags.all { it.right <= warp.width } && tags.last().top > tags[0].bottom)
        // The card itself is still usable after the detail screens were opened.
        card.tap(R.id.tvOrderToPay)
        val pay = follow(OrderPayActivity::class.java).get()
        assertEquals("20.00", pay.text(R.id.tvPayPrice))
        payByWechat(pay)
    }

    /**
     * Makes one order request per id, using the id both as merchant and as the single product,
     * with a count of 1 and type 7, and returns the server's data.
     */
    private fun orderOf(vararg ids: String) = HttpManager.retrofit.orderCreate(ids.map { id ->
        com.dream.fuxun.bean.OrderRequestBean().apply {
            userId = MyApp.userData!!.id; merchantId = id; type = 7
            orderDetailList = listOf(com.dream.fuxun.bean.OrderDataBean().apply { productId = id; productCount = "1" })
        }
    }).blockingFirst().data!!

    @Test
    fun courseDetailAndOrganizationsShowWhatTheirCallersPass() {
        val (name, id) = tutor("物理")
        val course = Screens.start(CourseDetailActivity::class.java, Intent().putExtra("id", id))
        until(course) { course.text(R.id.tvTutorName) == name }
        // The tutor was published with one course on a single subject.
        assertEquals("物理" to 1, course.text(R.id.tvTutorCourses) to course.count(R.id.rvCourseDetail))

        val org = Screens.start(OrganizationActivity::class.java, Intent().putExtra("index", 2))
        // The index extra selects the matching tab.
        assertEquals(2, org.v<TabLayout>(R.id.tabOrganType).selectedTabPosition)
        lay(org)
        org.row(R.id.rvOrganization, 0).tap(R.id.linOrganView)
        val detail = follow(OrganizationDetailActivity::class.java).get()
        // The detail screen opens on its introduction fragment.
        assertTrue(detail.supportFragmentManager.findFragmentById(R.id.linOrganView) is com.dream.fuxun.fragment.OrganizationIntroFragment)
    }

    @Test
    fun eachCourseOfATutorOpensItsOwnIntroduction() {
        val id = tutor("化学").second
        // A second course makes two rows, so the test can show that each name opens its own text.
        HttpManager.retrofit.publishCourse(listOf(CourseBean().apply { tutorId = id; subject = "化学"; name = "化学小班"; unitPrice = "60" })).blockingFirst()
        val course = Screens.start(CourseDetailActivity::class.java, Intent().putExtra("id", id))
        until(course) { course.count(R.id.rvCourseDetail) == 2 }
        // Laying out after each tap binds the rows again before the next one is found.
        for (i in 0..1) { course.row(R.id.rvCourseDetail, i).tap(R.id.tvCourseDetailName); lay(course) }   // the first, then the second
        // Both texts are expanded, so tapping the second name did not fold the first.
        assertEquals(listOf(false, false), (0..1).map { course.row(R.id.rvCourseDetail, it).findViewById<TextView>(R.id.tvCourseDetail).isSingleLine })
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun bagTotalsFollowTheSelectedProductsAndMerchants() {
        // The signed-in user's id is the bag's owner.
        val user = Screens.signIn().id!!
        // Product 5001 twice and 5101 once give two merchant rows: 基础教育探索 × 2 at 30 = 60.00 in row
        // 0, and 20.00 in row 1, for 80.00 in all.
        for (id in listOf("5001", "5001", "5101")) HttpManager.retrofit.addToCar(id, user).blockingFirst()
        val main = Screens.start(MainActivity::class.java)
        main.tap(R.id.linBag)
        until(main) { main.count(R.id.rvMainShopCar) == 2 }
        assertEquals("80.00" to true, main.text(R.id.tvOrderPrice) to main.v<CheckBox>(R.id.cbAll).isChecked)
        val journal = main.row(R.id.rvMainShopCar, 1)
        // Taking row 1's product off leaves 80.00 − 20.00 = 60.00, and unticks its merchant and
        // select-all.
        journal.row(R.id.rvMainShopCar2, 0).tap(R.id.linCheck)   // the first tap takes one product off: its merchant and "all" untick
        assertEquals(listOf("60.00", "false", "false"), listOf(main.text(R.id.tvOrderPrice),
                journal.findViewById<CheckBox>(R.id.cbSeller).isChecked.toString(), main.v<CheckBox>(R.id.cbAll).isChecked.toString()))
        // Unticking row 0's merchant drops its 60.00 as well, leaving 0.00.
        main.row(R.id.rvMainShopCar, 0).tap(R.id.linCheckSeller)   // a merchant off
        assertEquals("0.00", main.text(R.id.tvOrderPrice))
        // Select-all ticks everything again (80.00); a second tap clears everything (0.00).
        main.tap(R.id.cbAll)
        assertEquals("80.00", main.text(R.id.tvOrderPrice))
        main.tap(R.id.cbAll)
        assertEquals("0.00", main.text(R.id.tvOrderPrice))
        main.row(R.id.rvMainShopCar, 0).tap(R.id.linCheckSeller)   // only 基础教育探索 ×2 goes to the order
        assertEquals("60.00", main.text(R.id.tvOrderPrice))
        main.tap(R.id.linToCreateOrder)
        val oc = follow(OrderCreate2Activity::class.java).get()
        assertEquals("支付：60.00元", oc.text(R.id.tvToPay))
        // Only the ticked merchant becomes an order row.
        until(oc) { oc.count(R.id.rvShopList) == 1 }
        assertEquals("基础教育探索", oc.row(R.id.rvShopList, 0).findViewById<TextView>(R.id.tvSellerName).text)
    }

    @Test
    fun eachOrderTabListsItsOwnStatus() {
        Screens.signIn()
        orderOf("5002")
        // Runs io() work on the calling thread, so each page's answer is in before its count is
        // read.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }   // each tab's answer is in before it is counted
        try {
            val orders = Robolectric.buildActivity(CourseOrderActivity::class.java).setup().get()
            // After one new order for 5002, pages 0 and 1 each list it, and pages 2 and 3 are
            // empty.
            assertEquals(listOf(1, 1, 0, 0), (0..3).map { page -> pageList(orders, page).let { Screens.waitFor { true }; it.adapter!!.itemCount } })
        } finally {
            // Resets the plugins in finally, so later tests get the normal schedulers even if the
            // assertion fails.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun aNewDefaultAddressLeadsTheList() {
        Screens.signIn()
        // 甲 is added first and is shown as the default; 乙 is added second.
        address("甲"); address("乙")
        val b = Screens.start(AddressActivity::class.java)
        until(b) { b.count(R.id.rvAddress) == 2 }
        assertEquals(listOf("甲:默认地址", "乙:设为默认"), (0..1).map { b.row(R.id.rvAddress, it).run {
            findViewById<TextView>(R.id.tvNickName).text.toString() + ":" + findViewById<TextView>(R.id.cbDef).text } })
        // Setting 乙 as default moves it to the top of the list and ticks it.
        b.row(R.id.rvAddress, 1).tap(R.id.rlCheckDef)
        until(b) { b.row(R.id.rvAddress, 0).findViewById<TextView>(R.id.tvNickName).text == "乙" }
        assertEquals("设置成功" to true, Screens.toast() to b.row(R.id.rvAddress, 0).findViewById<CheckBox>(R.id.cbDef).isChecked)
    }

    @Test
    fun searchHistoryKeepsTheTenLatestAcrossStartsUntilCleared() {
        val search = Screens.start(SearchActivity::class.java, Intent().putExtra("type", ""))
        // Searching with an empty box shows a toast and opens nothing.
        search.tap(R.id.tvToSearch)
        assertEquals("搜索内容不能为空" to null, Screens.toast() to Screens.nextIntent())
        // Twelve searches give eleven distinct words in first-entered order, 词1 to 词11. Keeping
        // the latest ten drops 词1, so the repeat does not move it forward.
        for (i in listOf(1, 2, 3, 1) + (4..11)) {              // 词1 again makes no second chip
            search.v<EditText>(R.id.editTitle).setText("词$i")
            search.tap(R.id.tvToSearch)
        }
        // A new start of the screen reads the saved history, and the type extra sets the category
        // label.
        val again = Screens.start(SearchActivity::class.java, Intent().putExtra("type", "论文投稿"))
        // The chips run from oldest to newest: 词2 up to 词11.
        assertEquals((2..11).map { "词$it" }, chips(again, R.id.warpLayoutHistory))
        assertEquals("论文投稿", again.text(R.id.tvCategory))
        again.v<ViewGroup>(R.id.warpLayoutHistory).getChildAt(0).performClick()
        // Tapping a history chip searches its word straight away.
        assertEquals("词2", Screens.nextIntent()?.getStringExtra("content"))
        again.tap(R.id.imgDelHistory)
        assertEquals(emptyList<String>(), chips(again, R.id.warpLayoutHistory))
        // The clear is kept, so a new start of the screen also shows no history.
        assertEquals(emptyList<String>(), chips(Screens.start(SearchActivity::class.java, Intent().putExtra("type", "")), R.id.warpLayoutHistory))
        assertEquals("全部", Screens.start(SearchActivity::class.java).text(R.id.tvCategory))   // no type extra: the plain label
    }
}
