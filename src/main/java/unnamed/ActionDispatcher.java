/*
 * Dispatches a single-argument callback to one of many unrelated bodies, chosen by the fixed mode
 * given at construction. Most bodies cast the argument to the type they expect, check it is not
 * null, and either install handlers into a client plugin context or call a named callback. Others
 * map a value, such as a cursor row, an issue summary, or a start page part, to a result. Each
 * call returns either that result or Unit.INSTANCE, so callers can treat every mode the same way.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.koin.ksp.generated.DomainKoinModuleGense_synenia_prenly_domain_di_moduleKt;
import org.orbitmvi.orbit.CoroutineScopeExtensionsKt;
import org.orbitmvi.orbit.SettingsBuilder;
import org.orbitmvi.orbit.syntax.IntentContext;
import org.slf4j.Logger;

import se.synenia.media.reader.replica.screens.state.DefaultReplicaScreenActionProcessor;
import se.synenia.media.reader.replica.screens.state.ReplicaScreenData;
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedIssueInfoPreprocessor;
import se.synenia.media.reader.screens.startpage.HomePageScreenKt;
import se.synenia.media.reader.widget.startpage.podcast.state.DefaultPodcastComponentActionProcessor;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.startpage.StartPagePart;

public final class ActionDispatcher implements ArgAction {
    /**
     * Picks the branch of invoke that runs. It is set once in a constructor and never changes, so
     * one instance always behaves the same way.
     */
    public final int mode;

    /**
     * Builds a dispatcher for one mode.
     */
    public ActionDispatcher(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        // Shared fallback, used by mode 2 and as the starting list of quality pairs in mode 28.
        List fallbackList = CreateOptions.emptyList;
        Object nullValue = null;
        Unit unit = Unit.INSTANCE;
        // mode selects which callback body runs
        switch(mode) {
          // Builds the request interceptor and the response interceptor from the same handlers
          // list and names set, so both phases work from one configuration.
          case (0): {
            ClientPluginContext pluginContext = (ClientPluginContext) obj;
            Intrinsics.checkNotNullParameter(pluginContext, "$this$createClientPlugin");
            PluginSettings settings = (PluginSettings) pluginContext.config;
            ArrayList handlers = settings.handlers;
            Set names = settings.names;
            
            RequestInterceptor requestInterceptor = new RequestInterceptor(pluginContext, null, handlers, names);
            pluginContext.install(HttpRequestPhases.PROCESS_REQUEST, requestInterceptor);
            
            ResponseInterceptor responseInterceptor = new ResponseInterceptor(pluginContext, null, handlers, names);
            pluginContext.install(HttpResponsePhases.RESPONSE_BODY, responseInterceptor);
            return unit;
          }
          case (1): {
            MessageContent content = (MessageContent) obj;
            Intrinsics.checkNotNullParameter(content, "it");
            return content.value.toString();
          }
          // Either branch leaves the descriptor's annotations set to the shared fallback list.
          case (2): {
            SerialDescriptorBuilder pluginAttributes = (SerialDescriptorBuilder)obj;
            Intrinsics.checkNotNullParameter(pluginAttributes, "$this$buildSerialDescriptor");
            AnnotationHolder current = AnnotationRegistry.current;
            if (current != null) {
                current.getAnnotations();
                nullValue = fallbackList;
            }
            
            pluginAttributes.annotations = nullValue != null ? (List) nullValue : fallbackList;
            return unit;
          }
          case (3): {
            ContentElement contentElement = (ContentElement)obj;
            // Narrows the element to ElementWithKey, or returns null when it is any other kind.
            return (contentElement instanceof ElementWithKey) ? (ElementWithKey) contentElement : nullValue;
          }
          case (4): {
            SettingsBuilder settingsBuilder = (SettingsBuilder)obj;
            
            return CoroutineScopeExtensionsKt.a(settingsBuilder);
          }
          case (5): {
            IntentContext intentContext = (IntentContext)obj;
            
            return DefaultPodcastComponentActionProcessor.handleIntent(intentContext);
          }
          case (6): {
            IntentContext intentContext = (IntentContext)obj;
            
            return DefaultPodcastComponentActionProcessor.handleStateIntent(intentContext);
          }
          case (7): {
            ReplicaScreenData.PublicationData publicationData = (ReplicaScreenData.PublicationData)obj;
            
            return DefaultReplicaScreenActionProcessor.mapPublicationData(publicationData);
          }
          case (8): {
            IntentContext intentContext = (IntentContext)obj;
            
            return DefaultReplicaScreenActionProcessor.handleIntent(intentContext);
          }
          case (9): {
            // Turns expectSuccess off, then appends one validator to the validators list already
            // held in the config.
            HttpResponseValidatorConfig validatorConfig = (HttpResponseValidatorConfig)obj;
            Intrinsics.checkNotNullParameter(validatorConfig, "$this$HttpResponseValidator");
            validatorConfig.expectSuccess = false;
            ResponseValidationHandler handler = new ResponseValidationHandler(2, null);
            validatorConfig.validators.add(handler);
            return unit;
          }
          case (10): {
            org.koin.core.module.Module module = (org.koin.core.module.Module)obj;
            return DomainKoinModuleGense_synenia_prenly_domain_di_moduleKt.b(module);
          }
          case (11): {
            ClientPluginContext pluginContext = (ClientPluginContext)obj;
            Intrinsics.checkNotNullParameter(pluginContext, "$this$createClientPlugin");
            // Intercepts the client pipeline at SEND_START instead of installing through a plugin
            // phase.
            PluginHandler function3 = new PluginHandler(3, null);
            pluginContext.client.pipeline.intercept(HttpLogPhases.SEND_START, function3);
            return unit;
          }
          case (12): {
            // Only logs a warning and installs nothing into the context.
            ClientPluginContext pluginContext = (ClientPluginContext)obj;
            Intrinsics.checkNotNullParameter(pluginContext, "$this$createClientPlugin");
            SaveBodyConfig saveBodyConfig = (SaveBodyConfig) pluginContext.config;
            Logger logger = LoggingProvider.logger();
            logger.warn("The SaveBodyPlugin plugin is deprecated and can be safely removed. Request bodies are now saved in memory by default for all non-streaming responses.");
            return unit;
          }
          case (13): {
            IssueInfo issueInfo = (IssueInfo)obj;
            
            return DownloadedIssueInfoPreprocessor.insertIssuesOf(issueInfo);
          }
          case (14): {
            ArgAction argAction = (ArgAction)obj;
            Intrinsics.checkNotNullParameter(argAction, "emit");
            // Passes the callback a single name, "environment".
            argAction.invoke("environment");
            return unit;
          }
          case (15): {
            SqlCursor cursor = (SqlCursor)obj;
            Intrinsics.checkNotNullParameter(cursor, "cursor");
            // Reads column 0 as a long and throws if it is null, so a missing value never reaches
            // the caller.
            Long returnValue = cursor.getLong(0);
            Intrinsics.checkNotNull(returnValue);
            return returnValue;
          }
          case (16): {
            Object obj2 = (Object)obj;
            ArgAction argAction = (ArgAction)obj2;
            Intrinsics.checkNotNullParameter(argAction, "emit");
            // Emits six names in a fixed order; mode 17 emits the same six in the same order.
            argAction.invoke("client");
            argAction.invoke("environment");
            argAction.invoke("event");
            argAction.invoke("user_consent");
            argAction.invoke("user_data");
            argAction.invoke("visit");
            return unit;
          }
          case (17): {
            ArgAction argAction = (ArgAction)obj;
            Intrinsics.checkNotNullParameter(argAction, "emit");
            argAction.invoke("client");
            argAction.invoke("environment");
            argAction.invoke("event");
            argAction.invoke("user_consent");
            argAction.invoke("user_data");
            argAction.invoke("visit");
            return unit;
          }
          case (18): {
            ArgAction argAction = (ArgAction)obj;
            Intrinsics.checkNotNullParameter(argAction, "emit");
            // Passes the callback a single name, "event".
            argAction.invoke("event");
            return unit;
          }
          case (19): {
            IssueSummary issueSummary = (IssueSummary)obj;
            Intrinsics.checkNotNullParameter(issueSummary, "it");
            String issueSummary_text = issueSummary.text;
            String text_nullSafe = null;
            // Turns each newline into "<br />", so "a\nb" becomes "a<br />b"; a null text gives
            // "".
            if (issueSummary_text != null) {
                text_nullSafe = StringExtensions.replace(issueSummary_text, "\n", "<br />", false);
            }
            if (text_nullSafe == null)
                text_nullSafe = "";
            
            return text_nullSafe;
          }
          case (20):
            // Returns the constant 100 as a long and ignores the argument.
            return 100L;
          case (21): {
            String obj3 = (String)obj;
            
            return HomePageScreenKt.toTitle(obj3);
          }
          case (22): {
            Float obj3 = (Float)obj;
            
            return HomePageScreenKt.noOpFloatAction(obj3);
          }
          case (23): {
            StartPagePart startPagePart = (StartPagePart)obj;
            
            return HomePageScreenKt.partIdKey(startPagePart);
          }
          case (24): {
            StartPagePart startPagePart = (StartPagePart)obj;
            
            return HomePageScreenKt.partItem(startPagePart);
          }
          case (25): {
            ClientPluginContext pluginContext = (ClientPluginContext)obj;
            Intrinsics.checkNotNullParameter(pluginContext, "$this$createClientPlugin");
            HttpResponseValidatorConfig validatorConfig = (HttpResponseValidatorConfig)pluginContext.config;
            // Reads the validators, the exception handlers and expectSuccess from the config once,
            // when the plugin is installed.
            List arrayList_validators = CollectionsKt.toList(validatorConfig.validators);
            List validators_exceptionHandlers = CollectionsKt.toList(validatorConfig.exceptionHandlers);
            boolean expectSuccess = validatorConfig.expectSuccess;
            
            // Installs four handlers at four phases; both ResponseReceiverHandler instances share
            // the exception handler list and differ only in their first argument, 0 or 1.
            pluginContext.install(HttpResponsePhases.VALIDATE_RESPONSE, new ExpectSuccessHandler(expectSuccess, null));
            
            pluginContext.install(HttpRequestPhases.SEND_BODY, new PluginHandler(arrayList_validators, null, 5));
            
            pluginContext.install(HttpPipelineEvents.AFTER_RECEIVE, new ResponseReceiverHandler(0, validators_exceptionHandlers, null));
            
            pluginContext.install(HttpRequestPhases.RECEIVE_RESPONSE, new ResponseReceiverHandler(1, validators_exceptionHandlers, null));
            return unit;
          }
          case (26): {
            PluginInstaller pluginInstaller = (PluginInstaller)obj;
            Intrinsics.checkNotNullParameter(pluginInstaller, "$this$install");
            Logger logger = LoggerKt.LOGGER;
            LogHandler function3 = new LogHandler(3, null, 0);
            // Adds one handler to the pipeline at RECEIVE_START and two to the events at
            // RECEIVE_END, with LogSetupHandler registered before the second LogHandler.
            pluginInstaller.pipeline.intercept(HttpLogPhases.RECEIVE_START, function3);
            
            EventBus events_pipeline_key = pluginInstaller.events;
            events_pipeline_key.intercept(HttpLogPhases.RECEIVE_END, new LogSetupHandler(pluginInstaller, null));
            
            LogHandler function3_1 = new LogHandler(3, null, 1);
            events_pipeline_key.intercept(HttpLogPhases.RECEIVE_END, function3_1);
            return unit;
          }
          case (27):
            // Only checks that the argument is not null.
            Intrinsics.checkNotNullParameter(obj, "<this>");
            return unit;
          case 28: {
            ClientPluginContext pluginContext = (ClientPluginContext)obj;
            Intrinsics.checkNotNullParameter(pluginContext, "$this$createClientPlugin");
            CharsetConfig charsetConfig = (CharsetConfig) pluginContext.config;
            LinkedHashMap quality = charsetConfig.quality;
            Intrinsics.checkNotNullParameter(quality, "<this>");
            // Turns the charset-to-quality map into a list of pairs: no entries keep the fallback
            // list, one entry gives a single-item list, and more entries fill an ArrayList sized
            // to the map.
            List qualityPairs = fallbackList;
            if (quality.size() != 0) {
                Iterator iterator = quality.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry next = (Map.Entry) iterator.next();
                    if (!iterator.hasNext()) {
                        qualityPairs = CollectionBuilders.listOf(new Pair(next.getKey(), next.getValue()));
                    } else {
                        ArrayList pairs = new ArrayList<>(quality.size());
                        qualityPairs = pairs;
                        pairs.add(new Pair(next.getKey(), next.getValue()));
                        do {
                            Map.Entry next2 = (Map.Entry) iterator.next();
                            pairs.add(new Pair(next2.getKey(), next2.getValue()));
                        } while (iterator.hasNext());
                    }
                }
            }
            List sortedWith = CollectionsKt.sortedWith(qualityPairs, new SelectorComparator(18));
            Charset defaultCharset = charsetConfig.defaultCharset;
            Iterable charsets = charsetConfig.charsets;
            // charsets that have no explicit quality value
            ArrayList withoutQuality = new ArrayList<>();
            // Charsets that appear in the quality map are left out here, so no charset is written
            // twice.
            for (Object element : charsets) {
                Charset candidate = (Charset) element;
                if (!charsetConfig.quality.containsKey(candidate)) {
                    withoutQuality.add(element);
                }
            }
            List sortedWith2 = CollectionsKt.sortedWith(withoutQuality, new SelectorComparator(17));
            StringBuilder sb = new StringBuilder();
            // Writes the charsets that have no quality first, with commas between them and no q
            // value.
            for (Charset accepted : (List<Charset>) sortedWith2) {
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(Transactions.charsetName(accepted));
            }
            for (Pair entry : (List<Pair>) sortedWith) {
                Charset key = (Charset) entry.first;
                float floatValue = ((Number) entry.second).floatValue();
                if (sb.length() > 0)
                    sb.append(",");
                double d = floatValue;
                // A quality outside 0 to 1, or a NaN, fails this check and throws
                // IllegalStateException.
                if (!(0.0 <= d) || !(d <= 1.0))
                    throw new IllegalStateException("Check failed.");
                // Rounds to two decimals, so 0.456 becomes roundToInt(45.6) = 46 and then 0.46,
                // and the entry is written as "name;q=0.46".
                double rounded = MathUtils.roundToInt(100 * floatValue) / 100.0;
                sb.append(Transactions.charsetName(key) + ";q=" + rounded);
            }
            // With no charsets and no qualities, the string is just the default charset's name.
            if (sb.length() == 0)
                sb.append(Transactions.charsetName(defaultCharset));
            String str = sb.toString();
            // Chooses the charset in this order: the first sorted charset without a quality, then
            // the first sorted quality pair, then CharsetDefaults.fallback.
            Charset charset = (Charset) CollectionsKt.firstOrNull(sortedWith2);
            if (charset == null) {
                Pair pair = (Pair) CollectionsKt.firstOrNull(sortedWith);
                charset = pair != null ? (Charset) pair.first : null;
                if (charset == null)
                    charset = CharsetDefaults.fallback;
            }
            // The header string and the chosen charset go to one phase, while the response phase
            // gets only the default charset.
            pluginContext.install(ContentConverters.CHARSET_TRANSFORM, new CharsetHeaderHandler(str, charset, null));
            pluginContext.install(HttpResponsePhases.RESPONSE_BODY, new CharsetResponseHandler(defaultCharset, null));
            return unit;
          }
          default: {
            // Every mode above 28, and any negative mode, ends up here.
            ClientPluginContext pluginContext = (ClientPluginContext)obj;
            Intrinsics.checkNotNullParameter(pluginContext, "$this$createClientPlugin");
            ClientSettings clientSettings = (ClientSettings) pluginContext.config;
            pluginContext.install(HttpRequestPhases.SEND_BODY, new PluginHandler(pluginContext, null, 7));
            return unit;
          }
          }
    }
    
    
    /**
     * Ignores its first argument and stores only the mode.
     */
    public ActionDispatcher(Object unused, int i) {
        this.mode = i;
    }
    
}
