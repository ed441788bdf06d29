package se.synenia.media.reader.screens.adapter.items

import android.graphics.drawable.Drawable

/**
 * Data class equality compares icon, token and iconContentDescription.
 */
data class IconData(
    val icon: Drawable? = null,
    val token: Any = true, // Takes part in equals, so a different token makes otherwise equal icon data differ.
    val iconContentDescription: String,
)
