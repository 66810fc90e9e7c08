/*
 * Opens OilActivity with the device position fixed by Position.set, and waits until the station
 * list holds two entries before each test. Tests read rows through PhoneScreen, open the grade and
 * sort sheets through their layouts, and check which activity a tap starts via started(). shows()
 * compares only each row's first word, so station names are matched without their price and
 * distance tails.
 */
package com.landalix.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ntsshop.taobaoke.R
import com.test.Backend
import com.test.PhoneScreen.click
import com.test.PhoneScreen.dialog
import com.test.PhoneScreen.rows
import com.test.PhoneScreen.started
import com.test.PhoneScreen.tapRow
import com.test.PhoneScreen.text
import com.test.Position
import com.wellarex.activity.WellaRexActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Fuel stations near the device: grade, sort, a station, the banner. */
@RunWith(RobolectricTestRunner::class)
class OilActivityTest {

    private lateinit var activity: OilActivity
    /**
     * Declared as a getter, so each read looks the list up on the current activity.
     */
    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /** Waits until the list shows these stations (or its empty view). */
    private fun shows(vararg names: String) = Backend.waitUntil { rows(list).map { it.substringBefore(" ") } == names.toList() }

    @Before
    fun setUp() {
        Backend.reset()
        Position.set(116.43, 39.90)
        activity = Robolectric.buildActivity(OilActivity::class.java, Intent()).setup().get()
        Backend.waitUntil { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun showsTheDefaultGradesStationsNearestFirstAndOpensOne() {
        assertEquals(listOf("优惠加油", "加油订单", "92#"), listOf(R.id.centerText, R.id.rightText, R.id.typeText).map { text(activity, it) })
        // Rows are ordered by the trailing distance, 0.91km before 4.83km.
        assertEquals(listOf("中石油建国门加油站 北京市东城区建国门内大街1号 ¥6.95 ¥7.48 导航 0.91km",
                "中石化朝阳路加油站 北京市朝阳区朝阳路88号 ¥6.90 ¥7.50 导航 4.83km"), rows(list))
        // The second row, the farther station, carries gasId "1", so row index and station id
        // differ.
        tapRow(list, 1)
        val detail = started()
        assertEquals(OilStationDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1", detail.getStringExtra("gasId"))
    }

    private fun chooseGrade(name: String) {
        click(activity, R.id.typeLayout)
        val sheet = dialog().findViewById<RecyclerView>(R.id.typeRecyclerView)
        // Its result is discarded; the call only has to come before childCount is read on the
        // sheet.
        rows(sheet)
        // The sheet nests one inner list of grade labels per fuel kind; first throws
        // NoSuchElementException when no label matches the name.
        val grade = (0 until sheet.childCount).map { sheet.getChildAt(it).findViewById<RecyclerView>(R.id.rv) }
                .flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv) } }.first { it.text == name }
        grade.performClick()
    }

    @Test
    fun aGradeShowsOnlyItsStationsOrNone() {
        click(activity, R.id.typeLayout)
        assertEquals(listOf("汽油 92# 95# 98#", "柴油 0#"), rows(dialog().findViewById(R.id.typeRecyclerView)))
        // Closes the sheet that was opened only to read its rows, before chooseGrade opens it
        // again.
        activity.onBackPressed()
        chooseGrade("95#")
        shows("中石化朝阳路加油站")
        assertEquals("95#", text(activity, R.id.typeText))
        assertEquals(activity.getColor(R.color.black), activity.findViewById<TextView>(R.id.typeText).currentTextColor)
        chooseGrade("98#")
        // A grade with no stations leaves only the empty view, whose text has no space and so is
        // compared whole.
        shows("附近暂无站点")
    }

    @Test
    fun sortsByPrice() {
        click(activity, R.id.sortLayout)
        dialog().findViewById<View>(R.id.sortPrice).performClick()
        shows("中石化朝阳路加油站", "中石油建国门加油站")
        assertEquals("价格优先", text(activity, R.id.sortText))
    }

    @Test
    fun bannerOpensItsFeature() {
        // The banner's first child must be a ViewPager; the click waits until both of its pages
        // are loaded.
        Backend.waitUntil { (activity.findViewById<ViewGroup>(R.id.bannerView).getChildAt(0) as ViewPager).adapter?.count == 2 }
        activity.findViewById<View>(R.id.bannerView).performClick()
        assertEquals(WellaRexActivity::class.java.name, started().component!!.className)
    }
}
