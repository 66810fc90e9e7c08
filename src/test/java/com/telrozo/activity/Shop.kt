package com.telrozo.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.call.mengdou.R
import com.test.Backend
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Shared steps of the shopping screens' tests. */
object Shop {
    fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(type, Intent().apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    fun list(activity: Activity, id: Int = R.id.recyclerView): RecyclerView = activity.findViewById(id)

    fun count(activity: Activity, id: Int = R.id.recyclerView) = list(activity, id).adapter?.itemCount ?: -1

    fun row(activity: Activity, position: Int, id: Int = R.id.recyclerView): View {
        Backend.waitUntil { list(activity, id).findViewHolderForAdapterPosition(position) != null }
        return list(activity, id).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The text of the row at position (the title of a good, without its platform icon), bound afresh. */
    @Suppress("UNCHECKED_CAST")
    fun text(activity: Activity, position: Int, id: Int = R.id.recyclerView): String {
        val list = list(activity, id)
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        if (position >= adapter.itemCount) return ""
        val row = adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        return (row.findViewById<TextView>(R.id.commodityTitleText) ?: row as TextView).text.toString().trim()
    }

    /** Types into the search box, which has the focus (Robolectric keeps the activity's focus apart). */
    fun type(activity: Activity, text: String) = activity.findViewById<EditText>(R.id.searchInput).let {
        it.setText(text)
        shadowOf(activity).setCurrentFocus(it)
    }

    /** The platform tab of the QMUITabSegment stand-in (its row of tab texts). */
    fun tab(activity: Activity, index: Int): TextView =
        (activity.findViewById<ViewGroup>(R.id.tabLayout).getChildAt(0) as ViewGroup).getChildAt(index) as TextView

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The next screen the activity started: its class name and extras. */
    fun started(activity: Activity, type: Class<*>): Intent {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return intent
    }
}
