// Stand-in for Matisse's camera capture settings (com.zhihu.matisse.internal.entity.CaptureStrategy).
package com.zhihu.matisse.internal.entity

class CaptureStrategy(isPublic: Boolean, authority: String)
