package se.synenia.media.reader.screens.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/** Holds the row shown at the end of the list while the next page loads; it binds no data. */
class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
