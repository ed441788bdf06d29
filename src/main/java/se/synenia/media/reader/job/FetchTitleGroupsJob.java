/*
 * Loads title groups from a stored file, from the server, or both, and hands each result to
 * abstract callbacks. run posts one task through ApiRequestHandler. Depending on mode, that task
 * first parses the stored file, matched against the given titles or read without them when titles
 * is null, and then requests the groups online. Each non-empty offline result and each online
 * result goes to its callback on the background dispatcher, while a read or parse error goes to
 * onError on the main dispatcher.
 */
package se.synenia.media.reader.job;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.utils.TitleGroupUtil;
import se.synenia.prenly.domain.model.Title;
import se.synenia.prenly.domain.model.TitleGroup;
import se.synenia.prenly.domain.model.net.DataResult;
import timber.log.Timber;


public abstract class FetchTitleGroupsJob implements Runnable {
    private static final String TAG = FetchTitleGroupsJob.class.getSimpleName();

    /**
     * onlineOnly skips the stored file and offlineOnly skips the server. tryOfflineElseOnline goes
     * online only when the file gives no groups, and all uses both sources.
     */
    public enum Mode {
        onlineOnly, offlineOnly, tryOfflineElseOnline, all
    }

    private List<Title> titles;
    private Mode mode;

    public FetchTitleGroupsJob(List<Title> titles, Mode mode) {
        this.titles = titles;
        this.mode = mode;
    }

    /**
     * The callback called if reading the stored titleGroup file failed.
     */
    public abstract void onError(Throwable error);

    /**
     * The callback called if a titleGroup file was found. The file is
     * parsed and set here.
     *
     */
    public abstract void onFetchedOffline(List<TitleGroup> titleGroups);

    /** The callback called with the title groups fetched from the server; empty if offline or the request failed. */
    public abstract void onFetchedOnline(List<TitleGroup> titleGroups);

    /**
     * Returns an empty list when the file is missing, is empty, or fails to read; on failure
     * onError is also posted to the main thread.
     */
    private List<TitleGroup> fetchGroupsOffline(List<Title> titles) {
        List<TitleGroup> offlineTitleGroups = new ArrayList<>();

        try {
            String fileContents = StorageUtils.loadTitleGroupList();
            if (fileContents == null || fileContents.isEmpty()) {
                return offlineTitleGroups;
            }
            if(titles == null){
                offlineTitleGroups = TitleGroupUtil.INSTANCE.readJsonListWithoutTitles(fileContents);
            } else {
                offlineTitleGroups = TitleGroupUtil.INSTANCE.readJsonList(fileContents, titles);
            }
        } catch (Exception e) {
            Log.e(TAG, "Title group file not found: " + e.getMessage(), e);
            Dispatch.async.main(() -> onError(e));
            return offlineTitleGroups;
        }
        return offlineTitleGroups;
    }

    /**
     * Returns the server's groups on success, or an empty list when offline or when the request
     * fails, so onFetchedOnline is still called in those cases.
     */
    private List<TitleGroup> fetchGroupsOnline(List<Title> titles) {
        List<TitleGroup> onlineTitleGroups = new ArrayList<>();

        if (!ConnectivityUtils.isConnectedToInternet()) {
            return new ArrayList<>();
        }
        final DataResult<List<TitleGroup>> onlineTitleGroupRequest =
                RepositoryFactory.INSTANCE.obtainRepo().requestTitleGroups(titles);
        if (onlineTitleGroupRequest.indicatesSuccess()) {
            return onlineTitleGroupRequest.getData();
        } else {
            Timber.w("Fetching title groups failed: %s", onlineTitleGroupRequest.getError());
        }
        return onlineTitleGroups;
    }

    @Override
    public void run() {
        ApiRequestHandler.postRequest(() -> {
            if (mode != Mode.onlineOnly) {
                final List<TitleGroup> offlineTitleGroups =
                        fetchGroupsOffline(titles);
                if (offlineTitleGroups != null && !offlineTitleGroups.isEmpty()) {
                    // Changing the mode field makes the check below skip the online request.
                    // Because the field keeps the new value, a later run of this same job also
                    // stays offline.
                    if (mode == Mode.tryOfflineElseOnline) {
                        // Complete after this iteration
                        mode = Mode.offlineOnly;
                    }
                    // Callbacks are dispatched to the background, unlike onError, which is posted
                    // to the main thread.
                    Dispatch.async.bg(() -> {
                        onFetchedOffline(offlineTitleGroups);
                    });
                }
            }

            if (mode != Mode.offlineOnly) {
                final List<TitleGroup> onlineTitleGroup =
                        fetchGroupsOnline(titles);
                if (onlineTitleGroup == null) {
                    return;
                }

                Dispatch.async.bg(() -> {
                    onFetchedOnline(onlineTitleGroup);
                });
            }
        });
    }

    @Override
    public String toString() {
        return TAG;
    }
}
