/*
 * Lists the subjects saved in the local database and shows an empty-state text when there are
 * none. Tapping an item puts the subject, its language and class position into a Bundle and opens
 * the data screen.
 */
package uz.mobiler.maktabdarsliklari.ui.saved

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.adapters.subjects_recycler.SavedSubjectsAdapter
import uz.mobiler.maktabdarsliklari.database.MyDatabase
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference
import uz.mobiler.maktabdarsliklari.utils.setLocale

class SavedFragment : Fragment() {

    private lateinit var root: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_saved, container, false)

        MySharedPreference.init(root.context)
        setLocale(root.context)

        // Subjects are read once, when the view is created, so the list does not refresh itself
        // while it is on screen.
        val subjects = MyDatabase(root.context).getAllSubjects()
        // The saved-list message is hidden when at least one subject exists and shown only for an
        // empty list.
        if (subjects.isNotEmpty()) root.findViewById<TextView>(R.id.tv_saved).visibility =
            View.GONE
        else root.findViewById<TextView>(R.id.tv_saved).visibility = View.VISIBLE

        root.findViewById<RecyclerView>(R.id.rv_saved).adapter =
            SavedSubjectsAdapter(subjects) { subject, language, classPosition ->
                val bundle = Bundle()
                bundle.putSerializable("subject", subject)
                // classPosition is converted with toInt before it is stored, so the data screen
                // must read it with getInt.
                bundle.putInt("classPosition", classPosition.toInt())
                bundle.putString("language", language)
                findNavController().navigate(R.id.dataFragment, bundle)
            }
        return root
    }
}
