package com.test

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets the next frame lay the list out, then gives the text of view [id] in each row on screen. */
fun RecyclerView.texts(id: Int): List<String> {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
}
