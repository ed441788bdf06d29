package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import se.synenia.prenly.domain.model.CustomContent;
import se.synenia.prenly.domain.model.Repository;
import se.synenia.repository.CacheProvider;
import se.synenia.repository.configuration.ConfigurationRepository;
import se.synenia.storage.model.CustomStrings;

/**
 * Keeps custom strings for one locale in memory; lookups succeed only while the loaded locale
 * matches the default locale.
 */
public final class CustomStringsManager {
   public final Repository repository;
   public final TaskScope applicationScope;
   public final CacheProvider storageProvider;
   public final ContentStore platformLocaleHandler;
   public final RepositoryImpl fallbackLocaleHandler;
   /**
    * Both locales start empty and are volatile because background tasks update them while other
    * threads read them.
    */
   public volatile String defaultLocale;
   public volatile String currentLocale;
   public volatile Map strings;
   public final StringsFlow stringsState;
   public final AtomicReference activeJob;

   public CustomStringsManager(Repository repository, ConfigurationRepository configurationRepository, CacheProvider customStringStorageProvider, ContentStore platformLocaleHandler, RepositoryImpl fallbackLocaleHandler, TaskScope applicationCoroutineScope) {
      super();
      NullChecks.checkParam(repository, "repository");
      NullChecks.checkParam(configurationRepository, "configurationRepository");
      NullChecks.checkParam(customStringStorageProvider, "customStringStorageProvider");
      NullChecks.checkParam(platformLocaleHandler, "platformLocaleHandler");
      NullChecks.checkParam(fallbackLocaleHandler, "fallbackLocaleHandler");
      NullChecks.checkParam(applicationCoroutineScope, "applicationCoroutineScope");
      this.repository = repository;
      this.storageProvider = customStringStorageProvider;
      this.platformLocaleHandler = platformLocaleHandler;
      this.fallbackLocaleHandler = fallbackLocaleHandler;
      this.applicationScope = applicationCoroutineScope;
      this.defaultLocale = "";
      this.currentLocale = "";
      this.strings = EmptyMapping.INSTANCE;
      IoContext ioContext = IoDispatcher.context;
      // Starts a background task on the main dispatcher in the application scope at construction
      // time, so creating this object has side effects.
      CoroutineBuilders.launchTask(applicationCoroutineScope, MainDispatcher.dispatcher, null, new ScopedTask(this, null, 3), 2);
      ValueFlow configFlow = configurationRepository.configFlow;
      MappedFlow mappedFlow = new MappedFlow(configFlow, 1);
      this.stringsState = new StringsFlow(0, mappedFlow, this);
      this.activeJob = new AtomicReference<>(null);
   }

   /**
    * Turns each entry into a storage record with a string type tag, encodes it all as JSON and
    * saves it. The current locale changes only after the save returns, so a failed save leaves it
    * as it was.
    */
   public static final void access$persistStrings(CustomStringsManager manager, String locale, Map<String, CustomContent> strings) {
      CacheProvider storageProvider = manager.storageProvider;
      RegistryKeys registry = JsonConfigs.create(RegistryKeys.DEFAULT);
      Object companion = CustomStrings.Companion;
      NullChecks.checkParam(strings, "<this>");
      // The capacity is sized from the entry count so the map never rehashes while it is filled;
      // LinkedHashMap keeps the source order.
      Map dataMap = new LinkedHashMap(CollectionSizes.mapCapacity(strings.size()));
      Iterator iterator = strings.entrySet().iterator();

      String type;
      while (iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         Object key = entry.getKey();
         CustomContent content = (CustomContent)entry.getValue();
         switch (content.getType()) {
            case TEXT:
               type = "text";
               break;
            case URL:
               type = "url";
               break;
            case HTMLTEXT:
               type = "html_text";
               break;
            case UNKNOWN:
               type = "unknown";
               break;
            default:
               // Reached only if a new content type appears that this mapping does not cover.
               throw new InvalidStateException(false);
         }

         String stringValue = content.getValue();
         dataMap.put(key, new CustomStrings.CustomContent(type, stringValue));
      }

      CustomStrings customStrings = new CustomStrings(locale, dataMap);
      type = registry.encode((SerialStrategy)CustomStrings.Companion.serializer(), customStrings);
      storageProvider.saveCustomContent(type);
      manager.currentLocale = locale;
   }

   public final CustomContent findContent(String key) {
      // While the locales differ, every lookup returns null and logs the mismatch, even if the key
      // is present.
      if (!NullChecks.areEqual(this.currentLocale, this.defaultLocale)) {
         Logger2 logger = LoggerHolder.logger;
         LogValues.describe(this.currentLocale);
         LogValues.describe(this.defaultLocale);
         Object[] args = new Object[0];
         logger.getClass();
         Logger2.log(args);
         return null;
      } else {
         return (CustomContent)this.strings.get(key);
      }
   }

   /**
    * A blank locale is reported and ignored. Otherwise the load runs on the main dispatcher, and
    * the suspension marker is passed back so the caller can suspend.
    */
   public final Object fetchStrings(String loc, Completion $completion) {
      if (StringTests.isBlank(loc)) {
         Logger2 logger = LoggerHolder.logger;
         Object[] args = new Object[0];
         logger.getClass();
         Logger2.report(args);
         return UnitResult.VALUE;
      } else {
         IoContext ioContext = IoDispatcher.context;
         Object result = CoroutineBuilders.runInContext(MainDispatcher.dispatcher, new SuspendAction(this, loc, null, 14), $completion);
         if (result == SuspendMarker.COROUTINE_SUSPENDED) {
            return result;
         } else {
            return UnitResult.VALUE;
         }
      }
   }
}
