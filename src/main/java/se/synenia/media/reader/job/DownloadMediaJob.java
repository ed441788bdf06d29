/*
 * Base for jobs that fetch a list of media over HTTP and save each one to a file path chosen by a
 * subclass. onRun first filters out media that are null, not downloadable or already saved,
 * recording the saved ones as already present. It then tries each remaining media up to five
 * times, through the authenticated Prenly endpoint or a plain external URL. Each response body is
 * streamed to a temporary file and renamed into place, after which mediaDownloaded decides whether
 * it counts as completed. The shared completedMediaList gathers the results, and mediaCompleted
 * receives it at the end of onRun whatever happened.
 */
package se.synenia.media.reader.job;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.config.AppVariantConfigProvider;
import se.synenia.media.reader.utils.Md5Util;
import se.synenia.media.reader.utils.MediaThumbnailUtil;
import se.synenia.media.reader.utils.PdfUtils;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.PrenlyMediaUtils;
import se.synenia.prenly.domain.model.Media;
import se.synenia.prenly.domain.model.MediaType;
import timber.log.Timber;


public abstract class DownloadMediaJob extends Job {

    static final int DOWNLOAD_BUFFER_SIZE = 8192;
    static final String HASH_VALUE_SEPARATOR = "|";

    static final String QUERY_PARAM_HASH = "h";

    private final int titleId;
    private final int maxWidth;
    /**
     * Stored as passed in; equals, hashCode, contains and getMediaList all use this list.
     */
    private final List<Media> mediaList;
    /**
     * Filled during onRun by getDownloadableMediaFiles (already present) and readBinaryData (newly
     * saved), then handed to mediaCompleted.
     */
    private final List<MediaResult> completedMediaList = new ArrayList<>();
    private final boolean backgroundCall;

    /**
     * Set by setAcceptHeader from the constructors and also fed into generateHash, so changing it
     * later changes both the Accept header and the h parameter of Prenly URLs.
     */
    private String acceptHeader;
    private boolean isDownloadingThumbnail = false;

    public static class MediaResult {

        Media media;
        boolean alreadyPresent;

        public MediaResult(Media media, boolean alreadyPresent) {
            super();
            this.media = media;
            this.alreadyPresent = alreadyPresent;
        }
    }

    public abstract void mediaCompleted(List<MediaResult> mediaList);

    /**
     * @return false if media download should not be completed, because an error is
     * detected.
     */
    public abstract boolean mediaDownloaded(Media media);

    public abstract void mediaFailed(Media media);

    public abstract String getTargetPathForSavingMediaFile(Media media);

    /**
     * Jobs built this way have titleId -1 and maxWidth 0, so Prenly URLs get no width parameter
     * and equals and hashCode treat the title as absent.
     */
    public DownloadMediaJob(List<Media> mediaList, boolean backgroundCall) {
        this.titleId = -1;
        this.maxWidth = 0;
        this.mediaList = mediaList;
        this.backgroundCall = backgroundCall;

        setDefaultAcceptHeader();
    }

    public DownloadMediaJob(int titleId, int maxWidth, List<Media> mediaList, boolean backgroundCall, boolean isDownloadingThumbnail) {
        this.titleId = titleId;
        this.maxWidth = maxWidth;
        this.mediaList = mediaList;
        this.backgroundCall = backgroundCall;
        this.isDownloadingThumbnail = isDownloadingThumbnail;

        setDefaultAcceptHeader();
    }

    private void setDefaultAcceptHeader() {
        // PDF is offered first only when PdfUtils reports support; otherwise only the two image
        // types are accepted.
        if (PdfUtils.supportsPdf()) {
            setAcceptHeader(MediaType.PDF, MediaType.JPEG, MediaType.PNG);
        } else {
            setAcceptHeader(MediaType.JPEG, MediaType.PNG);
        }
    }

