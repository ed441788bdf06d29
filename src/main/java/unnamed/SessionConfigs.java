/*
 * Immutable value holder for five optional session settings. equals, hashCode and toString each
 * cover all five fields, and a null field counts as a value of its own.
 */
package unnamed;

public final class SessionConfigs {

    public final Boolean sessionEnabled;
    public final Double sessionSamplingRate;
    public final Integer sessionRestartTimeout;
    public final Integer cacheDuration;
    public final Long cacheUpdatedTime;

    public SessionConfigs(Boolean sessionEnabled, Double sessionSamplingRate, Integer sessionRestartTimeout, Integer cacheDuration, Long cacheUpdatedTime) {
        this.sessionEnabled = sessionEnabled;
        this.sessionSamplingRate = sessionSamplingRate;
        this.sessionRestartTimeout = sessionRestartTimeout;
        this.cacheDuration = cacheDuration;
        this.cacheUpdatedTime = cacheUpdatedTime;
    }

    /**
     * Two configs are equal only when all five fields match, with two nulls counting as equal. The
     * instanceof test admits only this final class.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionConfigs)) {
            return false;
        }
        SessionConfigs sessionConfigs = (SessionConfigs) obj;
        if (!Intrinsics.areEqual(this.sessionEnabled, sessionConfigs.sessionEnabled) || !Intrinsics.areEqual(this.sessionSamplingRate, sessionConfigs.sessionSamplingRate) || !Intrinsics.areEqual(this.sessionRestartTimeout, sessionConfigs.sessionRestartTimeout) || !Intrinsics.areEqual(this.cacheDuration, sessionConfigs.cacheDuration) || !Intrinsics.areEqual(this.cacheUpdatedTime, sessionConfigs.cacheUpdatedTime)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the usual 31-multiplier scheme, with null hashing as 0. For example, all fields null
     * gives 0, and only cacheUpdatedTime set to 5L gives 5, because the leading zeros stay zero
     * after multiplying.
     */
    public int hashCode() {
        int i = 0;
        int hashCode = (((((((this.sessionEnabled == null ? 0 : this.sessionEnabled.hashCode()) * 31) + (this.sessionSamplingRate == null ? 0 : this.sessionSamplingRate.hashCode())) * 31) + (this.sessionRestartTimeout == null ? 0 : this.sessionRestartTimeout.hashCode())) * 31) + (this.cacheDuration == null ? 0 : this.cacheDuration.hashCode())) * 31;
        if (this.cacheUpdatedTime != null) {
            i = this.cacheUpdatedTime.hashCode();
        }
        return hashCode + i;
    }

    /**
     * Produces text such as SessionConfigs(sessionEnabled=true, ..., cacheUpdatedTime=null), with
     * unset fields printed as null.
     */
    public String toString() {
        return "SessionConfigs(sessionEnabled=" + this.sessionEnabled + ", sessionSamplingRate=" + this.sessionSamplingRate + ", sessionRestartTimeout=" + this.sessionRestartTimeout + ", cacheDuration=" + this.cacheDuration + ", cacheUpdatedTime=" + this.cacheUpdatedTime + ')';
    }
}
