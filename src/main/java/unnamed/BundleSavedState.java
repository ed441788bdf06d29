/*
 * Holds saved view state plus one extra Bundle. writeToParcel writes the Bundle after the
 * superclass fields, and the Parcel constructor reads it back in that same position, so the two
 * must stay in step.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** 用于保存 Bundle 状态的状态类。 */
public final class BundleSavedState extends ParcelableSavedState {
    public static final Parcelable.Creator<BundleSavedState> CREATOR = new SavedStateCreator(11);
    public Bundle state;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeBundle(this.state);
    }

    public BundleSavedState(final Parcel source, ClassLoader loader) {
        super(source, loader);
        // Reads with the given loader so classes inside the Bundle can be resolved. This must
        // follow super so the read order matches the write order.
        this.state = source.readBundle(loader);
    }

    /* 用于创建状态，而不是由 Android Framework 从 Parcel 重构 */
    public BundleSavedState(final Parcelable source) {
        // state stays null until a caller assigns it.
        super(source);
    }
}
