package se.synenia.media.reader.imageloader;

import unnamed.g34;
import unnamed.t04;
import unnamed.u04;

class StartPageMediaLoaderFactory implements u04 {
    @Override
    public t04 build(g34 ignored) {
        // This returns a new stateless loader, so teardown has nothing to release.
        return new StartPageMediaLoader();
    }

    public void teardown() {
    }
}
