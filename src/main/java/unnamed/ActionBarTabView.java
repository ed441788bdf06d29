/*
 * A horizontal LinearLayout tab that takes its background from the actionBarTabStyle theme
 * attribute, reports itself to accessibility services as an ActionBar tab, and caps its width. The
 * owning ScrollingTabContainerView is fixed at construction and read on every measure pass for its
 * mMaxTabWidth.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ScrollingTabContainerView;

public final class ActionBarTabView extends LinearLayout {
    public final ScrollingTabContainerView tabContainer;

    public ActionBarTabView(ScrollingTabContainerView tabContainer, Context context) {
        super(context, null, R.attr.actionBarTabStyle);
        this.tabContainer = tabContainer;
        // Only android:background is read from the style, so index 0 of the typed array is that
        // attribute. The drawable is set only when the style defines a value for it.
        StyledAttributes obtainStyledAttributes = StyledAttributes.obtainStyledAttributes(context, null, new int[]{android.R.attr.background}, R.attr.actionBarTabStyle, 0);
        if (((TypedArray) obtainStyledAttributes.typedArray).hasValue(0)) {
            setBackgroundDrawable(obtainStyledAttributes.getDrawable(0));
        }
        // The typed array is recycled once index 0 has been read and must not be touched after
        // this.
        obtainStyledAttributes.recycle();
        setGravity(8388627);
    }

    @Override // android.view.View
    public final void onInitializeAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(accessibilityEvent);
        // Reporting the tab class name lets accessibility services announce this view as a tab
        // rather than as a plain layout.
        accessibilityEvent.setClassName("androidx.appcompat.app.ActionBar$Tab");
    }

    @Override // android.view.View
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName("androidx.appcompat.app.ActionBar$Tab");
    }

    @Override // android.widget.LinearLayout, android.view.View
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        ScrollingTabContainerView tabContainer = this.tabContainer;
        // Re-measure at the container's maximum tab width when the tab is wider.
        if (tabContainer.mMaxTabWidth <= 0 || getMeasuredWidth() <= tabContainer.mMaxTabWidth) {
            return;
        }
        // The second pass keeps the original height spec and forces only the width. For example,
        // with mMaxTabWidth 200 and a first-pass width of 260, the width spec is rebuilt from 200.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(tabContainer.mMaxTabWidth, 1073741824), i2);
    }

    @Override // android.widget.LinearLayout, android.view.View
    public final void setSelected(boolean z) {
        boolean z2 = isSelected() != z;
        super.setSelected(z);
        // An event is sent only on a change from unselected to selected. Selecting an already
        // selected tab sends nothing, and neither does deselecting.
        if (!z2 || !z) {
            return;
        }
        sendAccessibilityEvent(4);
    }
}
