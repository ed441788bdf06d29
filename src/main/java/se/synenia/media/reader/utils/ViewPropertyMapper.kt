/*
 * An extension on TitleGroupStartPageComponentParams that converts internalSpacing from dp to
 * pixels through ViewUtils.dpToPx.
 */
package se.synenia.media.reader.utils

import com.fasterxml.jackson.annotation.JsonProperty
import se.synenia.prenly.domain.model.startpage.TitleGroupStartPageComponentParams

@JsonProperty("internal_spacing")
fun TitleGroupStartPageComponentParams.getInternalSpacing() = ViewUtils.dpToPx(internalSpacing)
