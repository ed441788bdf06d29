/*
 * Factory Glide calls to create the IssueMediaThumbnail loader; it has no delegate loaders and
 * nothing to release.
 */
package se.synenia.media.reader.imageloader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

class MediaLoaderFactory implements ModelLoaderFactory<IssueMediaThumbnail, InputStream> {

    @Override
    public ModelLoader<IssueMediaThumbnail, InputStream> build(MultiModelLoaderFactory ignored) {
        return new MediaLoader();
    }

    /**
     * Has no resources to release.
     */
    public void teardown() {
    }
}
