/*
 * Checks that home starts with five tabs and that the first tab lists class 1 books in the saved
 * language and opens one with class 1. It also checks that a language picked on the subjects tab
 * survives a restart.
 */
package uz.mobiler.maktabdarsliklari

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.ui.data.DataFragment
import uz.mobiler.maktabdarsliklari.ui.home.HomeFragment

class HomeTest : AppTest() {
    @Test
    fun startsOnHomeWithFiveTabs() {
        start()
        assertTrue(screen is HomeFragment)
        assertEquals(5, activity.findViewById<TabLayout>(R.id.tab_layout).tabCount)
    }

    @Test
    fun homePageListsClassOneInTheSavedLanguageAndOpensABook() {
        start()
        val page = tab(0)
        val list = page.view<RecyclerView>(R.id.rv_main)
        assertEquals(listOf("Alifbe", "Matematika 1"), titles(list))
        // The default language position 0 shows as "O'zbek".
        assertEquals("O'zbek", page.text(R.id.tv_subject_lang))

        page.tapRow(R.id.rv_main, 1)
        assertTrue(screen is DataFragment)
        assertEquals("Matematika 1", (screen.requireArguments().getSerializable("subject") as Subject).title)
        assertEquals(1, screen.requireArguments().getInt("classPosition"))

        start()
        // Picking Russian on tab 1 saves the choice, so the home list read after the restart is
        // Russian.
        tab(1).pick(R.id.card_languages, R.id.lang_ru)
        start()
        assertEquals(listOf("Букварь"), titles(tab(0).view(R.id.rv_main)))
    }
}
