/*
 * Checks the saved tab. With no likes its empty text shows. After two books are liked, it lists
 * them in the order liked, each with the language and class it was saved under, and a tapped one
 * opens liked with those values.
 */
package uz.mobiler.maktabdarsliklari

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.like.LikeButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference

class SavedTest : AppTest() {
    @Test
    fun listsTheLikedBooksAndOpensThemLiked() {
        start()
        assertEquals(View.VISIBLE, tab(3).view<View>(R.id.tv_saved).visibility)

        openBook(Subject("Algebra 7", "A. Valiyev", "2017", "u1"), 7).view<View>(R.id.like_btn).performClick()
        // Changing the language position before the second like saves that book with Russian
        // rather than Uzbek.
        MySharedPreference.languagePosition = 1
        openBook(Subject("Букварь", "Т. Петрова", "2020", "u2"), 1).view<View>(R.id.like_btn).performClick()

        start()
        val saved = tab(3)
        assertEquals(View.GONE, saved.view<View>(R.id.tv_saved).visibility)
        val list = saved.view<RecyclerView>(R.id.rv_saved)
        assertEquals(listOf("Algebra 7", "Букварь"), titles(list))
        // The second row shows the language and class stored with it: "Rus" and class 1.
        assertEquals("Rus, 1 - sinf", list.getChildAt(1).findViewById<TextView>(R.id.tv_subject_lang).text.toString())

        saved.tapRow(R.id.rv_saved, 1)
        assertEquals("Rus", screen.text(R.id.tv_name))
        assertEquals("1 - sinf", screen.text(R.id.tv_class))
        assertTrue(screen.view<LikeButton>(R.id.like_btn).isLiked)
    }
}
