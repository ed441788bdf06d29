package se.synenia.media.reader.replica.screens

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.o
import java.util.concurrent.Executors
import unnamed.h91
import unnamed.jh1
import unnamed.lr
import unnamed.ov4
import unnamed.sa2
import unnamed.u43

internal class ReplicaPagerAdapter(
    activity: FragmentActivity,
    private val itemScrollPos: (Int) -> ReplicaSpreadFragment.ScrollPos?,
) : sa2(activity) {

    private val itemsDiffer: lr<ReplicaItem> = run {
        val callback = ItemDiffCallback()
        val updateCallback = u43(this, 7)
        // The background diff executor is shared and created on first use.
        synchronized(h91.a) {
            if (h91.b == null) {
                h91.b = Executors.newFixedThreadPool(2)
            }
        }
        lr(updateCallback, ov4(3, h91.b, callback))
    }

    override fun containsItem(itemId: Long): Boolean {
        // Item ids must be stable and unique across submits, or the pager cannot tell a fragment
        // to keep from one to recreate.
        return itemsDiffer.f.any { it.id == itemId }
    }

    override fun createFragment(position: Int): o {
        // The when has no else branch, so every ReplicaItem subtype must be listed here or this
        // stops compiling.
        return when (val item: ReplicaItem = itemsDiffer.f[position]) {
            is ReplicaPageItem -> {
                ReplicaSpreadFragment.newInstance(
                    publicationId = item.publicationId,
                    spreadId = item.id,
                    scrollPos = itemScrollPos(position)
                )
            }

            is ReplicaSpreadItem -> {
                ReplicaSpreadFragment.newInstance(
                    publicationId = item.publicationId,
                    spreadId = item.id,
                    scrollPos = itemScrollPos(position)
                )
            }

            is ReplicaAttachmentItem -> {
                ReplicaAttachmentsFragment.newInstance(item.id)
            }

            is InterstitialItem -> {
                InterstitialFragment.newInstance(
                    publicationId = item.publicationId,
                    spreadId = item.id
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return itemsDiffer.f.size
    }

    override fun getItemId(position: Int): Long {
        return itemsDiffer.f[position].id
    }

    /**
     * The diff runs off the main thread; commitCallback fires only once the new list is in place,
     * so position lookups made before then see the old list.
     */
    fun submit(items: List<ReplicaItem>, commitCallback: () -> Unit = {}) {
        itemsDiffer.b(items) {
            commitCallback()
        }
    }

    class ItemDiffCallback : jh1<ReplicaItem>() {
        override fun areItemsTheSame(
            oldItem: ReplicaItem,
            newItem: ReplicaItem,
        ): Boolean {
            // Same id means the same fragment slot, and changed contents are then handled as an
            // update rather than a move.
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
