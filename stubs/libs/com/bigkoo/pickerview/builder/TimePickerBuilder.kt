// Stand-in for Android-PickerView's time picker builder (com.bigkoo.pickerview.builder.TimePickerBuilder).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

/** Text size, label offsets and placement, line spacing and divider colour style the real wheels and are not kept. */
class TimePickerBuilder(internal val context: Context, internal val selectListener: OnTimeSelectListener) {
    internal var changeListener: OnTimeSelectChangeListener? = null
    internal var date: Calendar = Calendar.getInstance()
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null
    internal var layoutRes = 0
    internal var customListener: CustomListener? = null
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var labels = arrayOf("", "", "", "", "", "")

    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener) = apply { changeListener = listener }
    /**
     * This stub stores a clone, so later changes to the caller's Calendar do not reach the picker;
     * the library's builder keeps the caller's own Calendar object.
     */
    fun setDate(date: Calendar) = apply { this.date = date.clone() as Calendar }
    fun setRangDate(startDate: Calendar, endDate: Calendar) = apply {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun setLayoutRes(res: Int, listener: CustomListener) = apply {
        layoutRes = res
        customListener = listener
    }

    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { labels = arrayOf(year, month, day, hours, mins, seconds) }

    fun setContentTextSize(size: Int) = this
    fun setTextXOffset(year: Int, month: Int, day: Int, hours: Int, mins: Int, seconds: Int) = this
    fun isCenterLabel(centerLabel: Boolean) = this
    fun setLineSpacingMultiplier(multiplier: Float) = this
    fun setDividerColor(color: Int) = this
    /** The stand-in always shows its wheels in a dialog. */
    fun isDialog(dialog: Boolean) = this

    fun build() = TimePickerView(this)
}
