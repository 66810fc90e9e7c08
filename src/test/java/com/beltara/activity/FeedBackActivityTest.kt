/*
 * Robolectric tests for FeedBackActivity: sending a message with one picture, and the checks on
 * empty content, an empty phone and a refused phone number.
 */
package com.beltara.activity

import android.view.View
import android.widget.EditText
import com.beltara.bean.ImagePickerBean
import com.call.mengdou.R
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {

    private lateinit var activity: FeedBackActivity

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
        activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
    }

    private fun send(message: String, phone: String) {
        activity.findViewById<EditText>(R.id.inputContentView).setText(message)
        activity.findViewById<EditText>(R.id.inputUserPhone).setText(phone)
        activity.findViewById<View>(R.id.confirmBtn).performClick()
    }

    @Test
    fun sendsTextAndPicture() {
        val grid = activity.findViewById<ImageShowPickerView>(R.id.imageShowPickerView)
        // Picks a picture through the grid's add tile; the grid then holds exactly one image.
        val picked = Pictures.pick(activity, Pictures.addTile(grid))
        assertEquals(1, grid.getDataList<ImagePickerBean>().size)
        // Bytes 1 to 3 of a PNG file's signature read "PNG", so the picked file was not converted.
        assertEquals("the picked file stays a PNG", "PNG", picked.readBytes().decodeToString(1, 4))
        send("希望增加夜间模式", "13800000001")
        Backend.waitForToast("感谢您的反馈")
        assertTrue(activity.isFinishing)
        val feedback = Backend.state()["account_feedback"].asJsonArray[0].asJsonObject
        assertEquals("希望增加夜间模式", feedback["msg"].asString)
        // The feedback's only image is the path of the first upload, which ties the stored message
        // to the uploaded file.
        assertEquals(Backend.state()["uploads"].asJsonArray[0].asJsonObject["path"], feedback["images"].asJsonArray.single())
    }

    @Test
    fun emptyFieldsShowTheirHintsAndRefusalItsMessage() {
        // Empty content is checked before the phone, and both checks give a toast at once. "123"
        // passes those checks, so its refusal toast has to be awaited, and the page stays open.
        send("", "")
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast())
        send("很好用", "")
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast())
        send("很好用", "123")
        Backend.waitForToast("请输入正确的手机号")
        assertFalse(activity.isFinishing)
    }
}
