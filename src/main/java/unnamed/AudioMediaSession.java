/*
 * Builds platform media sessions for the shared session factory base: the base gets the audio
 * service and tag, and each session comes from PlatformMediaSessions.create.
 */
package unnamed;

import android.media.session.MediaSession;

import se.synenia.media.audio.service.AudioService;

public final class AudioMediaSession extends MediaSessionFactoryBase {
  public AudioMediaSession(AudioService audioService, String tag) {
    super(audioService, tag);
  }

  @Override
  public final MediaSession createMediaSession(AudioService audioService, String tag) {
    return PlatformMediaSessions.create(audioService, tag);
  }
}
