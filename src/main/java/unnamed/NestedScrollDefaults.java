/*
 * Nested-scroll hooks that consume nothing: both scroll methods return 0, and both fling methods
 * return a PackedVelocity of 0 at once.
 */
package unnamed;

public interface NestedScrollDefaults {
    default Object onPostFling_RZ2iAVY(long j, long j2, Continuation continuation) {
        return new PackedVelocity(0L);
    }

    default long onPostScroll_DzOQY0M(long j, long j2, int i) {
        return 0L;
    }

    default Object onPreFling_QWom1Mo(long j, Continuation continuation) {
        return new PackedVelocity(0L);
    }

    default long onPreScroll_OzD1aCk(long j, int i) {
        return 0L;
    }
}
