/*
 * Hosts a five-page ViewPager (home, subjects, classes, saved, settings) linked to a TabLayout.
 * Each tab uses a custom view whose icon and background switch between selected and unselected
 * drawables. initTabs fills the two icon lists, and setTabs and the tab listener then read them by
 * tab position, so list index i must match pager page i. Toolbar icons open the activity's drawer
 * or navigate to search. The drawer is locked closed while this fragment is paused and unlocked
 * again on resume.
 */
package uz.mobiler.maktabdarsliklari.ui.home

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources.getDrawable
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.adapters.viewpager.ViewPagerAdapter
import uz.mobiler.maktabdarsliklari.ui.classes.ClassesFragment
import uz.mobiler.maktabdarsliklari.ui.home.animation.ZoomOutPageTransformer
import uz.mobiler.maktabdarsliklari.ui.home.main.MainHomeFragment
import uz.mobiler.maktabdarsliklari.ui.saved.SavedFragment
import uz.mobiler.maktabdarsliklari.ui.setting.SettingFragment
import uz.mobiler.maktabdarsliklari.ui.subjects.SubjectsFragment
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference
import uz.mobiler.maktabdarsliklari.utils.setLocale

class HomeFragment : Fragment() {
    private lateinit var root : View
    private lateinit var drawerLayout: DrawerLayout
    /**
     * Drawable ids indexed by tab position; both lists hold five entries, one per page of the
     * pager.
     */
    private lateinit var tabsSelected: ArrayList<Int>
    private lateinit var tabsUnselected: ArrayList<Int>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_home, container, false)
        MySharedPreference.init(root.context)
        setLocale(root.context)

        // The drawer lives in the host activity's layout; !! throws if the fragment has no
        // activity or the layout has no drawer_layout.
        drawerLayout = activity?.findViewById(R.id.drawer_layout)!!

        root.findViewById<ImageView>(R.id.iv_menu).setOnClickListener {
            drawerLayout.openDrawer(Gravity.LEFT)
        }

        root.findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            findNavController().navigate(R.id.searchFragment)
        }

        // Must run before setTabs and before any tab event, since both index tabsSelected and
        // tabsUnselected, which are lateinit and unset until this call.
        initTabs()

        val list = arrayListOf<Fragment>(
            MainHomeFragment(),
            SubjectsFragment(),
            ClassesFragment(),
            SavedFragment(),
            SettingFragment()
        )
        val adapter = ViewPagerAdapter(list, childFragmentManager)
        root.findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        root.findViewById<ViewPager>(R.id.viewPager).setPageTransformer(true, ZoomOutPageTransformer())
        // This creates the tabs from the adapter's pages, so setTabs has to come after it for
        // getTabAt(0..4) to find them.
        root.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(root.findViewById(R.id.viewPager))
        setTabs()

        // The listener is added after setTabs, so tab 0's initial selected look comes from
        // setTabs, not from a selection event; later changes restyle only the custom view's icon
        // and background.
        root.findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                root.findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position
                val view = tab.customView?.findViewById<View>(R.id.layout_tab_main)
                view?.findViewById<ImageView>(R.id.image_icon)?.setImageResource(tabsSelected[tab.position])
                view?.findViewById<LinearLayout>(R.id.layout_tab)?.background = getDrawable(root.context, R.drawable.tab_selected)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view = tab.customView?.findViewById<View>(R.id.layout_tab_main)
                view?.findViewById<ImageView>(R.id.image_icon)?.setImageResource(tabsUnselected[tab.position])
                view?.findViewById<LinearLayout>(R.id.layout_tab)?.background = getDrawable(root.context, R.drawable.tab_unselected)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })


        return root
    }

    private fun initTabs(){
        tabsSelected = arrayListOf(
            R.drawable.ic_home_selected,
            R.drawable.ic_folder_selected,
            R.drawable.ic_chart_selected,
            R.drawable.ic_bookmark_selected,
            R.drawable.ic_setting_selected
        )

        tabsUnselected = arrayListOf(
            R.drawable.ic_home_unselected,
            R.drawable.ic_folder_unselected,
            R.drawable.ic_chart_unselected,
            R.drawable.ic_bookmark_unselected,
            R.drawable.ic_setting_unselected
        )
    }

    // Gives each tab a custom view; the first tab starts out selected
    private fun setTabs(){
        // The fixed range 0..4 matches the five pages; getTabAt returns null for a position with
        // no tab, and ?. then skips the assignment.
        for (i in 0..4){
            val view = View.inflate(root.context, R.layout.custom_tab, null)!!
            root.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.customView = view
            if (i == 0){
                view.findViewById<LinearLayout>(R.id.layout_tab).background = getDrawable(root.context, R.drawable.tab_selected)
                view.findViewById<ImageView>(R.id.image_icon).setImageResource(tabsSelected[i])
            }else{
                view.findViewById<LinearLayout>(R.id.layout_tab).background = getDrawable(root.context, R.drawable.tab_unselected)
                view.findViewById<ImageView>(R.id.image_icon).setImageResource(tabsUnselected[i])
            }
        }


    }

    override fun onPause() {
        super.onPause()
        // Keeps the drawer from being swiped open while this screen is not in the foreground;
        // onResume unlocks it when the screen returns.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onResume() {
        super.onResume()
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }
}
