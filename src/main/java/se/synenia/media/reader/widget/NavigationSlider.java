/*
 * Draws a horizontal strip of coloured blocks, one slice per item, grouping consecutive items that
 * share a colour into sections, and moves the strip vertically with translationY. Two seconds
 * after the first draw, it slides from its untranslated position down to a collapsed position.
 * Once any slide ends, section titles stop being drawn, a triangular marker appears above the
 * current item, and touches take effect. A press expands the strip to a larger visible height, and
 * release or cancel collapses it again. onSizeChanged recomputes the slide factors from the
 * current height.
 */
package se.synenia.media.reader.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import se.synenia.media.reader.ui.theme.PrenlyFontsKt;

public class NavigationSlider extends View {

    private static final String TAG = "NavigationSlider";

    /**
     * A run of consecutive items with one fill colour; mSectionColor is both the fill and the key
     * addItem compares to decide when a new section starts.
     */
    public static class Section {

        public final ArrayList<String> mItems = new ArrayList<>();
        public final int mSectionColor;
        public final int mTextColor;
        public final String mTitle;

        public Section(int sectionColor, int textColor, String title) {
            mSectionColor = sectionColor;
            mTextColor = textColor;
            mTitle = title;
        }

        public void addItem(String item) {
            mItems.add(item);
        }
    }

    // DATA INPUT
    private ArrayList<Section> mSections = new ArrayList<>();
    /**
     * Total items across all sections; onDraw divides the padded width by it.
     */
    private int mItemCount = 0;

    private int mCurrentItem = 0;

    /**
     * Set whenever a slide animation ends, including after a cancel, since ValueAnimator calls
     * onAnimationEnd then too. It switches onDraw from titles to the marker and enables touch
     * handling.
     */
    private boolean mInitialAnimationCompleted = false;
    private boolean mFirstDraw = true;
    /**
     * These dp-like defaults are replaced with pixel values in the constructor.
     */
    private float mMarkerHeight = 10f;
    private float mTargetHeight = 26f;
    private float mInitialHeight = 0;
    private float mExpandedFactor = 1f;
    /**
     * mInitialHeight, mExpandedFactor and mCollapsedFactor are only valid after init has run from
     * onSizeChanged.
     */
    private float mCollapsedFactor = 1f/3;
    private ValueAnimator mAnimator;

    /**
     * Reused in onDraw for block bounds, text bounds and the marker, so drawing allocates no Rect.
     */
    private final Rect mItemRect = new Rect();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Typeface regularFont;


    public NavigationSlider(Context context) {
        this(context, null);
    }

    public NavigationSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        float density = getResources().getDisplayMetrics().density;
        mMarkerHeight = 10 * density;
        mTargetHeight = 26 * density; // Line height when zoomed in.

