// Stand-in for the imagepicker grid (imagepicker.ImageShowPickerView): picked pictures plus an add tile, N per row.
package imagepicker

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Lays out the stub's grid by rebuilding every row of views from the bean list on each change, but
 * only after show() has been called. It adds an add tile while fewer than maxNum beans are held. A
 * delete rebuilds the grid before the listener gets the removed position and the new remaining
 * count.
 */
class ImageShowPickerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val data = ArrayList<ImageShowPickerBean>()
    private var loader: ImageLoaderInterface? = null
    private var listener: ImageShowPickerListener? = null
    private var oneLineShowNum = 3
    private var maxNum = 9
    private var showDel = false
    private var shown = false
    private val dp = resources.displayMetrics.density

    init {
        orientation = VERTICAL
    }

    fun setImageLoaderInterface(loader: ImageLoaderInterface) { this.loader = loader }

    fun setPickerListener(listener: ImageShowPickerListener) { this.listener = listener }

    fun setOneLineShowNum(num: Int) { oneLineShowNum = num }

    fun setMaxNum(num: Int) { maxNum = num }

    fun setShowDel(show: Boolean) { showDel = show }

    fun setShowAnim(show: Boolean) { layoutTransition = if (show) LayoutTransition() else null }

    fun <T : ImageShowPickerBean> setNewData(list: List<T>) {
        data.clear()
        addData(list)
    }

    fun <T : ImageShowPickerBean> addData(list: List<T>) {
        data.addAll(list)
        refresh()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ImageShowPickerBean> getDataList(): List<T> = data as List<T>

    fun show() {
        shown = true
        refresh()
    }

    private fun remainNum() = maxNum - data.size

    private fun refresh() {
        if (!shown) return
        removeAllViews()
        val cells = data.size + if (data.size < maxNum) 1 else 0
        lateinit var row: LinearLayout
        for (i in 0 until cells) {
            if (i % oneLineShowNum == 0) {
                row = LinearLayout(context).apply { weightSum = oneLineShowNum.toFloat() }
                addView(row)
            }
            val cell = if (i < data.size) picture(i) else tile("添加图片", Color.LTGRAY) { listener?.addOnClickListener(remainNum()) }
            row.addView(cell, LayoutParams(0, (90 * dp).toInt(), 1f).apply { setMargins(4, 4, 4, 4) })
        }
    }

    private fun picture(position: Int): View {
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        image.setOnClickListener { listener?.picOnClickListener(data, position, remainNum()) }
        loader?.displayImage(context, data[position].imageShowPickerUrl, image)
        val cell = FrameLayout(context)
        cell.addView(image)
        if (showDel) cell.addView(tile("删除", Color.RED) {
            data.removeAt(position)
            refresh()
            listener?.delOnClickListener(position, remainNum())
        }, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        return cell
    }

    private fun tile(text: String, color: Int, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setBackgroundColor(color)
        setOnClickListener { onClick() }
    }
}
