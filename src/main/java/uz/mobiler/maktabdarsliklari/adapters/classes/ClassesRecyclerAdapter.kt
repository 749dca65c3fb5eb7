/*
 * Fills a list with a fixed number of rows. Each row is a TextView inflated from item_class that
 * shows its class number and the localized class word; a tap passes that number to onClick.
 */
package uz.mobiler.maktabdarsliklari.adapters.classes

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import uz.mobiler.maktabdarsliklari.R

/**
 * A row per class, 1 to 11; a tap hands the class number to onClick.
 */
class ClassesRecyclerAdapter(val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<ClassesRecyclerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_class, parent, false) as TextView
        )
    }

    override fun getItemCount(): Int {
        return 11
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions are zero-based, so position 0 is labelled and reported as class 1, and
        // position 10 as class 11.
        val classNumber = position + 1
        holder.textView.text =
            "$classNumber - ${holder.textView.context.getString(R.string.word_class)}"
        // The listener is set again on every bind, so a recycled row drops its old listener and
        // reports its new class number.
        holder.itemView.setOnClickListener {
            onClick(classNumber)
        }
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
