package com.calrovex.buyerswall

import com.calrovex.buyerswall.ui.splash.ActivitySplash
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start example (README): starts the stand-in server, launches ActivitySplash as the launcher
 * would, lets the app's start chain run, prints the screen it ends on with its visible texts and
 * writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        println("Stand-in server at " + AppHost.server.url())
        val screen = AppHost.follow(AppHost.launch(ActivitySplash::class.java))
        val file = File("target/start-screen.png")
        AppHost.screenshot(screen, file)
        println("Screen: " + screen.javaClass.name)
        println("Texts: " + AppHost.visibleTexts(screen.window.decorView).joinToString(" | "))
        println("Screenshot: " + file.absolutePath)
    }
}
