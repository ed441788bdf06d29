/*
 * Shows consent purposes as a list of switches, each with an optional HTML description. When a
 * switch is clicked, the adapter copies its current list, replaces that purpose with a copy
 * carrying the new approved flag, and submits the new list. DiffUtil then compares the lists by id
 * and by full equality to find the row to redraw. The adapter's list holds the edited state, and
 * it is the only place that state is kept.
 */
package se.synenia.media.reader.consentmanagement.ui.adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.base.generic.extension.setHtmlAsTextOrGone
import se.synenia.media.reader.consentmanagement.databinding.ItemCmpPrenlySettingBinding
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp.Config

class PrenlyPurposeListAdapter : ListAdapter<Config.PrenlyPurposes, PrenlyPurposeListAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = ItemCmpPrenlySettingBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(view) { purpose, position, newApproved ->
            onSettingChange(purpose, position, newApproved)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    /**
     * The position is the one passed in at bind time. The copy is needed because currentList
     * cannot be changed directly, and submitList needs a new list to compare against the old one.
     */
    private fun onSettingChange(purpose: Config.PrenlyPurposes, position: Int, newApproved: Boolean) {
        // Copy the list
        val newList = currentList.toMutableList()

        // Change the item in the copied list
        val newPurpose = purpose.copy(approved = newApproved)
        newList[position] = newPurpose

        // Replace the items in the ListAdapter.
        submitList(newList)
    }

    class DiffCallback : DiffUtil.ItemCallback<Config.PrenlyPurposes>() {
        /**
         * This uses data-class style equality, so a changed approved flag alone is enough to
         * rebind the row.
         */
        override fun areContentsTheSame(oldItem: Config.PrenlyPurposes, newItem: Config.PrenlyPurposes): Boolean {
            return oldItem == newItem
        }

        /**
         * Purposes are matched by id, so a copy with a new approved value counts as the same row
         * with changed contents.
         */
        override fun areItemsTheSame(oldItem: Config.PrenlyPurposes, newItem: Config.PrenlyPurposes): Boolean {
            return oldItem.id == newItem.id
        }
    }

    class ViewHolder(
        private val binding: ItemCmpPrenlySettingBinding,
        private val listener: (purposes: Config.PrenlyPurposes, position: Int, newApproved: Boolean) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(purpose: Config.PrenlyPurposes, position: Int) {
            binding.cmpSettingSwitch.text = purpose.heading
            // Purposes that are not changeable still show their approved state, but the user
            // cannot toggle them.
            binding.cmpSettingSwitch.isEnabled = purpose.changeable
            binding.cmpSettingSwitch.isChecked = purpose.approved
            // By the time the click fires, the switch has already toggled, so isChecked is the new
            // value, not the old one.
            binding.cmpSettingSwitch.setOnClickListener { listener(purpose, position, (it as SwitchCompat).isChecked) }

            binding.cmpSettingsDescription.setHtmlAsTextOrGone(purpose.descriptionHtml)
            binding.cmpSettingsDescription.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
