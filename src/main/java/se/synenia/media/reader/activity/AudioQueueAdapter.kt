/*
 * Lists audio queue items in a RecyclerView. It diffs each submitted list by queue id and by
 * equality, so only changed rows rebind. Each row shows a title, a subtitle and a thumbnail that
 * Glide loads from either a URL or issue media, with a headphones placeholder. A click passes the
 * item's queue id to the callback given at construction.
 */
package se.synenia.media.reader.activity

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader

import se.synenia.media.reader.R
import se.synenia.media.reader.audio.AudioPlayerView
import se.synenia.media.reader.audio.ImageData
import se.synenia.media.reader.databinding.ItemAudioQueueBinding

class AudioQueueAdapter(
    private val onQueueItemClickedListener: (Long) -> Unit,
) : ListAdapter<AudioPlayerView.AudioQueueItemModel, AudioQueueAdapter.ItemViewHolder>(DiffCallback()) {

    /**
     * Looks up the queue id in the list currently shown; a position outside that list throws.
     */
    fun queueItemIdForItemPosition(position: Int): Long {
        return getItem(position).queueId
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(getItem(position), onQueueItemClickedListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemAudioQueueBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ItemViewHolder(binding)
    }

    class ItemViewHolder(private val itemBinding: ItemAudioQueueBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        private fun loadThumbnail(image: ImageData) {
            val requestManager = Glide.with(itemBinding.root.context)
            val req = when (image) {
                is ImageData.ImageUrl -> requestManager.load(image.url)
                is ImageData.PrenlyImage -> requestManager.load(image.issueMedia)
            }
            // Uses a 60 second HTTP timeout, and the headphones placeholder stays visible until
            // the image arrives.
            req.set(HttpGlideUrlLoader.TIMEOUT, 60000).placeholder(R.drawable.ic_audio_headphones).into(itemBinding.thumbnail)
        }

        fun bind(
            item: AudioPlayerView.AudioQueueItemModel,
            onQueueItemClickedListener: (Long) -> Unit
        ) {
            itemBinding.title.setText(item.title)
            itemBinding.subtitle.setText(item.subtitle)

            // With no thumbnail any pending load is cleared and the placeholder is shown.
            val thumbnail = item.thumbnail
            if (thumbnail != null) {
                loadThumbnail(thumbnail)
            } else {
                // Clearing matters for recycled rows, because a load started for an earlier item
                // could otherwise finish into this row's view.
                Glide.with(itemBinding.root.context).clear(itemBinding.thumbnail)
                itemBinding.thumbnail.setImageResource(R.drawable.ic_audio_headphones)
            }

            // The listener captures the item from this bind, so a recycled row reports the queue
            // id of its latest bind.
            itemBinding.root.setOnClickListener {
                onQueueItemClickedListener.invoke(item.queueId)
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<AudioPlayerView.AudioQueueItemModel>() {
        override fun areItemsTheSame(
            oldItem: AudioPlayerView.AudioQueueItemModel,
            newItem: AudioPlayerView.AudioQueueItemModel
        ): Boolean {
            // Identity is the queue id, so an item that keeps its id but changes other fields is
            // treated as the same row with new contents.
            return oldItem.queueId == newItem.queueId
        }

        override fun areContentsTheSame(
            oldItem: AudioPlayerView.AudioQueueItemModel,
            newItem: AudioPlayerView.AudioQueueItemModel
        ): Boolean {
            // Uses the model's equals, so any field that equals compares will trigger a rebind
            // when it changes.
            return oldItem == newItem
        }
    }
}
