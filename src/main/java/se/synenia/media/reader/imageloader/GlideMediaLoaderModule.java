package se.synenia.media.reader.imageloader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import unnamed.en;
import unnamed.wh5;

public class GlideMediaLoaderModule extends en {

    @SuppressWarnings("PMD.FinalVariable")
    @Override
    public void registerComponents(Context context,
                                   @NonNull Glide glide,
                                   @NonNull wh5 registry) {
        // Each model type is registered with its own factory, so Glide sends issue thumbnails and
        // start page media to separate fetchers.
        registry.h(IssueMediaThumbnail.class, new MediaLoaderFactory());
        registry.h(StartPageMediaModel.class, new StartPageMediaLoaderFactory());
    }
}
