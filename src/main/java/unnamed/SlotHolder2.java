/*
 * Holds one ListNode; the default resolve ignores its arguments and returns null.
 */
package unnamed;

public interface SlotHolder2 {
    void setNode(ListNode value);

    ListNode getNode();

    default ListNode resolve(ListNode current, ListNode previousForValue, ListNode value) {
        return null;
    }
}
