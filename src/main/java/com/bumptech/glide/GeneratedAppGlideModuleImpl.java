/*
 * Passes each of Glide's setup hooks on to one GlideMediaLoaderModule, which is created in the
 * constructor. The app module's options and registered components therefore become Glide's own
 * configuration.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

import se.synenia.media.reader.imageloader.GlideMediaLoaderModule;

/**
 * What Glide's annotation processor generates for the app's {@code @GlideModule} (the processor does
 * not run in this build): Glide finds this class by name and hands it the app module.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final GlideMediaLoaderModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new GlideMediaLoaderModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // The app module decides whether Glide also applies the modules declared in the manifest.
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // Returning an empty set excludes none of the manifest modules, so every one found there is
    // applied whenever manifest parsing is on.
    return Collections.emptySet();
  }
}
