/*
 * Registers this app's custom Glide loaders. Requests whose model is an IssueMediaThumbnail or a
 * StartPageMediaModel are decoded from an InputStream that these loaders produce.
 */
package se.synenia.media.reader.imageloader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public class GlideMediaLoaderModule extends AppGlideModule {

    @SuppressWarnings("PMD.FinalVariable")
    @Override
    public void registerComponents(Context context,
                                   @NonNull Glide glide,
                                   @NonNull Registry registry) {
        // append places these loaders after any already registered for the same model and data
        // types.
        registry.append(IssueMediaThumbnail.class, InputStream.class, new MediaLoaderFactory());
        registry.append(StartPageMediaModel.class, InputStream.class, new StartPageMediaLoaderFactory());
    }
}
