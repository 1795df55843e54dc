// Starts the app as the launcher does, prints the visible texts and hints of its first screen and
// saves a picture of it to target/start-screen.png. Not a *Test, so `mvn test` skips it.
// Run it from the project root with:
//   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.solveria.footcoach

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    @Suppress("UNCHECKED_CAST")
    fun start() {
        val intent = RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("com.solveria.footcoach")
            ?: error("no launcher activity for com.solveria.footcoach")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.window.decorView
        println("Screen: ${activity.javaClass.name}")
        printTexts(decor)
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start-screen.png (${bitmap.width}x${bitmap.height})")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView) {
            if (!view.text.isNullOrEmpty()) println("  ${view.javaClass.simpleName}: ${view.text}")
            if (!view.hint.isNullOrEmpty()) println("  ${view.javaClass.simpleName} (hint): ${view.hint}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
