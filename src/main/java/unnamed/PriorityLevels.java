/*
 * Builds a fixed priority map: the two low kinds rank 0, the two medium kinds rank 1, and the high
 * kind ranks 2.
 */
package unnamed;

public abstract class PriorityLevels {
    public static final PriorityMap PRIORITIES;

    static {
        PriorityMap map = new PriorityMap();
        map.put(FirstLowKind.INSTANCE, 0);
        map.put(SecondLowKind.INSTANCE, 0);
        map.put(FirstMediumKind.INSTANCE, 1);
        map.put(SecondMediumKind.INSTANCE, 1);
        map.put(HighKind.INSTANCE, 2);
        PRIORITIES = map.build();
    }
}
