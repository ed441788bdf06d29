/*
 * Makes JPEG thumbnails of stored media and loads them back as bitmaps. generateThumbnailFromMedia
 * finds an issue's media file and thumbnail path and passes them to
 * generateThumbnailBitmapForMedia. That method picks the PDF or the image renderer by the type
 * StorageUtils reports for the file. Both renderers downscale to maxSize, write a JPEG at quality
 * 85 and return the thumbnail's absolute path.
 */
package se.synenia.media.reader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;
import se.synenia.prenly.domain.model.MediaType;

import timber.log.Timber;

public class ThumbnailBitmapUtil {


    private static String createBitmapThumbnailFromBitmapMedia(File tmpFile, File localFile, int maxSize) throws Exception {
        final Bitmap bitmap = BitmapUtils.loadDownscaledBitmap(tmpFile.getAbsolutePath(), maxSize);
        // A null result from downscaling is turned into an exception, so the caller gets no path.
        if (bitmap == null) {
            throw new Exception("Failed to downscale bitmap");
        }
        try {
            FileOutputStream fos = new FileOutputStream(localFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Log.getStackTraceString(e);
            Timber.w(e, "Thumbnail could not be written");
        }
        // Frees the bitmap's pixel memory after writing; the bitmap must not be used afterwards.
        bitmap.recycle();
        return localFile.getAbsolutePath();
    }


    private static String createBitmapThumbnailFromPdfMedia(File tmpFile, File localFile, int maxSize) throws Exception {
        final Bitmap bitmap = PdfUtils.loadDownscaledBitmap(tmpFile, maxSize);
        if (bitmap == null) {
            throw new Exception("Failed to downscale pdf");
        }
        try {
            FileOutputStream fos = new FileOutputStream(localFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // Unlike the image renderer, a write failure here deletes the input file and rethrows.
            StorageUtils.deleteFile(tmpFile);
            throw e;
        }

        bitmap.recycle();

        return localFile.getAbsolutePath();
    }

    public static String generateThumbnailBitmapForMedia(File tmpFile, File localFile, int maxSize) throws Exception {

        if (StorageUtils.getActualMediaType(tmpFile) == MediaType.PDF) {
            return createBitmapThumbnailFromPdfMedia(tmpFile, localFile, maxSize);
        }
        return createBitmapThumbnailFromBitmapMedia(tmpFile, localFile, maxSize);
    }

    public static String generateThumbnailFromMedia(IssueIdentifier issueIdentifier, Media media, int size) {
        String checksum = media.getId();
        String path = StorageUtils.getMediaPath(issueIdentifier, media);
        File srcFile = new File(path);
        File thmbFile;
        // Stays "" when the source file is absent or any step throws, so callers get an empty path
        // rather than an exception.
        String thmbPath = "";

        if (srcFile.isFile()) {
            try {
                // The thumbnail is named by the media id, appended directly to the thumbnail
                // directory string.
                thmbFile = new File(StorageUtils.getThumbnailDir(issueIdentifier) + checksum);
                // The thumbnail directory is made here, as DownloadMediaJob makes its target's.
                thmbFile.getParentFile().mkdirs();
                thmbPath = generateThumbnailBitmapForMedia(srcFile, thmbFile, size);
            } catch (Exception e) {
                Timber.e(e, "Thumbnail could not be made of %s", path);
            }
        }

        return thmbPath;
    }

    public static Bitmap loadThumbnailBitmapFromLocalFile(String localPathThumb, BitmapFactory.Options thumbBitmapOptions) {
        // The type is read from the thumbnail file itself. A PDF decode error gives null, and
        // BitmapFactory.decodeFile also returns null for a file it cannot decode.
        if (StorageUtils.getActualMediaType(localPathThumb) == MediaType.PDF) {
            try {
                return PdfUtils.decodeFile(localPathThumb);
            } catch (IOException e) {
                Timber.e(e, "PDF thumbnail could not be decoded");

                return null;
            }
        }
        return BitmapFactory.decodeFile(localPathThumb, thumbBitmapOptions);
    }
}
