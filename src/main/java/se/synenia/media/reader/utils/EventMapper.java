/*
 * Adapts AutoDisposeViewModel.mapEvent to AutoDispose's CorrespondingEventsFunction, so each
 * lifecycle event given to apply is passed straight to that static mapping.
 */
package se.synenia.media.reader.utils;

import autodispose2.lifecycle.CorrespondingEventsFunction;

public final class EventMapper implements CorrespondingEventsFunction<AutoDisposeViewModel.ViewModelEvent> {
    @Override
    public final AutoDisposeViewModel.ViewModelEvent apply(AutoDisposeViewModel.ViewModelEvent object) {
        return AutoDisposeViewModel.mapEvent(object);
    }
}
