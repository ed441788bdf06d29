/*
 * Immutable holder for the ten values passed when article audio starts, with equals, hashCode and
 * toString over every field. Five string fields are null-checked at construction. titleSlug,
 * publicationDate, articleName and audioDuration may be null, and equals compares them through
 * Intrinsics.areEqual.
 */
package unnamed;

public final class ArticleAudioStartParams {
    public final Integer audioDuration;
    public final int playbackPosition;
    public final String publicationDate;
    public final String titleSlug;
    public final String titleUid;
    public final String publicationSlug;
    public final String publicationUid;
    public final String articleName;
    public final String articleSlug;
    public final String articleUid;

    /**
     * Only titleUid, publicationSlug, publicationUid, articleUid and articleSlug are checked. The
     * checks run before any field is assigned, so a null among them stops construction.
     */
    public ArticleAudioStartParams(String titleUid, String titleSlug, String publicationDate, String publicationSlug, String publicationUid, String articleUid, String articleName, String articleSlug, int playbackPosition, Integer audioDuration) {
        Intrinsics.checkNotNullParameter(titleUid, "titleUid");
        Intrinsics.checkNotNullParameter(publicationSlug, "publicationSlug");
        Intrinsics.checkNotNullParameter(publicationUid, "publicationUid");
        Intrinsics.checkNotNullParameter(articleUid, "articleUid");
        Intrinsics.checkNotNullParameter(articleSlug, "articleSlug");
        this.titleUid = titleUid;
        this.titleSlug = titleSlug;
        this.publicationDate = publicationDate;
        this.publicationSlug = publicationSlug;
        this.publicationUid = publicationUid;
        this.articleUid = articleUid;
        this.articleName = articleName;
        this.articleSlug = articleSlug;
        this.playbackPosition = playbackPosition;
        this.audioDuration = audioDuration;
    }

    /**
     * Equal only to another ArticleAudioStartParams whose ten fields all match. Nullable fields
     * compare through Intrinsics.areEqual, so two nulls count as equal. playbackPosition compares
     * as a plain int.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ArticleAudioStartParams)) return false;
        ArticleAudioStartParams otherParams = (ArticleAudioStartParams) other;

        if (!Intrinsics.areEqual(this.titleUid, otherParams.titleUid)) return false;
        if (!Intrinsics.areEqual(this.titleSlug, otherParams.titleSlug)) return false;
        if (!Intrinsics.areEqual(this.publicationDate, otherParams.publicationDate)) return false;
        if (!Intrinsics.areEqual(this.publicationSlug, otherParams.publicationSlug)) return false;
        if (!Intrinsics.areEqual(this.publicationUid, otherParams.publicationUid)) return false;
        if (!Intrinsics.areEqual(this.articleUid, otherParams.articleUid)) return false;
        if (!Intrinsics.areEqual(this.articleName, otherParams.articleName)) return false;
        if (!Intrinsics.areEqual(this.articleSlug, otherParams.articleSlug)) return false;
        if (this.playbackPosition != otherParams.playbackPosition) return false;
        return Intrinsics.areEqual(this.audioDuration, otherParams.audioDuration);
    }

    /**
     * Folds the fields in the same order equals checks them, with 31 as the multiplier, so equal
     * objects give equal hashes. titleUid cannot be null and is hashed directly.
     */
    @Override
    public final int hashCode() {
        int hash = this.titleUid.hashCode();
        hash = HashCodeUtils.mix(HashCodeUtils.mix(HashCodeUtils.mix(HashCodeUtils.mix(HashCodeUtils.mix(hash * 31, 31, this.titleSlug), 31, this.publicationDate), 31, this.publicationSlug), 31, this.publicationUid), 31, this.articleUid);
        // articleName and audioDuration may be null and add 0 in that case instead of calling
        // hashCode on them.
        String name = this.articleName;
        hash = HashCodeUtils.mix((hash + (name == null ? 0 : name.hashCode())) * 31, 31, this.articleSlug);
        // playbackPosition is a primitive int, so it goes through mixInt rather than the
        // object-based mix.
        hash = HashCodeUtils.mixInt(this.playbackPosition, hash, 31);
        Integer duration = this.audioDuration;
        return hash + (duration == null ? 0 : duration.hashCode());
    }

    /**
     * Renders as ArticleAudioStartParams(titleUid=..., ..., audioDuration=...) with fields in
     * constructor order. A null audioDuration prints as the text null.
     */
    @Override
    public final String toString() {
        StringBuilder sb = StringBuilderUtils.builderOf("ArticleAudioStartParams(titleUid=", this.titleUid, ", titleSlug=", this.titleSlug, ", publicationDate=");
        StringUtils2.appendFields(sb, this.publicationDate, ", publicationSlug=", this.publicationSlug, ", publicationUid=");
        StringUtils2.appendFields(sb, this.publicationUid, ", articleUid=", this.articleUid, ", articleName=");
        StringUtils2.appendFields(sb, this.articleName, ", articleSlug=", this.articleSlug, ", playbackPosition=");
        sb.append(this.playbackPosition);
        sb.append(", audioDuration=");
        sb.append(this.audioDuration);
        sb.append(")");
        return sb.toString();
    }
}
