/*
 * Robolectric tests for CommissionReportActivity, run against the Backend helper with user 1
 * logged in. They cover paging of the report list, keyword search and date filtering. Each test
 * first waits for the first page of ten rows, because loading is asynchronous. names() reads the
 * rows out of the adapter, and search() types a keyword and fires the keyboard's search action.
 */
package com.beltara.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.call.mengdou.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.test.Backend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CommissionReportActivityTest {

    private lateinit var activity: CommissionReportActivity

    @Before
    fun setUp() {
        // Resets the backend's data before logging in user 1, so each test starts from the same
        // rows.
        Backend.reset()
        Backend.login(1)
        activity = Robolectric.buildActivity(CommissionReportActivity::class.java).setup().get()
    }

    /** The user names of the rows the list shows. */
    private fun names(): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Binds every adapter position into a fresh view holder, so rows that are not laid out on
        // screen are read too; view type 0 is assumed for every row.
        return List(adapter.itemCount) { i ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView.findViewById<TextView>(R.id.user_name).text.toString()
        }
    }

    private fun refreshLayout() = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    private fun search(keyword: String) {
        val input = activity.findViewById<EditText>(R.id.searchInput)
        input.setText(keyword)
        // Marks the input as the activity's focused view before the search action, as typing into
        // it would.
        shadowOf(activity).setCurrentFocus(input)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun loadsTenRowsAPageAndRefreshesFromTheFirst() {
        Backend.waitUntil { names().size == 10 }
        assertEquals("郑浩", names().first())
        // Loading one more page brings the count from 10 to 12, and a refresh reloads only the
        // first page of 10.
        refreshLayout().autoLoadMore()
        Backend.waitUntil { names().size == 12 }
        refreshLayout().autoRefresh()
        Backend.waitUntil { names().size == 10 }
    }

    @Test
    fun searchesByKeyword() {
        Backend.waitUntil { names().size == 10 }
        // An empty keyword is stopped locally with a hint toast. "张" then matches three rows, with
        // one name appearing twice, and the date bar hides while searching.
        search("")
        assertEquals("请输入用户名搜索", ShadowToast.getTextOfLatestToast())
        search("张")
        Backend.waitUntil { names() == listOf("张小花", "张伟", "张小花") }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.timeChoiceLayout).visibility)
        // Cancelling the search shows the date bar again, and after the refresh the full first
        // page returns.
        activity.findViewById<View>(R.id.cancelSearchBtn).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.timeChoiceLayout).visibility)
        refreshLayout().autoRefresh()
        Backend.waitUntil { names().size == 10 }
        search("张")
        Backend.waitUntil { names().size == 3 }
        // The clear button empties the keyword, so the next refresh is unfiltered again.
        activity.findViewById<View>(R.id.searchClearLayout).performClick()
        refreshLayout().autoRefresh()
        Backend.waitUntil { names().size == 10 }
    }

    @Test
    fun filtersByDates() {
        Backend.waitUntil { names().size == 10 }
        activity.findViewById<View>(R.id.timeChoiceLayout).performClick()
        // Calendar months count from 0, so month 1 is February; that is why the labels below read
        // 2024-02-01 and 2024-02-20.
        activity.timePickerView!!.setDate(Calendar.getInstance().apply { set(2024, 1, 1) })
        // The first date is set before the end-time field is tapped and the second after it; the
        // screen button then applies the range.
        activity.endTimeLayout!!.performClick()
        activity.timePickerView!!.setDate(Calendar.getInstance().apply { set(2024, 1, 20) })
        activity.screenBtn!!.performClick()
        assertEquals(listOf("2024-02-01", "2024-02-20"), listOf(R.id.beginDataText, R.id.endDataText).map { activity.findViewById<TextView>(it).text.toString() })
        Backend.waitUntil { names() == listOf("张小花", "陈静", "刘洋") }
    }
}
