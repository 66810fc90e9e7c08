// Stand-in for Matisse's MimeType (com.zhihu.matisse.MimeType).
package com.zhihu.matisse

import java.util.EnumSet

/**
 * Only two wildcard types, unlike Matisse's per-format list.
 */
enum class MimeType(val mime: String) {
    IMAGE("image/*"), VIDEO("video/*");

    companion object {
        @JvmStatic
        fun ofAll(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)
    }
}
