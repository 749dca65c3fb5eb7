/*
 * Shows the subjects of one school class in a list, with popup menus to pick the class and
 * language and a search box that narrows the list by title. When the view is created, the fragment
 * starts loading a banner and an interstitial ad, then loads class 1 through getListSubjects.
 * getListSubjects observes the view model's LiveData and passes each delivered list to setAdapter,
 * which builds a new adapter. The field list keeps the last delivered list for the search filter.
 * Tapping a subject opens dataFragment with a bundle, in some cases after the interstitial ad
 * closes.
 */
package uz.mobiler.maktabdarsliklari.ui.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.adapters.subjects_recycler.MainSubjectRecyclerAdapter
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference
import uz.mobiler.maktabdarsliklari.utils.initLanguageList
import uz.mobiler.maktabdarsliklari.utils.setLocale
import uz.mobiler.maktabdarsliklari.viewmodels.MainViewModel

class SearchFragment : Fragment() {
    private lateinit var root: View
    private lateinit var viewModel: MainViewModel
    private lateinit var mainAdapter: MainSubjectRecyclerAdapter
    /**
     * Replaced on each LiveData delivery and read by the search watcher, so it stays empty until
     * the first delivery arrives.
     */
    private lateinit var list: ArrayList<Subject>
    /**
     * Set only by the class menu and read by the search filter. The language menu reloads using
     * the number parsed from the label and leaves this field as it is.
     */
    var classPosition: Int = 0
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_search, container, false)
        // Preferences are initialised here, before languagePosition is read further down.
        MySharedPreference.init(root.context)
        setLocale(root.context)
        // The interstitial is created and loaded once per view creation; setAdapter shows it only
        // if isLoaded is true at tap time.
        mInterstitialAd = InterstitialAd(root.context)
        mInterstitialAd.adUnitId = getString(R.string.interstitial)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        val adRequest: AdRequest = AdRequest.Builder().build()
        root.findViewById<AdView>(R.id.adView).loadAd(adRequest)

        list = ArrayList()
        //Set viewmodel
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        // Class 1 is shown first, and getListSubjects sets the class label to "1 - " followed by
        // the class word.
        classPosition = 1
        getListSubjects(classPosition)

        val languagePosition = MySharedPreference.languagePosition
        // languagePosition must be non-null, or !! throws, and it must be a valid index into the
        // list returned by initLanguageList.
        root.findViewById<TextView>(R.id.tv_filter_language)
            .setText(initLanguageList(root.context)[languagePosition!!])

        root.findViewById<CardView>(R.id.card_classes).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val popupMenu: PopupMenu = PopupMenu(root.context,v)
                popupMenu.menuInflater.inflate(R.menu.main, popupMenu.menu)
                popupMenu.setOnMenuItemClickListener (object : PopupMenu.OnMenuItemClickListener{
                    override fun onMenuItemClick(item: MenuItem?): Boolean {
                        // Each class item stores its number in the field and reloads the list. An
                        // unmatched item changes nothing, but the click is still consumed by
                        // returning true.
                        when (item!!.itemId) {
                            R.id.class_one -> {
                                classPosition = 1
                                getListSubjects(classPosition)
                            }
                            R.id.class_two -> {
                                classPosition = 2
                                getListSubjects(classPosition)
                            }
                            R.id.class_three -> {
                                classPosition = 3
                                getListSubjects(classPosition)
                            }
                            R.id.class_four -> {
                                classPosition = 4
                                getListSubjects(classPosition)
                            }
                            R.id.class_five -> {
                                classPosition = 5
                                getListSubjects(classPosition)
                            }
                            R.id.class_six -> {
                                classPosition = 6
                                getListSubjects(classPosition)
                            }
                            R.id.class_seven -> {
                                classPosition = 7
                                getListSubjects(classPosition)
                            }
                            R.id.class_eight -> {
                                classPosition = 8
                                getListSubjects(classPosition)
                            }
                            R.id.class_nine -> {
                                classPosition = 9
                                getListSubjects(classPosition)
                            }
                            R.id.class_ten -> {
                                classPosition = 10
                                getListSubjects(classPosition)
                            }
                            R.id.class_eleven -> {
                                classPosition = 11
                                getListSubjects(classPosition)
                            }
                        }
                        return true
                    }
                })
                popupMenu.show()
            }
        })

        root.findViewById<CardView>(R.id.card_languages).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val popupMenu: PopupMenu = PopupMenu(root.context,v)
                popupMenu.menuInflater.inflate(R.menu.main_language, popupMenu.menu)
                // Items at positions 2 to 6 are disabled by index. The menu must therefore hold at
                // least seven items, or getItem throws.
                popupMenu.menu.getItem(2).isEnabled = false
                popupMenu.menu.getItem(3).isEnabled = false
                popupMenu.menu.getItem(4).isEnabled = false
                popupMenu.menu.getItem(5).isEnabled = false
                popupMenu.menu.getItem(6).isEnabled = false
                popupMenu.setOnMenuItemClickListener (object : PopupMenu.OnMenuItemClickListener{
                    override fun onMenuItemClick(item: MenuItem?): Boolean {
                        // Only lang_uz and lang_ru change the stored position. The label refresh
                        // and reload below run for any item that is clicked.
                        when (item!!.itemId) {
                            R.id.lang_uz -> {
                                MySharedPreference.languagePosition = 0
                            }
                            R.id.lang_ru -> {
                                MySharedPreference.languagePosition = 1
                            }
                        }

                        root.findViewById<TextView>(R.id.tv_filter_language)
                            .setText(initLanguageList(root.context)[MySharedPreference.languagePosition!!])
                        // Reload the shown class; its number is the text before " - "
                        getListSubjects(root.findViewById<TextView>(R.id.tv_filter_class).text.toString().substringBefore(" ").toInt())
                        return true
                    }
                })
                popupMenu.show()
            }
        })

        root.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // If list is empty, typing does not replace the shown adapter. This happens before
                // the first delivery and when a class has no subjects.
                if (list.isNotEmpty()){
                    val filtered  = list.filter {
                        // Matching is a case-insensitive substring test, so empty text matches
                        // every title and clearing the box brings back the full list. For example,
                        // "AL" keeps "Algebra" and drops "History". A null title throws at !!.
                        it.title!!.toLowerCase().contains(s.toString().toLowerCase())
                    }
                    // The field classPosition is passed here, not the number shown in the class
                    // label.
                    setAdapter(filtered, classPosition)
                }
            }

        })

        return root

    }

    /**
     * The parameter shadows the field of the same name, so this method never updates the field.
     */
    fun getListSubjects(classPosition: Int) {
        // getList returns the same LiveData each time, so the observer of the previous class is
        // removed before a new one is registered. Observers are bound to viewLifecycleOwner, so
        // they stop when the view is destroyed.
        val subjects = viewModel.getList(MySharedPreference.languagePosition!!, classPosition)
        subjects.removeObservers(viewLifecycleOwner)
        subjects.observe(viewLifecycleOwner, object : Observer<List<Subject>> {
            override fun onChanged(t: List<Subject>?) {
                // The delivered list must be an ArrayList, or the cast throws. It becomes the
                // source for later search filtering.
                list = t as ArrayList<Subject>
                // This observer captures the classPosition it was registered with and passes it to
                // the adapter.
                setAdapter(list, classPosition)
            }
        })
        // The label format "N - <class word>" is parsed back by the language menu with
        // substringBefore(" "), so the number must stay first and be followed by a space. For
        // example, classPosition 7 gives "7 - " followed by the class word.
        root.findViewById<TextView>(R.id.tv_filter_class).setText("$classPosition - ${root.context.getString(R.string.word_class)}")
    }

    /**
     * Each call builds a new adapter and puts it on the RecyclerView in place of the previous one.
     */
    private fun setAdapter(list: List<Subject>, classPosition: Int) {
        mainAdapter = MainSubjectRecyclerAdapter(list, classPosition) { subject: Subject ->
            val bundle = Bundle()
            // The bundle carries the tapped subject and the class number for the dataFragment
            // destination.
            bundle.putSerializable("subject", subject)
            bundle.putInt("classPosition", classPosition)
            bundle.putString("language", "")
            // For even classes the ad is shown before navigating, if it has loaded. Class 4 gives
            // 4 % 2 == 0, so navigation waits until the ad closes. Class 7 gives 1, so navigation
            // happens at once.
            if (classPosition%2==0){
                if (mInterstitialAd.isLoaded){
                    mInterstitialAd.show()
                    // The listener is set just after show(), and navigation happens only in
                    // onAdClosed. Each tap that reaches this branch replaces the earlier listener
                    // with one holding the new bundle.
                    mInterstitialAd.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            findNavController().navigate(R.id.dataFragment, bundle)
                        }
                    }
                } else {
                    // If the ad has not loaded, the user goes straight to the destination instead
                    // of waiting.
                    findNavController().navigate(R.id.dataFragment, bundle)
                }
            } else {
                findNavController().navigate(R.id.dataFragment, bundle)
            }
        }
        // Setting a new adapter makes the RecyclerView drop the old rows and bind the new list.
        root.findViewById<RecyclerView>(R.id.rv_subjects).adapter = mainAdapter
    }

}
