/*
 * Robolectric tests for PersonalCenterActivity, whose RecyclerView holds one row per view type, 1
 * to 11, from the header to the button list. setUp places two points-mall orders for user 1 so
 * that order counts show. It then opens the page and waits for all rows and the nickname. row()
 * brings a row into view before it is read, and text() turns hidden views into "-". opens() checks
 * which activity a click starts and that activity's "position" extra.
 */
package com.beltara.activity

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.briletra.activity.OpenPrivilegeActivity
import com.call.mengdou.R
import com.draderia.activity.NearShopOrderActivity
import com.ralvevio.activity.RalveVioOrderActivity
import com.stx.xmarqueeview.XMarqueeView
import com.http.HttpHelper
import com.http.IBaseModel
import com.http.INetListenner
import com.test.Backend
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PersonalCenterActivityTest {

    private lateinit var activity: PersonalCenterActivity

    /** Exchanges a points-mall item as its detail page does. */
    private fun order(itemId: String) {
        // Sends the same request the detail page does, through HttpHelper, and waits until the
        // listener is called.
        var answered = false
        val app = RuntimeEnvironment.getApplication()
        HttpHelper.post(app, app.getString(R.string.home_url) + "api/ralvevio/order", mapOf("item_id" to itemId), Any::class.java,
                INetListenner<IBaseModel> { answered = true })
        Backend.waitUntil { answered }
    }

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
        order("2")
        order("1")
        activity = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        // Waits for all 11 rows and for the header to show the nickname "豆豆", which means the user
        // data has arrived.
        Backend.waitUntil { list().adapter!!.itemCount == 11 && text(row(1), R.id.userNameText) == "豆豆" }
    }

    private fun list() = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /** Scrolls the row of view type [type] into sight and gives its view. */
    private fun row(type: Int): View {
        // Uses the first position with that view type; first throws if there is none.
        val position = (0 until list().adapter!!.itemCount).first { list().adapter!!.getItemViewType(it) == type }
        list().scrollToPosition(position)
        // Idling the main looper for 50 ms lets the scroll lay the row out so its view holder can
        // be found; otherwise the !! fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Hidden views read as "-", so the badge lists below check visible counts and hidden badges in
     * one comparison.
     */
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "-" }

    private fun opens(view: View, screen: Class<*>, position: String? = null) {
        view.performClick()
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        // position defaults to null, which means the started intent must carry no "position"
        // extra.
        assertEquals(position, intent.getStringExtra("position"))
    }

    /**
     * Badges and cells are listed in the same order as the positions 1 to 4 that the order screens
     * receive.
     */
    private val labels = listOf(R.id.lableTextOne, R.id.lableTextTwo, R.id.lableTextThree, R.id.lableTextFour)
    private val cells = listOf(R.id.layoutOne, R.id.layoutTwo, R.id.layoutThree, R.id.layoutFour)

    @Test
    fun showsTheServerRowsWithTheUsersDataAndCounts() {
        assertEquals((1..11).toList(), (0 until 11).map { list().adapter!!.getItemViewType(it) })
        val header = row(1)
        assertEquals(listOf("2", "13800000001", "普通会员", "邀请码：MD0001"),
                listOf(R.id.messageNumberText, R.id.userPhoneNumber, R.id.memberText, R.id.inviteCodeView).map { text(header, it) })
        val balances = row(2)
        assertEquals(listOf("2", "3700", "100.00"), listOf(R.id.balanceTextOne, R.id.balanceTextTwo, R.id.balanceTextThree).map { text(balances, it) })
        assertTrue(row(3).findViewById<XMarqueeView>(R.id.xMarqueeView).isFlipping)
        assertEquals("积分商城每周上新，欢迎兑换", text(row(4), R.id.ledTextView))
        val earnings = row(5)
        assertEquals(listOf("100.00", "¥0.00", "¥0.00", "¥97.50"),
                listOf(R.id.balanceTextOne, R.id.balanceTextTwo, R.id.balanceTextThree, R.id.balanceTextFour).map { text(earnings, it) })
        // Row 6 shows badges on its first two tabs only, and row 7 shows none.
        assertEquals(listOf("1", "1", "-", "-"), labels.map { text(row(6), it) })
        assertEquals(listOf("-", "-", "-", "-"), labels.map { text(row(7), it) })
    }

    @Test
    fun headerCopiesTheCodeAndOpensMessagesSettingsProfileAndMembership() {
        val header = row(1)
        header.findViewById<View>(R.id.inviteCodeView).performClick()
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        assertEquals("MD0001", (activity.getSystemService(ClipboardManager::class.java)).text.toString())
        opens(header.findViewById(R.id.messageLayout), MessageActivity::class.java)
        opens(header.findViewById(R.id.setLayout), SetActivity::class.java)
        opens(header.findViewById(R.id.userInfoLayout), HeadImageActivity::class.java)
        opens(header.findViewById(R.id.headImageView), HeadImageActivity::class.java)
        opens(header.findViewById(R.id.openMemberLayout), OpenPrivilegeActivity::class.java)
    }

    @Test
    fun balancesEarningsAndOrderEntriesOpenTheirScreens() {
        // All three balances open the same detail screen. Each order cell opens its order list at
        // position i + 1, so the third cell opens at "3".
        listOf(R.id.balanceTextOne, R.id.balanceTextTwo, R.id.balanceTextThree).forEach { opens(row(2).findViewById(it), CouponPointDetailActivity::class.java) }
        opens(row(5).findViewById(R.id.withdrawalBtn), WithdrawalActivity::class.java)
        opens(row(5).findViewById(R.id.lookLayout), DistributionCenterActivity::class.java)
        cells.forEachIndexed { i, id -> opens(row(6).findViewById(id), RalveVioOrderActivity::class.java, "${i + 1}") }
        cells.forEachIndexed { i, id -> opens(row(7).findViewById(id), NearShopOrderActivity::class.java, "${i + 1}") }
    }

    @Test
    fun combinedOrderCardSwitchesBetweenPointsAndNearShopOrders() {
        val card = row(8)
        val point = card.findViewById<View>(R.id.pointOrderLayout)
        val near = card.findViewById<View>(R.id.nearOrderLayout)
        // Tapping the near-shop tab hides the points layout, shows the near-shop layout and
        // colours its label black_3.
        card.findViewById<View>(R.id.nearOrderText).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(point.visibility, near.visibility))
        assertEquals(activity.getColor(R.color.black_3), card.findViewById<TextView>(R.id.nearOrderText).currentTextColor)
        opens(card.findViewById(R.id.layoutFive), NearShopOrderActivity::class.java, "1")
        // Back on the points tab, its second badge reads "1" and the second cell opens the points
        // orders at "2".
        card.findViewById<View>(R.id.pointOrderText).performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(point.visibility, near.visibility))
        assertEquals("1", text(card, R.id.lableTextTwo))
        opens(card.findViewById(R.id.layoutTwo), RalveVioOrderActivity::class.java, "2")
    }

    @Test
    fun bannerAndButtonsOpenTheirFeatures() {
        opens(row(9).findViewById(R.id.centerBannerView), OpenPrivilegeActivity::class.java)
        val grid = row(10).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("常用工具", text(row(10), R.id.textView))
        // Only the first tool shows a badge, "新", and that tool opens the collection list.
        assertEquals(listOf("新", "-", "-", "-"), (0 until grid.childCount).map { text(grid.getChildAt(it), R.id.lableText) })
        opens(grid.getChildAt(0), MyCollectionActivity::class.java)
        val buttons = row(11).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("我的消息", text(buttons.getChildAt(0), R.id.textView))
        opens(buttons.getChildAt(1), SetActivity::class.java)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anOutdatedLoginShowsTheServersMessage() {
        // An unknown token makes the refresh fail with the server's message, while the 11 rows
        // already shown stay in place.
        PreferenceHelper.getInstance(activity).token = "tok-old"
        activity.refreshData()
        Backend.waitForToast("请先登录")
        assertEquals(11, list().adapter!!.itemCount)
    }
}
