/*
 * Checks the class tab and class page against the stub data. It covers the eleven rows, class 1's
 * books in Uzbek and then Russian, opening a book and going back twice to home, and an empty class
 * 5. It also checks that, after a language switch, only writes under the chosen language reach the
 * list.
 */
package uz.mobiler.maktabdarsliklari

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.database.FirebaseDatabase
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.ui.classes.ClassFragment
import uz.mobiler.maktabdarsliklari.ui.home.HomeFragment

class ClassesTest : AppTest() {
    @Test
    fun classPageListsItsBooksByLanguage() {
        start()
        val classes = tab(2).view<RecyclerView>(R.id.rv_classes)
        assertEquals(11, classes.adapter!!.itemCount)
        // Row 0 is class 1, and "sinf" is the class word under the default Uzbek locale.
        assertEquals("1 - sinf", (classes.getChildAt(0) as TextView).text.toString())

        tab(2).tapRow(R.id.rv_classes, 0)
        val page = screen as ClassFragment
        assertEquals("1 - sinf", page.view<CollapsingToolbarLayout>(R.id.toolbar_layout).title)
        val list = page.view<RecyclerView>(R.id.rv_subjects_class)
        assertEquals(listOf("Alifbe", "Matematika 1"), titles(list))

        page.pick(R.id.card_languages, R.id.lang_ru)
        assertEquals("Rus", page.text(R.id.tv_filter_language))
        assertEquals(listOf("Букварь"), titles(list))

        page.tapRow(R.id.rv_subjects_class, 0)
        assertEquals("Букварь", (screen.requireArguments().getSerializable("subject") as Subject).title)
        // Back from the book returns to the class page, and the page's own back icon then returns
        // home.
        activity.onBackPressed()
        idle()
        page.view<View>(R.id.iv_back).performClick()
        idle()
        assertTrue(screen is HomeFragment)

        tab(2).tapRow(R.id.rv_classes, 4)
        assertEquals("5 - sinf", (screen as ClassFragment).view<CollapsingToolbarLayout>(R.id.toolbar_layout).title)
        // The stub data has no class 5 books, so no rows are laid out.
        assertEquals(0, screen.view<RecyclerView>(R.id.rv_subjects_class).childCount)
    }

    @Test
    fun onlyTheChosenLanguageKeepsUpdatingTheList() {
        val data = File.createTempFile("database", ".json")
        // The stub is copied to a temp file so this test's writes leave stubs/database.json
        // unchanged; the system property names the copy's path.
        File("stubs/database.json").copyTo(data, overwrite = true)
        System.setProperty("firebase.database", data.path)
        try {
            start()
            tab(2).tapRow(R.id.rv_classes, 0)
            val page = screen
            page.pick(R.id.card_languages, R.id.lang_ru)
            val books = FirebaseDatabase.getInstance()
            // This write goes under the Uzbek branch while Russian is chosen, so the list must not
            // change.
            books.getReference("uzbek/1/books").setValue(mapOf("alifbe" to mapOf("title" to "Alifbe")))
            idle()
            val list = page.view<RecyclerView>(R.id.rv_subjects_class)
            assertEquals(listOf("Букварь"), titles(list))
            // A write under the Russian branch adds the new book after the existing one.
            books.getReference("russian/1/books/azbuka").setValue(mapOf("title" to "Азбука"))
            idle()
            assertEquals(listOf("Букварь", "Азбука"), titles(list))
        } finally {
            // Done in finally so that later tests see no property and no temp file even when an
            // assertion fails.
            System.clearProperty("firebase.database")
            data.delete()
        }
    }
}
