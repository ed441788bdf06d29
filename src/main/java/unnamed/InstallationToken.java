/*
 * Immutable value holding an installation token with its expiration and creation timestamps;
 * equals and hashCode compare all three fields and toString prints them.
 */
package unnamed;

public final class InstallationToken {
    public final String token;
    public final long tokenExpirationTimestamp;
    public final long tokenCreationTimestamp;

    /**
     * token must not be null, since equals and hashCode call methods on it.
     */
    public InstallationToken(String token, long tokenExpirationTimestamp, long tokenCreationTimestamp) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.tokenCreationTimestamp = tokenCreationTimestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof InstallationToken)) {
            return false;
        }
        InstallationToken that = (InstallationToken) obj;
        if (this.token.equals(that.token) && this.tokenExpirationTimestamp == that.tokenExpirationTimestamp && this.tokenCreationTimestamp == that.tokenCreationTimestamp) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is XOR-ed in and the result multiplied by 1000003; each long timestamp is
        // first reduced to an int by XOR-ing its high and low 32 bits.
        int hash = (this.token.hashCode() ^ 1000003) * 1000003;
        long j = this.tokenExpirationTimestamp;
        long j2 = this.tokenCreationTimestamp;
        return (hash ^ (int) (j ^ (j >>> 32))) * 1000003 ^ (int) (j2 ^ (j2 >>> 32));
    }

    @Override
    public final String toString() {
        // The printed label is InstallationTokenResult{, not the class name.
        StringBuilder builder = new StringBuilder("InstallationTokenResult{token=").append(this.token)
                .append(", tokenExpirationTimestamp=").append(this.tokenExpirationTimestamp).append(", tokenCreationTimestamp=");
        return HashCodeUtils.appendLong(this.tokenCreationTimestamp, "}", builder);
    }
}
