/*
 * Packs many unrelated two-argument callbacks into one class. Each instance is built with a fixed
 * id, and invoke casts both arguments to the types that id's branch expects, then either computes
 * a value inline or forwards to a static helper. The inline branches build a license entry from a
 * JSON object, pick a character out of a string or a method name, or join elements into a
 * comma-separated string. Most forwarding branches hand a composer handle and an Integer to a UI
 * content function. Anything thrown inside invoke, checked or not, leaves through sneakyThrow
 * unchanged.
 */
package unnamed;

import org.json.JSONObject;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;
import org.koin.ksp.generated.AppKoinModuleGense_synenia_media_reader_di_moduleKt;

import se.synenia.media.reader.base.generic.extension.AtomicReferenceKt;
import se.synenia.media.reader.forcelogin.ComposableSingletons$ForceLoginScreenKt;
import se.synenia.media.reader.instructions.ComposableSingletons$InstructionsScreenKt;
import se.synenia.media.reader.screens.forceupgrade.ComposableSingletons$ForceUpgradeScreenKt;
import se.synenia.media.reader.screens.podcastdetails.view.ComposableSingletons$PodcastDetailsScreenKt;
import se.synenia.media.reader.screens.podcastepisode.view.ComposableSingletons$PodcastEpisodeScreenKt;
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadTitleAdapter;
import se.synenia.media.reader.screens.settings.licenses.ComposableSingletons$LicensesActivityKt;
import se.synenia.media.reader.screens.settings.licenses.ui.ComposableSingletons$LicensesScreenKt;
import se.synenia.media.reader.screens.settings.notifications.ComposableSingletons$NotificationSettingsScreenKt;
import se.synenia.media.reader.screens.startpage.ComposableSingletons$ConnectionErrorKt;
import se.synenia.media.reader.ui.view.ComposableSingletons$MediaButtonKt;
import se.synenia.media.reader.ui.view.ComposableSingletons$PrenlyTopAppBarKt;
import se.synenia.media.reader.widget.ComposableSingletons$PrenlyAlertDialogKt;
import se.synenia.media.reader.widget.startpage.CarouselComponentKt;
import se.synenia.media.reader.widget.startpage.CarouselComponentModel;
import se.synenia.media.reader.widget.startpage.ComposableSingletons$ArticleItemKt;
import se.synenia.media.reader.widget.startpage.ComposableSingletons$ArticlesComponentKt;
import se.synenia.media.reader.widget.startpage.podcast.ui.ComposableSingletons$PodcastComponentKt;
import se.synenia.prenly.domain.model.IssueIdentifier;

// Two-argument callbacks, selected by switchId.
public final class BiFunctionDispatch implements Function2 {
    /**
     * Chosen once at construction, so an instance always runs the same branch. Ids 0 to 28 have
     * their own case, and every other value, negatives included, runs the default branch.
     */
    public final int switchId;

