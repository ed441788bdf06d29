/*
 * Turns one argument into a result by running one of many small bodies, picked by the integer
 * fixed at construction. A caller builds an instance with a kind and passes it wherever a
 * one-argument action is expected. Each call to invoke casts the argument to the type that kind
 * expects. It then returns a converted value, configures the passed object in place and returns
 * Unit, or forwards to a static helper. Any exception, checked or unchecked, leaves invoke
 * unchanged.
 */
package unnamed;

import java.util.Map;

import org.json.JSONObject;
import org.koin.core.definition.BeanDefinition;
import org.koin.ksp.generated.ApiKoinModuleGense_synenia_prenlyapi_di_moduleKt;
import org.koin.ksp.generated.AppKoinModuleGense_synenia_media_reader_di_moduleKt;

import se.synenia.media.reader.app.upgrade.AppUpgradeManager;
import se.synenia.media.reader.app.upgrade.AppUpgradeManagerKt;
import se.synenia.media.reader.app.upgrade.BaseAppUpgradeManager;
import se.synenia.media.reader.base.generic.concurrent.ConditionalFlagBarrier;
import se.synenia.media.reader.forcelogin.ComposableSingletons$ForceLoginScreenKt;
import se.synenia.media.reader.forcelogin.ForceLoginScreenAction;
import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsAction;
import se.synenia.media.reader.screens.podcastdetails.view.ComposableSingletons$PodcastDetailsScreenKt;
import se.synenia.media.reader.screens.podcastepisode.PodcastEpisodeAction;
import se.synenia.media.reader.screens.podcastepisode.view.ComposableSingletons$PodcastEpisodeScreenKt;
import se.synenia.media.reader.widget.startpage.ComposableSingletons$ArticlesComponentKt;

/**
 * Kinds 0 to 28 each pick their own body; every other value falls to the default, which configures
 * a JsonConfig.
 */
public final class ActionDispatcher2 implements ArgAction {
    // Selects which lambda body invoke runs.
    public final int kind;

