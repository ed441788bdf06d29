/*
 * Immutable value holder for one batch of stored events, together with the visit and client ids,
 * protocol version, environment, user data and consent they belong to. equals returns false for
 * any other type and otherwise checks all seven fields in turn. hashCode and toString combine the
 * same seven fields.
 */
package unnamed;

import java.util.List;

public final class StorageEventBatch {
    public final EntityId clientId;
    public final EnvironmentInfo env;
    public final List events;
    public final String protocolVersion;
    public final UserDataInfo userData;
    public final UserConsent userConsent;
    public final EntityId visitId;

    public StorageEventBatch(EntityId visitId, EntityId clientId, String protocolVersion, EnvironmentInfo env, UserDataInfo userData, UserConsent userConsent, List events) {
        this.visitId = visitId;
        this.clientId = clientId;
        this.protocolVersion = protocolVersion;
        this.env = env;
        this.userData = userData;
        this.userConsent = userConsent;
        this.events = events;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StorageEventBatch)) {
            return false;
        }
        StorageEventBatch other = (StorageEventBatch) o;
        // Fields are checked in constructor order, and the first failed check returns false.
        if (!Intrinsics.k(visitId, other.visitId)) {
            return false;
        }
        if (!Intrinsics.k(clientId, other.clientId)) {
            return false;
        }
        if (!Intrinsics.k(protocolVersion, other.protocolVersion)) {
            return false;
        }
        if (!Intrinsics.k(env, other.env)) {
            return false;
        }
        if (!Intrinsics.k(userData, other.userData)) {
            return false;
        }
        if (!Intrinsics.k(userConsent, other.userConsent)) {
            return false;
        }
        if (!Intrinsics.k(events, other.events)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // hashCode dereferences visitId, env, userData and events directly, so these must be
        // non-null, while a null clientId or userConsent counts as 0.
        int result = visitId.hashCode() * 31;
        EntityId clientId = this.clientId;
        // Each step adds a field's hash and multiplies by 31. For example, a visitId hash of 1 and
        // a null clientId give (1·31+0)·31 = 961 before protocolVersion is mixed in.
        result = StringHashUtils.hashStep((result + (clientId == null ? 0 : clientId.hashCode())) * 31, 31, protocolVersion);
        result = (env.hashCode() + result) * 31;
        result = (userData.hashCode() + result) * 31;
        UserConsent userConsent = this.userConsent;
        result = (result + (userConsent != null ? userConsent.hashCode() : 0)) * 31;
        return events.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Fields appear in constructor order, with events last.
        return StringHashUtils.finishString(new StringBuilder("StorageEventBatch(visitId=").append(visitId).append(", clientId=").append(clientId)
                .append(", protocolVersion=").append(protocolVersion).append(", env=").append(env).append(", userData=").append(userData)
                .append(", userConsent=").append(userConsent).append(", events="), events, ")");
    }
}
