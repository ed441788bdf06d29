package se.synenia.media.reader.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import timber.log.Timber;

public class ImageZoomViewPager extends ViewPager {

    private int previousPosition;

    /**
     * Pages must tag their ImageViewTouch with this prefix plus the page index so they can be
     * found for zoom reset.
     */
    public static final String VIEW_PAGER_OBJECT_TAG = "image#";

    public ImageZoomViewPager(Context context) {
        super(context);
        init();
    }

    public ImageZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        previousPosition = getCurrentItem();

        this.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs when a swipe settles onto a different page; the view found is the one
                // tagged with the previous index, which is zoomed back to scale 1 around its centre.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    if (previousPosition != getCurrentItem()) {
                        try {
                            // Reset previous
                            ImageViewTouch prev = (ImageViewTouch) findViewWithTag(VIEW_PAGER_OBJECT_TAG + previousPosition);

                            if (prev != null) {
                                prev.zoomTo(1.0f, 300);
                            }

                            previousPosition = getCurrentItem();

                        } catch (ClassCastException ignored) {
                            Timber.w(ignored);
                        }
                    }
                }
            }
        });
    }

    /*
    * Condition to check if the derived instance of ImageViewTouch
    * can scroll in the direction defined by v and direction.
    * The ViewPager calls this method to determine
    * whether a child view can scroll
    * */
    @Override
    public boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        if (view instanceof ImageViewTouch) { //View is a ImageViewTouch
            ImageViewTouch imgViewT = (ImageViewTouch) view;
            // At minimum zoom the image has nothing to pan, so the default check applies and the
            // pager can swipe.
            if (imgViewT.getScale() == imgViewT.getMinScale())  //ImageViewTouch is at its minimum zoom level
                return super.canScroll(view, checkV, dx, x, y);  //return ImageViewPager.canScroll()

            RectF rect = imgViewT.getBitmapRect();

            Rect bounds = new Rect();
            imgViewT.getGlobalVisibleRect(bounds);

            // No bitmap yet: report no child scroll so the pager takes the gesture.
            if (rect == null) {
                return false;
            }

            float imgX = bounds.left;
            float viewX = bounds.right;

            // Zoomed image still extends past the right edge while dragging left: the child keeps
            // scrolling unless the gap is within 1 px.
            if (rect.right >= viewX && dx < 0) {
                return (Math.abs(rect.right - viewX) > 1);
            } else if (Math.abs(rect.left - imgX) > 1) { //We can pan the Image more Left or there is an white image edge to the left
                return true;
            } else {
                return false;
            }
        } else { //View is not a ImageViewTouch
            return super.canScroll(view, checkV, dx, x, y);  //return ImageViewPager.canScroll()
        }
    }
}
