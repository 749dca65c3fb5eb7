package uz.mobiler.maktabdarsliklari

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.ui.home.HomeFragment

/** Starts the app as Android would and reaches its screens the way a user does. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var activity: MainActivity
    private var app: ActivityController<MainActivity>? = null

    /** Starts the app again; the screen from the last start is closed first. */
    fun start(): MainActivity {
        close()
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = app!!.get()
        idle()
        return activity
    }

    @After
    fun close() {
        app?.destroy()
        app = null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /** The destination on top of the navigation back stack. */
    val screen: Fragment get() = navHost.childFragmentManager.primaryNavigationFragment!!

    fun tab(position: Int): Fragment {
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)!!.select()
        idle()
        return (screen as HomeFragment).childFragmentManager.fragments.first { it.isResumed }
    }

    /** Opens the book page with the bundle that the lists send. */
    fun openBook(subject: Subject, classPosition: Int): Fragment {
        val bundle = Bundle()
        bundle.putSerializable("subject", subject)
        bundle.putInt("classPosition", classPosition)
        bundle.putString("language", "")
        navHost.navController.navigate(R.id.dataFragment, bundle)
        idle()
        return screen
    }

    fun <T : View> Fragment.view(id: Int): T = requireView().findViewById(id)

    fun Fragment.text(id: Int) = view<TextView>(id).text.toString()

    fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_subject_name).text.toString() }

    fun Fragment.tapRow(listId: Int, row: Int) {
        view<RecyclerView>(listId).getChildAt(row).performClick()
        idle()
    }

    /** Taps the card and picks the item from the popup menu that it shows. */
    fun Fragment.pick(cardId: Int, itemId: Int) {
        view<View>(cardId).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
        idle()
    }
}
