/*
 * Builds an EntityRecord, as a ten-argument function, from five call arguments and five
 * dependencies fixed at construction.
 */
package unnamed;

public final class ProviderFactory2 implements TenArgFunction {
    public final FirstDependency firstDep;
    public final SecondDependency secondDep;
    public final ThirdDependency thirdDep;
    public final FourthDependency fourthDep;
    public final FifthDependency fifthDep;

    public ProviderFactory2(FirstDependency firstDep, SecondDependency secondDep, ThirdDependency thirdDep, FourthDependency fourthDep, FifthDependency fifthDep) {
        this.firstDep = firstDep;
        this.secondDep = secondDep;
        this.thirdDep = thirdDep;
        this.fourthDep = fourthDep;
        this.fifthDep = fifthDep;

    }

    /**
     * Each call casts its arguments, so a wrong type ends in a ClassCastException, and returns a
     * new record; the same five dependency objects go into every record.
     */
    @Override
    public final Object invoke(Object id, Object name, Object kind, Object timestamp, Object description, Object extraId1,
                               Object extraId2, Object extraId3, Object extraId4, Object extraId5) {
        EntityId entityId = (EntityId) id;
        String entityName = (String) name;
        EntityKind entityKind = (EntityKind) kind;
        // The timestamp stays typed as gv2 and is passed through without being inspected.
        gv2 entityTimestamp = (gv2) timestamp;
        String entityDescription = (String) description;
        // The remaining ids are only type-checked, not used.
        EntityId checkedId1 = (EntityId) extraId1;
        EntityId checkedId2 = (EntityId) extraId2;
        EntityId checkedId3 = (EntityId) extraId3;
        EntityId checkedId4 = (EntityId) extraId4;
        EntityId checkedId5 = (EntityId) extraId5;

        // The record takes id, name, kind, timestamp and description from the call, in that order,
        // followed by the first to fifth dependencies.
        return new EntityRecord(entityId, entityName, entityKind, entityTimestamp, entityDescription, this.firstDep, this.secondDep, this.thirdDep, this.fourthDep, this.fifthDep);
    }
}
