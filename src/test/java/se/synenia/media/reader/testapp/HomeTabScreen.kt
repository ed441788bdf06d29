/*
 * Helpers for reading the Home tab's Compose content in tests. draw forces layout by painting a
 * view into a bitmap kept between calls, and shown walks the activity's view tree for Compose
 * roots and flattens each root's semantics tree into one list of nodes. labels gives a node's
 * content descriptions and texts.
 */
package se.synenia.media.reader.testapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import se.synenia.media.reader.activity.StartPageActivity

/**
 * Kept between draws and made again only when the view's size changes.
 */
private var canvas: Bitmap? = null

/** Draws [view] on a bitmap of its size, which it returns: the Home tab's Compose parts lay out only when something draws. */
fun draw(view: View): Bitmap {
    // Bitmap.createBitmap throws for a zero width or height, so the view must be laid out before
    // it is drawn.
    if (canvas?.width != view.width || canvas?.height != view.height) {
        canvas = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    }
    view.draw(Canvas(canvas!!))
    return canvas!!
}

/**
 * Depth first: a root comes before the roots in its children, in child order.
 */
private fun View.composeRoots(): List<ViewRootForTest> = (if (this is ViewRootForTest) listOf(this) else emptyList()) +
    ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).composeRoots() } }.orEmpty())

/**
 * Pre-order: each node, then its children's subtrees in order.
 */
private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

/**
 * Content descriptions first, then texts; a missing property gives an empty list.
 */
fun SemanticsNode.labels(): List<String> = config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

/** What the Home tab shows, node by node (merged as accessibility sees them). */
fun StartPageActivity.shown() = window.decorView.composeRoots().flatMap { it.semanticsOwner.rootSemanticsNode.all() }
