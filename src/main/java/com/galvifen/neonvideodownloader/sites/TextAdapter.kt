/*
 * Shows each string of a submitted list in its own row, each created with its TextView looked up
 * once. Changes are diffed by plain string equality, used for both identity and contents.
 */
package com.galvifen.neonvideodownloader.sites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galvifen.neonvideodownloader.R

/**
 * A plain list of strings, one sample_text_item each.
 */
class TextAdapter : ListAdapter<String, TextAdapter.TextHolder>(DiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        return TextHolder(LayoutInflater.from(parent.context).inflate(R.layout.sample_text_item, parent, false))
    }

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        holder.textView.text = getItem(position)
    }

    class TextHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.textView)
    }

    class DiffCallback : DiffUtil.ItemCallback<String>() {
        /**
         * A string is its own identity, so an edit such as "a" to "b" is handled as a removal plus
         * an insertion, not a change in place.
         */
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem

        /**
         * Reached only after identity matched, which for strings already means equal contents.
         */
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }
}