    @Override
    public boolean onRun() {
        try {
            List<Media> downloadableMediaFiles = getDownloadableMediaFiles();
            if (downloadableMediaFiles.isEmpty()) {
                return true;
            }
            for (Media media : downloadableMediaFiles) {
                // Checked before each media, so a stop between files leaves the rest untried; the
                // finally still reports what has completed so far.
                if (mStopped) {
                    return true;
                }

                // Try each media up to five times
                boolean success = false;
                // A thrown exception leaves success false and triggers another attempt. A result
                // of true ends the loop, including true from handleDownloadError for 404 or 401. A
                // media that fails every attempt is not added to completedMediaList.
                for (int i = 0; !success && i < 5; i++) {
                    try {
                        if (MediaThumbnailUtil.INSTANCE.isPrenlyMedia(media)) {
                            success = downloadPrenlyMedia(media);
                        } else {
                            success = downloadExternalMedia(media);
                        }
                    } catch (Exception x) {
                        Timber.w(x, "Downloading %s failed", media.getId());
                    }
                }
            }
        } catch (Exception x) {
            // Reached only for errors outside the per-attempt try, such as from
            // getDownloadableMediaFiles; the job then reports failure.
            Timber.w(x, "Downloading media failed");
            return false;
        } finally {
            // Runs on every exit, including the early returns above, so subclasses get one
            // mediaCompleted call per run.
            mediaCompleted(completedMediaList);
        }
        return true;
    }

    private List<Media> getDownloadableMediaFiles() {
        List<Media> downloadableFiles = new ArrayList<>();
        if (mediaList.isEmpty()) {
            Timber.d("No media to download");
            return downloadableFiles;
        }

        for (Media media : mediaList) {
            if (media == null) {
                Timber.d("Skipping null media");
                continue;
            }
            if (!media.canBeDownloaded()) {
                Timber.d("Media %s can not be downloaded", media);
                continue;
            }

            // With the default mediaIsASingleFile returning true, an existing file counts as
            // present only if its size is above zero, so an existing empty file is downloaded
            // again. Subclasses returning false accept any existing media.
            if (mediaExists(media, media.getId())) {
                long mediaFileSize = PrenlyMediaUtils.INSTANCE.getMediaFileSize(getTargetPathForSavingMediaFile(media));
                if (!mediaIsASingleFile(media, media.getId()) || mediaFileSize > 0) {
                    completedMediaList.add(new MediaResult(media, true));
                    continue;
                }
            }

            downloadableFiles.add(media);
        }

        return downloadableFiles;
    }

    private boolean downloadPrenlyMedia(Media media) throws Exception {
        // The credentials are read once here and used both in the hash query parameter and in a
        // request header.
        String baseUrl = PrenlyMediaUtils.INSTANCE.getPrenlyMediaBaseUrl(titleId);
        String clientEncodedCredentials = AppVariantConfigProvider.INSTANCE.getConfig().getClientEncodedCredentials();

        URL prenlyMediaUrl = createPrenlyMediaUrl(baseUrl, media, clientEncodedCredentials);
        HttpURLConnection connection = (HttpURLConnection) prenlyMediaUrl.openConnection();
        addPrenlyRequestProperties(connection, clientEncodedCredentials);

        return downloadMediaData(media, prenlyMediaUrl, connection);
    }

    private boolean downloadExternalMedia(Media media) throws Exception {
        String url = null;
        // The thumbnail URL is used only in thumbnail mode and only when it is non-empty;
        // otherwise the main media URL is fetched, in thumbnail mode too.
        if (isDownloadingThumbnail && media.getThumbnailUrl() != null && !media.getThumbnailUrl().isEmpty())
            url = Uri.parse(media.getThumbnailUrl()).buildUpon().build().toString();
        else
            url = Uri.parse(media.getUrl()).buildUpon().build().toString();

        URL extMediaUrl = new URL(url);
        // Unlike Prenly requests, no authorization headers or timeouts are set here, so the
        // HttpURLConnection defaults apply.
        HttpURLConnection connection = (HttpURLConnection) extMediaUrl.openConnection();

        return downloadMediaData(media, extMediaUrl, connection);
    }

