/*
 * Factory Glide calls to create the StartPageMediaModel loader; each build returns a new loader.
 */
package se.synenia.media.reader.imageloader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

class StartPageMediaLoaderFactory implements ModelLoaderFactory<StartPageMediaModel, InputStream> {
    @Override
    public ModelLoader<StartPageMediaModel, InputStream> build(MultiModelLoaderFactory ignored) {
        return new StartPageMediaLoader();
    }

    /**
     * Has no resources to release.
     */
    public void teardown() {
    }
}
