package se.synenia.media.reader.utils;

import unnamed.MapFunction;

public final class EventMapper implements MapFunction {
    @Override
    public final Object apply(Object object) {
        // Casts without checking; a non-ViewModelEvent input throws ClassCastException.
        return AutoDisposeViewModel.mapEvent((AutoDisposeViewModel.ViewModelEvent) object);
    }
}
