/*
 * Follows a fuelling order from the station detail screen to the pay page, with user 1 logged in.
 * confirm() opens station 1, waits for its three guns, taps the third and builds
 * OilConfirmActivity from the intent that tap started. Tests then type an amount and read the
 * computed texts, or the order the backend stored as listed by orders().
 */
package com.landalix.activity

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.call.mengdou.R
import com.test.Backend
import com.test.PhoneScreen.click
import com.test.PhoneScreen.rows
import com.test.PhoneScreen.started
import com.test.PhoneScreen.tapRow
import com.test.PhoneScreen.text
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Fuelling: a station's guns, then the amount, litres, discount and the pay page. */
@RunWith(RobolectricTestRunner::class)
class OilConfirmActivityTest {

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
    }

    /** The confirm screen as the station detail opens it for station 1's gun 3 (95#). */
    private fun confirm(): OilConfirmActivity {
        val station = Robolectric.buildActivity(OilStationDetailActivity::class.java, Intent().putExtra("gasId", "1")).setup().get()
        val guns = station.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitUntil { rows(guns).size == 3 }
        assertEquals("中石化朝阳路加油站", text(station, R.id.titleText))
        // Row 2 is the gun the confirm screen is built for; its price of 7.40 per litre drives the
        // litre figure later.
        assertEquals("95#/3号枪 ¥7.40/L 原价¥8.00/L", rows(guns)[2])
        tapRow(guns, 2)
        return Robolectric.buildActivity(OilConfirmActivity::class.java, started()).setup().get()
    }

    private fun orders() = Backend.state()["phone_gas_orders"].asJsonArray.map { it.asJsonObject }

    @Test
    fun amountShowsLitresDiscountAndTotal() {
        val activity = confirm()
        assertEquals("中石化朝阳路加油站", text(activity, R.id.titleText))
        assertEquals("95#/3号枪", text(activity, R.id.typeText))
        click(activity, R.id.moneyTextTwo)
        // The button fills in 200; litres are 200 / 7.40 = 27.027, shown rounded to two places as
        // 27.03.
        assertEquals(listOf("约27.03L/", "-¥10.81", "合计¥200"), listOf(R.id.litreText, R.id.discountPriceText, R.id.allMoneyText).map { text(activity, it) })
        activity.findViewById<EditText>(R.id.inputRechargeMoney).setText("")
        // An empty amount and a lone dot both give a zero total instead of a parse failure.
        assertEquals("合计¥0.00", text(activity, R.id.allMoneyText))
        activity.findViewById<EditText>(R.id.inputRechargeMoney).setText(".")
        assertEquals("合计¥0.00", text(activity, R.id.allMoneyText))
    }

    @Test
    fun paysForTheTypedAmountAtTheCurrentPosition() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // The simulated fix carries a non-zero time, and the order must be placed with exactly
            // this longitude and latitude.
            longitude = 116.5; latitude = 39.9; time = 1
        })
        val activity = confirm()
        activity.findViewById<EditText>(R.id.inputRechargeMoney).setText("150.5")
        click(activity, R.id.confirmBtn)
        Backend.waitUntil { orders().isNotEmpty() }
        val order = orders().single()
        // The typed 150.5 is sent with two decimals, as 150.50.
        assertEquals(listOf("1", "3", "150.50", "116.5", "39.9"), listOf("gas_id", "gun_id", "money", "lng", "lat").map { order[it].asString })
        // peek leaves the intent queued so that started() can read it next; the pay page address
        // ends with the stored order number.
        Backend.waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == "com.braratra.activity.CommonWebViewActivity" }
        assertEquals("http://127.0.0.1:8866/gas/pay?order_no=" + order["order_no"].asString, started().getStringExtra("url"))
    }

    @Test
    fun emptyAmountAndServerErrorsAreShown() {
        val activity = confirm()
        click(activity, R.id.confirmBtn)
        // The empty amount is caught before any request, so this toast can be read at once.
        assertEquals("请输入加油金额", ShadowToast.getTextOfLatestToast())
        // The reset drops the login, so the next submit gets the backend's login error.
        Backend.reset()
        activity.findViewById<EditText>(R.id.inputRechargeMoney).setText("100")
        click(activity, R.id.confirmBtn)
        Backend.waitForToast("请先登录")
    }

    @Test
    fun ordersOpen() {
        click(confirm(), R.id.rightLayout)
        assertEquals(OilOrderActivity::class.java.name, started().component!!.className)
    }
}
