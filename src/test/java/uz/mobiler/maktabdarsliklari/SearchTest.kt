/*
 * Checks search: the list narrows as text is typed and returns in full when the text is cleared,
 * the class and language menus reload it, and a tapped result opens with the class chosen in the
 * menu.
 */
package uz.mobiler.maktabdarsliklari

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.ui.search.SearchFragment

class SearchTest : AppTest() {
    private fun openSearch(): SearchFragment {
        start()
        // The search icon is in the activity's layout, not inside a tab.
        activity.findViewById<android.view.View>(R.id.iv_search).performClick()
        idle()
        return screen as SearchFragment
    }

    private fun SearchFragment.type(text: String) {
        // Idling after setText lets the filtered list lay out before its titles are read.
        view<EditText>(R.id.et_search).setText(text)
        idle()
    }

    @Test
    fun typingNarrowsTheListAndMenusReloadIt() {
        val search = openSearch()
        val list = search.view<RecyclerView>(R.id.rv_subjects)
        assertEquals(listOf("Alifbe", "Matematika 1"), titles(list))

        search.type("MATEM")
        // "MATEM" matches "Matematika 1", so the filter ignores case.
        assertEquals(listOf("Matematika 1"), titles(list))
        search.type("")
        assertEquals(listOf("Alifbe", "Matematika 1"), titles(list))

        search.pick(R.id.card_classes, R.id.class_seven)
        assertEquals("7 - sinf", search.text(R.id.tv_filter_class))
        search.pick(R.id.card_languages, R.id.lang_ru)
        assertEquals(listOf("Алгебра 7", "Геометрия 7"), titles(list))

        search.type("геом")
        // Only "Геометрия 7" matches "геом", so it is row 0.
        search.tapRow(R.id.rv_subjects, 0)
        assertEquals("Геометрия 7", (screen.requireArguments().getSerializable("subject") as Subject).title)
    }

    @Test
    fun aResultOfClassTenOpensAsClassTen() {
        val search = openSearch()
        search.pick(R.id.card_classes, R.id.class_ten)
        search.type("kim")
        search.tapRow(R.id.rv_subjects, 0)
        // The book must open with class 10, the class picked in the menu, not a default.
        assertEquals(10, screen.requireArguments().getInt("classPosition"))
    }
}
