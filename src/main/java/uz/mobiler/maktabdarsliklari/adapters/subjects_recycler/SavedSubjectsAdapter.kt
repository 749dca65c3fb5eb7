/*
 * Lists stored books. Each SubjectData holds a Subject as JSON plus the language and class it was
 * saved with. Rows are rebuilt from the JSON on bind, and a tap passes the rebuilt book on
 * together with the stored language and class.
 */
package uz.mobiler.maktabdarsliklari.adapters.subjects_recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson

import uz.mobiler.maktabdarsliklari.R
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.models.SubjectData

/**
 * Binds each stored book's title, language and class; a tap hands on the book read back from its
 * JSON, the stored language and the stored class position.
 */
class SavedSubjectsAdapter(
    private val list: List<SubjectData>,
    val onClick: (Subject, String, String) -> Unit,
) :
    RecyclerView.Adapter<SavedSubjectsAdapter.ViewHolder>() {
    /**
     * One Gson instance is reused for every bind.
     */
    private val gson = Gson()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_subjects, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // The JSON is parsed again on every bind. The parsed object is captured by the click
        // listener, so a tap hands on the same instance the row shows.
        val subject = gson.fromJson(data.subject, Subject::class.java)
        holder.onBind(subject, data)
        holder.itemView.setOnClickListener {
            // The class position travels as the stored String, not as an Int.
            onClick(subject, data.language, data.classPosition)
        }
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun onBind(subject: Subject, data: SubjectData) {
            itemView.findViewById<TextView>(R.id.tv_subject_name).text = subject.title
            // For example, language "Rus" and class "1" give "Rus, 1 - sinf" under Uzbek
            // resources.
            itemView.findViewById<TextView>(R.id.tv_subject_lang).text =
                "${data.language}, ${data.classPosition} - ${itemView.context.getString(R.string.word_class)}"
        }
    }
}
