// Stand-in for the imagepicker grid's item (imagepicker.ImageShowPickerBean).
package imagepicker

abstract class ImageShowPickerBean {
    abstract val imageShowPickerUrl: String
}
