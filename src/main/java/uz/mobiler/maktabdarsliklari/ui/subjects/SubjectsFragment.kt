/*
 * Shows the list of school subjects for a chosen class number and language, and lets the user
 * switch either one through popup menus. onCreateView inflates the layout, initializes the shared
 * preferences and locale, and starts loading an interstitial ad. onResume then gets the view
 * model, loads class 1 and wires both menus. Each selection calls getListSubjects, which observes
 * the view model's list for the stored language position and that class, swaps in a new recycler
 * adapter, and writes the class into the filter label. The language handler reads the class number
 * back from that label, so the label format and that parse must stay in step.
 */
package uz.mobiler.maktabdarsliklari.ui.subjects

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.google.android.gms.ads.InterstitialAd
import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.adapters.subjects_recycler.MainSubjectRecyclerAdapter
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference
import uz.mobiler.maktabdarsliklari.utils.initLanguageList
import uz.mobiler.maktabdarsliklari.utils.setLocale
import uz.mobiler.maktabdarsliklari.viewmodels.MainViewModel

class SubjectsFragment : Fragment() {

    /**
     * Assigned only in onResume, so getListSubjects must not run before the first onResume.
     */
    private lateinit var viewModel: MainViewModel
    private lateinit var root: View
    /**
     * Created and loaded once per view creation, and the same instance is checked and shown on
     * every even-class subject tap.
     */
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_subjects, container, false)
        // Preferences are initialized before languagePosition is read anywhere in this fragment.
        MySharedPreference.init(root.context)
        setLocale(root.context)
        mInterstitialAd = InterstitialAd(root.context)
        mInterstitialAd.adUnitId = getString(R.string.interstitial)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        return root
    }

    override fun onResume() {
        super.onResume()
        MySharedPreference.init(root.context)
        setLocale(root.context)
        // ViewModelProvider(this) is scoped to the fragment, so each resume gets back the same
        // MainViewModel instance.
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        // Every resume resets the list and label to class 1, whichever class was chosen before.
        getListSubjects(1)
        // languagePosition is dereferenced with !!, so it must be non-null and a valid index into
        // the list from initLanguageList; null throws NullPointerException.
        root.findViewById<TextView>(R.id.tv_filter_language).text =
            initLanguageList(root.context)[MySharedPreference.languagePosition!!]
        root.findViewById<CardView>(R.id.card_classes).setOnClickListener {
            val popup = PopupMenu(root.context, it)
            popup.menuInflater.inflate(R.menu.main, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.class_one -> getListSubjects(1)
                    R.id.class_two -> getListSubjects(2)
                    R.id.class_three -> getListSubjects(3)
                    R.id.class_four -> getListSubjects(4)
                    R.id.class_five -> getListSubjects(5)
                    R.id.class_six -> getListSubjects(6)
                    R.id.class_seven -> getListSubjects(7)
                    R.id.class_eight -> getListSubjects(8)
                    R.id.class_nine -> getListSubjects(9)
                    R.id.class_ten -> getListSubjects(10)
                    R.id.class_eleven -> getListSubjects(11)
                }
                // Returning true marks the click handled, even for an item id that matches no
                // branch.
                true
            }
            popup.show()
        }
        root.findViewById<CardView>(R.id.card_languages).setOnClickListener {
            val popup = PopupMenu(root.context, it)
            popup.menuInflater.inflate(R.menu.main_language, popup.menu)
            // Only the first two languages are selectable
            popup.menu.getItem(2).isEnabled = false
            popup.menu.getItem(3).isEnabled = false
            popup.menu.getItem(4).isEnabled = false
            popup.menu.getItem(5).isEnabled = false
            popup.menu.getItem(6).isEnabled = false
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Only these two ids change the position; any other item still refreshes the
                    // label and the list with the old position.
                    R.id.lang_uz -> MySharedPreference.languagePosition = 0
                    R.id.lang_ru -> MySharedPreference.languagePosition = 1
                }
                root.findViewById<TextView>(R.id.tv_filter_language).text =
                    initLanguageList(root.context)[MySharedPreference.languagePosition!!]
                // The class comes from the label text written at the end of getListSubjects. For
                // example, "7 - " followed by the class word gives "7" from substringBefore(" "),
                // which parses to 7. Text without a leading number throws NumberFormatException.
                getListSubjects(
                    root.findViewById<TextView>(R.id.tv_filter_class).text.toString()
                        .substringBefore(" ").toInt()
                )
                true
            }
            popup.show()
        }
    }

    fun getListSubjects(classPosition: Int) {
        // getList returns the same LiveData each time, so the observer of the previous class is
        // removed first. The observer is bound to the view lifecycle, so it stops receiving updates
        // once the view is destroyed.
        val subjects = viewModel.getList(MySharedPreference.languagePosition!!, classPosition)
        subjects.removeObservers(viewLifecycleOwner)
        subjects.observe(viewLifecycleOwner, Observer {
            // A fresh adapter replaces the previous one on every emission of the LiveData.
            root.findViewById<RecyclerView>(R.id.rv_subjects).adapter =
                MainSubjectRecyclerAdapter(it, classPosition) {
                    val bundle = Bundle()
                    // Inside the click lambda, it is the tapped subject, not the list the observer
                    // received.
                    bundle.putSerializable("subject", it)
                    bundle.putInt("classPosition", classPosition)
                    bundle.putString("language", "")
                    // Even classes show an interstitial ad before opening the subject
                    if (classPosition % 2 == 0) {
                        if (mInterstitialAd.isLoaded) {
                            mInterstitialAd.show()
                            // The listener is set after show(), and navigation waits for
                            // onAdClosed, so the user goes on only after dismissing the ad.
                            mInterstitialAd.adListener = object : AdListener() {
                                override fun onAdClosed() {
                                    super.onAdClosed()
                                    findNavController().navigate(R.id.dataFragment, bundle)
                                }
                            }
                        } else
                            findNavController().navigate(R.id.dataFragment, bundle)
                    } else findNavController().navigate(R.id.dataFragment, bundle)
                }
        })
        // Keep the number first, followed by a space, because the language handler parses it back.
        // For class 10 the label starts with "10 - ".
        root.findViewById<TextView>(R.id.tv_filter_class).text =
            "$classPosition - ${root.context.getString(R.string.word_class)}"
    }
}
