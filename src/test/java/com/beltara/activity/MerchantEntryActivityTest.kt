/*
 * Robolectric tests for MerchantEntryActivity with user 1: filling and submitting a shop
 * application, reopening it with the saved data, and the missing-field and refused cases. Text
 * fields are filled directly. The shop type and address come from pages opened for a result, the
 * hours come from two time wheels, and pictures come through the Pictures helper. Each submission
 * ends in a CustomDialog whose text says whether it succeeded or failed.
 */
package com.beltara.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.beltara.bean.ImagePickerBean
import com.call.mengdou.R
import com.jiameng.lib.custom.CustomDialog
import com.test.Backend
import com.test.Pictures
import imagepicker.ImageShowPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MerchantEntryActivityTest {

    private lateinit var activity: MerchantEntryActivity

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
        activity = start()
    }

    /**
     * Waits until the confirm button has text; the tests expect "提交审核" for a new application and
     * "重新提交" once one is saved.
     */
    private fun start() = Robolectric.buildActivity(MerchantEntryActivity::class.java).setup().get().also { a ->
        Backend.waitUntil { a.findViewById<TextView>(R.id.confirmBtn).text.isNotEmpty() }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    private fun fill(vararg fields: Pair<Int, String>) = fields.forEach { (id, value) -> activity.findViewById<EditText>(id).setText(value) }

    /** Taps [field], gives [values] on the page it opens for a result and confirms there. */
    private fun answer(field: Int, vararg values: Pair<String, String>) {
        click(field)
        // Takes the intent of the page the field opened for a result, and builds that same
        // activity from it.
        val request = shadowOf(activity).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST") val page = Robolectric.buildActivity(Class.forName(request.intent.component!!.className) as Class<Activity>, request.intent).setup().get()
        // Each key names the tag of an EditText on that page.
        values.forEach { (key, value) -> page.window.decorView.findViewWithTag<EditText>(key).setText(value) }
        page.findViewById<View>(R.id.confirmBtn).performClick()
        // Hands the page's result code and intent back to the form, as returning from that page
        // would.
        shadowOf(activity).receiveResult(request.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
    }

    /** Confirms the latest dialog's wheel (the time pickers). */
    private fun finishPicker() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.finishText).performClick()

    private fun submit(): CustomDialog {
        // Remembers the current dialog so the wait below ends only on a new CustomDialog, not on a
        // picker dialog or an earlier result.
        val before = ShadowDialog.getLatestDialog()
        click(R.id.confirmBtn)
        Backend.waitUntil { ShadowDialog.getLatestDialog().let { it is CustomDialog && it != before } }
        return ShadowDialog.getLatestDialog() as CustomDialog
    }

    @Test
    fun submitsTheApplicationAndShowsItAfterwards() {
        assertEquals("提交审核", text(R.id.confirmBtn))
        fill(R.id.inputShopName to "豆豆火锅", R.id.inputPhoneText to "13800000001", R.id.inputShopAddress to "人民路1号", R.id.inputShopService to "火锅堂食")
        answer(R.id.choiceShopType, "cid" to "11", "topName" to "美食", "name" to "火锅")
        assertEquals("美食/火锅", text(R.id.choiceShopType))
        // The address page returns the street, province, city, district and coordinates, but the
        // form shows only the street.
        answer(R.id.choiceShopAddress, "address" to "人民路", "provinceName" to "广东省", "cityName" to "广州市", "adName" to "天河区", "lat" to "23.1", "lng" to "113.3")
        assertEquals("人民路", text(R.id.choiceShopAddress))
        click(R.id.choiceShopTime)
        // Two confirms, one for the opening time and one for the closing time, give a range such
        // as 09:00:00-18:00:00.
        finishPicker()
        finishPicker()
        assertTrue(text(R.id.choiceShopTime).matches(Regex("\\d\\d:\\d\\d:\\d\\d-\\d\\d:\\d\\d:\\d\\d")))
        // The three single-picture fields are picked first, and the grid picture last.
        listOf(R.id.businessLicenseImage, R.id.merchantLogoImage, R.id.merchantDetailImage).forEach { Pictures.pick(activity, activity.findViewById(it)) }
        val grid = activity.findViewById<ImageShowPickerView>(R.id.imageShowPickerView)
        val picked = Pictures.pick(activity, Pictures.addTile(grid))
        assertEquals(1, grid.getDataList<ImagePickerBean>().size)
        assertEquals("the picked file stays a PNG", "PNG", picked.readBytes().decodeToString(1, 4))

        val dialog = submit()
        assertEquals("恭喜您，审核成功！", dialog.getView<TextView>(R.id.contentText).text.toString())
        dialog.getView<View>(R.id.confirmBtn).performClick()
        assertTrue(activity.isFinishing)
        val shop = Backend.state()["account_shops"].asJsonObject["1"].asJsonObject
        val uploads = Backend.state()["uploads"].asJsonArray.map { it.asJsonObject["path"].asString }
        // The stored shop keeps the chosen category id, the longitude and the district, the hours
        // as shown, and, as imgs, the path of the fourth upload.
        assertEquals(listOf("11", "113.3", "天河区", uploads[3], text(R.id.choiceShopTime)), listOf("cid", "lng", "area", "imgs", "business").map { shop[it].asString })

        // Reopening loads the saved application into the form, grid picture included; submitting
        // it again keeps the saved coordinates.
        activity = start()
        assertEquals(listOf("豆豆火锅", "美食/火锅", "人民路1号", "重新提交"), listOf(R.id.inputShopName, R.id.choiceShopType, R.id.inputShopAddress, R.id.confirmBtn).map(::text))
        assertEquals(1, activity.findViewById<ImageShowPickerView>(R.id.imageShowPickerView).getDataList<ImagePickerBean>().size)
        submit().getView<View>(R.id.confirmBtn).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(listOf("113.3", "23.1"), listOf("lng", "lat").map { Backend.state()["account_shops"].asJsonObject["1"].asJsonObject[it].asString })
    }

    @Test
    fun missingFieldsAreCaughtAndRefusalKeepsTheForm() {
        // An empty shop name is caught locally before anything is sent.
        click(R.id.confirmBtn)
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast())
        fill(R.id.inputShopName to "豆豆火锅", R.id.inputPhoneText to "13800000001", R.id.inputShopAddress to "人民路1号", R.id.inputShopService to "火锅堂食")
        // With the text fields filled but no type, address, hours or pictures, submitting ends in
        // the failure dialog, and confirming that dialog leaves the form open.
        val dialog = submit()
        assertEquals("审核失败，请修改内容重新提交！", dialog.getView<TextView>(R.id.contentText).text.toString())
        dialog.getView<View>(R.id.confirmBtn).performClick()
        assertFalse(activity.isFinishing)
    }
}
