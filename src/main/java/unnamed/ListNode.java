/*
 * Singly linked node with a mutable long key, whose subclasses implement attaching a node and
 * looking up a key.
 */
package unnamed;

public abstract class ListNode
{
    public ListNode next;
    public long key;
    
    public abstract void attach(final ListNode node);
    
    public abstract ListNode lookup(final long key);
    
    public ListNode(final long key) {
        this.key = key;
    }
}
