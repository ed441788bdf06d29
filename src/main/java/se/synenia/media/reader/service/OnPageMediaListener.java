/*
 * Callback interface delivering one page's media list together with the id of its part.
 */
package se.synenia.media.reader.service;

import java.util.List;

import se.synenia.prenly.domain.model.Media;

/** Receives the media of one article or section page of an issue. */
public interface OnPageMediaListener {
    void onPageMedia(int partId, List<Media> mediaList);
}