    public BiFunctionDispatch(int id) {
        this.switchId = id;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        try {
            // The casts are unchecked. Pairing an id with arguments of other types raises
            // ClassCastException, and a null Integer raises NullPointerException on unboxing; both
            // pass through the catch below as they are.
            switch (this.switchId) {
                case 0:
                    JSONObject it = (JSONObject) obj;
                    String key = (String) obj2;
                    Intrinsics.r(it, "$this$forEachObject");
                    Intrinsics.r(key, "key");
                    String name = it.getString("name");
                    Intrinsics.q(name, "getString(...)");
                    // The key, passed as the second argument, goes last, after the five values
                    // read from the object.
                    return new LicenseEntry(name, it.optString("url"), it.optString("year"), it.optString("spdxId"), it.optString("content"), key);
                case 1:
                    return AppKoinModuleGense_synenia_media_reader_di_moduleKt.e((Scope) obj, (ParametersHolder) obj2);
                case 2:
                    CharSequence $this$get = (CharSequence) obj;
                    int index = (Integer) obj2;
                    Intrinsics.r($this$get, "s");
                    // charAt throws IndexOutOfBoundsException outside 0 to length minus one; for
                    // "abc" and index 1 the result is the boxed Character 'b'.
                    return $this$get.charAt(index);
                case 3:
                    return AtomicReferenceKt.accumulateValue(obj, obj2);
                case 4:
                    return AtomicReferenceKt.replaceValue(obj, obj2);
                case 5:
                    return AutomaticDownloadTitleAdapter.onTitleToggled((Integer) obj, (Boolean) obj2);
                case 6:
                    return CarouselComponentKt.itemIdKey((Integer) obj, (CarouselComponentModel.Data.CarouselItem) obj2);
                case 7:
                    HttpMethod m = (HttpMethod) obj;
                    int position = (Integer) obj2;
                    Intrinsics.r(m, "m");
                    // Same indexing, applied to the method's name field: a name "GET" at position
                    // 2 yields 'T'.
                    return m.name.charAt(position);
                case 8:
                    String acc = (String) obj;
                    ContextElement increment = (ContextElement) obj2;
                    Intrinsics.r(acc, "acc");
                    Intrinsics.r(increment, "element");
                    // Works as a fold step that puts separators only between elements. Starting
                    // from "", elements A then B give "A" and then "A, B", with each element
                    // turned into text by its toString.
                    return acc.length() == 0 ? increment.toString() : acc + ", " + increment;
                case 9:
                    // From here on, each branch except case 11 passes a composer handle and an
                    // Integer straight to one static content function and returns that function's
                    // result unchanged.
                    return ComposableSingletons$ArticleItemKt.previewArticleItem((ComposerHandle) obj, (Integer) obj2);
                case 10:
                    return ComposableSingletons$ArticlesComponentKt.articlesComponentPreview((ComposerHandle) obj, (Integer) obj2);
                case 11:
                    // Case 11 takes an issue identifier and a Long instead of a composer handle
                    // and an Integer.
                    return ComposableSingletons$ArticlesComponentKt.ignoreIssueSelection((IssueIdentifier) obj, (Long) obj2);
                case 12:
                    return ComposableSingletons$ConnectionErrorKt.renderConnectionError((ComposerHandle) obj, (Integer) obj2);
                case 13:
                    return ComposableSingletons$ForceLoginScreenKt.composeForceLoginContent((ComposerHandle) obj, (Integer) obj2);
                case 14:
                    return ComposableSingletons$ForceUpgradeScreenKt.renderForceUpgradeContent((ComposerHandle) obj, (Integer) obj2);
                case 15:
                    return ComposableSingletons$InstructionsScreenKt.instructionsScaffoldContent((ComposerHandle) obj, (Integer) obj2);
                case 16:
                    return ComposableSingletons$LicensesActivityKt.licensesContent((ComposerHandle) obj, (Integer) obj2);
                case 17:
                    return ComposableSingletons$LicensesScreenKt.titleContent((ComposerHandle) obj, (Integer) obj2);
                case 18:
                    return ComposableSingletons$LicensesScreenKt.actionIconContent((ComposerHandle) obj, (Integer) obj2);
                case 19:
                    return ComposableSingletons$LicensesScreenKt.topAppBarContent((ComposerHandle) obj, (Integer) obj2);
                case 20:
                    return ComposableSingletons$LicensesScreenKt.licensesScreenContent((ComposerHandle) obj, (Integer) obj2);
                case 21:
                    return ComposableSingletons$MediaButtonKt.playButtonContent((ComposerHandle) obj, (Integer) obj2);
                case 22:
                    return ComposableSingletons$NotificationSettingsScreenKt.notificationsTitle((ComposerHandle) obj, (Integer) obj2);
                case 23:
                    return ComposableSingletons$NotificationSettingsScreenKt.topBar((ComposerHandle) obj, (Integer) obj2);
                case 24:
                    return ComposableSingletons$NotificationSettingsScreenKt.contentScaffold((ComposerHandle) obj, (Integer) obj2);
                case 25:
                    return ComposableSingletons$PodcastComponentKt.previewContent((ComposerHandle) obj, (Integer) obj2);
                case 26:
                    return ComposableSingletons$PodcastDetailsScreenKt.previewContent((ComposerHandle) obj, (Integer) obj2);
                case 27:
                    return ComposableSingletons$PodcastEpisodeScreenKt.TabletPreview((ComposerHandle) obj, (Integer) obj2);
                case 28:
                    return ComposableSingletons$PrenlyAlertDialogKt.dialogContent((ComposerHandle) obj, (Integer) obj2);
                default:
                    // Reached by id 29 and by any id with no case above.
                    return ComposableSingletons$PrenlyTopAppBarKt.titleContent((ComposerHandle) obj, (Integer) obj2);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. Its RuntimeException return type only lets this line be
            // written as a throw, so the original Throwable propagates with its own type and stack
            // trace.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast a no-op at run time, and T is inferred as an unchecked type
        // at the call site, so checked exceptions need no throws clause.
        throw (T) thrown;
    }
}
