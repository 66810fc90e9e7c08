// Stand-in for Matisse (com.zhihu.matisse.Matisse): the system picker chooses, filters run on the paths it hands back.
package com.zhihu.matisse

import android.app.Activity
import android.content.Intent
import com.zhihu.matisse.engine.ImageEngine
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

class Matisse private constructor(internal val activity: Activity?) {

    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean) = SelectionCreator(this, mimeTypes)

    companion object {
        /** String ArrayList of the picked files' paths in the picker's result Intent. */
        const val EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path"

        internal var filters: List<Filter> = emptyList()

        @JvmStatic
        fun from(activity: Activity?) = Matisse(activity)

        /** The picked paths (or the result's data Uri as a file path) that every filter of the last pick accepts. */
        @JvmStatic
        fun obtainPathResult(data: Intent?): List<String> {
            val paths = data?.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH) ?: listOfNotNull(data?.data?.path)
            return paths.filter { path -> filters.all { it.accepts(path) } }
        }
    }
}

/** Grid, count, capture and thumbnail settings belong to Matisse's own grid, which the system picker replaces. */
class SelectionCreator internal constructor(private val matisse: Matisse, private val mimeTypes: Set<MimeType>) {
    private val filters = ArrayList<Filter>()

    fun countable(countable: Boolean) = this
    fun capture(enable: Boolean) = this
    fun captureStrategy(strategy: CaptureStrategy) = this
    fun maxSelectable(max: Int) = this
    fun gridExpectedSize(size: Int) = this
    fun restrictOrientation(orientation: Int) = this
    fun thumbnailScale(scale: Float) = this
    fun imageEngine(engine: ImageEngine) = this

    fun addFilter(filter: Filter) = apply { filters.add(filter) }

    fun forResult(requestCode: Int) {
        Matisse.filters = filters
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(mimeTypes.singleOrNull()?.mime ?: "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.map { it.mime }.toTypedArray())
        matisse.activity?.startActivityForResult(intent, requestCode)
    }
}
