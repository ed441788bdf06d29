/*
 * Model loader that lets Glide load any IssueMediaThumbnail through a MediaDataFetcher.
 */
package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

class MediaLoader implements ModelLoader<IssueMediaThumbnail, InputStream> {

    @Override
    public boolean handles(IssueMediaThumbnail imageModel) {
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(IssueMediaThumbnail imageModel, int width, int height, Options options) {
        // The cache key is the model itself, so its equals and hashCode decide which requests
        // share cached results. The requested width and height are ignored.
        ObjectKey key = new ObjectKey(imageModel);

        return new LoadData<>(key, new MediaDataFetcher(imageModel));
    }
}
