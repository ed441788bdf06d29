/*
 * Holds two integer id constants for view tree entries.
 */
package unnamed;

public abstract class ViewTreeIds {
    public static final int report_drawn = 2131428039;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131428271;
}
