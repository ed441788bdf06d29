/*
 * Downloads an issue as a zip bundle and unpacks it into local storage, together with any insert
 * issues the bundle carries. run checks access, then asks the repository for a bundle token and
 * URL, passing the token saved last time and saving the new one. downloadCompressedIssue fetches
 * the zip over HTTP, and unzipStream writes each entry into issue, media, schema or template
 * storage. When unpacking succeeds and the job is not stopped, updateIssueInfo marks the issues
 * that have an issue.json as downloaded and offline, and the callback gets those cached as
 * offline. Failures go to the callback's onFail and the fail strategy.
 */
package se.synenia.media.reader.job;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.joda.time.DateTime;

import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.config.AppVariantConfigProvider;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.IssueInfoWriter;
import se.synenia.media.reader.database.TemplateInfoDataSource;
import se.synenia.media.reader.event.IssueBundleDownloadFailedEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.ByteArray;
import se.synenia.media.reader.utils.CountingInputStream;
import se.synenia.media.reader.utils.FileUtility;
import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.media.reader.utils.PdfUtils;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.BundleResponse;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.TemplateInfo;
import se.synenia.prenly.domain.model.net.DataResult;
import timber.log.Timber;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JvmStreamsKt;

import static se.synenia.prenly.domain.serialization.JsonKt.getDefaultJson;

public class DownloadIssueBundleJob extends FetchIssueBase {
	public static final String TAG = DownloadIssueBundleJob.class.getSimpleName();

	/**
	 * One 64 KiB buffer is shared by inflateEntry and readEntry, which handle one zip entry at a
	 * time.
	 */
	private final byte[] buffer = new byte[65536];
	private final boolean backgroundCall;
	private final Callback callback;

	public DownloadIssueBundleJob(IssueIdentifier ii, boolean backgroundCall, Callback callback) {
		// Evaluating callback::restart throws NullPointerException for a null callback, so a
		// constructed job always has one.
		super(ii, callback::restart);
		this.backgroundCall = backgroundCall;
		this.callback = callback;
	}

	/**
	 * True when the issue is not cached or not marked offline; such items are dropped from the
	 * list reported as downloaded.
	 */
	private static boolean isNotAvailableOffline(IssueIdentifier ii) {
		IssueInfo issueInfo = IssueInfoCache.get(ii);
		return (issueInfo == null || !issueInfo.isAvailableOffline());
	}

	@Override
	public void run() {
		if (!checkAccessForIssue()) {
			if (callback != null) {
				callback.hideProgressBar();
				callback.onAccessDenied();
			}
			Exception noAccess = new Exception("No access for the issue");
			// A fail strategy run by the access check has stopped the job; it is not run twice.
			if (!isStopped()) {
				notifyDownloadFailed(noAccess);
			} else if (callback != null) {
				callback.onFail(noAccess);
			}
			return;
		}

		boolean ok = false;
		ArrayList<IssueIdentifier> downloadedItems = new ArrayList<>();
		try {
			String issueDir = StorageUtils.getIssueDir(getIssueIdentifier());
			String bundleTokenFilePath = issueDir + "prev_bundle_token.txt";
			String prevBundleToken = FileUtility.fileGetContents(bundleTokenFilePath, true);

			File issueDirectory = new File(issueDir);
			// The directory must exist before the new bundle token is written into it further
			// down.
			if (!issueDirectory.exists()) {
				if (!issueDirectory.mkdirs()) {
					Timber.e("Could not create %s", issueDir);
				}
			}

			// The token saved by the last successful token request is sent back as the previous
			// token.
			DataResult<BundleResponse> result = RepositoryFactory.INSTANCE.obtainRepo().requestBundleToken(getIssueIdentifier(), prevBundleToken, backgroundCall);
			if (!result.indicatesSuccess()) {
				Throwable t = result.getError();
				Timber.w(t, "Bundle token request failed");
				notifyDownloadFailed(t);
				setSuccess(false);
				return;
			}

			BundleResponse bundleResponse = result.getData();
			if (bundleResponse == null) {
				result.getError();
				Timber.w("Bundle token response without data");
				notifyDownloadFailed(result.getError());
				setSuccess(false);
				return;
			}

			// The token is saved before the zip is fetched, so it is kept even when the download
			// then fails.
			FileUtility.filePutContents(issueDir + "prev_bundle_token.txt", bundleResponse.getToken());
			String downloadUrl = bundleResponse.getUrl();

			notifyDownloadStarted();
			HashSet<IssueIdentifier> embeddedIssues = new HashSet<>();
			// embeddedIssues collects the insert issues found in the zip; a stop during unpacking
			// leaves ok false even when unzipping finished.
			if (downloadCompressedIssue(downloadUrl, getIssueIdentifier(), embeddedIssues) && !isStopped()) {
				ok = true;
				downloadedItems.add(getIssueIdentifier());
				downloadedItems.addAll(embeddedIssues);
				updateIssueInfo(downloadedItems);
			}
		}
		catch (Exception e) {
			Timber.w(e, "Bundle download failed");
			notifyDownloadFailed(e);
		}

		// Also runs after an exception, recording false.
		setSuccess(ok);
		if (ok) {
			// For main issue A with insert B whose info is not cached as offline, for example
			// because its issue.json was missing, the callback receives only A.
			ArrayUtils.removeAll(downloadedItems, DownloadIssueBundleJob::isNotAvailableOffline);
			IssueIdentifier[] downloadedItemsArray = downloadedItems.toArray(new IssueIdentifier[0]);
			notifyDownloaded(downloadedItemsArray);
		}
	}

