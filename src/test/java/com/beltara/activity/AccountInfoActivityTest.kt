/*
 * Robolectric test that starts AccountInfoActivity and SignActivity, checks the title text, and
 * checks that the back button finishes each page.
 */
package com.beltara.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.call.mengdou.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The account-information and daily check-in pages: a title and a back button. */
@RunWith(RobolectricTestRunner::class)
class AccountInfoActivityTest {

    @Test
    fun pagesShowTheirTitleAndGoBack() {
        // Each triple holds the page, the "title" extra and the expected title. With no extra,
        // each page shows its own default. AccountInfoActivity shows a title it is given in place
        // of "设置".
        listOf(Triple(AccountInfoActivity::class.java, null, "设置"), Triple(SignActivity::class.java, null, "每日签到"),
                Triple(AccountInfoActivity::class.java, "账户信息", "账户信息")).forEach { (page, title, shown) ->
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(page as Class<Activity>, Intent().putExtra("title", title)).setup().get()
            assertEquals(shown, activity.findViewById<TextView>(R.id.centerText).text.toString())
            activity.findViewById<View>(R.id.backLayout).performClick()
            assertTrue(activity.isFinishing)
        }
    }
}
