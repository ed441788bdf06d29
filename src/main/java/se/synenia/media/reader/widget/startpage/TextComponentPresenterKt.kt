/*
 * Maps the domain's left/center/right alignment onto the UI model's start/center/end values, so
 * LEFT becomes START and RIGHT becomes END.
 */
package se.synenia.media.reader.widget.startpage

import se.synenia.media.reader.widget.startpage.TextComponentPresenter.TextComponentModel
import se.synenia.prenly.domain.model.startpage.TextStartPageComponentParams

/**
 * This when is exhaustive over the domain values, so any new value must be mapped here before it
 * compiles.
 */
internal fun TextStartPageComponentParams.TextAlignment.toUiAlignment(): TextComponentModel.TextAlignment = when (this) {
    TextStartPageComponentParams.TextAlignment.LEFT -> TextComponentModel.TextAlignment.START
    TextStartPageComponentParams.TextAlignment.CENTER -> TextComponentModel.TextAlignment.CENTER
    TextStartPageComponentParams.TextAlignment.RIGHT -> TextComponentModel.TextAlignment.END
}
