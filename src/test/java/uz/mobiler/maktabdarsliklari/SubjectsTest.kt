/*
 * Checks the subjects tab: its default of class 1 in Uzbek, changing class and language through
 * the menus, an empty class 3, and opening a book with its class. It also checks that language
 * position 4 yields the Russian books.
 */
package uz.mobiler.maktabdarsliklari

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.viewmodels.MainViewModel

class SubjectsTest : AppTest() {
    @Test
    fun listsBooksByClassAndLanguageAndOpensOne() {
        start()
        val page = tab(1)
        val list = page.view<RecyclerView>(R.id.rv_subjects)
        assertEquals(listOf("Alifbe", "Matematika 1"), titles(list))
        assertEquals("O'zbek", page.text(R.id.tv_filter_language))

        page.pick(R.id.card_classes, R.id.class_seven)
        assertEquals("7 - sinf", page.text(R.id.tv_filter_class))
        assertEquals(listOf("Algebra 7", "Fizika 7"), titles(list))

        page.pick(R.id.card_languages, R.id.lang_ru)
        assertEquals("Rus", page.text(R.id.tv_filter_language))
        assertEquals(listOf("Алгебра 7", "Геометрия 7"), titles(list))

        page.pick(R.id.card_classes, R.id.class_three)
        // The stub data has no Russian books for class 3, so the list is empty.
        assertEquals(0, list.childCount)

        // Class 7 is picked again so that row 1 is "Геометрия 7".
        page.pick(R.id.card_classes, R.id.class_seven)
        page.tapRow(R.id.rv_subjects, 1)
        assertEquals("Геометрия 7", (screen.requireArguments().getSerializable("subject") as Subject).title)
        assertEquals(7, screen.requireArguments().getInt("classPosition"))
    }

    @Test
    fun languagesPastRussianReadTheRussianBooks() {
        var books: List<Subject>? = null
        // observeForever needs no lifecycle owner, and idling lets the value arrive before the
        // assertion.
        MainViewModel().getList(4, 7).observeForever { books = it }
        idle()
        // Position 4 yields the same titles as Russian, position 1.
        assertEquals(listOf("Алгебра 7", "Геометрия 7"), books!!.map { it.title })
    }
}
