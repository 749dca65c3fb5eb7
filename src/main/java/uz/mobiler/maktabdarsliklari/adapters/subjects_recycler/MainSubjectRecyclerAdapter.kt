/*
 * Shows one item_subjects row per book for a single class. Every row carries the same class label,
 * which comes from the classPosition passed in at construction.
 */
package uz.mobiler.maktabdarsliklari.adapters.subjects_recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.models.Subject

/**
 * Binds each Subject's title and its class as "N - <word_class>", and reports taps on a row to
 * onClick.
 */
class MainSubjectRecyclerAdapter(
    private val list: List<Subject>,
    private val classPosition: Int,
    val onClick: (Subject) -> Unit,
) :
    RecyclerView.Adapter<MainSubjectRecyclerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_subjects, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The class label comes from the adapter's classPosition, not from the Subject, since a
        // Subject holds no class.
        holder.onBind(list[position], classPosition)
        holder.itemView.setOnClickListener {
            // Reports the Subject at the position captured when this row was bound.
            onClick(list[position])
        }
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun onBind(subject: Subject, classPosition: Int) {
            // findViewById runs on every bind, because the holder keeps no references to its child
            // views.
            itemView.findViewById<TextView>(R.id.tv_subject_name).text = subject.title
            itemView.findViewById<TextView>(R.id.tv_subject_lang).text =
                "$classPosition - ${itemView.context.getString(R.string.word_class)}"
        }
    }
}