    private boolean downloadMediaData(Media media, URL mediaUrl, HttpURLConnection connection) throws IOException {
        int responseCode = connection.getResponseCode();
        // Only a 200 response saves data; a gzip Content-Encoding makes readBinaryData unwrap the
        // body.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String mediaType = connection.getHeaderField("Content-Type");
            readBinaryData(connection.getInputStream(), media, "gzip".equals(connection.getContentEncoding()));
            return true;
        }
        return handleDownloadError(media, mediaUrl, connection, responseCode);
    }

    private boolean handleDownloadError(Media media, URL mediaUrl, HttpURLConnection connection, int responseCode) {
        // The return value serves as the attempt's success flag: true for 404 and 401 stops
        // retrying, and false for any other status lets onRun try again. Either way nothing is
        // added to completedMediaList.
        boolean permanentError = true;
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            Timber.e("Media %s not found at %s", media.getId(), mediaUrl);
        } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Timber.e("No access to media %s", media.getId());
        } else {
            permanentError = false;
        }

        Timber.e("Media response %d: %s", responseCode, PrenlyMediaUtils.INSTANCE.readString(connection.getErrorStream()));
        return permanentError;
    }

    private URL createPrenlyMediaUrl(String baseUrl, Media media, String clientEncodedCredentials) throws MalformedURLException {
        // Example: base B, id 42 and maxWidth 800 give B/42?h=<hash>&width=800; with maxWidth 0
        // the width parameter is left out.
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendPath(media.getId());
        uriBuilder.appendQueryParameter(QUERY_PARAM_HASH, generateHash(clientEncodedCredentials, media));
        if (maxWidth > 0) {
            uriBuilder.appendQueryParameter("width", Integer.toString(maxWidth));
        }
        return new URL(uriBuilder.build().toString());
    }

    private void addPrenlyRequestProperties(HttpURLConnection connection, String clientEncodedCredentials) throws ProtocolException {
        // Connect timeout of 2 s and read timeout of 60 s, given in milliseconds.
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(60000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("X-Synenia-Content-Client-Authorize", clientEncodedCredentials);
        // The bearer token is read from Preferences on every request, so a token stored after the
        // job was created is still used.
        connection.setRequestProperty("Authorization", "Bearer " + Preferences.getPrenlyToken());
        connection.setRequestProperty("X-Synenia-Content-Device-Id", SyneniaReaderApplication.getDeviceUuidString());
        connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
        if (backgroundCall) {
            connection.setRequestProperty("X-Prenly-Background-Call", "true");
        }
        if (acceptHeader != null) {
            connection.setRequestProperty("Accept", acceptHeader);
        }
    }

    /**
     * Joins the types' toString values with a comma and a space, e.g. JPEG and PNG give their two
     * strings separated by ", ". No types yields an empty string, which is non-null and so is
     * still sent as the Accept header.
     */
    public void setAcceptHeader(MediaType ... mediaTypes) {
        StringBuilder mutableString = new StringBuilder();
        for (MediaType type : mediaTypes) {
            if (mutableString.length() > 0) {
                mutableString.append(", ");
            }
            mutableString.append(type.toString());
        }
        this.acceptHeader = mutableString.toString();
    }

    private void readBinaryData(InputStream inputStream, Media media, boolean isCompressed) throws IOException {
        InputStream abstractStream;
        if (isCompressed) {
            abstractStream = new BufferedInputStream(new GZIPInputStream(inputStream));
        } else {
            abstractStream = new BufferedInputStream(inputStream);
        }

        // The stream is closed after a normal return from doReadBinaryData; an IOException from it
        // propagates to onRun's retry loop.
        long writtenByteCount = doReadBinaryData(abstractStream, media);
        abstractStream.close();

        // Zero bytes covers both an empty body and a canceled download, because doReadBinaryData
        // returns 0 on stop; both go to mediaFailed.
        if (writtenByteCount == 0) {
            mediaFailed(media);
        } else {
            if (!mStopped) {
                // A false result from the subclass keeps the media out of completedMediaList even
                // though its file stays on disk.
                if (mediaDownloaded(media)) {
                    completedMediaList.add(new MediaResult(media, false));
                }
            }
        }
    }

    public long doReadBinaryData(InputStream inputStream, Media media) throws IOException {
        final String targetPath = getTargetPathForSavingMediaFile(media);
        // Data goes to the target path plus .tmp first, so a partial or canceled download never
        // replaces an existing file at the target path.
        final String temporaryTargetPath = targetPath + ".tmp";

        long writtenByteCount = 0;
        File temporaryFile = new File(temporaryTargetPath);
        if (temporaryFile.exists()) {
            temporaryFile.delete();
        }
        // Creates any missing parent directories, e.g. a new issue directory taken from
        // getTargetPathForSavingMediaFile.
        temporaryFile.getParentFile().mkdirs();
        temporaryFile.createNewFile();

        OutputStream temporaryTargetStream = new FileOutputStream(temporaryFile, false);
        byte[] mediaData = new byte[DOWNLOAD_BUFFER_SIZE];

        int bytesRead;

        // Download the file and save in a temporary location
        while (!mStopped && (bytesRead = inputStream.read(mediaData, 0, DOWNLOAD_BUFFER_SIZE)) != -1) {
            // mStopped is checked before every read of up to 8192 bytes, so a stop takes effect
            // within one buffer.
            temporaryTargetStream.write(mediaData, 0, bytesRead);
            writtenByteCount += bytesRead;
        }
        temporaryTargetStream.close();

        // If the download was canceled, remove the file and bail out
        if (mStopped) {
            temporaryFile.delete();
            return 0;
        }

        // Download successful, move the file to the intended location
        File targetFile = new File(targetPath);
        // Any existing target is deleted before the rename, which replaces a previously saved copy
        // of the same media.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        temporaryFile.renameTo(targetFile);

        return writtenByteCount;
    }

    private String generateHash(String clientEncodedCredentials, Media media) {
        // Builds acceptHeader + "||" + credentials, leaving out the Accept part when the media has
        // no type or no header is set; e.g. a null header and credentials C hash the string "||C".
        String hashString = "";
        if (media.getType() != null && acceptHeader != null) {
            hashString += acceptHeader;
        }
        hashString += HASH_VALUE_SEPARATOR;
        hashString += HASH_VALUE_SEPARATOR;

        if (clientEncodedCredentials != null) {
            hashString += clientEncodedCredentials;
        }

        String hash = null;
        try {
            // MD5 of the combined string; if the algorithm is unavailable, the string's hashCode
            // in decimal is used instead.
            hash = Md5Util.getMD5EncryptedString(hashString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Fallback... should never happen!
            hash = String.valueOf(hashString.hashCode());
        }
        return hash;
    }

    /**
     * Default used by getDownloadableMediaFiles: a saved media is one file, so its size decides
     * whether it is already present.
     */
    public boolean mediaIsASingleFile(Media forMedia, String mediaId) {
        return true;
    }

    /**
     * Present means a file exists at the subclass's target path; this default does not use the
     * identifier argument.
     */
    public boolean mediaExists(Media forMedia, String identifier) {
        String targetPathForSavingFile = getTargetPathForSavingMediaFile(forMedia);
        return PrenlyMediaUtils.INSTANCE.mediaExists(targetPathForSavingFile);
    }

    /**
     * Compares by media id against the job's full list, including media that are already present
     * or not downloadable.
     */
    public boolean contains(String mediaId) {
        for (Media media : mediaList) {
            if (media.getId().equals(mediaId)) {
                return true;
            }
        }
        return false;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DownloadMediaJob title ").append(titleId).append("\r\n");
        for (Media media : mediaList) {
            sb.append("    ").append(media.toString()).append("\r\n");
        }
        return sb.toString();
    }

    public final int getTitleId() {
        return titleId;
    }

    /**
     * Two jobs are equal when their title ids match and their media lists are equal element by
     * element; a -1 title matches only another -1.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadMediaJob)) {
            return false;
        }
        DownloadMediaJob otherJob = (DownloadMediaJob) other;
        if (titleId == -1) {
            return otherJob.titleId == -1 && mediaList.equals(otherJob.mediaList);
        }
        return titleId == otherJob.titleId && mediaList.equals(otherJob.mediaList);
    }

    @Override
    public int hashCode() {
        // A -1 title contributes 0, so equal jobs keep equal hash codes.
        return ((titleId == -1) ? 0 : titleId) * 31 +
                mediaList.hashCode();
    }

}
