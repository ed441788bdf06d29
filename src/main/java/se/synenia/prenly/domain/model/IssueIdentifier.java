/*
 * Holds the pair of a numeric title id and a string issue id that together name one issue. The
 * pair can be filled from JSON by Jackson (title_id, issue_id, other keys ignored), sent between
 * Android components as a Parcel, and used as a map or set key through equals and hashCode. The
 * Parcel constructor must read fields in the same order writeToParcel writes them. Constructors
 * and setters that take the title id as text parse it, so non-numeric input throws
 * NumberFormatException.
 */
package se.synenia.prenly.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueIdentifier implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel, and it hands each one to the Parcel
     * constructor.
     */
    public static final Creator<IssueIdentifier> CREATOR = new Creator<IssueIdentifier>() {
        public IssueIdentifier createFromParcel(Parcel in) {
            return new IssueIdentifier(in);
        }

        public IssueIdentifier[] newArray(int size) {
            return new IssueIdentifier[size];
        }
    };

    /**
     * Stays 0 when the JSON has no title_id key.
     */
    @JsonProperty("title_id")
    private int mTitleId = 0;
    @JsonProperty("issue_id")
    private String mIssueId = null;

    public IssueIdentifier() {}

    public IssueIdentifier(int titleId, String issueId) {
        mTitleId = titleId;
        mIssueId = issueId;
    }

    public IssueIdentifier(String titleId, String issueId) {
        // Integer.parseInt turns "42" into 42, but throws NumberFormatException for null, "" or
        // "12a".
        mTitleId = Integer.parseInt(titleId);
        mIssueId = issueId;
    }

    /**
     * Reads the int first and then the string, matching writeToParcel; changing the order in only
     * one of the two corrupts both fields.
     */
    public IssueIdentifier(Parcel in) {
        mTitleId = in.readInt();
        mIssueId = in.readString();
    }

    /**
     * Sets this.titleId and this.issueId to the provided titleId and issueId respectively.
     */
    public void set(int titleId, String issueId) {
        this.setTitleId(titleId);
        this.setIssueId(issueId);
    }

    /**
     * Sets this.titleId and this.issueId to the provided titleId and issueId respectively.
     */
    public void set(String titleId, String issueId) {
        // The title id is parsed first, so if parsing throws, neither field changes.
        this.setTitleId(titleId);
        this.setIssueId(issueId);
    }

    /**
     * Sets this.titleId and this.issueId attributes to the corresponding values of the
     * provided {@link IssueIdentifier} parameter.
     *
     * @param issueIdentifier The IssueIdentifier of which this.titleId and this.issueId
     *                        will be set to.
     */
    public void set(IssueIdentifier issueIdentifier) {
        // Copies the two values rather than keeping the argument, and a null argument throws
        // NullPointerException.
        this.setTitleId(issueIdentifier.getTitleId());
        this.setIssueId(issueIdentifier.getIssueId());
    }

    public int getTitleId() {
        return mTitleId;
    }

    public void setTitleId(int titleId) {
        mTitleId = titleId;
    }

    public void setTitleId(String titleId) {
        mTitleId = Integer.parseInt(titleId);
    }

    public String getIssueId() {
        return mIssueId;
    }

    public void setIssueId(String issueId) {
        mIssueId = issueId;
    }

    @Override
    public String toString() {
        // Gives output such as IssueId(5, abc), or IssueId(5, null) when no issue id is set.
        return new StringBuilder("IssueId(")
                .append(mTitleId)
                .append(", ")
                .append(mIssueId)
                .append(")")
                .toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mTitleId);
        out.writeString(mIssueId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals a plain IssueIdentifier.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        IssueIdentifier that = (IssueIdentifier) obj;
        // Objects.equals makes two null issue ids count as equal.
        return mTitleId == that.mTitleId && Objects.equals(mIssueId, that.mIssueId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(mTitleId, mIssueId);
    }
}
