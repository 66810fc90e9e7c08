// Stand-in for QMUI 1.x's tab strip (com.qmuiteam.qmui.widget.QMUITabSegment) on the support ViewPager.
package com.qmuiteam.qmui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/** A row of tab texts: a tap selects the tab, tells the listeners and turns the ViewPager it was set up with. */
class QMUITabSegment(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    class Tab(val text: CharSequence)

    interface OnTabSelectedListener {
        fun onTabSelected(index: Int)
        fun onTabUnselected(index: Int)
        fun onTabReselected(index: Int)
        /**
         * Nothing in this stub calls onDoubleTap, while QMUI's tab strip calls it when a tab is
         * tapped twice in quick succession.
         */
        fun onDoubleTap(index: Int)
    }

    companion object {
        const val MODE_SCROLLABLE = 0
        const val MODE_FIXED = 1
    }

    private val tabs = ArrayList<Tab>()
    private val listeners = ArrayList<OnTabSelectedListener>()
    private var mode = MODE_FIXED
    private var hasIndicator = false
    private var indicatorWidthAdjustContent = false
    private var normalColor = Color.GRAY
    private var selectedColor = Color.BLACK
    private var selected = -1
    private var viewPager: ViewPager? = null
    private val paint = Paint()
    private val row = object : LinearLayout(context) {
        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            val tab = getChildAt(selected) as TextView? ?: return
            if (!hasIndicator) return
            val width = if (indicatorWidthAdjustContent) tab.paint.measureText(tab.text.toString()) else tab.width.toFloat()
            val left = tab.left + (tab.width - width) / 2
            paint.color = selectedColor
            canvas.drawRect(left, height - 2 * resources.displayMetrics.density, left + width, height.toFloat(), paint)
        }
    }

    init {
        addView(row, LayoutParams(WRAP_CONTENT, MATCH_PARENT))
    }

    fun setMode(mode: Int) {
        this.mode = mode
        notifyDataChanged()
    }

    fun setHasIndicator(hasIndicator: Boolean) { this.hasIndicator = hasIndicator }

    fun setIndicatorWidthAdjustContent(adjustContent: Boolean) { indicatorWidthAdjustContent = adjustContent }

    fun setDefaultNormalColor(color: Int) { normalColor = color }

    fun setDefaultSelectedColor(color: Int) { selectedColor = color }

    /** Removes every tab; the next notifyDataChanged shows the empty row. */
    fun reset() {
        tabs.clear()
        selected = -1
    }

    fun addTab(tab: Tab) {
        tabs.add(tab)
    }

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        listeners.add(listener)
    }

    /** Takes the tabs from the pager's page titles and keeps the selected tab and the current page together. */
    fun setupWithViewPager(pager: ViewPager?) {
        viewPager = pager ?: return
        reset()
        val adapter = pager.adapter
        // Titles are read once here, while QMUI's strip also watches the adapter and rebuilds its
        // tabs when the adapter reports a data change.
        for (i in 0 until (adapter?.count ?: 0)) tabs.add(Tab(adapter!!.getPageTitle(i) ?: ""))
        notifyDataChanged()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (position != selected) selectTab(position)
            }
        })
        if (tabs.isNotEmpty()) selectTab(pager.currentItem)
    }

    fun selectTab(index: Int) {
        val old = selected
        if (index == old) {
            listeners.forEach { it.onTabReselected(index) }
            return
        }
        selected = index
        updateColors()
        if (old >= 0) listeners.forEach { it.onTabUnselected(old) }
        listeners.forEach { it.onTabSelected(index) }
        viewPager?.currentItem = index
    }

    /** Builds the tab views from the added tabs. */
    fun notifyDataChanged() {
        isFillViewport = mode == MODE_FIXED
        row.removeAllViews()
        tabs.forEachIndexed { i, tab ->
            val view = TextView(context).apply {
                text = tab.text
                gravity = Gravity.CENTER
                setPadding(24, 0, 24, 0)
                setOnClickListener { selectTab(i) }
            }
            row.addView(view, if (mode == MODE_FIXED) LinearLayout.LayoutParams(0, MATCH_PARENT, 1f) else LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        }
        updateColors()
    }

    private fun updateColors() {
        for (i in 0 until row.childCount) (row.getChildAt(i) as TextView).setTextColor(if (i == selected) selectedColor else normalColor)
        row.invalidate()
    }
}
