/*
 * Loads the title list from a stored file and from the server and reports each result to abstract
 * callbacks. run reads the file on the calling thread and, unless forceOnline is set, passes a
 * non-empty result to onFetchedOffline on the main thread. Called from a background thread, it
 * then posts the server request through ApiRequestHandler and passes the result to
 * onFetchedOnline; called on the main thread, it stops after the offline step. The sync flag
 * chooses Dispatch.sync or Dispatch.async for these two callbacks, while onError always goes
 * through Dispatch.async.main.
 */
package se.synenia.media.reader.job;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.titlemanager.TitleManager;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.Title;
import se.synenia.prenly.domain.model.net.DataResult;
import se.synenia.prenly.domain.model.net.jsonrpc.TitlesRequestParams;
import timber.log.Timber;


public abstract class FetchTitlesJob implements Runnable{
	private static final String TAG = FetchTitlesJob.class.getSimpleName();
	
	public enum ErrorReason { WRITING_TO_FILE_FAILED, FILE_NOT_FOUND }

	private final TitleManager titleManager = TitleManagerImpl.getInstance();
	private final boolean sync;
	private final boolean forceOnline;

	/** Constructor..
	 * @param forceOnlineRequest - Ignore titles file on disk if TRUE. */
	public FetchTitlesJob(Boolean forceOnlineRequest, final boolean sync){
		if(forceOnlineRequest == null){
			forceOnline = false;
		}else{
			forceOnline = forceOnlineRequest;
		}
		this.sync = sync;
	}

	/** The callback called if reading the stored titles file or the
	 * online request failed.
	 * */
	public abstract void onError(Throwable error);

	/**
	 * The callback called if a titles file was found. The file is parsed
	 * and set here.
	 * @param titles - the list of titles.
	 */
	public abstract void onFetchedOffline(List<Title> titles);

	/**
	 * The callback called with the titles fetched from the server; empty
	 * if offline or the request failed.
	 * @param titles The list of titles.
	 */
	public abstract void onFetchedOnline(List<Title> titles);

	/**
	 * Maps each title id, as a string, to its preselected-in-archive flag; a later title with the
	 * same id replaces the earlier entry.
	 */
	private Map<String, Boolean> createArchiveFilterMap(List<Title> titles) {
		Map<String, Boolean> archiveFilterMap = new HashMap<>();
		for (Title title : titles) {
			archiveFilterMap.put(String.valueOf(title.getId()), title.getPreselectedInArchive());
		}
		return archiveFilterMap;
	}

	/**
	 * The file is read even when forceOnline is set, because that flag only suppresses the offline
	 * callback. If parsing throws, the empty list is returned and onError is posted.
	 */
	private List<Title> fetchOffline() {
		List<Title> offlineTitles = new ArrayList<>();
		try {
			String fileContents = StorageUtils.loadTitlesList();
			if (fileContents == null || fileContents.isEmpty()) {
				return offlineTitles;
			}

			offlineTitles = Title.readJsonList(fileContents);
		} catch (Exception e) {
			Timber.w(e, "Reading the titles failed");
			Dispatch.async.main(() -> {
				onError(e);
			});
		}
		return offlineTitles;
	}

	/** Fetches titles from the server. */
	private List<Title> fetchOnline() {
		// When offline, returns an empty list without reporting an error, so onFetchedOnline
		// receives an empty list.
		if (!ConnectivityUtils.isConnectedToInternet()) {
			return new ArrayList<>();
		}

		try {
			final UserTitleSelection userTitleSelection = titleManager.getUserTitle();

			TitlesRequestParams.Builder paramsBuilder = new TitlesRequestParams.Builder();
			if (userTitleSelection instanceof UserTitleSelection.SelectedTitle) {
				paramsBuilder.setPreferredTitleId(((UserTitleSelection.SelectedTitle) userTitleSelection).titleId);
			}

			// The request is given the user's title selection directly, and only the second
			// element of the returned pair is used.
			DataResult<List<Title>> dataResult = TitleManagerImpl.getInstance().requestTitles(userTitleSelection).getSecond();
			if (dataResult.indicatesSuccess()) {
				return dataResult.getData();
			} else {
				// A failed result and a thrown exception both post onError and then return an
				// empty list, so onFetchedOnline is also called after an error.
				Throwable error = dataResult.getError();
				Timber.w(error, "Fetching the titles failed");
				Dispatch.async.main(() -> {
					onError(error);
				});
			}
		} catch (Exception ex) {
			Timber.w(ex, "Fetching the titles failed");
			Dispatch.async.main(() -> {
				onError(ex);
			});
		}
		return new ArrayList<>();
	}

	private void runOnMain(Runnable task) {
		if(sync) {
			Dispatch.sync.main(task);
		} else {
			Dispatch.async.main(task);
		}
	}

	@Override
	public void run() {
		final List<Title> offlineTitles = fetchOffline();

		if (!forceOnline && offlineTitles != null && !offlineTitles.isEmpty()) {
			runOnMain(() -> onFetchedOffline(offlineTitles));
		}
		// On the main thread the online step is skipped entirely, so only the offline callback can
		// fire.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return;
		}

		// Online.
		ApiRequestHandler.postRequest(() -> {
			final List<Title> onlineTitles = fetchOnline();

			if (onlineTitles != null) {
				runOnMain(() -> onFetchedOnline(onlineTitles));
			}
		});
	}

	@Override
	public String toString() {
		return TAG;
	}
}
