package com.beltara.bean

import imagepicker.ImageShowPickerBean

/**
 * 多图选择控件中的一张已上传图片
 */
class ImagePickerBean(override val imageShowPickerUrl: String) : ImageShowPickerBean()
