/*
 * Process-wide holder of titles and title groups, reached through static methods on one lazily
 * created instance. initialize fills it from locally stored JSON. update fetches titles in a
 * background job, then fetches groups in the same online or offline mode the titles came from,
 * stores the groups and calls the completion. setTitles merges titles into a map keyed by id,
 * notifies listeners and posts a TitleListUpdatedEvent. Fetch errors go to handleOnError, and the
 * completion is then not called.
 */
package se.synenia.media.reader.database;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.job.FetchTitleGroupsJob;
import se.synenia.media.reader.job.FetchTitlesJob;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.OneArgFunction;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.utils.TitleGroupUtil;
import se.synenia.media.reader.utils.TwoArgFunction;
import se.synenia.prenly.domain.model.HttpError;
import se.synenia.prenly.domain.model.Title;
import se.synenia.prenly.domain.model.TitleGroup;

import timber.log.Timber;

public class TitleCache {
    private static final String TAG = TitleCache.class.getSimpleName();
    /**
     * JVM interface initialization creates the instance once, on the first getInstance call.
     */
    public interface InstanceHolder {
        TitleCache INSTANCE = new TitleCache();
    }

    @SuppressLint("UseSparseArrays")
    private final Map<Integer, Title> titles = new ConcurrentHashMap<>();

    /**
     * Replaced as a whole by initialize and update. getGroups may hand this very list to callers.
     */
    private List<TitleGroup> titleGroups = new ArrayList<>();

    private final List<TitlesChangeListener> titlesChangeListeners = new ArrayList<>();

    /**
     * Both the offline and online callbacks forward to the same completion; the mode decides which
     * one can fire.
     */
    private void fetchTitleGroups(List<Title> titles, FetchTitleGroupsJob.Mode mode, OneArgFunction<List<TitleGroup>> completion) {
        var job = new FetchTitleGroupsJob(titles, mode) {
            @Override
            public void onError(Throwable throwable) {
                handleOnError(throwable);
            }

            @Override
            public void onFetchedOffline(List<TitleGroup> titleGroups) {
                completion.apply(titleGroups);
            }

            @Override
            public void onFetchedOnline(List<TitleGroup> titleGroups) {
                completion.apply(titleGroups);
            }
        };
        Dispatch.async.bg(job);
    }

    /**
     * Titles are merged into the cache before groups are fetched. The group fetch mirrors the
     * source of the titles, so offline titles are paired with offline groups.
     */
    private void fetchTitlesAndGroups(boolean bypassCache, TwoArgFunction<List<Title>, List<TitleGroup>> completion) {
        var job = new FetchTitlesJob(bypassCache, false) {
            @Override
            public void onError(Throwable error) {
                handleOnError(error);
            }

            @Override
            public void onFetchedOnline(List<Title> titles) {
                setTitles(titles);
                fetchTitleGroups(titles, FetchTitleGroupsJob.Mode.onlineOnly,
                        titleGroups -> completion.apply(titles, titleGroups));
            }

            @Override
            public void onFetchedOffline(List<Title> titles) {
                setTitles(titles);
                fetchTitleGroups(titles, FetchTitleGroupsJob.Mode.offlineOnly,
                        titleGroups -> completion.apply(titles, titleGroups));
            }
        };
        Dispatch.async.bg(job);
    }

    public static List<TitleGroup> getGroups(List<TitleGroup.GroupType> groupTypes) {
        // A null or empty filter, or one containing all, returns the cached list itself; any other
        // filter returns a new list.
        if (groupTypes == null || groupTypes.isEmpty() || groupTypes.contains(TitleGroup.GroupType.all)) {
            return TitleCache.getInstance().titleGroups;
        }
        List<TitleGroup> filteredGroups = new ArrayList<>();
        for (TitleGroup group : TitleCache.getInstance().titleGroups) {
            if (groupTypes.contains(group.getGroupType())) {
                filteredGroups.add(group);
            }
        }
        return filteredGroups;
    }

    /**
     * The map is updated before listeners run, so a listener calling getTitle already sees the new
     * entries. A listener that throws is logged and the rest still run. A null list throws.
     */
    public static void setTitles(List<Title> titles) {
        TitleCache c = TitleCache.getInstance();
        for (Title title : titles) {
            c.titles.put(title.getId(), title);
        }
        for (TitlesChangeListener listener : c.titlesChangeListeners) {
            try {
                // create a new list for the rest of the listeners, if the listener changes it
                listener.onTitlesChanged(new ArrayList<Title>(titles));
            } catch (Exception e) {
                Timber.w(e, "Titles change listener failed");
            }
        }
        EventBus.getDefault().post(new TitleListUpdatedEvent());
    }

    public static void addListener(TitlesChangeListener listener) {
        TitleCache.getInstance().titlesChangeListeners.add(listener);
    }

    public static void removeListener(TitlesChangeListener listener) {
        TitleCache.getInstance().titlesChangeListeners.remove(listener);
    }

    private static TitleCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static Title getTitle(int titleId) {
        return getInstance().titles.get(titleId);
    }

    /**
     * Returns the live concurrent map; getTitleIds below returns a copy of the keys.
     */
    public static Map<Integer, Title> getTitles() {
        return getInstance().titles;
    }

    public static List<Integer> getTitleIds() {
        return new ArrayList<Integer>(getInstance().titles.keySet());
    }

    /**
     * Errors that are neither access-denied nor IO errors are dropped without logging.
     */
    private void handleOnError(Throwable throwable) {
        if (throwable instanceof HttpError.AccessDeniedError) {
            HttpError.AccessDeniedError exception = (HttpError.AccessDeniedError)throwable;
            EventBus.getDefault().post(new AccessDeniedEvent(null, exception.getMessage(), null));
        } else if (throwable instanceof IOException) {
            Timber.e(throwable.toString());
        }
    }

    /**
     * Titles load first because parsing the groups takes the current titles. Each step's failure
     * is logged at debug level and swallowed, so a bad stored file leaves that part empty without
     * stopping the other.
     */
    public static void initialize() {
        TitleCache cache = TitleCache.getInstance();

        // Apply regular title list
        try {
            String jsonString = StorageUtils.loadTitlesList();
            if (jsonString != null && !jsonString.isEmpty()) {
                List<Title> titles = Title.readJsonList(jsonString);
                TitleCache.setTitles(titles);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString(), e);
        }

        // Apply stored title group list
        try {
            String jsonString = StorageUtils.loadTitleGroupList();
            if (jsonString != null && !jsonString.isEmpty()) {
                List<TitleGroup> titleGroups = TitleGroupUtil.INSTANCE.readJsonList(jsonString, new ArrayList<>(cache.titles.values()));
                cache.titleGroups = titleGroups;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString(), e);
        }
    }

    public static void update(boolean forceBypassCache, TwoArgFunction<List<Title>, List<TitleGroup>> completion) {
        var cache = TitleCache.getInstance();
        // The groups are stored and their event posted before the caller's completion runs, so the
        // completion already sees the updated cache.
        cache.fetchTitlesAndGroups(forceBypassCache, (List<Title> fetchedTitles, List<TitleGroup> fetchedGroups) -> {
            cache.titleGroups = fetchedGroups;
            EventBus.getDefault().post(new TitleGroupsUpdatedEvent());
            completion.apply(fetchedTitles, fetchedGroups);
        });
    }

    private TitleCache() {}

    public interface TitlesChangeListener {
        void onTitlesChanged(List<Title> titles);
    }
}
