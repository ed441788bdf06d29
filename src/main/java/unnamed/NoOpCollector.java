/*
 * A flow collector singleton that discards each emitted value and returns Unit at once.
 */
package unnamed;

public final class NoOpCollector implements FlowCollectorContext {
    public static final NoOpCollector INSTANCE = new NoOpCollector();

    @Override
    public final Object emit(Object value, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