    /**
     * The kind is not checked here; an unexpected value only shows at invoke, where it runs the
     * default body.
     */
    public ActionDispatcher2(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every case casts without checking, so an argument of the wrong type for this kind ends
        // in a ClassCastException, which the catch below passes on as it is.
        try {
            switch (this.kind) {
                case 0:
                    return Analytics.configureReporter((EventReporter) obj);

                case 1:
                    JSONObject jsonObject = (JSONObject) obj;
                    // Each checkNotNullParameter call throws as soon as its argument is null, with
                    // the given receiver name in the message.
                    Intrinsics.checkNotNullParameter(jsonObject, "$this$forEachObject");
                    // getString throws a JSONException when the key is absent, so an object must
                    // carry both platform and url to produce a PlatformUrl.
                    String string = jsonObject.getString("platform");
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    String string2 = jsonObject.getString("url");
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    return new PlatformUrl(string, string2);

                case 2:
                    SqlStatement sqlStatement = (SqlStatement) obj;
                    Intrinsics.checkNotNullParameter(sqlStatement, "$this$execute");
                    return sqlStatement.lastInsertId();

                case 3:
                    return ApiKoinModuleGense_synenia_prenlyapi_di_moduleKt.defineApiModule((org.koin.core.module.Module) obj);

                case 4:
                    return AppKoinModuleGense_synenia_media_reader_di_moduleKt.defineAppModule((org.koin.core.module.Module) obj);

                case 5:
                    return AppUpgradeManager.mapResult((AppUpgradeManager.Result) obj);

                case 6:
                    return AppUpgradeManager.mapUpgradeResult((AppUpgradeManager.Result) obj);

                case 7:
                    return AppUpgradeManagerKt.mapResult((AppUpgradeManager.Result) obj);

                case 8:
                    CharSequence charSequence = (CharSequence) obj;
                    Intrinsics.checkNotNullParameter(charSequence, "it");
                    // Returns the length boxed as an Integer, for example 5 for the text hello.
                    return charSequence.length();

                case 9:
                    return BaseAppUpgradeManager.mapResult((AppUpgradeManager.Result) obj);

                case 10:
                    return BeanDefinition.typeName((KClassRef) obj);

                case 11:
                    ClientPluginContext clientPluginContext = (ClientPluginContext) obj;
                    Intrinsics.checkNotNullParameter(clientPluginContext, "$this$createClientPlugin");
                    // Registers one continuation on the request hook and one on the response hook
                    // of the plugin being created, then reports Unit.
                    clientPluginContext.on(RequestHook.INSTANCE, new ReportingContinuation(3, null, 0));
                    clientPluginContext.on(ResponseHook.INSTANCE, new HookContinuation(2, null, 0));
                    return Unit.INSTANCE;

                // Cases 12 to 15 form two pairs of inverse mappings between case-insensitive and
                // plain String keys: 12 and 14 unwrap the stored content, while 13 and 15 wrap a
                // String through StringCaseUtils.caseInsensitive.
                case 12:
                    Map.Entry entry = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(entry, "$this$DelegatingMutableSet");
                    // The entry value is carried over untouched; only the key changes form.
                    return new DelegatingEntry(0, ((CaseInsensitiveString) entry.getKey()).content, entry.getValue());

                case 13:
                    Map.Entry entry2 = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(entry2, "$this$DelegatingMutableSet");
                    return new DelegatingEntry(0, StringCaseUtils.caseInsensitive((String) entry2.getKey()), entry2.getValue());

                case 14:
                    CaseInsensitiveString caseInsensitiveString = (CaseInsensitiveString) obj;
                    Intrinsics.checkNotNullParameter(caseInsensitiveString, "$this$DelegatingMutableSet");
                    return caseInsensitiveString.content;

                case 15:
                    String str = (String) obj;
                    Intrinsics.checkNotNullParameter(str, "$this$DelegatingMutableSet");
                    return StringCaseUtils.caseInsensitive(str);

                case 16:
                    HttpMethod httpMethod = (HttpMethod) obj;
                    Intrinsics.checkNotNullParameter(httpMethod, "it");
                    // Counts the characters of the method's value string rather than the method
                    // object.
                    return httpMethod.value.length();

                case 17:
                    TimeoutConfig timeoutConfig = (TimeoutConfig) obj;
                    Intrinsics.checkNotNullParameter(timeoutConfig, "$this$install");
                    // The same 15000 is passed to checkTimeout before each assignment and becomes
                    // both the request and the connect timeout.
                    Long l = 15000L;
                    TimeoutConfig.checkTimeout(l);
                    timeoutConfig.requestTimeoutMillis = l;
                    TimeoutConfig.checkTimeout(l);
                    timeoutConfig.connectTimeoutMillis = l;
                    return Unit.INSTANCE;

                case 18:
                    ResponseValidatorConfig validatorConfig = (ResponseValidatorConfig) obj;
                    Intrinsics.checkNotNullParameter(validatorConfig, "$this$HttpResponseValidator");
                    // Appends to the validator list, so validators already in it keep their place
                    // ahead of this one.
                    validatorConfig.validators.add(new ValidationHandler(new ReportingContinuation(3, null, 1)));
                    return Unit.INSTANCE;

                case 19:
                    JsonConfig jsonConfig = (JsonConfig) obj;
                    Intrinsics.checkNotNullParameter(jsonConfig, "$this$Json");
                    jsonConfig.explicitNulls = false;
                    SerialModule currentModule = jsonConfig.serializersModule;
                    JsonValueSerializer serializer = JsonValueSerializer.INSTANCE;
                    KClassRef valueClass = KoinTypes.factory.classOf(JsonValue.class);
                    // A fresh builder holds only the contextual mapping of JsonValue to
                    // JsonValueSerializer, built into its own module before merging.
                    ModuleBuilder builder = new ModuleBuilder();
                    builder.contextual(valueClass, serializer);
                    SerialModuleImpl contextualModule = builder.build();
                    SerialModuleImpl emptyModule = EmptyModules.EMPTY;
                    Intrinsics.checkNotNullParameter(currentModule, "<this>");
                    ModuleBuilder mergedBuilder = new ModuleBuilder();
                    // The existing module is dumped first and the new contextual module second
                    // into one new builder, so earlier registrations are kept alongside the added
                    // mapping.
                    currentModule.dumpTo(mergedBuilder);
                    // The contextual module is written through a CollectorAdapter around the
                    // merged builder rather than into the builder directly.
                    contextualModule.dumpTo(new CollectorAdapter(mergedBuilder, 28));
                    // The merged module replaces the configured one only after both dumps are
                    // done.
                    jsonConfig.serializersModule = mergedBuilder.build();
                    return Unit.INSTANCE;

                case 20:
                    ArgAction elementEmitter = (ArgAction) obj;
                    Intrinsics.checkNotNullParameter(elementEmitter, "emit");
                    // Emits client and then event, in that order; case 21 emits only client.
                    elementEmitter.invoke("client");
                    elementEmitter.invoke("event");
                    return Unit.INSTANCE;

                case 21:
                    ArgAction elementEmitter2 = (ArgAction) obj;
                    Intrinsics.checkNotNullParameter(elementEmitter2, "emit");
                    elementEmitter2.invoke("client");
                    return Unit.INSTANCE;

                case 22:
                    return ComposableSingletons$ArticlesComponentKt.onArticleClicked((Long) obj);

                case 23:
                    return ComposableSingletons$ArticlesComponentKt.onArticleSelected((Long) obj);

                case 24:
                    return ComposableSingletons$ForceLoginScreenKt.onAction((ForceLoginScreenAction) obj);

                case 25:
                    return ComposableSingletons$PodcastDetailsScreenKt.onAction((PodcastDetailsAction) obj);

                case 26:
                    return ComposableSingletons$PodcastEpisodeScreenKt.onAction((PodcastEpisodeAction) obj);

                case 27:
                    return ConditionalFlagBarrier.checkCondition((ConditionalFlagBarrier) obj);

                case 28:
                    return ConditionalFlagBarrier.checkFlag((ConditionalFlagBarrier) obj);

                // Reached for any kind outside 0 to 28; it turns ignoreUnknownKeys on and leaves
                // the other JsonConfig settings as they were.
                default:
                    JsonConfig jsonConfig2 = (JsonConfig) obj;
                    Intrinsics.checkNotNullParameter(jsonConfig2, "$this$Json");
                    jsonConfig2.ignoreUnknownKeys = true;
                    return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            // rethrow always throws, so this throw statement is never reached; it only lets the
            // catch end without a return value.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchanged, checked ones included.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // T is erased, so this cast does nothing at run time and the throwable leaves with its
        // real type; at the call site T is inferred as RuntimeException, which lets checked
        // exceptions through without a throws clause.
        throw (T) th;
    }
}
