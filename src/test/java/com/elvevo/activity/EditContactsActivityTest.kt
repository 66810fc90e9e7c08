/*
 * One test checks that the contact form refuses an empty name and then an empty account with local
 * toasts. With both filled in, the server's answer is shown as a toast.
 */
package com.elvevo.activity

import android.widget.EditText
import com.call.mengdou.R
import com.test.Backend
import com.test.PhoneScreen.click
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditContactsActivityTest {

    @Test
    fun emptyFieldsShowTheirHintAndTheServerAnswerIsShown() {
        // No login is made; the fake answers the bind request with an error message.
        Backend.reset()
        val activity = Robolectric.buildActivity(EditContactsActivity::class.java).setup().get()
        click(activity, R.id.bindBtn)
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.inputUserName).setText("张三")
        click(activity, R.id.bindBtn)
        assertEquals("请输入联系人账号", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.inputUserAccount).setText("13900000003")
        click(activity, R.id.bindBtn)
        // The server's reply arrives asynchronously, so it is awaited instead of read at once.
        Backend.waitForToast("接口不存在")
    }
}
