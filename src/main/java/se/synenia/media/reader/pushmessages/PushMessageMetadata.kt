/*
 * Holds the fields of one push notification as a Parcelable data class. Only customTabBaseUri uses
 * a custom parceler, which writes a null Uri as a null string and reads it back as null.
 */
package se.synenia.media.reader.pushmessages

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith

@Parcelize
data class
PushMessageMetadata(
    val uid: String,
    val sentAt: String,
    val title: String?,
    val body: String,
    val customTabBaseUri: @WriteWith<UriParcelerWorkaround> Uri? = null
) : Parcelable {

    // Writes the Uri as its string form and parses it back when read.
    object UriParcelerWorkaround : Parceler<Uri?> {
        override fun create(parcel: Parcel): Uri? {
            return parcel.readString()?.let { Uri.parse(it) }
        }

        override fun Uri?.write(parcel: Parcel, flags: Int) {
            parcel.writeString(this?.toString())
        }
    }
}
