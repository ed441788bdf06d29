/*
 * Zero-argument factory whose kind, fixed at construction, selects what each call returns. The
 * cases cover a shared sa7 instance and serializers for app configuration, article, media and
 * banner models. They also cover placeholder and no-op values from the start page article and
 * banner UI, a config repository from ArticlesComponentPresenter and a cover gradient
 * transformation from AudioMaxiPlayerView. ValueSupplier keeps no result of its own; each invoke
 * calls the chosen source again.
 */
package unnamed;

import se.synenia.media.reader.audio.AudioMaxiPlayerView;
import se.synenia.media.reader.widget.startpage.ArticleItemKt;
import se.synenia.media.reader.widget.startpage.ArticlesComponentPresenter;
import se.synenia.media.reader.widget.startpage.banner.ui.BannerComponentKt;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.ArticleInfo;
import se.synenia.prenly.domain.model.startpage.BannerImage;
import se.synenia.storage.model.appconfig.AppConfigurationStorage;
import se.synenia.storage.model.startpage.ArticlesParams;
import se.synenia.storage.model.startpage.banner.BannerParams;

public final class ValueSupplier implements ZeroArgFunction {

    /**
     * Values 0 to 28 select their own case; any other value, including a negative one, returns
     * BannerParams.imagesSerializer.
     */
    public final int kind;

    public ValueSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                qa7 owner = ra7.a;
                // getClass only forces a null check on ra7.a before the static qa7.b is read and
                // passed to px2.r.
                owner.getClass();
                sa7 instance = qa7.b;
                px2.r(instance, "it");
                return instance;
            case 1:
                // Cases 1 to 6 each return one field serializer of AppConfigurationStorage.
                return AppConfigurationStorage.authSerializer();
            case 2:
                return AppConfigurationStorage.cmpSerializer();
            case 3:
                return AppConfigurationStorage.tabPagesSerializer();
            case 4:
                return AppConfigurationStorage.inAppProductsSerializer();
            case 5:
                return AppConfigurationStorage.titlesWithAdsSerializer();
            case 6:
                return AppConfigurationStorage.localesSerializer();
            case 7:
                return Article.lazyChildSerializer();
            case 8:
                return Article.lazyElementSerializer();
            case 9:
                return Article.lazyEntrySerializer();
            case 10:
                return ArticleInfo.lazyChildSerializer();
            case 11:
                return ArticleItemKt.baseArticleItemNoOp();
            case 12:
                return ArticleItemKt.podcastItemPlaceholder();
            case 13:
                return ArticleItemKt.podcastItemNoOp();
            case 14:
                return ArticleItemKt.loadingOverlayNoOp();
            case 15:
                return ArticleItemKt.articleItemPlaceholder();
            case 16:
                return ArticleItemKt.articleItemNoOp();
            case 17:
                return ArticleItemKt.baseArticleItemPlaceholder();
            case 18:
                return ArticlesComponentPresenter.createConfigRepository();
            case 19:
                // Case 19 uses the storage-model ArticlesParams, and case 20 the domain-model
                // class of the same simple name.
                return ArticlesParams.intListSerializer();
            case 20:
                return se.synenia.prenly.domain.model.startpage.ArticlesParams.intListSerializer();
            case 21:
                return AudioMaxiPlayerView.createCoverGradientTransformation();
            case 22:
                rt serializer = rt.a;
                return new zo(serializer, 0);
            case 23:
                // Cases 23 and 24 both return the MediaDescriptionHolder companion serializer.
                MediaDescriptionHolder.Companion companion = MediaDescriptionHolder.Companion;
                return companion.serializer();
            case 24:
                MediaDescriptionHolder.Companion companion2 = MediaDescriptionHolder.Companion;
                return companion2.serializer();
            case 25:
                return BannerComponentKt.bannerNoOp();
            case 26:
                return BannerComponentKt.contentClickNoOp();
            case 27:
                return BannerComponentKt.contentDismissNoOp();
            case 28:
                return BannerImage.getDeviceConfigSerializer();
            // Also reached by every kind above 28.
            default:
                return BannerParams.imagesSerializer();
        }
    }
}
