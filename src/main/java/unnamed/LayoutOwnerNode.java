/*
 * Contract for a layout node that exposes its measure policy, root and parent, plus hooks for
 * layout, invalidation and detach.
 */
package unnamed;

public interface LayoutOwnerNode extends NodeHolder {
   MeasurePolicy getMeasurePolicy();

   RootNode getRoot();

   LayoutOwnerNode getParent();

   boolean isAnimating();

   void attachListener(AttachListener listener);

   void requestLayout();

   void invalidate();

   void onDetach();
}
