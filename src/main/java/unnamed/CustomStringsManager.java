/*
 * Keeps one locale's custom content entries in a map keyed by string and restores them from
 * storage when constructed. When persisted, the entries are encoded as JSON for the cache
 * provider. The locale fields and the map are volatile and shared with the
 * CustomStringsManagerTasks helpers, which receive this instance to restore, fetch, set the app
 * locale and follow the configuration. Lookups answer only while the locale of the persisted
 * strings equals the default locale. The sync job is started only when none is recorded yet.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;
import kotlinx.serialization.json.Json;
import se.synenia.prenly.domain.model.CustomContent;
import se.synenia.prenly.domain.model.Repository;
import se.synenia.prenly.repository.locale.PlatformLocaleHandler;
import se.synenia.repository.CacheProvider;
import se.synenia.repository.configuration.ConfigurationRepository;
import se.synenia.storage.model.CustomStrings;
import timber.log.Timber;

public final class CustomStringsManager {
   public final Repository repository;
   public final CoroutineScope applicationScope;
   public final CacheProvider storageProvider;
   public final PlatformLocaleHandler platformLocaleHandler;
   public final RepositoryImpl fallbackLocaleHandler;
   public final ConfigurationRepository configurationRepository;
   /**
    * defaultLocale is the app locale that lookups compare against, and currentLocale is the locale
    * of the strings last persisted by persistStrings. Both are volatile, so updates from coroutine
    * code are visible to readers on other threads.
    */
   public volatile String defaultLocale;
   public volatile String currentLocale;
   public volatile Map<String, CustomContent> strings;
   public final Flow<String> stringsState;
   public final AtomicReference<Job> activeJob;

   public CustomStringsManager(Repository repository, ConfigurationRepository configurationRepository, CacheProvider customStringStorageProvider, PlatformLocaleHandler platformLocaleHandler, RepositoryImpl fallbackLocaleHandler, CoroutineScope applicationCoroutineScope) {
      super();
      Objects.requireNonNull(repository, "repository");
      Objects.requireNonNull(configurationRepository, "configurationRepository");
      Objects.requireNonNull(customStringStorageProvider, "customStringStorageProvider");
      Objects.requireNonNull(platformLocaleHandler, "platformLocaleHandler");
      Objects.requireNonNull(fallbackLocaleHandler, "fallbackLocaleHandler");
      Objects.requireNonNull(applicationCoroutineScope, "applicationCoroutineScope");
      this.repository = repository;
      this.configurationRepository = configurationRepository;
      this.storageProvider = customStringStorageProvider;
      this.platformLocaleHandler = platformLocaleHandler;
      this.fallbackLocaleHandler = fallbackLocaleHandler;
      this.applicationScope = applicationCoroutineScope;
      // The locales and the map are set before this instance is handed to restoreStoredStrings and
      // appLocales, so those tasks see empty values rather than nulls.
      this.defaultLocale = "";
      this.currentLocale = "";
      this.strings = new LinkedHashMap<>();
      CustomStringsManagerTasks.restoreStoredStrings(this);
      this.stringsState = CustomStringsManagerTasks.appLocales(configurationRepository.getConfigFlow(), this);
      this.activeJob = new AtomicReference<>(null);
   }

   public static final void persistStrings(CustomStringsManager manager, String locale, Map<String, CustomContent> strings) {
      CacheProvider storageProvider = manager.storageProvider;
      Json registry = Json.Default;
      Objects.requireNonNull(strings, "<this>");
      // LinkedHashMap keeps the source order.
      Map<String, CustomStrings.CustomContent> dataMap = new LinkedHashMap<>(strings.size());
      Iterator<Map.Entry<String, CustomContent>> iterator = strings.entrySet().iterator();

      String type;
      while (iterator.hasNext()) {
         Map.Entry<String, CustomContent> entry = iterator.next();
         String key = entry.getKey();
         CustomContent content = entry.getValue();
         // Each content type maps to its storage name, so TEXT becomes "text" and HTMLTEXT becomes
         // "html_text". An enum value not listed here throws IllegalStateException before anything
         // is saved.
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
               throw new IllegalStateException();
         }

         String stringValue = content.getValue();
         dataMap.put(key, new CustomStrings.CustomContent(type, stringValue));
      }

      CustomStrings customStrings = new CustomStrings(locale, dataMap);
      // The type variable is reused to hold the JSON text, which carries the locale and the whole
      // map as one string.
      type = registry.encodeToString(CustomStrings.Companion.serializer(), customStrings);
      storageProvider.saveCustomContent(type);
      // currentLocale changes only after the save returns, so a failing save leaves lookups under
      // the previous locale. The in-memory strings map is not replaced here.
      manager.currentLocale = locale;
   }

   public final CustomContent findContent(String key) {
      // When the locales differ, the method returns null even if the key exists; only the debug
      // log tells a mismatch apart from a missing key.
      if (!Objects.equals(this.currentLocale, this.defaultLocale)) {
         Timber.d("Custom strings of locale '%s' while the app locale is '%s'", this.currentLocale, this.defaultLocale);
         return null;
      } else {
         return this.strings.get(key);
      }
   }

   public final Object fetchStrings(String loc, Continuation<? super Unit> $completion) {
      // A blank locale (empty or whitespace only) ends the call at once with Unit and no fetch.
      // Otherwise the helper's result, which may be the suspension marker, is returned unchanged.
      if (StringsKt.isBlank(loc)) {
         Timber.w("No locale to fetch custom strings for");
         return Unit.INSTANCE;
      } else {
         return CustomStringsManagerTasks.fetchStringsOnMain(this, loc, $completion);
      }
   }

   /**
    * Sets the app language to the configured locale that the system prefers (the first configured
    * one when none matches); returns true when the open activities will be recreated for it.
    */
   public final boolean setAppLocaleForCurrentlyOpenActivities() {
      return CustomStringsManagerTasks.setAppLocale(this);
   }

   /**
    * Starts, once, keeping the custom strings in step with the app locale of the configuration.
    */
   public final synchronized void startAppLocaleSync() {
      // The check and the set run under this object's lock, so two concurrent callers cannot both
      // start a job. Nothing in this class clears the job, so later calls do nothing.
      if (this.activeJob.get() == null) {
         this.activeJob.set(CustomStringsManagerTasks.syncAppLocale(this));
      }
   }
}
