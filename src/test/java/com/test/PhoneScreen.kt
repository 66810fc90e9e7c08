package com.test

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * What a screen of the phone and oil-card tests shows, and taps on it.
 */
object PhoneScreen {

    /** The texts of the visible TextViews under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The rows the list shows, each as its texts joined by spaces. */
    fun rows(list: RecyclerView): List<String> {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    fun rows(activity: Activity, id: Int) = rows(activity.findViewById(id))

    fun tapRow(list: RecyclerView, position: Int) {
        rows(list)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The latest dialog's content. */
    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
