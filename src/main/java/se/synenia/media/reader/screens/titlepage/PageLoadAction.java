/*
 * Single-argument action that holds the values a title page load needs. When invoked, it passes
 * them together with its argument to the page-load handler of TitlePageViewModel and returns that
 * handler's result.
 */
package se.synenia.media.reader.screens.titlepage;

import org.orbitmvi.orbit.syntax.IntentContext;

import se.synenia.media.reader.screens.archive.models.ArchiveItemData;
import se.synenia.media.reader.titlemanager.TitleManager;
import se.synenia.prenly.domain.configuration.model.TitlePageConfiguration;
import se.synenia.prenly.domain.model.Title;

import unnamed.ArgAction;

public final class PageLoadAction implements ArgAction {
    public final ArchiveItemData archiveItem;
    public final TitlePageConfiguration configuration;
    public final TitleManager.FavoriteTitles favoriteTitles;
    public final Title title;
    public final TitlePageViewModel viewModel;

    public PageLoadAction(final TitlePageViewModel viewModel, final Title title, final TitleManager.FavoriteTitles favoriteTitles, final ArchiveItemData archiveItem, final TitlePageConfiguration configuration) {
        this.favoriteTitles = favoriteTitles;
        this.title = title;
        this.viewModel = viewModel;
        this.configuration = configuration;
        this.archiveItem = archiveItem;
    }

    @Override
    public final Object invoke(final Object o) {
        // The argument must be an orbit IntentContext or the cast throws ClassCastException; the
        // fields are passed in an order that differs from the constructor's.
        return TitlePageViewModel$pageLoad$1.invoke$lambda$0(this.favoriteTitles, this.title, this.viewModel, this.configuration, this.archiveItem, (IntentContext) o);
    }
}
