/*
 * Binds a large title row with an optional clickable icon; a null IconData hides the icon and
 * drops its click listener.
 */
package se.synenia.media.reader.screens.archive.adapter.viewholder

import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import se.synenia.media.reader.databinding.ItemBigTitleBinding


class BigTitleViewHolder(private val binding: ItemBigTitleBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(headerString: String?, iconData: IconData?) {
        binding.headerText.text = headerString
        if (iconData != null) {
            binding.headerIcon.visibility = View.VISIBLE
            binding.headerIcon.setImageDrawable(iconData.icon)
            binding.headerIcon.contentDescription = iconData.iconContentDescription
            binding.headerIcon.setOnClickListener { iconData.iconOnClick() }
        } else {
            binding.headerIcon.visibility = View.GONE
            // Clearing the listener stops a recycled row from keeping the previous item's icon
            // action.
            binding.headerIcon.setOnClickListener(null)
        }
    }

    /**
     * Icon, spoken description and click action for the header icon; the icon itself may be null.
     */
    data class IconData(
            val icon: Drawable?,
            val iconContentDescription: String,
            val iconOnClick: () -> Unit
    )
}