    private void notifyDownloadStarted() {
        if (callback != null) {
            callback.onDownloadStarted();
        }
    }

    private void notifyDownloadFailed(Throwable e) {
        if (callback != null) {
            callback.onFail(e);
        }

		// Every failure notice also invokes the job's fail strategy after the callback.
		getFailStrategy().invoke(42);
    }

	private void notifyDownloaded(IssueIdentifier[] issueIdentifiers) {
		if (callback != null) {
			callback.onDownloaded(issueIdentifiers);
		}
	}

	@Override
	public FetchIssueBase.FailStrategy createFailStrategy() {
		// Supplies handleFailStrategy as this job's fail strategy.
		return this::handleFailStrategy;
	}

	private void handleFailStrategy(int strategy) {
		Timber.i("Bundle download of %s failed", getIssueIdentifier());
		IssueInfoWriter writer = IssueInfoCache.getWriterOrNull(getIssueIdentifier());
		if(writer != null) {
			// The offline flag is cleared only when the issue already has cached info.
			writer.setAvailableOffline(false).commit();
		}

		stop();
        EventBus.getDefault().post(new IssueBundleDownloadFailedEvent(getIssueIdentifier()));
	}

	/**
	 * Download, unpack and store a zip file.
	 *
	 * @param mediaUri                URL for the zip file to download
	 * @param primaryIssueIdentifier IssueIdentifier of the primary issue, usually a main issue.
	 */
	private boolean downloadCompressedIssue(String mediaUri, IssueIdentifier primaryIssueIdentifier, Set<IssueIdentifier> addedIssues) throws Exception {
		Uri.Builder uri = Uri.parse(mediaUri).buildUpon();

		URL url = new URL(uri.build().toString());
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		// Connection attempts give up after two seconds.
		connection.setConnectTimeout(2000);
		connection.setReadTimeout(300000); // A download has to take less than 5 minutes
		connection.setRequestMethod("GET");
		connection.setRequestProperty("X-Synenia-Content-Client-Authorize", AppVariantConfigProvider.INSTANCE.getConfig().getClientEncodedCredentials());
		connection.setRequestProperty("Authorization", "Bearer " + Preferences.getPrenlyToken());
		connection.setRequestProperty("X-Synenia-Content-Device-Id", SyneniaReaderApplication.getDeviceUuidString());
		connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
		if(PdfUtils.supportsPdf()) {
			connection.setRequestProperty("Accept", "application/zip+pdf");
		} else {
			connection.setRequestProperty("Accept", "application/zip");
		}

		connection.setRequestProperty("X-Prenly-Background-Call", backgroundCall ? "true" : "false");

		// Any status other than 200 becomes an exception, caught in run and reported as a download
		// failure; a 404 gives "Requested non existing media at" followed by the URL.
		int responseCode = connection.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			String errorMsg;
			switch (responseCode) {
				case HttpURLConnection.HTTP_NOT_FOUND:
                    errorMsg = "Requested non existing media at " + mediaUri;
					break;

				case HttpURLConnection.HTTP_UNAUTHORIZED:
					errorMsg = "Requested media we don't have access to";
					break;

				default:
					errorMsg = "Error fetching media: " + responseCode;
					break;
			}

			Exception ex = new Exception(errorMsg);
			Timber.w(ex);
			throw ex;
		}

