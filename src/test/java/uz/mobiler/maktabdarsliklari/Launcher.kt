/*
 * Starts MainActivity, lets posted work run, then prints each visible text with its view's id
 * name, indented two spaces per depth. It asserts nothing and only shows what the first screen
 * displays.
 */
package uz.mobiler.maktabdarsliklari

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in its host, Robolectric, as Android would, and prints the texts the screen
 * shows. Run by name: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        print(activity.window.decorView, "")
    }

    private fun print(view: View, indent: String) {
        // Hidden views and views with no on-screen area are skipped together with their whole
        // subtree.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        // Views without an id have a non-positive id, so only positive ids are looked up as
        // resource names.
        val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
        // Views with text print the text and the name. A view with a name but no text prints only
        // the name, and groups never print their own line.
        if (view is TextView && view.text.isNotEmpty()) println("$indent${view.text}   [$name]")
        else if (name.isNotEmpty() && view !is ViewGroup) println("$indent[$name]")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
