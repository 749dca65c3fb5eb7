/*
 * Shows the subject books of one school class, read live from Firebase Realtime Database in the
 * language stored in MySharedPreference. onCreateView reads the class number from the arguments,
 * sets the title, starts loading an interstitial ad and runs the first query. Picking a language
 * in the popup stores its position and queries again. getListSubjects keeps one listener at a time
 * in databaseReference and valueEventListener, and onDestroyView unregisters it. Each snapshot
 * rebuilds the list and its adapter, and tapping a subject opens dataFragment with that subject
 * and the class number.
 */
package uz.mobiler.maktabdarsliklari.ui.classes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.android.synthetic.main.fragment_class.view.*
import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.adapters.subjects_recycler.MainSubjectRecyclerAdapter
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference
import uz.mobiler.maktabdarsliklari.utils.initLanguageList
import uz.mobiler.maktabdarsliklari.utils.setLocale

class ClassFragment : Fragment() {
    private lateinit var root: View
    private lateinit var list: ArrayList<Subject>
    /**
     * The shared default database instance; getListSubjects builds every query path from it.
     */
    private val firebaseDatabase = FirebaseDatabase.getInstance()
    private lateinit var databaseReference: DatabaseReference
    /**
     * Null until the first query. While it is non-null, databaseReference has already been set,
     * because getListSubjects assigns the reference before it stores the listener.
     */
    private var valueEventListener: ValueEventListener? = null
    private lateinit var mInterstitialAd: InterstitialAd
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_class, container, false)
        // Preferences are initialised before languagePosition is read below.
        MySharedPreference.init(root.context)
        setLocale(root.context)
        mInterstitialAd = InterstitialAd(root.context)
        mInterstitialAd.adUnitId = getString(R.string.interstitial)
        // Loading starts here so the ad may be ready by the time a subject is tapped; the tap
        // handler checks isLoaded instead of waiting.
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        // ClassesFragment puts the tapped class number under this key. The value must be present,
        // since getListSubjects is called with classPosition!!.
        val classPosition = arguments?.getInt("class")
        root.toolbar_layout.title =
            classPosition.toString() + " - ${getString(R.string.class_five).split("-").last()}"
        root.toolbar_layout.setCollapsedTitleTextColor(
            ContextCompat.getColor(
                root.context,
                R.color.text_colour
            )
        )
        root.toolbar_layout.setExpandedTitleColor(
            ContextCompat.getColor(
                root.context,
                R.color.text_colour
            )
        )
        getListSubjects(classPosition!!)
        // The stored position indexes the list returned by initLanguageList, so it must be set and
        // within that list's range.
        root.tv_filter_language.text =
            initLanguageList(root.context)[MySharedPreference.languagePosition!!]
        root.card_languages.setOnClickListener {
            val popup = PopupMenu(root.context, it)
            popup.menuInflater.inflate(R.menu.main_language, popup.menu)
            // Items 2 to 6 of the menu are disabled, so only the first two entries can be picked.
            popup.menu.getItem(2).isEnabled = false
            popup.menu.getItem(3).isEnabled = false
            popup.menu.getItem(4).isEnabled = false
            popup.menu.getItem(5).isEnabled = false
            popup.menu.getItem(6).isEnabled = false
            popup.setOnMenuItemClickListener {
                // An item id other than these two leaves the stored position unchanged, and the
                // query below runs again with the same language.
                when (it.itemId) {
                    R.id.lang_uz -> {
                        MySharedPreference.languagePosition = 0
                    }
                    R.id.lang_ru -> {
                        MySharedPreference.languagePosition = 1
                    }
                }
                root.tv_filter_language.text =
                    initLanguageList(root.context)[MySharedPreference.languagePosition!!]
                // Running the query again also unregisters the listener of the previous language.
                getListSubjects(classPosition)
                true
            }
            popup.show()
        }
        root.iv_back.setOnClickListener { findNavController().popBackStack() }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        valueEventListener?.let { databaseReference.removeEventListener(it) }
    }

    fun getListSubjects(classPosition: Int) {
        // Any language other than Russian falls back to the Uzbek books
        var language = "uzbek"
        if (MySharedPreference.languagePosition == 0)
            language = "uzbek"
        if (MySharedPreference.languagePosition == 1)
            language = "russian"
        // The listener of the previous language or class stops, so its changes no longer replace
        // this list.
        valueEventListener?.let { databaseReference.removeEventListener(it) }
        databaseReference = firebaseDatabase.getReference("$language/$classPosition/books")
        // The listener stays registered and runs again on every change under this path, until the
        // next query or the end of the view.
        valueEventListener = databaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Each snapshot replaces the whole list, so subjects removed from the database
                // disappear. A child that maps to null is skipped.
                list = arrayListOf()
                for (child in dataSnapshot.children) {
                    val subject = child.getValue(Subject::class.java)
                    if (subject != null) {
                        list.add(subject)
                    }
                }
                // A new adapter is created on every change, replacing the one shown before.
                root.rv_subjects_class.adapter =
                    MainSubjectRecyclerAdapter(list, classPosition) { subject ->
                        val bundle = Bundle()
                        bundle.putSerializable("subject", subject)
                        bundle.putInt("classPosition", classPosition)
                        bundle.putString("language", "")
                        // Even-numbered classes show an interstitial before opening the subject
                        if (classPosition % 2 == 0) {
                            // If the ad has not finished loading, navigation goes ahead at once.
                            // For example, class 6 with a loaded ad shows the ad first, while
                            // class 5 always navigates immediately.
                            if (mInterstitialAd.isLoaded) {
                                mInterstitialAd.show()
                                // The listener is set after show(), and the navigation happens
                                // only when the ad is closed.
                                mInterstitialAd.adListener = object : AdListener() {
                                    override fun onAdClosed() {
                                        super.onAdClosed()
                                        findNavController().navigate(R.id.dataFragment, bundle)
                                    }
                                }
                            } else {
                                findNavController().navigate(R.id.dataFragment, bundle)
                            }
                        } else {
                            findNavController().navigate(R.id.dataFragment, bundle)
                        }
                    }
            }

            override fun onCancelled(error: DatabaseError) {

            }
        })
    }
}
