/*
 * First binds preferences, then applies the saved locale, then observes the view model's books for
 * the saved language position. Each emission replaces the list's adapter with a new one. A tap
 * navigates to the book page with a bundle holding the book, class 1 and an empty language string.
 */
package uz.mobiler.maktabdarsliklari.ui.home.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.adapters.subjects_recycler.SubjectsRecyclerAdapter
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference
import uz.mobiler.maktabdarsliklari.utils.setLocale
import uz.mobiler.maktabdarsliklari.viewmodels.MainViewModel

/**
 * The home page: class 1's books in the saved language; a tap opens the book page.
 */
class MainHomeFragment : Fragment() {
    private lateinit var root: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_main_home, container, false)
        // init must run before setLocale and before languagePosition is read, because both go
        // through the lateinit preferences.
        MySharedPreference.init(root.context)
        setLocale(root.context)
        val viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        // The getter uses getInt with default 0, so this !! cannot fail.
        viewModel.getList(MySharedPreference.languagePosition!!, 1)
            .observe(viewLifecycleOwner, Observer {
                root.findViewById<RecyclerView>(R.id.rv_main).adapter =
                    SubjectsRecyclerAdapter(root.context, it) { subject ->
                        val bundle = Bundle()
                        bundle.putSerializable("subject", subject)
                        // Fixed at 1 to match the class queried above.
                        bundle.putInt("classPosition", 1)
                        bundle.putString("language", "")
                        findNavController().navigate(R.id.dataFragment, bundle)
                    }
            })
        return root
    }
}
