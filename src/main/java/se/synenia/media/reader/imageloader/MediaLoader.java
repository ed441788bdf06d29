package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import unnamed.qj4;
import unnamed.rc4;
import unnamed.s04;
import unnamed.t04;

class MediaLoader implements t04<IssueMediaThumbnail, InputStream> {

    @Override
    public boolean handles(IssueMediaThumbnail imageModel) {
        // Every model of this type is accepted, and width, height and options are ignored.
        return true;
    }

    @Override
    public s04 buildLoadData(IssueMediaThumbnail imageModel, int width, int height, qj4 options) {
        // The key wraps the model itself, so cache hits depend on how the model defines equality.
        rc4 key = new rc4(imageModel);

        return new s04(key, new MediaDataFetcher(imageModel));
    }
}
