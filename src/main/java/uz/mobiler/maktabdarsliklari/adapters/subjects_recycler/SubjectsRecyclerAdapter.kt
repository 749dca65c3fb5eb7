/*
 * Shows a list of Subject items in a RecyclerView and passes row taps to the onClick callback.
 * onCreateViewHolder inflates an item_subjects row, and onBindViewHolder fills it through
 * ViewHolder.onBind and attaches the click listener. The language label comes from
 * initLanguageList indexed by MySharedPreference.languagePosition, so every row shows the same
 * label.
 */
package uz.mobiler.maktabdarsliklari.adapters.subjects_recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.utils.MySharedPreference
import uz.mobiler.maktabdarsliklari.utils.initLanguageList

class SubjectsRecyclerAdapter(
    private val context: Context,
    private val list: List<Subject>,
    val onClick: (Subject) -> Unit,
) :
    RecyclerView.Adapter<SubjectsRecyclerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_subjects, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(list[position], context)
        holder.itemView.setOnClickListener {
            // The lambda captures the position at bind time, and because the list is a read-only
            // List, that index still points at the same Subject when the tap arrives.
            onClick(list[position])
        }
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun onBind(subject: Subject, context: Context) {
            itemView.findViewById<TextView>(R.id.tv_subject_name).text = subject.title
            itemView.findViewById<TextView>(R.id.tv_subject_name).isSelected = true
            // languagePosition must be set before binding, or the !! throws. It must also be a
            // valid index into the list that initLanguageList returns.
            itemView.findViewById<TextView>(R.id.tv_subject_lang).text =
                initLanguageList(context)[MySharedPreference.languagePosition!!]
            itemView.findViewById<TextView>(R.id.tv_subject_lang).isSelected = true
        }
    }
}
