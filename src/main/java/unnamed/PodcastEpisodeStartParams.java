/*
 * Immutable value of seven podcast episode fields with value equality. equals compares every
 * field, hashCode folds them in the same order, and toString prints each one with its label. Only
 * the four leading strings are required to be non-null.
 */
package unnamed;

public final class PodcastEpisodeStartParams {
    public final String channelTitle;
    public final String episodeTitle;
    public final String episodeEntityId;
    public final String channelSlug;
    public final String publicationDate;
    public final int playbackPosition;
    public final Integer audioDuration;

    /**
     * publicationDate and audioDuration may be null; the other four strings are rejected at once
     * when null.
     */
    public PodcastEpisodeStartParams(String channelTitle, String episodeTitle, String episodeEntityId, String channelSlug, String publicationDate, int i, Integer num) {
        Intrinsics.checkNotNullParameter(channelTitle, "channelTitle");
        Intrinsics.checkNotNullParameter(episodeTitle, "episodeTitle");
        Intrinsics.checkNotNullParameter(episodeEntityId, "episodeEntityId");
        Intrinsics.checkNotNullParameter(channelSlug, "channelSlug");
        this.channelTitle = channelTitle;
        this.episodeTitle = episodeTitle;
        this.episodeEntityId = episodeEntityId;
        this.channelSlug = channelSlug;
        this.publicationDate = publicationDate;
        this.playbackPosition = i;
        this.audioDuration = num;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PodcastEpisodeStartParams)) {
            return false;
        }
        PodcastEpisodeStartParams podcastEpisodeStartParams = (PodcastEpisodeStartParams) obj;
        if (!Intrinsics.areEqual(this.channelTitle, podcastEpisodeStartParams.channelTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episodeTitle, podcastEpisodeStartParams.episodeTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episodeEntityId, podcastEpisodeStartParams.episodeEntityId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelSlug, podcastEpisodeStartParams.channelSlug)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.publicationDate, podcastEpisodeStartParams.publicationDate)) {
            return false;
        }
        // playbackPosition is compared as a primitive; audioDuration goes through areEqual, so two
        // null durations count as equal.
        if (this.playbackPosition == podcastEpisodeStartParams.playbackPosition) {
            return Intrinsics.areEqual(this.audioDuration, podcastEpisodeStartParams.audioDuration);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the five strings in declaration order, passing 31 at each step, starting from
        // channelTitle's hash times 31.
        int stringsHash = HashCodeUtils.addStringHash(HashCodeUtils.addStringHash(HashCodeUtils.addStringHash(HashCodeUtils.addStringHash(this.channelTitle.hashCode() * 31, 31, this.episodeTitle), 31, this.episodeEntityId), 31, this.channelSlug), 31, this.publicationDate);
        int positionHash = HashCodeUtils.addIntHash(this.playbackPosition, stringsHash, 31);
        Integer num = this.audioDuration;
        // A null duration adds 0, as does a duration of 0 (Integer 0 hashes to 0), so those two
        // give the same hash even though equals tells them apart.
        return positionHash + (num == null ? 0 : num.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder builder = StringBuilderUtils.builderOf("PodcastEpisodeStartParams(channelTitle=", this.channelTitle, ", episodeTitle=", this.episodeTitle, ", episodeEntityId=");
        StringUtils2.appendPairs(builder, this.episodeEntityId, ", channelSlug=", this.channelSlug, ", publicationDate=");
        // A null publicationDate or audioDuration is appended as the text null.
        builder.append(this.publicationDate);
        builder.append(", playbackPosition=");
        builder.append(this.playbackPosition);
        builder.append(", audioDuration=");
        builder.append(this.audioDuration);
        builder.append(")");
        return builder.toString();
    }
}
