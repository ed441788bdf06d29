/*
 * Function that picks one of four mappings by kind. Kind 0 builds an event bus subscription list
 * for a class, kind 1 builds a subscriber list for an object, kind 2 returns an annotated method's
 * full name, and any other kind returns a title's name.
 */
package unnamed;

import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;

import java.util.function.Function;

import se.synenia.media.reader.thread.EventBus;
import se.synenia.prenly.domain.model.Title;

public final class ValueMapper implements Function {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                return EventBus.newSubscriptionList((Class) input);
            case 1:
                return EventBus.newSubscriberList(input);
            case 2:
                return ((AnnotatedMethod) input).getFullName();
            default:
                return ((Title) input).getName();
        }
    }
}
