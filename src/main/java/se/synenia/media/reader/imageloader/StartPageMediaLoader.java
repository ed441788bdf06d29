/*
 * Model loader that accepts every StartPageMediaModel and streams it through a
 * StartPageMediaDataFetcher.
 */
package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

class StartPageMediaLoader implements ModelLoader<StartPageMediaModel, InputStream> {
    @Override
    public boolean handles(StartPageMediaModel startPageMediaModel) {
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(StartPageMediaModel startPageMediaModel, int width, int height, Options options) {
        // The key is the model itself, so its equals and hashCode define cache identity, and width
        // and height do not affect the fetch.
        ObjectKey key = new ObjectKey(startPageMediaModel);
        return new LoadData<>(key, new StartPageMediaDataFetcher(startPageMediaModel));
    }
}
