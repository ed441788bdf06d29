package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import unnamed.qj4;
import unnamed.rc4;
import unnamed.s04;
import unnamed.t04;

class StartPageMediaLoader implements t04<StartPageMediaModel, InputStream> {
    @Override
    public boolean handles(StartPageMediaModel startPageMediaModel) {
        // Every start page model is accepted, whatever the requested size or options.
        return true;
    }

    @Override
    public s04 buildLoadData(StartPageMediaModel startPageMediaModel, int width, int height, qj4 options) {
        // Caching is keyed on the model itself, so its equals and hashCode decide reuse.
        rc4 key = new rc4(startPageMediaModel);
        return new s04(key, new StartPageMediaDataFetcher(startPageMediaModel));
    }
}
