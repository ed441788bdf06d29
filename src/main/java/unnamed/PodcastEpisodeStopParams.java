/*
 * Value holding the details of a stopped podcast episode. It records channel and episode titles,
 * an episode id, a channel slug, an optional publication date, the playback position, an optional
 * audio length and the time played. Equality and hashing cover all eight fields, so instances with
 * the same values compare and hash alike. toString lists the fields in declaration order.
 */
package unnamed;

public final class PodcastEpisodeStopParams {
    public final String channelTitle;
    public final String episodeTitle;
    public final String episodeEntityId;
    public final String channelSlug;
    public final String publicationDate;
    public final int playbackPosition;
    public final Integer audioDuration;
    public final int playedDuration;

    /**
     * The four identifying strings must be non-null; publicationDate and audioDuration may be
     * null.
     */
    public PodcastEpisodeStopParams(String channelTitle, String episodeTitle, String episodeEntityId, String channelSlug, String publicationDate, int playbackPosition, Integer audioDuration, int playedDuration) {
        Intrinsics.checkNotNullParameter(channelTitle, "channelTitle");
        Intrinsics.checkNotNullParameter(episodeTitle, "episodeTitle");
        Intrinsics.checkNotNullParameter(episodeEntityId, "episodeEntityId");
        Intrinsics.checkNotNullParameter(channelSlug, "channelSlug");
        this.channelTitle = channelTitle;
        this.episodeTitle = episodeTitle;
        this.episodeEntityId = episodeEntityId;
        this.channelSlug = channelSlug;
        this.publicationDate = publicationDate;
        this.playbackPosition = playbackPosition;
        this.audioDuration = audioDuration;
        this.playedDuration = playedDuration;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance returns true without comparing fields.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PodcastEpisodeStopParams)) {
            return false;
        }
        PodcastEpisodeStopParams podcastEpisodeStopParams = (PodcastEpisodeStopParams) obj;
        // Fields are compared in declaration order, stopping at the first mismatch. areEqual
        // treats two nulls as equal, which matters for publicationDate and audioDuration.
        if (!Intrinsics.areEqual(this.channelTitle, podcastEpisodeStopParams.channelTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episodeTitle, podcastEpisodeStopParams.episodeTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episodeEntityId, podcastEpisodeStopParams.episodeEntityId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelSlug, podcastEpisodeStopParams.channelSlug)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.publicationDate, podcastEpisodeStopParams.publicationDate)) {
            return false;
        }
        // Compared as primitive ints.
        if (this.playbackPosition != podcastEpisodeStopParams.playbackPosition) {
            return false;
        }
        // Compared with equals, so boxed values match by value, not by identity.
        if (!Intrinsics.areEqual(this.audioDuration, podcastEpisodeStopParams.audioDuration)) {
            return false;
        }
        return this.playedDuration == podcastEpisodeStopParams.playedDuration;
    }

    @Override
    public final int hashCode() {
        // Folds the five strings with multiplier 31, starting from channelTitle's hash times 31.
        int stringsHash = HashCodeUtils.addStringHash(HashCodeUtils.addStringHash(HashCodeUtils.addStringHash(HashCodeUtils.addStringHash(this.channelTitle.hashCode() * 31, 31, this.episodeTitle), 31, this.episodeEntityId), 31, this.channelSlug), 31, this.publicationDate);
        // Adds the playback position into the running hash.
        int positionHash = HashCodeUtils.addIntHash(this.playbackPosition, stringsHash, 31);
        Integer num = this.audioDuration;
        // A null audioDuration contributes 0; playedDuration is added last with no further
        // multiply.
        return Integer.hashCode(this.playedDuration) + ((positionHash + (num == null ? 0 : num.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        // Builds the first part with helper calls and appends the rest directly; a null
        // publicationDate or audioDuration prints as null.
        StringBuilder builder = StringBuilderUtils.builderOf("PodcastEpisodeStopParams(channelTitle=", this.channelTitle, ", episodeTitle=", this.episodeTitle, ", episodeEntityId=");
        StringUtils2.appendAll(builder, this.episodeEntityId, ", channelSlug=", this.channelSlug, ", publicationDate=");
        builder.append(this.publicationDate);
        builder.append(", playbackPosition=");
        builder.append(this.playbackPosition);
        builder.append(", audioDuration=");
        builder.append(this.audioDuration);
        builder.append(", playedDuration=");
        builder.append(this.playedDuration);
        builder.append(")");
        return builder.toString();
    }
}
