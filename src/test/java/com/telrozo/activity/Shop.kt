package com.telrozo.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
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

    /** The row's text (the title of a good, without its platform icon). */
    fun text(activity: Activity, position: Int, id: Int = R.id.recyclerView): String {
        val row = row(activity, position, id)
        return (row.findViewById<TextView>(R.id.commodityTitleText) ?: row as TextView).text.toString().trim()
    }

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The next screen the activity started: its class name and extras. */
    fun started(activity: Activity, type: Class<*>): Intent {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return intent
    }
}