        regularFont = PrenlyFontsKt.getPrenlyTypeface(context);
    }

    private void animateSlide(float from, float to, long duration) {
        // Cancels any running slide first, so only one animator drives translationY at a time.
        stopAnimation();
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                mInitialAnimationCompleted = true;
                invalidate();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        mAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            setSlideFactor(value);
        });
        mAnimator.setDuration(duration);
        mAnimator.start();
    }

    private void drawTriangle(Canvas canvas, Rect bounds, int color) {
        mPaint.setColor(color);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // The apex sits at the top centre and the base runs along the bottom edge.
        path.moveTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.centerX(), bounds.top);
        path.lineTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.left, bounds.bottom);
        path.close();

        canvas.drawPath(path, mPaint);
    }

    private void init() {
        mInitialHeight = getHeight() - getPaddingTop(); // Slide out factor 0 --> get view fully out of bottom of page.
        mExpandedFactor = mTargetHeight / mInitialHeight;
        // Collapsed shows two thirds of the target height. For example, with density 2 and a 200
        // px view with no top padding, the expanded factor is 52/200=0.26 and the collapsed factor
        // is about 0.173.
        mCollapsedFactor = 2 * mExpandedFactor / 3;
    }

    private void setSlideFactor(final float value) {
        // Factor 1 gives no shift. With the numbers above, expanded shifts the view down 148 px,
        // leaving its top 52 px inside the original bounds, and collapsed shifts it about 165 px,
        // leaving about 35 px.
        float translate = (1 - value) * (mInitialHeight);
        setTranslationY(translate);
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * sectionNumber is stored as the section's colour. A new section starts only when it differs
     * from the last section's value, so a value that returns after another starts a separate
     * section. fontColor and title matter only for the item that opens a section.
     */
    public void addItem(int sectionNumber, int fontColor, String itemNumber, String title) {
        Section section = null;
        if (!mSections.isEmpty())
            section = mSections.get(mSections.size() - 1);

        if (section == null || section.mSectionColor != sectionNumber) { // Start a new section.
            section = new Section(sectionNumber, fontColor, title);
            mSections.add(section);
        }
        section.addItem(itemNumber);
        ++mItemCount;
    }

    /**
     * Neither redraws the view nor resets mCurrentItem.
     */
    public void clearItems() {
        mSections.clear();
        mItemCount = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mItemCount == 0)
            return;

        final int width = getWidth();
        final int height = getHeight();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int top = getPaddingTop() + (int) mMarkerHeight;
        final int bottom = height - getPaddingBottom();

        final double itemWidth = (width - paddingLeft - paddingRight) / (double) (mItemCount);
        // Starting half a pixel left and rounding every edge up lets adjacent blocks share edges.
        // For example, a width of 100 with 3 items gives edges 0, 33, 67 and 100.
        double left = paddingLeft - 0.5;

        // A raw pixel size, not scaled by density.
        mPaint.setTextSize(26f);
        mPaint.setTypeface(regularFont);

        Section selectedSection = null;

        int sectionStartItemIndex = 0;
        for (Section section : mSections) {
            final double right = left + itemWidth * section.mItems.size();
            final int drawnLeft = (int) Math.ceil(left);
            final int drawnRight = (int) Math.ceil(right);

            mPaint.setColor(section.mSectionColor);
            mItemRect.set(drawnLeft, top, drawnRight, bottom);
            canvas.drawRect(mItemRect, mPaint);

            if (!mInitialAnimationCompleted) { // Figure out whether we show section text.
                // Overwrites mItemRect with the title's bounds, now that the block has been drawn.
                mPaint.getTextBounds(section.mTitle, 0, section.mTitle.length(), mItemRect);
                if (mItemRect.height() < bottom - top && mItemRect.width() < drawnRight - drawnLeft) {
                    // Bounds are relative to the baseline origin, and the text is turned 90°, so
                    // the y centre adjusts x and the x centre adjusts y to place the title in the
                    // middle of the block.
                    int textCenterX = (int) (left + right) / 2 + mItemRect.centerY();
                    int textCenterY = (top + bottom) / 2 - mItemRect.centerX();
                    canvas.translate(textCenterX, textCenterY);
                    canvas.rotate(90);
                    mPaint.setColor(section.mTextColor);
                    canvas.drawText(section.mTitle, 0, 0, mPaint);
                    // Undoing the rotate and translate in reverse order restores the canvas for
                    // the next section.
                    canvas.rotate(-90);
                    canvas.translate(-textCenterX, -textCenterY);
                }
            }

            // For example, sections of 3 and 4 items cover indices 0–2 and 3–6, so item 4 selects
            // the second section.
            if (mCurrentItem >= sectionStartItemIndex && mCurrentItem < sectionStartItemIndex + section.mItems.size()) {
                selectedSection = section;
            }

            sectionStartItemIndex += section.mItems.size();

            left = right;
        }
        if (mInitialAnimationCompleted) {
            // Uses the same half-pixel start and rounding as the blocks, so the marker spans
            // exactly the current item's slice and overlaps the strip by one pixel.
            left = paddingLeft - 0.5 + itemWidth * mCurrentItem;
            int drawnLeft = (int) Math.ceil(left);
            int drawnRight = (int) Math.ceil(left + itemWidth);
            mItemRect.set(drawnLeft, top - (int) mMarkerHeight, drawnRight, top + 1);
            drawTriangle(canvas, mItemRect, selectedSection.mSectionColor);
        }

        if (mFirstDraw) {
            mFirstDraw = false;
            // Happens once per view instance, since clearItems does not reset mFirstDraw; the
            // slide runs from unshifted to collapsed over 500 ms.
            postDelayed(() -> animateSlide(1f, mCollapsedFactor, 500), 2000);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        init();
        // Moves the strip to the collapsed position computed for the new height, once the first
        // slide has happened.
        if (mInitialAnimationCompleted)
            animateSlide(mExpandedFactor, mCollapsedFactor, 100);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Consumes the gesture once the initial animation has completed, so ACTION_UP or
        // ACTION_CANCEL arrives here and collapses the strip.
        if (!mInitialAnimationCompleted)
            return false;
        final int action = event.getActionMasked();
        // Other actions such as ACTION_MOVE change nothing but are still consumed.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                animateSlide(mCollapsedFactor, mExpandedFactor, 100);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                animateSlide(mExpandedFactor, mCollapsedFactor, 100);
                break;
        }
        return true;
    }

    public void setCurrentItem(int item) {
        this.mCurrentItem = item;
        // Only the marker depends on the current item; the block layout does not change.
        this.invalidate();
    }
}
