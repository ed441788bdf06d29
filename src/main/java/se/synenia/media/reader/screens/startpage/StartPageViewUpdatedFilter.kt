package se.synenia.media.reader.screens.startpage

import se.synenia.prenly.domain.model.Title

import unnamed.nc2

internal object StartPageViewUpdatedFilter : nc2<List<Title>, Boolean> {

    // Turns every title list update into a plain "updated" signal
    override fun apply(it: List<Title>): Boolean = true
}
