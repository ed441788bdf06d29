/*
 * Holds reporter settings as an immutable value: endpoint, key, batch size, two timeout intervals
 * and an app name. equals, hashCode and toString all cover the same six fields.
 */
package unnamed;

public final class PrenlyticsReporterConfiguration {
  public final String apiEndpoint;
  public final String apiKey;
  public final int maximumNumberOfEventsInBatch;
  public final long visitIdTimeoutInterval;
  public final long clientIdTimeoutInterval;
  public final String appName;

  /**
   * Only apiEndpoint and apiKey go through px2.r; the numeric fields take any value, including
   * zero or negative intervals.
   */
  public PrenlyticsReporterConfiguration(String apiEndpoint, String apiKey, int maximumNumberOfEventsInBatch, long visitIdTimeoutInterval, long clientIdTimeoutInterval, String appName) {
    px2.r(apiEndpoint, "apiEndpoint");
    px2.r(apiKey, "apiKey");
    this.apiEndpoint = apiEndpoint;
    this.apiKey = apiKey;
    this.maximumNumberOfEventsInBatch = maximumNumberOfEventsInBatch;
    this.visitIdTimeoutInterval = visitIdTimeoutInterval;
    this.clientIdTimeoutInterval = clientIdTimeoutInterval;
    this.appName = appName;
  }


  /**
   * Checks identity first, then the fields in declaration order, and returns false at the first
   * mismatch; string fields are compared through px2.k.
   */
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof PrenlyticsReporterConfiguration)) {
      return false;
    }
    PrenlyticsReporterConfiguration that = (PrenlyticsReporterConfiguration) other;
    if (!px2.k(this.apiEndpoint, that.apiEndpoint)) {
      return false;
    }
    if (!px2.k(this.apiKey, that.apiKey)) {
      return false;
    }
    if (this.maximumNumberOfEventsInBatch != that.maximumNumberOfEventsInBatch) {
      return false;
    }
    if (this.visitIdTimeoutInterval != that.visitIdTimeoutInterval) {
      return false;
    }
    if (this.clientIdTimeoutInterval != that.clientIdTimeoutInterval) {
      return false;
    }
    // appName may be null.
    if (!px2.k(this.appName, that.appName)) {
      return false;
    }
    return true;
  }

  public final int hashCode() {
    // Starts from the endpoint hash times 31, then passes the running value, the multiplier 31 and
    // each later field to HashCodeUtils helpers. The fields go in the same order equals compares
    // them.
    int result = HashCodeUtils.hashString(this.apiEndpoint.hashCode() * 31, 31, this.apiKey);
    return HashCodeUtils.hashString(HashCodeUtils.hashLong(HashCodeUtils.hashLong(HashCodeUtils.hashInt(this.maximumNumberOfEventsInBatch, result, 31), 31, this.visitIdTimeoutInterval), 31, this.clientIdTimeoutInterval), 31, this.appName);
  }

  /**
   * Lists all six fields in declaration order, apiKey included, then a constant
   * customAppVersion=null that no field backs.
   */
  public final String toString() {
    //@formatter:off
    return StringUtils2.appendToString(StringBuilderUtils.newBuilder(
            "PrenlyticsReporterConfiguration(apiEndpoint=",
            this.apiEndpoint, ", apiKey=",
            this.apiKey, ", maximumNumberOfEventsInBatch=").append(this.maximumNumberOfEventsInBatch)
                    .append(", visitIdTimeoutInterval=").append(this.visitIdTimeoutInterval)
                    .append(", clientIdTimeoutInterval=").append(this.clientIdTimeoutInterval)
                    .append(", appName="), this.appName, ", customAppVersion=null)"
    );
    //@formatter:on
  }
}
