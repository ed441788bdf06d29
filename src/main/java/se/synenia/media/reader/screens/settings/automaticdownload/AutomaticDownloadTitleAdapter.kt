/*
 * Shows automatic-download titles as a list of checkboxes, each labelled with the title name and
 * checked when the title is subscribed. Checkbox changes go to onTitleCheck together with the
 * holder's current adapter position. List updates are diffed first by title id and then by
 * whole-item equality.
 */
package se.synenia.media.reader.screens.settings.automaticdownload

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import se.synenia.media.reader.databinding.DownloadTitleContainerBinding
import se.synenia.media.reader.screens.settings.automaticdownload.entity.AutomaticDownloadTitle

/**
 * The default callback ignores every change, so the list can be shown without reacting to checks.
 */
class AutomaticDownloadTitleAdapter(private val onTitleCheck: (position: Int, isChecked: Boolean) ->
Unit = { _, _ -> }) :
    ListAdapter<AutomaticDownloadTitle, AutomaticDownloadTitleAdapter.TitleViewHolder>(
        AutomaticDownloadTitleAdapter.TitleDiffCallback
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DownloadTitleContainerBinding.inflate(inflater, parent, false)
        return TitleViewHolder(binding, onTitleCheck)
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class TitleViewHolder(
        private val viewBinding: DownloadTitleContainerBinding,
        onTitleCheck: (position: Int, isChecked: Boolean) -> Unit
    ) : RecyclerView.ViewHolder(viewBinding.root) {

        /**
         * The listener is set once per holder and reads absoluteAdapterPosition when the change
         * happens, so a recycled holder reports its current row; bind's isChecked assignment also
         * triggers it whenever the checked value changes.
         */
        init {
            viewBinding.checkbox.setOnCheckedChangeListener { _, isChecked ->
                onTitleCheck(absoluteAdapterPosition, isChecked)
            }
        }

        fun bind(title: AutomaticDownloadTitle) {
            viewBinding.checkbox.text = title.name
            viewBinding.checkbox.isChecked = title.subscribed
        }
    }

    // Rows are matched by id, and a matched row is rebound only when the items are not equal by
    // equals.
    object TitleDiffCallback : DiffUtil.ItemCallback<AutomaticDownloadTitle>() {
        override fun areItemsTheSame(
            oldItem: AutomaticDownloadTitle,
            newItem: AutomaticDownloadTitle
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: AutomaticDownloadTitle,
            newItem: AutomaticDownloadTitle
        ): Boolean {
            return oldItem == newItem
        }
    }
}
