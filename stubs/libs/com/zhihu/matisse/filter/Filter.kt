// Stand-in for Matisse's selection filter (com.zhihu.matisse.filter.Filter).
package com.zhihu.matisse.filter

abstract class Filter {
    /** Whether the picked file at [path] may be handed back to the caller. */
    abstract fun accepts(path: String): Boolean

    companion object {
        const val K = 1024
    }
}
