/*
 * Backs a ViewPager2 with a list of ReplicaItem held in an AsyncListDiffer. submit passes a new
 * list to the differ, which diffs it off the main thread and then reports inserts, removals and
 * moves to this adapter. Each item's id is its stable adapter id, so FragmentStateAdapter can keep
 * or drop saved fragments as items shift. createFragment picks the fragment type from the item's
 * class.
 */
package se.synenia.media.reader.replica.screens

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class ReplicaPagerAdapter(
    activity: FragmentActivity,
    private val itemScrollPos: (Int) -> ReplicaSpreadFragment.ScrollPos?,
) : FragmentStateAdapter(activity) {

    // The background diff executor is AsyncDifferConfig's shared one, created on first use.
    private val itemsDiffer: AsyncListDiffer<ReplicaItem> =
        AsyncListDiffer(AdapterListUpdateCallback(this), AsyncDifferConfig.Builder(ItemDiffCallback()).build())

    /**
     * FragmentStateAdapter uses this to decide whether a saved fragment still has an item. It
     * scans the current list linearly, which is fine for one issue's items.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemsDiffer.currentList.any { it.id == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        // Page and spread items both open a ReplicaSpreadFragment. A null from itemScrollPos falls
        // back to CENTER.
        return when (val item: ReplicaItem = itemsDiffer.currentList[position]) {
            is ReplicaPageItem -> {
                ReplicaSpreadFragment.newInstance(
                    publicationId = item.publicationId,
                    replicaItemId = item.id,
                    scrollPos = itemScrollPos(position) ?: ReplicaSpreadFragment.ScrollPos.CENTER
                )
            }

            is ReplicaSpreadItem -> {
                ReplicaSpreadFragment.newInstance(
                    publicationId = item.publicationId,
                    replicaItemId = item.id,
                    scrollPos = itemScrollPos(position) ?: ReplicaSpreadFragment.ScrollPos.CENTER
                )
            }

            is ReplicaAttachmentItem -> {
                ReplicaAttachmentsFragment.newInstance(item.id)
            }

            is InterstitialItem -> {
                InterstitialFragment.newInstance(
                    publicationId = item.publicationId,
                    replicaItemId = item.id
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return itemsDiffer.currentList.size
    }

    override fun getItemId(position: Int): Long {
        return itemsDiffer.currentList[position].id
    }

    /**
     * commitCallback runs only once the differ has committed the new list, so code in it sees the
     * updated positions and count.
     */
    fun submit(items: List<ReplicaItem>, commitCallback: () -> Unit = {}) {
        itemsDiffer.submitList(items) {
            commitCallback()
        }
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<ReplicaItem>() {
        override fun areItemsTheSame(
            oldItem: ReplicaItem,
            newItem: ReplicaItem,
        ): Boolean {
            // Matching on id means an item whose fields change but whose id stays the same is
            // rebound, not removed and re-inserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: ReplicaItem,
            newItem: ReplicaItem,
        ): Boolean {
            return oldItem == newItem
        }
    }

}
