/*
 * Builds Glide image URLs for media thumbnails, using MediaThumbnailUtil to work out the URL and
 * whether the media needs the app's own headers. The headers carry the client credentials, the
 * stored bearer token, the device id and accepted encodings. They are added only when
 * isPrenlyMedia accepts the media, and any other media gets Glide's default headers.
 */
package se.synenia.media.reader.net;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;

import java.net.URL;

import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.config.AppVariantConfigProvider;
import se.synenia.media.reader.utils.MediaThumbnailUtil;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.prenly.domain.model.Media;

public class GlideUtils {

    public static Headers getHeaders() {
        // Headers are built again on each call, so each new URL carries the token stored in
        // preferences at that moment.
        String credentials = AppVariantConfigProvider.INSTANCE.getConfig().getClientEncodedCredentials();
        LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
        headerBuilder.addHeader("X-Synenia-Content-Client-Authorize",
                credentials);
        headerBuilder.addHeader("Authorization", "Bearer " + Preferences.getPrenlyToken());
        headerBuilder.addHeader("X-Synenia-Content-Device-Id",
                SyneniaReaderApplication.getDeviceUuidString());
        headerBuilder.addHeader("Accept-Encoding",
                "gzip, deflate");
        return headerBuilder.build();
    }


    public static GlideUrl getMediaThumbnailGlideUrl(int width, Media media) {
        // Uses 300 as the size argument.
        return getMediaThumbnailGlideUrl(width, media, 300);
    }

    public static GlideUrl getMediaThumbnailGlideUrl(int width, Media media, int size) {
        MediaThumbnailUtil helper = MediaThumbnailUtil.INSTANCE;
        URL mediaUrl = helper.getMediaThumbnailUrl(width, media, size);
        // A null thumbnail URL gives a null GlideUrl, which callers must handle.
        if (mediaUrl == null) {
            return null;
        }
        // The credential and token headers go only with media that isPrenlyMedia accepts.
        return new GlideUrl(mediaUrl, helper.isPrenlyMedia(media) ?
                getHeaders() : Headers.DEFAULT);
    }

}
