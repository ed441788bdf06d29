/*
 * Immutable audio media item that converts itself to platform media description and metadata
 * objects and to JSON through MediaItemKt. It travels three ways: as a Parcelable through CREATOR
 * and writeToParcel, through kotlinx.serialization using the seen0 constructor and
 * childSerializers, or built directly with the plain constructor. Both media conversions embed the
 * JSON form under AudioService.AUDIO_ITEM_JSON, so the platform objects carry the full item
 * alongside their own fields.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import org.jetbrains.annotations.NotNull;

import se.synenia.media.audio.service.AudioService;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable(with = ExternalAudioSerializer.class)
public final class ExternalAudio implements MediaItem {
   @NotNull
   public static final ExternalAudioCompanion Companion = new ExternalAudioCompanion();
   @NotNull
   public static final Parcelable.Creator<ExternalAudio> CREATOR = new Parcelable.Creator<ExternalAudio>() {
      @Override
      public ExternalAudio createFromParcel(Parcel parcel) {
         // Reads fields in exactly the order writeToParcel writes them: id, mediaUri, artUri,
         // title, subtitle, duration, auxiliaryData; changing one side without the other misaligns
         // every later field.
         return new ExternalAudio(parcel.readString(), parcel.readParcelable(Uri.class.getClassLoader()), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readParcelable(AuxiliaryData.class.getClassLoader()));
      }

      @Override
      public ExternalAudio[] newArray(int size) {
         return new ExternalAudio[size];
      }
   };
   /**
    * One lazy slot per serialized property in declaration order; only auxiliaryData, at index 6,
    * needs a polymorphic serializer, so the other slots are null.
    */
   public static final Lazy[] childSerializers;
   public final String id;
   public final Uri mediaUri;
   public final String artUri;
   public final String title;
   public final String subtitle;
   public final long durationMillis;
   public final AuxiliaryData auxiliaryData;

   static {
      // PUBLICATION mode lets several threads build the serializer at once, with the first
      // finished value kept for everyone.
      Lazy[] lazies = new Lazy[]{null, null, null, null, null, null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> new PolymorphicSerializer<>(JvmClassMappingKt.getKotlinClass(AuxiliaryData.class)))};
      childSerializers = lazies;
   }

   public ExternalAudio(int seen0, String id, Uri mediaUri, String artUri, String title, String subtitle, long durationMillis, AuxiliaryData auxiliaryData){
      // Each of the seven properties owns one bit of seen0, so all seven low bits of 127 must be
      // set; 0x7F passes, while 0x3F, lacking bit 6 for auxiliaryData, throws a missing-field
      // error naming this descriptor.
      if(127 != (seen0 & 127)) {
         PluginExceptionsKt.throwMissingFieldException(seen0, 127, ExternalAudioSerializer.INSTANCE.getDescriptor());
         throw null;
      }

      this.id = id;
      this.mediaUri = mediaUri;
      this.artUri = artUri;
      this.title = title;
      this.subtitle = subtitle;
      this.durationMillis = durationMillis;
      this.auxiliaryData = auxiliaryData;
   }

   @Override  // unnamed.MediaItem
   public final long getDurationMillis() {
      return this.durationMillis;
   }

   @Override  // unnamed.MediaItem
   public final MediaDescriptionCompat getMediaDescription() {
      // A null artUri becomes the empty string, so Uri.parse always receives a non-null string.
      String s = this.artUri;
      if(s == null) {
         s = "";
      }

      Uri uri = Uri.parse(s);
      Bundle bundle = new Bundle();
      // Extras carry the item's JSON form and its duration alongside the description's own fields.
      bundle.putString(AudioService.AUDIO_ITEM_JSON, MediaItemKt.toJsonString(this));
      bundle.putLong(AudioService.AUDIO_QUEUE_ITEM_DURATION_MILLIS, this.durationMillis);
      MediaDescriptionCompat mediaDescriptionCompat = new MediaDescriptionCompat.Builder().setMediaId(this.id).setTitle(this.title).setSubtitle(this.subtitle).setIconUri(uri).setExtras(bundle).setMediaUri(this.mediaUri).build();
      return mediaDescriptionCompat;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override  // unnamed.MediaItem
   public final Uri getMediaUri() {
      return this.mediaUri;
   }

   @Override
   public final boolean equals(Object object) {
      if(this == object) {
         return true;
      }

      if(!(object instanceof ExternalAudio)) {
         return false;
      }

      // Compares all seven fields, with Objects.equals tolerating null in the reference fields and
      // plain inequality for the duration.
      if(!Objects.equals(this.id, ((ExternalAudio)object).id)) {
         return false;
      }

      if(!Objects.equals(this.mediaUri, ((ExternalAudio)object).mediaUri)) {
         return false;
      }

      if(!Objects.equals(this.artUri, ((ExternalAudio)object).artUri)) {
         return false;
      }

      if(!Objects.equals(this.title, ((ExternalAudio)object).title)) {
         return false;
      }

      if(!Objects.equals(this.subtitle, ((ExternalAudio)object).subtitle)) {
         return false;
      }

      if(this.durationMillis != ((ExternalAudio)object).durationMillis) {
         return false;
      }

      if(!Objects.equals(this.auxiliaryData, ((ExternalAudio)object).auxiliaryData)) {
         return false;
      }

      return true;
   }

   @Override  // unnamed.MediaItem
   public final String getSubtitle() {
      return this.subtitle;
   }

   @Override  // unnamed.MediaItem
   public final String getId() {
      return this.id;
   }

   @Override  // unnamed.MediaItem
   public final String getTitle() {
      return this.title;
   }

   @Override  // unnamed.MediaItem
   public final MediaMetadataCompat getMediaMetadata() {
      MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
      // mediaUri is never null, so toString is safe to call here.
      builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, this.mediaUri.toString());
      builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, this.title);
      builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, this.title);
      builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, this.subtitle);
      // Album is always set to an empty string, since the item has no album field.
      builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "");
      builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, this.durationMillis);
      builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, this.artUri);
      // Same JSON payload as getMediaDescription, stored under the same custom key in the
      // metadata.
      builder.putString(AudioService.AUDIO_ITEM_JSON, MediaItemKt.toJsonString(this));
      return builder.build();
   }

   @Override
   public final int hashCode() {
      // Folds fields with multiplier 31 in declaration order; only artUri and auxiliaryData
      // contribute 0 when null, while id, mediaUri, title and subtitle are dereferenced, so
      // hashing requires them non-null. If id hashes to 1, mediaUri to 2 and every later term is
      // 0, v is (2 + 31) * 31 = 1023 and the result is 1023 * 31^4 = 944761983.
      int v = (this.mediaUri.hashCode() + this.id.hashCode() * 0x1F) * 0x1F;
      String s = this.artUri;
      int artHash;
      if(s == null) {
         artHash = 0;
      }
      else {
         artHash = s.hashCode();
      }

      AuxiliaryData auxiliary = this.auxiliaryData;
      return ((((v + artHash) * 0x1F + this.title.hashCode()) * 0x1F + this.subtitle.hashCode()) * 0x1F + Long.hashCode(this.durationMillis)) * 0x1F
            + (auxiliary == null ? 0 : auxiliary.hashCode());
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("ExternalAudio(id=");
      builder.append(this.id);
      builder.append(", mediaUri=");
      builder.append(this.mediaUri);
      builder.append(", artUri=");
      builder.append(this.artUri).append(", title=").append(this.title).append(", subtitle=");
      return builder.append(this.subtitle).append(", durationMillis=").append(this.durationMillis).append(", auxiliaryData=").append(this.auxiliaryData).append(")")
            .toString();
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.id);
      parcel.writeParcelable(this.mediaUri, flags);
      parcel.writeString(this.artUri);
      parcel.writeString(this.title);
      parcel.writeString(this.subtitle);
      parcel.writeLong(this.durationMillis);
      parcel.writeParcelable(this.auxiliaryData, flags);
   }

   /**
    * Plain constructor for direct creation; unlike the serialization constructor it performs no
    * presence check on any field.
    */
   public ExternalAudio(String id, Uri mediaUri, String artUri, String title, String subtitle, long durationMillis, AuxiliaryData auxiliaryData){
      super();
      this.id = id;
      this.mediaUri = mediaUri;
      this.artUri = artUri;
      this.title = title;
      this.subtitle = subtitle;
      this.durationMillis = durationMillis;
      this.auxiliaryData = auxiliaryData;
   }
}
