// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout.SlidingTabLayout): one tab per ViewPager page title.
package com.flyco.tablayout

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.flyco.tablayout.listener.OnTabSelectListener

/** A tapped tab turns the pager and tells the listener; the current page's tab is shown bold in black. */
class SlidingTabLayout(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    private val strip = LinearLayout(context)
    private var listener: OnTabSelectListener? = null

    init {
        addView(strip)
    }

    fun setViewPager(viewPager: ViewPager) {
        strip.removeAllViews()
        // In this stub a ViewPager with no adapter leaves the strip empty; the library's
        // setViewPager throws an IllegalStateException instead.
        val adapter = viewPager.adapter ?: return
        for (position in 0 until adapter.count) strip.addView(TextView(context).apply {
            text = adapter.getPageTitle(position)
            setPadding(30, 20, 30, 20)
            setOnClickListener {
                if (viewPager.currentItem == position) listener?.onTabReselect(position)
                else {
                    viewPager.currentItem = position
                    listener?.onTabSelect(position)
                }
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = mark(position)
        })
        mark(viewPager.currentItem)
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    private fun mark(current: Int) {
        for (i in 0 until strip.childCount) (strip.getChildAt(i) as TextView).apply {
            setTextColor(if (i == current) Color.BLACK else Color.GRAY)
            paint.isFakeBoldText = i == current
            invalidate()
        }
    }
}
