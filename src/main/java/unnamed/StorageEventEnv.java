/*
 * Immutable value describing the environment attached to a storage event: the event id, screen
 * size, optional viewport size, and OS and app version strings. Equality and hashing cover the
 * same seven fields, so instances built from equal arguments are interchangeable as map keys.
 */
package unnamed;

public final class StorageEventEnv {
    public final EntityId eventId;
    public final int screenWidth;
    public final int screenHeight;
    public final Integer viewportWidth;
    public final Integer viewportHeight;
    public final String osVersion;
    public final String appVersion;

    public StorageEventEnv(EntityId eventId, int screenWidth, int screenHeight, Integer viewportWidth, Integer viewportHeight, String osVersion, String appVersion) {
        // The event id, reported under the name id, and the OS version must not be null and fail
        // fast here. The viewport sizes and app version may be null.
        Intrinsics.checkNotNullParameter(eventId, "id");
        Intrinsics.checkNotNullParameter(osVersion, "osVersion");
        this.eventId = eventId;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StorageEventEnv)) {
            return false;
        }
        StorageEventEnv eventEnv = (StorageEventEnv) o;
        // Fields are compared one by one, with null-aware equality for the boxed and string
        // fields, and the method returns false at the first difference.
        if (!Intrinsics.areEqual(this.eventId, eventEnv.eventId)) {
            return false;
        }
        if (this.screenWidth != eventEnv.screenWidth) {
            return false;
        }
        if (this.screenHeight != eventEnv.screenHeight) {
            return false;
        }
        if (!Intrinsics.areEqual(this.viewportWidth, eventEnv.viewportWidth)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.viewportHeight, eventEnv.viewportHeight)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.osVersion, eventEnv.osVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appVersion, eventEnv.appVersion)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Chains field hashes with the multiplier 31 in the order id, width, height, viewport
        // width, viewport height and OS version, then adds the app version last. A null field
        // contributes 0.
        int i = this.eventId.hashCode() * 31;
        int withWidth = HashMixer.mixInt(this.screenWidth, i, 31);
        int withHeight = HashMixer.mixInt(this.screenHeight, withWidth, 31);
        Integer num = this.viewportWidth;
        int hashCode = (withHeight + (num == null ? 0 : num.hashCode())) * 31;
        Integer num2 = this.viewportHeight;
        return (this.appVersion == null ? 0 : this.appVersion.hashCode()) + HashMixer.mixString((hashCode + (num2 != null ? num2.hashCode() : 0)) * 31, 31, this.osVersion);
    }

    @Override
    public final String toString() {
        // Fields appear in declaration order, and a null viewport value prints as null.
        StringBuilder sb = new StringBuilder("StorageEventEnv(id=");
        sb.append(this.eventId);
        sb.append(", screenWidth=");
        sb.append(this.screenWidth);
        sb.append(", screenHeight=");
        sb.append(this.screenHeight);
        sb.append(", viewportWidth=");
        sb.append(this.viewportWidth);
        sb.append(", viewportHeight=");
        sb.append(this.viewportHeight);
        sb.append(", osVersion=");
        sb.append(this.osVersion);
        sb.append(", appVersion=");
        return StringUtils2.finish(sb, this.appVersion, ")");
    }
}
