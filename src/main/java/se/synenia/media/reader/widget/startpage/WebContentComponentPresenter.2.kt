package se.synenia.media.reader.widget.startpage

import se.synenia.prenly.domain.model.startpage.WebContentComponentData
import se.synenia.prenly.domain.model.startpage.WebContentStartPageComponentParams

/**
 * Copies the four item fields into the domain item in declaration order, so a reordered
 * constructor would silently swap values.
 */
internal fun WebContentComponentPresenter.WebContentComponentUiState.Content.WebContentComponentItem.toDomain(
) = WebContentComponentData.WebContentComponentItem(id, name, imageUrl, deeplinkUrl)

/**
 * The when is exhaustive with no else, so a new layout mode fails compilation here until it is
 * mapped.
 */
internal fun WebContentStartPageComponentParams.LayoutMode.toLayoutMode(
) = when (this) {
    WebContentStartPageComponentParams.LayoutMode.INLINE -> WebContentComponentPresenter.WebContentComponentUiState.Content.LayoutMode.Inline
    WebContentStartPageComponentParams.LayoutMode.MULTILINE -> WebContentComponentPresenter.WebContentComponentUiState.Content.LayoutMode.Multiline
}
