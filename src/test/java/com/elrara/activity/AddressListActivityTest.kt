/*
 * Robolectric tests cover the address list, the detail screen it opens for adding and editing, and
 * the pick mode that returns an address to the caller. Each test resets the Backend in setUp and
 * logs in through open, which waits for the expected row count. When a save succeeds, the detail
 * screen finishes. The list controller is then paused, stopped, restarted and resumed to mimic
 * returning to it, and waitRows confirms the list reloaded. The list is paged ten rows at a time.
 */
package com.elrara.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.call.mengdou.R
import com.jiameng.lib.custom.CustomDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.test.Backend
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddressListActivityTest {

    /**
     * The controller is kept, not just the activity, so tests can take the list through its
     * lifecycle after a save.
     */
    private lateinit var controller: ActivityController<AddressListActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() = Backend.reset()

    /**
     * A user of 0 leaves the session logged out.
     */
    private fun open(user: Int, rows: Int, intent: Intent = Intent()) {
        if (user > 0) Backend.login(user)
        controller = Robolectric.buildActivity(AddressListActivity::class.java, intent).setup()
        waitRows(rows)
    }

    /**
     * The list is measured and laid out at a fixed size so that rows are created and
     * findViewHolderForAdapterPosition can find them.
     */
    private fun list() = activity.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    private fun waitRows(rows: Int) = Backend.waitUntil { list().adapter!!.itemCount == rows }

    private fun row(i: Int) = list().findViewHolderForAdapterPosition(i)!!.itemView

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Consumes the next started intent and builds the detail screen from it.
     */
    private fun startedDetail() = Robolectric.buildActivity(AddressDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()

    /** Fills and saves the address screen; on success it closes and the list comes back to the front. */
    private fun save(detail: AddressDetailActivity, name: String, mobile: String, address: String, toast: String) {
        listOf(name, mobile, address).zip(listOf(R.id.inputUserName, R.id.inputUserTel, R.id.inputAddress))
            .forEach { (value, id) -> detail.findViewById<EditText>(id).setText(value) }
        detail.findViewById<View>(R.id.saveBtn).performClick()
        Backend.waitForToast(toast)
        // On a validation failure the detail stays open and the next save call reuses it. Only a
        // finished detail sends the list through restart and resume.
        if (detail.isFinishing) controller.pause().stop().restart().resume()
    }

    @Test
    fun showsAddressesTenPerPage() {
        open(1, 10)
        assertEquals("收货地址", text(activity.window.decorView, R.id.centerText))
        assertEquals("默认地址", text(row(0), R.id.defaultText))
        // Loading more appends the 11th address; refreshing reloads from the first page, back to
        // 10.
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        waitRows(11)
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitRows(10)
    }

    @Test
    fun aPageThatFailedLoadsOnTheNextTry() {
        open(1, 10)
        // An empty token makes the next-page request fail; after logging in again, the same page
        // is fetched and the list reaches 11.
        PreferenceHelper.getInstance(activity).setToken("")
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        Backend.waitForToast("请先登录")
        Backend.login(1)
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        waitRows(11)
    }

    @Test
    fun addsAnAddress() {
        open(2, 2)
        activity.findViewById<View>(R.id.rightLayout).performClick()
        val detail = startedDetail()
        assertEquals("添加地址", detail.findViewById<TextView>(R.id.centerText).text.toString())
        // Each failing attempt stops at its own check: an empty name first, then a too-short
        // mobile number.
        save(detail, "", "13700000000", "x", "请输入收货人姓名")
        save(detail, "老王", "1370", "杭州市西湖区1号", "请输入正确的手机号")
        save(detail, "老王", "13700000000", "杭州市西湖区1号", "添加成功")
        waitRows(3)
        assertEquals("杭州市西湖区1号", text(row(2), R.id.addressText))
    }

    @Test
    fun editsAnAddress() {
        open(2, 2)
        row(1).findViewById<View>(R.id.editLayout).performClick()
        // peek leaves the intent in place so startedDetail can still consume it.
        val intent = shadowOf(activity).peekNextStartedActivity()
        assertEquals("edit", intent.getStringExtra("from"))
        assertEquals("13", intent.getStringExtra("id"))
        val detail = startedDetail()
        assertEquals("13900000003", detail.findViewById<TextView>(R.id.inputUserTel).text.toString())
        save(detail, "小萌妈妈", "13900000003", "上海市徐汇区漕溪路8号", "修改成功")
        // Both the count and the edited text are awaited, because the list reloads after the edit.
        Backend.waitUntil { list().adapter!!.itemCount == 2 && text(row(1), R.id.addressText) == "上海市徐汇区漕溪路8号" }
    }

    @Test
    fun makesAnAddressTheDefault() {
        open(1, 10)
        row(1).findViewById<View>(R.id.defaultLayout).performClick()
        Backend.waitForToast("设置成功")
        // Making row 1 the default moves it to the top. Its label and the label of the former
        // default swap.
        Backend.waitUntil { list().adapter!!.itemCount == 10 && text(row(0), R.id.addressText) == "北京市朝阳区解放路2号" }
        assertEquals("默认地址", text(row(0), R.id.defaultText))
        assertEquals("设为默认", text(row(1), R.id.defaultText))
    }

    @Test
    fun deletesAddressesUntilTheEmptyView() {
        open(2, 2)
        row(0).findViewById<View>(R.id.delLayout).performClick()
        Backend.waitForToast("删除成功")
        waitRows(1)
        assertEquals("小萌妈妈", text(row(0), R.id.nameText))
        row(0).findViewById<View>(R.id.delLayout).performClick()
        // Deleting the last address shows the empty layout and hides the list; its add button
        // starts the detail screen in add mode.
        Backend.waitUntil { activity.findViewById<View>(R.id.noDataListLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recyclerView).visibility)
        activity.findViewById<View>(R.id.addAddressBtn).performClick()
        assertEquals("add", shadowOf(activity).nextStartedActivity.getStringExtra("from"))
    }

    @Test
    fun choosesAnAddressForAnOrder() {
        // With from set to choice, tapping a row asks for confirmation instead of opening the
        // detail screen.
        open(1, 10, Intent().putExtra("from", "choice"))
        row(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CustomDialog
        assertEquals("是否选择此地址为收货地址？", dialog.getView<TextView>(R.id.contentText).text.toString())
        dialog.getView<View>(R.id.confirmBtn).performClick()
        // Confirming finishes the list with RESULT_OK and returns the row's id, name, phone and
        // address as string extras.
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("1", "豆豆", "13800000001", "北京市朝阳区人民路1号"),
            listOf("addressId", "addressUserName", "addressUserTel", "addressName").map { result.getStringExtra(it) })
    }

    @Test
    fun serverErrorIsShown() {
        // Logged out, the list loads no rows and the backend's refusal is shown as a toast.
        open(0, 0)
        Backend.waitForToast("请先登录")
    }
}
