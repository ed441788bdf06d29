/*
 * An instance is fixed to one id, and invoke casts its argument to that branch's type, then
 * forwards to a static helper or acts inline. The inline branches set a semantics value, set three
 * layer flags, take a response or event without using it, or decode a response body with a
 * serializer. There is no catch here, so exceptions from casts, helpers or decoding reach the
 * caller directly.
 */
package unnamed;

import android.util.TypedValue;

import java.util.List;

import org.koin.androidx.fragment.koin.KoinApplicationExtKt;
import org.koin.core.module.Module;
import org.koin.ksp.generated.LegacyKoinModuleGense_synenia_media_reader_di_moduleKt;
import org.koin.ksp.generated.MainCmpKoinModuleGense_synenia_media_reader_consentmanagement_di_moduleKt;
import org.koin.ksp.generated.OldRepositoryKoinModuleGense_synenia_repository_di_moduleKt;
import org.orbitmvi.orbit.syntax.IntentContext;

import se.synenia.media.reader.consentmanagement.PrenlyConsentStorage;
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserViewModel;
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastChannelItem;
import se.synenia.media.reader.screens.podcastbrowserpage.view.PodcastBrowserScreenKt;
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsScreenKt;
import se.synenia.media.reader.ui.util.OptionalCustomImageKt;
import se.synenia.media.reader.widget.startpage.podcast.entity.PodcastEpisodeItem;
import se.synenia.media.reader.widget.startpage.podcast.ui.PodcastComponentKt;
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.BundleResponse;
import se.synenia.prenly.domain.model.SupportCodeResponse;
import se.synenia.prenlyapi.api.PrenlyRestApi;
import se.synenia.prenlyapi.api.PrenlyRestApiImpl;

// Single-argument callbacks, selected by switchId.
public final class FunctionDispatch implements ArgAction {
    /**
     * Fixed at construction. Ids 0 to 28 have their own case, and any other value, negative ones
     * included, runs the default branch.
     */
    public final int switchId;

    public FunctionDispatch(int id) {
        this.switchId = id;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.switchId) {
            case 0:
                return KoinApplicationExtKt.a((Module) obj);
            case 1:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.O((Module) obj);
            case 2:
                SemanticsReceiver $this$semantics = (SemanticsReceiver) obj;
                Intrinsics.r($this$semantics, "$this$semantics");
                // Always writes 0, whatever value the receiver held before.
                SemanticsSetters.setIntValue($this$semantics, 0);
                return Unit.a;
            case 3:
                return MainCmpKoinModuleGense_synenia_media_reader_consentmanagement_di_moduleKt.c((Module) obj);
            case 4:
                return NotificationSettingsScreenKt.noOpNotificationSettingsAction((Boolean) obj);
            case 5:
                return NotificationSettingsScreenKt.noOpTopicSwitch((Boolean) obj);
            case 6:
                return NotificationSettingsScreenKt.drawFooterDivider((DrawingScope) obj);
            case 7:
                LayerConfig $this$graphicsLayer = (LayerConfig) obj;
                Intrinsics.r($this$graphicsLayer, "<this>");
                // The three flags end up false, false, true on every call, regardless of their
                // earlier state.
                $this$graphicsLayer.primaryFlag = false;
                $this$graphicsLayer.secondaryFlag = false;
                $this$graphicsLayer.tertiaryFlag = true;
                return Unit.a;
            case 8:
                ChangeEvent $this$systemGestureExclusion = (ChangeEvent) obj;
                // Cases 8 and 24 read nothing from their argument beyond the call above and change
                // nothing.
                Intrinsics.r($this$systemGestureExclusion, "it");
                return Unit.a;
            case 9:
                return OldRepositoryKoinModuleGense_synenia_repository_di_moduleKt.e((Module) obj);
            case 10:
                return OptionalCustomImageKt.isDrawableValue((TypedValue) obj);
            case 11:
                return OptionalCustomImageKt.acceptResolvedValue((TypedValue) obj);
            case 12:
                return PodcastBrowserScreenKt.channelItemKey((PodcastChannelItem) obj);
            case 13:
                return PodcastBrowserViewModel.markLoading((IntentContext) obj);
            case 14:
                return PodcastBrowserViewModel.resetPodcasts((IntentContext) obj);
            case 15:
                return PodcastComponentKt.noopComponentClick((PodcastEpisodeItem) obj);
            case 16:
                return PodcastComponentKt.noopComponentPlayClick((PodcastEpisodeItem) obj);
            case 17:
                return PodcastComponentKt.noopComponentQueueClick((PodcastEpisodeItem) obj);
            case 18:
                return PodcastComponentKt.noopEpisodeClick((PodcastEpisodeItem) obj);
            case 19:
                return PodcastComponentKt.noopEpisodePlayClick((PodcastEpisodeItem) obj);
            case 20:
                return PodcastComponentKt.noopEpisodeQueueClick((PodcastEpisodeItem) obj);
            case 21:
                // Cases 21 to 23 each take the same purposes object and return the helper's result
                // as it is.
                return PrenlyConsentStorage.isNotChangeable((PrenlyCmp.Config.PrenlyPurposes) obj);
            case 22:
                return PrenlyConsentStorage.isApproved((PrenlyCmp.Config.PrenlyPurposes) obj);
            case 23:
                return PrenlyConsentStorage.alwaysAccept((PrenlyCmp.Config.PrenlyPurposes) obj);
            case 24:
                ApiResponse it = (ApiResponse) obj;
                Intrinsics.r(it, "it");
                return Unit.a;
            case 25:
                ApiResponse listResponse = (ApiResponse) obj;
                Intrinsics.r(listResponse, "successResponse");
                // The body is taken from the data field and must be a String, or the cast throws
                // ClassCastException.
                String data = (String) listResponse.data;
                // A new decoder is built from the default instance on every call.
                RegistryKeys registry = DecoderFactory.create(RegistryKeys.defaultInstance);
                Intrinsics.o(data);
                registry.getClass();
                // Wrapping the Article serializer in ElementListSerializer makes the body decode
                // as a list of articles rather than a single one.
                return (List) registry.decode(new ElementListSerializer(Article.Companion.serializer(), 0), data);
            case 26:
                ApiResponse supportCodeResponse = (ApiResponse) obj;
                Intrinsics.r(supportCodeResponse, "successResponse");
                // Same pattern as case 25, but for a single object: the body decodes directly with
                // the SupportCodeResponse serializer, and case 27 does the same for
                // BundleResponse.
                return (SupportCodeResponse) DecoderFactory.create(RegistryKeys.defaultInstance).decode(SupportCodeResponse.Companion.serializer(), (String) supportCodeResponse.data);
            case 27:
                ApiResponse bundleResponse = (ApiResponse) obj;
                Intrinsics.r(bundleResponse, "successResponse");
                return (BundleResponse) DecoderFactory.create(RegistryKeys.defaultInstance).decode(BundleResponse.Companion.serializer(), (String) bundleResponse.data);
            case 28:
                // Case 28 and the default both build a request from the API object passed in, for
                // user details and for logout respectively.
                return PrenlyRestApiImpl.createUserDetailsRequest((PrenlyRestApi) obj);
            default:
                return PrenlyRestApiImpl.createLogoutRequest((PrenlyRestApi) obj);
        }
    }
}
