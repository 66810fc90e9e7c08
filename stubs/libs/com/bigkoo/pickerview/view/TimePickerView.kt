// Stand-in for Android-PickerView's time picker (com.bigkoo.pickerview.view.TimePickerView): NumberPicker wheels in a dialog.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

/** Wheels for the fields the builder's type enables (year, month, day, hour, minute, second), below the custom layout. */
class TimePickerView(private val builder: TimePickerBuilder) {
    val dialog = Dialog(builder.context)
    private val container = LinearLayout(builder.context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(0xFFFFFFFF.toInt())
    }
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val wheels = arrayOfNulls<NumberPicker>(6)
    private val date = builder.date.clone() as Calendar

    init {
        val context = builder.context
        if (builder.layoutRes != 0) {
            val custom = LayoutInflater.from(context).inflate(builder.layoutRes, container, false)
            container.addView(custom)
            builder.customListener?.customLayout(custom)
        } else {
            // Without a custom layout, this stub shows only a confirm button; the library's own
            // layout also has a cancel button and a title.
            container.addView(Button(context).apply {
                text = "确定"
                setOnClickListener { returnData(); dismiss() }
            })
        }
        val row = LinearLayout(context)
        for (i in fields.indices) if (builder.type[i]) {
            val wheel = NumberPicker(context)
            wheel.setFormatter { "$it${builder.labels[i]}" }
            wheel.setOnValueChangedListener { _, _, value ->
                set(i, value)
                builder.changeListener?.onTimeSelectChanged(date.time)
            }
            row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            wheels[i] = wheel
        }
        container.addView(row)
        val root = FrameLayout(context)
        root.addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        dialog.setContentView(root)
        setWheels()
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun getDialogContainerLayout(): ViewGroup = container

    /** Hands the wheels' date to the builder's OnTimeSelectListener. */
    fun returnData() = builder.selectListener.onTimeSelect(date.time, container)

    /** Turns the wheels to [calendar] (within the range) as the user would, telling the change listener. */
    fun setDate(calendar: Calendar) {
        for (i in fields.indices) if (builder.type[i]) set(i, calendar[fields[i]] + if (i == 1) 1 else 0)
        builder.changeListener?.onTimeSelectChanged(date.time)
    }

    private fun set(index: Int, value: Int) {
        val day = date[Calendar.DAY_OF_MONTH]
        date[Calendar.DAY_OF_MONTH] = 1
        date[fields[index]] = if (index == 1) value - 1 else value
        if (index != 2) date[Calendar.DAY_OF_MONTH] = minOf(day, date.getActualMaximum(Calendar.DAY_OF_MONTH))
        setWheels()
    }

    private fun setWheels() {
        builder.startDate?.let { if (date.before(it)) date.timeInMillis = it.timeInMillis }
        builder.endDate?.let { if (date.after(it)) date.timeInMillis = it.timeInMillis }
        val max = intArrayOf(builder.endDate?.get(Calendar.YEAR) ?: 2100, 12, date.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59)
        val min = intArrayOf(builder.startDate?.get(Calendar.YEAR) ?: 1900, 1, 1, 0, 0, 0)
        for (i in fields.indices) wheels[i]?.apply {
            minValue = min[i]
            maxValue = max[i]
            value = date[fields[i]] + if (i == 1) 1 else 0
        }
    }
}
