package se.synenia.media.reader.imageloader;

import unnamed.g34;
import unnamed.t04;
import unnamed.u04;

class MediaLoaderFactory implements u04 {

    @Override
    public t04 build(g34 ignored) {
        // Each build returns a new loader, which holds no state.
        return new MediaLoader();
    }

    public void teardown() {
    }
}
