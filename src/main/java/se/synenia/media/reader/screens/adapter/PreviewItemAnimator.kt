/*
 * Default item animator that rebinds changed items without the change cross-fade.
 */
package se.synenia.media.reader.screens.adapter

import androidx.recyclerview.widget.DefaultItemAnimator

class PreviewItemAnimator: DefaultItemAnimator() {

    init {
        supportsChangeAnimations = false
    }
}
