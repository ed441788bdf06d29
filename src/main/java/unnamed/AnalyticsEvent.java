/*
 * Immutable analytics event with a name, a creation time, an optional user, customer number and
 * consent, and a data map. Construction fails unless the name and every data key are non-empty.
 * Equality, hashing and the text form cover all six fields, and two null values in the same
 * nullable field count as equal.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public final class AnalyticsEvent {
    public final String name;
    public final Instant createdAt;
    public final String userId;
    public final String customerNumber;
    public final UserConsent userConsent;
    /**
     * Raw map; the constructor's check reads its keys as String.
     */
    public final Map data;

    public AnalyticsEvent(String name, Instant createdAt, String userId, String customerNumber, UserConsent userConsent, Map data) {
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        Intrinsics.checkNotNullParameter(data, "data");
        this.name = name;
        this.createdAt = createdAt;
        this.userId = userId;
        this.customerNumber = customerNumber;
        this.userConsent = userConsent;
        this.data = data;

        // The checks run after the fields are set, but a throw here means the caller never
        // receives the object; a zero-length name is rejected.
        if (name.length() <= 0) {
            throw new IllegalArgumentException("Event name cannot be empty");
        }
        // An empty map passes, while a single empty key anywhere rejects the whole event.
        for (String key : (Set<String>) data.keySet()) {
            if (key.length() <= 0) {
                throw new IllegalArgumentException("Event data name cannot be empty");
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AnalyticsEvent) {
                AnalyticsEvent other = (AnalyticsEvent) obj;
                return this.name.equals(other.name)
                        && Intrinsics.areEqual(this.createdAt, other.createdAt)
                        && Intrinsics.areEqual(this.userId, other.userId)
                        && Intrinsics.areEqual(this.customerNumber, other.customerNumber)
                        && Intrinsics.areEqual(this.userConsent, other.userConsent)
                        && Intrinsics.areEqual(this.data, other.data);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Builds the hash with the usual multiply-by-31 steps and mixes a fixed constant in after
        // the name. A null userId, customerNumber or userConsent adds 0, so events that are equal
        // under equals also hash alike.
        int nameHash = (this.name.hashCode() * 31 + 46675323) * 31;
        int hashCode = (this.createdAt.hashCode() + nameHash) * 31;
        String str = this.userId;
        int userIdHash = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.customerNumber;
        int customerNumberHash = (userIdHash + (str2 == null ? 0 : str2.hashCode())) * 31;
        UserConsent userConsent = this.userConsent;
        return this.data.hashCode() + ((customerNumberHash + (userConsent != null ? userConsent.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("NewEvent(name=");
        sb2.append(this.name);
        // The text includes a fixed protocolVersion entry that is not a field, and its label reads
        // NewEvent rather than the class name.
        sb2.append(", protocolVersion=1.5.1, createdAt=");
        sb2.append(this.createdAt);
        sb2.append(", userId=");
        sb2.append(this.userId);
        sb2.append(", customerNumber=");
        sb2.append(this.customerNumber);
        sb2.append(", userConsent=");
        sb2.append(this.userConsent);
        sb2.append(", data=");
        sb2.append(this.data);
        sb2.append(")");
        return sb2.toString();
    }
}
