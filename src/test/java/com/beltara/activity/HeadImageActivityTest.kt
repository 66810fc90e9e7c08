/*
 * Robolectric tests for HeadImageActivity: changing the avatar and nickname of user 1, and the
 * empty-nickname and missing-permission cases.
 */
package com.beltara.activity

import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.call.mengdou.R
import com.test.Backend
import com.test.Pictures
import com.utils.DataRefreshHelper
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HeadImageActivityTest {

    private lateinit var activity: HeadImageActivity

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
        val app = RuntimeEnvironment.getApplication()
        // Refreshes the cached user data and waits until the user info is stored, so the page
        // opens with the current nickname "豆豆" already filled in.
        DataRefreshHelper.dataRefresh(app, false)
        Backend.waitUntil { PreferenceHelper.getInstance(app).userInfo.userinfo != null }
        activity = Robolectric.buildActivity(HeadImageActivity::class.java).setup().get()
    }

    private fun confirm(nickname: String) {
        activity.findViewById<EditText>(R.id.inputNiceName).setText(nickname)
        activity.findViewById<View>(R.id.confirmBtn).performClick()
    }

    @Test
    fun changesAvatarAndNickname() {
        assertEquals("豆豆", activity.findViewById<EditText>(R.id.inputNiceName).text.toString())
        // Tapping the head image picks a picture for the avatar; its file must still start with
        // the PNG signature.
        val picked = Pictures.pick(activity, activity.findViewById(R.id.headImageView))
        assertEquals("the picked file stays a PNG", "PNG", picked.readBytes().decodeToString(1, 4))
        confirm("新豆豆")
        Backend.waitForToast("修改成功")
        assertTrue(activity.isFinishing)
        val user = Backend.user(1)
        assertEquals("新豆豆", user["nickname"].asString)
        // The stored avatar ends with the first upload's path, so it points at the picked picture.
        assertTrue(user["avatar"].asString.endsWith(Backend.state()["uploads"].asJsonArray[0].asJsonObject["path"].asString))
    }

    @Test
    fun emptyNicknameAndDeniedPermissionsAreCaught() {
        // An empty nickname is refused locally with a toast.
        confirm("")
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        // Without granted permissions, tapping the head image shows a toast and opens the app's
        // details page in settings instead of picking a picture; the page stays open.
        activity.findViewById<View>(R.id.headImageView).performClick()
        assertEquals("请打开权限后再使用", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(activity.isFinishing)
    }
}
