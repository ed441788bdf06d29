/*
 * Turns a tap on a paragraph into a reader jump: ACTION_DOWN records where the finger landed, and
 * ACTION_UP, if it stayed within the touch slop, sends the paragraph index and the character
 * offset under the finger to the reader. init and setParagraphIndex must be called first; the
 * index is 0 until then. With no reader set, touches go to the normal TextView handling.
 */
package se.synenia.media.reader.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatTextView
import se.synenia.media.reader.reader.Reader

/**
 * The text view of one article paragraph: a tap moves the reader (text-to-speech) to the tapped
 * character of this paragraph, or follows the link under it.
 */
class ReaderTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    private var reader: Reader? = null
    private var paragraphIndex = 0
    private var downX = 0f
    private var downY = 0f

    fun init(reader: Reader?) {
        this.reader = reader
    }

    fun setParagraphIndex(paragraphIndex: Int) {
        this.paragraphIndex = paragraphIndex
    }

    fun setSpanned(spanned: Spanned) {
        text = spanned
    }

    /** Ends the text with an ellipsis when a line limit cuts it. */
    fun updateCustomEllipsize() {
        // maxLines 3 gives an END ellipsis; -1 or Int.MAX_VALUE, which mean no line limit, clears
        // it.
        ellipsize = if (maxLines in 1 until Int.MAX_VALUE) TextUtils.TruncateAt.END else null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no reader, touches fall back to the normal TextView handling.
        val currentReader = reader ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                // A move at least the slop along either axis counts as a scroll, not a tap: with
                // slop 16, a 20 px vertical drag does nothing.
                if (Math.abs(event.x - downX) < slop && Math.abs(event.y - downY) < slop) {
                    // getOffsetForPosition gives the index of the character nearest the touch
                    // point within this paragraph's text.
                    currentReader.goToCharacter(paragraphIndex, getOffsetForPosition(event.x, event.y))
                    performClick()
                }
            }
        }
        // Every action is consumed once a reader is set, so the later events of the gesture,
        // including ACTION_UP, keep coming here.
        return true
    }

    /**
     * Runs the base click handling: any set click listener and the accessibility click event.
     */
    override fun performClick(): Boolean = super.performClick()
}
