/*
 * Queue of Runnable tasks held in a chain of LockFreeNode segments. The current segment is kept in
 * a volatile field and is replaced only by compare-and-set through CUR_UPDATER. Each operation
 * first tries the current node. When the node signals that the caller must move on, the queue
 * tries to advance the field to node.next() and retries. The signals are addLast result 1, close
 * returning false and removeFirstOrNull returning EMPTY_MARKER.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeTaskQueue {
   /**
    * The first node is created eagerly, so the field is never null.
    */
   private volatile Object _cur$volatile = new LockFreeNode(8, false);
   public static final AtomicReferenceFieldUpdater CUR_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeTaskQueue.class, Object.class, "_cur$volatile");

   public final boolean addLast(Runnable task) {
      while (true) {
         AtomicReferenceFieldUpdater updater = CUR_UPDATER;
         LockFreeNode current = (LockFreeNode) updater.get(this);
         int result = current.addLast(task);
         // 0 means the task was stored and 2 ends the call with false. 1 moves on to the next
         // node, and any other code retries on whatever node is current.
         if (result == 0) {
            return true;
         }

         if (result != 1) {
            if (result != 2) {
               continue;
            }
            return false;
         }

         LockFreeNode next = current.next();

         // The loop ends once this thread advances the field or sees that another thread already
         // moved it past current. Either way, the outer loop rereads the field and tries again.
         do {
            if (updater.compareAndSet(this, current, next)) {
               break;
            }
         } while (updater.get(this) == current);
      }
   }

   public final void close() {
      while (true) {
         AtomicReferenceFieldUpdater updater = CUR_UPDATER;
         LockFreeNode current = (LockFreeNode) updater.get(this);
         if (current.close()) {
            return;
         }

         LockFreeNode next = current.next();

         do {
            if (updater.compareAndSet(this, current, next)) {
               break;
            }
         } while (updater.get(this) == current);
      }
   }

   public final int size() {
      LockFreeNode current = (LockFreeNode) CUR_UPDATER.get(this);
      // Only the current node's state is read. For example, a low field of 5 and a next field of 9
      // give a size of 4. The final mask keeps the result within 30 bits when the upper index has
      // wrapped below the lower one: 2 minus 0x3ffffffe, masked, gives 4.
      long state = LockFreeNode.STATE_UPDATER.get(current);
      // Difference of the two 30-bit indices packed into the node's state.
      return (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state) & 0x3fffffff;
   }

   public final Object removeFirstOrNull() {
      while (true) {
         AtomicReferenceFieldUpdater updater = CUR_UPDATER;
         LockFreeNode current = (LockFreeNode) updater.get(this);
         Object first = current.removeFirstOrNull();
         // EMPTY_MARKER means this node has nothing more to hand out, so the queue advances to the
         // next node; any other value is returned as it is.
         if (first != LockFreeNode.EMPTY_MARKER) {
            return first;
         }

         LockFreeNode next = current.next();

         do {
            if (updater.compareAndSet(this, current, next)) {
               break;
            }
         } while (updater.get(this) == current);
      }
   }
}
