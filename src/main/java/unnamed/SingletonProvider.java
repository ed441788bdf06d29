/*
 * Zero-argument function whose constructor index picks the value invoke returns. The choices are
 * banner, carousel and component serializers from the storage and domain model packages, the unit
 * value, no-op carousel callbacks, and stored composable contents. Each call forwards to the
 * getter the index selects, so one class covers many small fixed lambdas.
 */
package unnamed;

import org.koin.viewmodel.BundleExtKt;

import se.synenia.media.reader.ui.view.ComposableSingletons$MediaButtonKt;
import se.synenia.media.reader.widget.startpage.CarouselItemKt;
import se.synenia.media.reader.widget.startpage.ComposableSingletons$ArticleItemKt;
import se.synenia.media.reader.widget.startpage.ComposableSingletons$ArticlesComponentKt;
import se.synenia.prenly.domain.model.startpage.banner.BannerParams;
import se.synenia.storage.model.startpage.CarouselStartPageComponentParams;
import se.synenia.storage.model.startpage.ComponentHolder;
import se.synenia.storage.model.startpage.banner.BannerTargetEmpty;
import se.synenia.storage.model.startpage.banner.BannerTargetGone;
import se.synenia.storage.model.startpage.banner.BannerTargetLogin;

public final class SingletonProvider implements ZeroArgFunction {
    /**
     * Set at construction. Values 0 to 28 match the cases below, and any other value, negatives
     * included, falls to the media button content.
     */
    public final int index;

    public SingletonProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch(this.index) {
            // Cases 0 to 2 return banner images and target serializers from both models. Cases 3
            // to 8 pair storage then domain serializers for the empty, gone and login banner
            // targets.
            case 0:
                return BannerParams.imagesSerializer();
            case 1:
                return se.synenia.storage.model.startpage.banner.BannerParams.imagesSerializer();
            case 2:
                return BannerParams.targetSerializer();
            case 3:
                return BannerTargetEmpty.createSerializer();
            case 4:
                return se.synenia.prenly.domain.model.startpage.banner.BannerTargetEmpty.createSerializer();
            case 5:
                return BannerTargetGone.createSerializer();
            case 6:
                return se.synenia.prenly.domain.model.startpage.banner.BannerTargetGone.createSerializer();
            case 7:
                return BannerTargetLogin.createSerializer();
            case 8:
                return se.synenia.prenly.domain.model.startpage.banner.BannerTargetLogin.createSerializer();
            // Case 9 forwards to the helper imported from the Koin view-model package.
            case 9:
                return BundleExtKt.a();
            // Cases 10 to 13 return no-op carousel callbacks for the icon, the carousel, the
            // preview and the preview label.
            case 10:
                return CarouselItemKt.noOpIconAction();
            case 11:
                return CarouselItemKt.noOpCarouselAction();
            case 12:
                return CarouselItemKt.noOpPreviewAction();
            case 13:
                return CarouselItemKt.noOpPreviewLabel();
            // Cases 14 to 21 alternate storage and domain carousel serializers. Titles, issues,
            // show-parts and show-inserts come from storage, and the integer list, issue filters,
            // title set and integer set come from the domain.
            case 14:
                return CarouselStartPageComponentParams.getTitlesSerializer();
            case 15:
                return se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams.integerListSerializer();
            case 16:
                return CarouselStartPageComponentParams.getIssuesSerializer();
            case 17:
                return se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams.issueFiltersSerializer();
            case 18:
                return CarouselStartPageComponentParams.getShowPartsForTitlesSerializer();
            case 19:
                return se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams.titleSetSerializer();
            case 20:
                return CarouselStartPageComponentParams.getShowInsertsForTitlesSerializer();
            case 21:
                return se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams.integerSetSerializer();
            // Case 22 returns the shared unit value instead of calling into another package.
            case 22:
                return Unit.INSTANCE;
            // Cases 23 and 24 return the component params serializer from the storage and domain
            // models.
            case 23:
                return ComponentHolder.paramsSerializer();
            case 24:
                return se.synenia.prenly.domain.model.startpage.ComponentHolder.getParamsSerializer();
            // Cases 25 to 28 return stored article item and articles component contents, and
            // anything else returns the media button content.
            case 25:
                return ComposableSingletons$ArticleItemKt.getItemContent();
            case 26:
                return ComposableSingletons$ArticleItemKt.getPlaceholderContent();
            case 27:
                return ComposableSingletons$ArticleItemKt.getPreviewContent();
            case 28:
                return ComposableSingletons$ArticlesComponentKt.getComponentContent();
            default:
                return ComposableSingletons$MediaButtonKt.getButtonContent();
        }
    }

}
