/*
 * A Parcelable snapshot of fragment manager state. writeToParcel emits string lists, a typed
 * array, an int, a string and two typed lists. CREATOR, a SwitchCreator built with case 13, has to
 * read them back in this same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class FragmentManagerState implements Parcelable {
    public static final Parcelable.Creator<FragmentManagerState> CREATOR = new SwitchCreator(13);
    public ArrayList added;
    public androidx.fragment.app.b[] backStackStates;
    public int backStackIndex;
    public String primaryNavActiveWho;
    public ArrayList retainedWhos;
    public ArrayList backStackWhos;
    public ArrayList backStackRecords;
    public ArrayList removed;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // This write order is the parcel layout: removed comes right after added, unlike the field
        // declarations, so any change must match the reading side.
        parcel.writeStringList(this.added);
        parcel.writeStringList(this.removed);
        parcel.writeTypedArray(this.backStackStates, i);
        parcel.writeInt(this.backStackIndex);
        parcel.writeString(this.primaryNavActiveWho);
        parcel.writeStringList(this.retainedWhos);
        parcel.writeTypedList(this.backStackWhos);
        parcel.writeTypedList(this.backStackRecords);
    }
}
