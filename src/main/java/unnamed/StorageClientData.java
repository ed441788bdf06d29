/*
 * Immutable record of an entity id, the instant it was last updated, and a validity period held as
 * a long and handled through Duration2. id and updatedAt must not be null; equality, hashing and
 * text cover all three fields.
 */
package unnamed;

public final class StorageClientData {
    public final EntityId id;
    public final Instant updatedAt;
    public final long validityPeriod;


    public StorageClientData(EntityId id, Instant updatedAt, long validityPeriod) {
        super();
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(updatedAt, "updatedAt");
        this.id = id;
        this.updatedAt = updatedAt;
        this.validityPeriod = validityPeriod;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof StorageClientData) ) {
            return false;
        }

        StorageClientData obj = (StorageClientData)object;
        if (!Intrinsics.areEqual(this.id, obj.id)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.updatedAt, obj.updatedAt)) {
            return false;
        }

        if (!Duration2.isEqual(this.validityPeriod, obj.validityPeriod)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long l;
        int hashCode2 = this.id.hashCode();
        int hashCode3 = this.updatedAt.hashCode();
        int marker = Duration2.UNIT_MARKER;
        l = this.validityPeriod;
        int intValue = Long.valueOf(l).hashCode();
        return ((hashCode2 * 31 + hashCode3) * 31) + intValue;
    }

    @Override
    public final String toString() {
        long l;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("StorageClientData(id=");
        stringBuilder.append(this.id);
        stringBuilder.append(", updatedAt=");
        stringBuilder.append(this.updatedAt);
        stringBuilder.append(", validityPeriod=");
        l = this.validityPeriod;
        // The period is rendered through Duration2.format, so the text does not show the raw long.
        stringBuilder.append(Duration2.format(l));
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
