/*
 * An immutable record of a push notification that was opened: its uid, sent-at text, title and
 * body. Equality, hash code and text form cover all four fields. The title is the only one that
 * may be null, and each method handles that case.
 */
package unnamed;

public final class PushNotificationOpenParams
{
	public final String pushNotificationBody;
	public final String pushNotificationSentAt;
	public final String pushNotificationTitle;
	public final String pushNotificationUid;

	public PushNotificationOpenParams(final String pushNotificationUid, final String pushNotificationSentAt,
									  final String pushNotificationTitle, final String pushNotificationBody) {
		super();
		// The title is not checked, so it may be null; a null uid, sentAt or body throws at
		// construction.
		Intrinsics.checkNotNullParameter(pushNotificationUid, "pushNotificationUid");
		Intrinsics.checkNotNullParameter(pushNotificationSentAt, "pushNotificationSentAt");
		Intrinsics.checkNotNullParameter(pushNotificationBody, "pushNotificationBody");
		this.pushNotificationUid = pushNotificationUid;
		this.pushNotificationSentAt = pushNotificationSentAt;
		this.pushNotificationTitle = pushNotificationTitle;
		this.pushNotificationBody = pushNotificationBody;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PushNotificationOpenParams)) {
			return false;
		}
		final PushNotificationOpenParams pushNotificationOpenParams = (PushNotificationOpenParams) o;
		return Intrinsics.areEqual(this.pushNotificationUid, pushNotificationOpenParams.pushNotificationUid) &&
				Intrinsics.areEqual(this.pushNotificationSentAt, pushNotificationOpenParams.pushNotificationSentAt) &&
				Intrinsics.areEqual(this.pushNotificationTitle, pushNotificationOpenParams.pushNotificationTitle) &&
				Intrinsics.areEqual(this.pushNotificationBody, pushNotificationOpenParams.pushNotificationBody);
	}

	@Override
	public int hashCode() {
		// Starts from the uid hash times 31 and folds in sentAt with HashHelper.combine. It then
		// adds the title hash, or 0 when the title is null, multiplies by 31 and adds the body
		// hash last. Because equals compares the same four fields, equal objects always get equal
		// hashes.
		final int hashCode = HashHelper.combine(this.pushNotificationUid.hashCode() * 31, 31,
				this.pushNotificationSentAt);
		final String pushNotificationTitle = this.pushNotificationTitle;
		final int n = (hashCode + ((pushNotificationTitle == null) ? 0 : pushNotificationTitle.hashCode())) * 31;
		return this.pushNotificationBody.hashCode() + n;
	}

	@Override
	public String toString() {
		// Lists the fields in constructor order; a null title prints as "null" through string
		// concatenation.
		final String result =
				"PushNotificationOpenParams(pushNotificationUid="
						+ this.pushNotificationUid
						+ ", "
						+ "pushNotificationSentAt="
						+ this.pushNotificationSentAt
						+ ", "
						+ "pushNotificationTitle="
						+ this.pushNotificationTitle
						+ ", "
						+ "pushNotificationBody="
						+ this.pushNotificationBody
						+ ")";
		return result;
	}
}
