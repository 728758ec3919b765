package com.calrovex.buyerswall

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrovex.buyerswall.stub.BackendServer
import com.calrovex.buyerswall.data.Common
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.io.File
import java.io.FileOutputStream

/**
 * The host's part of the tests and of the start example: the stand-in server (started once, before
 * the app's Common and the map's place search read its address), and following the app's own chain
 * of started activities.
 */
object AppHost {
    val server: BackendServer by lazy {
        BackendServer(0).also {
            System.setProperty("buyerswall.server", it.url())
            System.setProperty("buyerswall.places", it.url() + "/maps/api/place")
        }
    }

    /** A new server state and a new device: no preferences, the server's handlers as written. */
    fun resetServer() {
        server.reset()
        RuntimeEnvironment.getApplication().getSharedPreferences(Common.SharedPrefName, 0).edit().clear().commit()
        Common.getUserData(RuntimeEnvironment.getApplication())
    }

    /** Runs the main looper (and the server's answers to the app's AsyncTasks) until done() or time runs out. */
    fun runUntil(timeoutMs: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return done()
    }

    private val controllers = java.util.WeakHashMap<Activity, ActivityController<*>>()

    /** Starts an activity as the system would, runs it to resumed. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        return controller.setup().get().also { controllers[it] = controller }
    }

    /** An activity started by launch comes back to the front, as when the screen it opened closes. */
    fun comeBack(activity: Activity) {
        controllers.getValue(activity).pause().stop().start().resume()
    }

    /**
     * Follows the activities that the app starts from `first`, each started with the intent the app
     * gave it, until none is started within quietMs; returns the last one.
     */
    fun follow(first: Activity, quietMs: Long = 3000, timeoutMs: Long = 30000): Activity {
        var current = first
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            var next: Intent? = null
            runUntil(quietMs) { shadowOf(current).nextStartedActivity?.also { next = it } != null }
            val intent = next ?: return current
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            current = launch(type, intent)
        }
        return current
    }

    /** The texts a person sees on the screen, in order. */
    fun visibleTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val texts = ArrayList<String>()
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().trim())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts.addAll(visibleTexts(view.getChildAt(i)))
        return texts
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