		try {
			String cl = connection.getHeaderField("Content-Length");
			// Without a Content-Length header the total is -1 in progress reports; a non-numeric
			// header throws NumberFormatException, which skips the IOException catch below and
			// reaches the handler in run.
			int contentLength = (cl != null) ? Integer.parseInt(cl) : -1;
			InputStream input = connection.getInputStream();
			unzipStream(input, contentLength, primaryIssueIdentifier, addedIssues);
			return true;
		}
		catch (IOException e) {
			Timber.w(e);
			throw e;
		}
	}

	private void unzipStream(InputStream stream, int totalSize, IssueIdentifier primaryIssueIdentifier, Set<IssueIdentifier> addedIssues) throws IOException {
		// One identifier object is reused and reset for each entry; addedIssues gets a fresh
		// instance per insert because this one keeps changing.
		IssueIdentifier issueIdentifier = new IssueIdentifier();
		CountingInputStream counter = new CountingInputStream(stream);
		try (ZipInputStream zipStream = new ZipInputStream(counter)) {
			ZipEntry zipEntry;
			while ((zipEntry = zipStream.getNextEntry()) != null) {
				if (!zipEntry.isDirectory()) {
					// Both slash kinds separate path parts: "inserts/12/34/media/a.jpg" gives
					// inserts, 12, 34, media and a.jpg, so the insert 12/34 is recorded and a.jpg
					// goes into its media folder.
					String[] entryPath = zipEntry.getName().split("[\\\\/]");
					// Entries whose file name or insert ids are empty, "." or ".." are skipped
					// without writing anything or reporting progress.
					if (!isPlainName(entryPath[entryPath.length - 1])
							|| (entryPath[0].equals("inserts") && entryPath.length > 2
								&& (!isPlainName(entryPath[1]) || !isPlainName(entryPath[2])))) {
						zipStream.closeEntry();
						continue;
					}

					// First check if the entry is in its own sub folder, i.e an other issue (insert)
					int index = 0;
					if (entryPath[0].equals("inserts")) {
						addedIssues.add(new IssueIdentifier(entryPath[1], entryPath[2]));
						issueIdentifier.set(entryPath[1], entryPath[2]);
						index = 3;
					} else {
						issueIdentifier.set(primaryIssueIdentifier);
					}

					String fileName = entryPath[entryPath.length - 1];
					// Only the part at index picks the target and the last part names the file, so
					// "media/x/a.jpg" lands as a.jpg in the media folder; "issue.json" or
					// "inserts/12/34/issue.json" has no directory part and goes into the issue
					// folder.
					if (index < entryPath.length - 1) {
						String entryDirectory = entryPath[index];
						switch (entryDirectory) {
							case "media": {
								String mediaDirectory = StorageUtils.getMediaDir(issueIdentifier);
								File mediaDirectoryFolder = new File(mediaDirectory);
								if (!mediaDirectoryFolder.exists()) {
									if (!mediaDirectoryFolder.mkdirs()) {
										Timber.e("Could not create %s", mediaDirectory);
									}
								}

								inflateEntry(zipStream, new File(mediaDirectory, fileName));
								break;
							}

							case "schemas": { // "schemas" directory
								String output = StorageUtils.getSchemasDir();
								File folder = new File(output);
								if (!folder.exists()) {
									if (!folder.mkdirs()) {
										Timber.e("Could not create %s", output);
									}
								}
								// "page.json" becomes "page"; a bare ".json" leaves an empty name,
								// and that entry is not written.
								String schemaName = fileName.substring(0, fileName.length() - 5);    // remove .json
								if (!isPlainName(schemaName)) {
									break;
								}
								inflateEntry(zipStream, new File(output, schemaName));
								break;
							}

							case "templates": {
								if (fileName.equals("templates.json")) {
									onTemplatesJson(issueIdentifier, zipStream);
								} else if (fileName.startsWith("template_")) {
									int dotIndex = fileName.lastIndexOf('.');
									if (dotIndex < 0)
										dotIndex = fileName.length();

									// Nine is the length of "template_": "template_7.zip" gives 7,
									// and a name without a dot keeps everything after the prefix.
									String templateId = fileName.substring(9, dotIndex);
									StorageUtils.unzipTemplate(issueIdentifier.getTitleId(), templateId, zipStream, false);
								}
								// fall-through
							}

							default:
								break;
						}
					} else {
						String issueDirectory = StorageUtils.getIssueDir(issueIdentifier);
						inflateEntry(zipStream, new File(issueDirectory, fileName));
					}
					zipStream.closeEntry();

					// Reported after every entry not skipped above, as compressed bytes read from
					// the connection so far against Content-Length.
					callback.onDownloadProgress(counter.getCount(), totalSize);
				}
			}
		} catch (IOException ex) {
			Timber.w(ex, "Unpacking the bundle failed");
			throw ex;
		}
	}

	private static boolean isPlainName(String name) {
		return !name.isEmpty() && !name.equals(".") && !name.equals("..");
	}

	/**
	 * Creates missing parent folders and the file, then overwrites it with the current entry;
	 * ZipInputStream.read returns -1 at the entry's end, so the loop stops there.
	 */
	private void inflateEntry(ZipInputStream zipStream, File file) throws IOException {
		File parentDir = file.getParentFile();
		if (parentDir != null && !parentDir.exists()) {
			if (!parentDir.mkdirs()) {
				Timber.e("Could not create %s", parentDir.getCanonicalPath());
			}
		}

		if (!file.exists()) {
			if (!file.createNewFile()) {
				Timber.e("Could not create %s", file.getCanonicalPath());
			}
		}

		try (FileOutputStream output = new FileOutputStream(file, false)) {
			int count;
			while ((count = zipStream.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
		}
	}

	private void onTemplatesJson(IssueIdentifier issueIdentifier, ZipInputStream zipStream) throws IOException {
		// The whole entry is read into memory and decoded as UTF-8 before parsing.
		String content = new String(readEntry(zipStream), StandardCharsets.UTF_8);
		TemplateInfoDataSource.addTemplateInfoCollection(TemplateInfo.listFromJson(content, issueIdentifier.getTitleId()));
	}

	private byte[] readEntry(ZipInputStream stream) throws IOException {
		ByteArray array = new ByteArray();
		for (int count; (count = stream.read(buffer)) != -1; ) {
			array.add(buffer, count);
		}

		return array.getBytes();
	}

	private void updateIssueInfo(List<IssueIdentifier> issueIdentifiers) {
		for (IssueIdentifier ii : issueIdentifiers) {
			String dir = StorageUtils.getIssueDir(ii);
			// Issues without an issue.json in their folder are left unmarked.
			if (!FileUtility.filesExist(dir, "issue.json")) {
				continue;
			}

			IssueInfo issueInfo = IssueInfoCache.get(ii);
			// Uncached issues are built from their issue.json; a read failure skips only that
			// issue.
			if (issueInfo == null) {
				try (FileInputStream stream = new FileInputStream(dir + "issue.json")) {
					Issue issue = JvmStreamsKt.decodeFromStream(getDefaultJson(Json.Default), Issue.Companion.serializer(), stream);
					issueInfo = new IssueInfo(issue);
				} catch (IOException e) {
					Timber.w(e, "Reading %sissue.json failed", dir);
					continue;
				}
			}

			IssueInfoUtil.INSTANCE.getWriter(issueInfo)
					.setTitleId(ii.getTitleId())
					.setMediaDownloaded(true)
					.setDownloadedDate(new DateTime())
					.setAvailableOffline(true)
					.commit();
		}
	}

	/**
	 * hideProgressBar and onAccessDenied are called only when access is denied; restart is handed
	 * to the base class at construction.
	 */
	public interface Callback {
		void hideProgressBar();

		void onAccessDenied();

		void onDownloadProgress(long current, long total);

        void onDownloadStarted();

		void onDownloaded(IssueIdentifier[] issueIdentifiers);

		void onFail(Throwable e);

		void restart();
	}
}
