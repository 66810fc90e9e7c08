// Stand-in for the imagepicker grid's image loader (imagepicker.ImageLoaderInterface).
package imagepicker

import android.content.Context
import android.widget.ImageView

interface ImageLoaderInterface {
    fun displayImage(context: Context, url: String, imageView: ImageView)
}
