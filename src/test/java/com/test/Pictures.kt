package com.test

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zhihu.matisse.Matisse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The device's picture chooser for the tests: the user grants the permissions, taps a picture control and picks a new
 * picture; returns the picked file when the app's upload of it has finished.
 */
object Pictures {

    fun pick(activity: Activity, control: View): File {
        shadowOf(activity.application).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        control.performClick()
        val file = File.createTempFile("pick", ".png")
        ImageIO.write(BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", file)
        ShadowLog.clear()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(file.path)))
        Backend.waitUntil { ShadowLog.getLogsForTag("data===").any { it.msg == "onFinished===" } }
        return file
    }

    /** The add tile of an image grid. */
    fun addTile(grid: View): View = (grid as ViewGroup).touchables.first { it is TextView && it.text == "添加图片" }
}
