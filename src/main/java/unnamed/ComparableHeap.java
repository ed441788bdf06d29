/*
 * Keeps HeapNode entries in an array-backed binary min-heap ordered by compareTo, with each node
 * storing its own array index so it can be removed from any position. add appends the node and
 * sifts it up; removeAt swaps the target with the last occupied slot, then sifts the moved node up
 * or down. swap keeps both nodes' index fields in step with the array, and add and removeAt link
 * and unlink a node through setHeap. The occupied count lives in a volatile field read and written
 * through an atomic field updater.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class ComparableHeap {
    /**
     * Updater over _size$volatile, the number of occupied slots; slots from this count up to the
     * array length hold null.
     */
    public static final AtomicIntegerFieldUpdater SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(ComparableHeap.class, "_size$volatile");
    private volatile int _size$volatile;
    /**
     * Null until the first add; slot 0 holds the smallest node, and the children of slot i sit at
     * 2i+1 and 2i+2.
     */
    public HeapNode[] heap;

    public final void add(HeapNode node) {
        // The cast requires this heap to be a TimedEntry; otherwise add throws ClassCastException
        // before the array is touched.
        node.setHeap((TimedEntry) this);
        HeapNode[] heap = this.heap;
        AtomicIntegerFieldUpdater sizeUpdater = SIZE_UPDATER;
        if (heap == null) {
            heap = new HeapNode[4];
            this.heap = heap;
        } else if (sizeUpdater.get(this) >= heap.length) {
            // Doubles the capacity when full: with 4 nodes in 4 slots, the fifth add copies them
            // into 8 slots.
            Object[] copyOf = Arrays.copyOf(heap, sizeUpdater.get(this) * 2);
            Intrinsics.checkNotNullExpressionValue(copyOf, "copyOf(...)");
            heap = (HeapNode[]) copyOf;
            this.heap = heap;
        }
        int index = sizeUpdater.get(this);
        sizeUpdater.set(this, index + 1);
        heap[index] = node;
        node.index = index;
        // Moves the new node up while its parent compares greater.
        siftUp(index);
    }

    public final HeapNode removeAt(int i) {
        HeapNode[] nodes = this.heap;
        Intrinsics.checkNotNull(nodes);
        AtomicIntegerFieldUpdater sizeUpdater = SIZE_UPDATER;
        // The count drops first, so afterwards it indexes the last occupied slot, which ends up
        // holding the node being removed.
        sizeUpdater.set(this, sizeUpdater.get(this) - 1);
        removal:
        if (i < sizeUpdater.get(this)) {
            // Brings the last node into slot i; the removed node now sits at the end, outside the
            // counted range.
            swap(i, sizeUpdater.get(this));
            int parent = (i - 1) / 2;
            if (i > 0) {
                HeapNode node = nodes[i];
                Intrinsics.checkNotNull(node);
                HeapNode parentNode = nodes[parent];
                Intrinsics.checkNotNull(parentNode);
                // A moved node smaller than its parent can only need to rise, so it is sifted up
                // and the downward pass is skipped.
                if (node.compareTo(parentNode) < 0) {
                    swap(i, parent);
                    siftUp(parent);
                    break removal;
                }
            }
            // Otherwise sift down: take the smaller child (the left one on a tie) and swap while
            // the node is greater. Example: [1,3,2,5] removing index 0 gives count 3 and
            // [5,3,2,1]; the right child 2 is smaller than 3, so 5 swaps to index 2, leaving
            // [2,3,5].
            while (true) {
                int left = (i * 2) + 1;
                if (left < sizeUpdater.get(this)) {
                    HeapNode[] current = this.heap;
                    Intrinsics.checkNotNull(current);
                    int child = (i * 2) + 2;
                    if (child < sizeUpdater.get(this)) {
                        HeapNode rightNode = current[child];
                        Intrinsics.checkNotNull(rightNode);
                        HeapNode leftNode = current[left];
                        Intrinsics.checkNotNull(leftNode);
                        if (rightNode.compareTo(leftNode) >= 0) {
                            child = left;
                        }
                    } else {
                        child = left;
                    }
                    HeapNode node = current[i];
                    Intrinsics.checkNotNull(node);
                    HeapNode childNode = current[child];
                    Intrinsics.checkNotNull(childNode);
                    if (node.compareTo(childNode) <= 0) {
                        break;
                    }
                    swap(i, child);
                    i = child;
                } else {
                    break;
                }
            }
        }
        // When i was already the last slot no swap happened, and this reads node i directly.
        HeapNode removed = nodes[sizeUpdater.get(this)];
        Intrinsics.checkNotNull(removed);
        removed.setHeap(null);
        removed.index = -1;
        nodes[sizeUpdater.get(this)] = null;
        return removed;
    }

    public final void siftUp(int i) {
        while (i > 0) {
            HeapNode[] nodes = this.heap;
            Intrinsics.checkNotNull(nodes);
            int parent = (i - 1) / 2;
            HeapNode parentNode = nodes[parent];
            Intrinsics.checkNotNull(parentNode);
            HeapNode node = nodes[i];
            Intrinsics.checkNotNull(node);
            // Stops at the first parent that is not greater, so equal keys keep their places.
            if (parentNode.compareTo(node) <= 0) {
                return;
            }
            swap(i, parent);
            i = parent;
        }
    }

    public final void swap(int first, int second) {
        HeapNode[] nodes = this.heap;
        Intrinsics.checkNotNull(nodes);
        HeapNode secondNode = nodes[second];
        Intrinsics.checkNotNull(secondNode);
        HeapNode firstNode = nodes[first];
        Intrinsics.checkNotNull(firstNode);
        nodes[first] = secondNode;
        nodes[second] = firstNode;
        // Updating both index fields keeps every node's stored position valid for later removeAt
        // calls.
        secondNode.index = first;
        firstNode.index = second;
    }
}
