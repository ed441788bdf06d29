/*
 * Adapts the platform media session transport controls by handing them unchanged to
 * TransportControlsBase.
 */
package unnamed;

import android.media.session.MediaController;

public final class MediaTransportControls extends TransportControlsBase {
    public MediaTransportControls(MediaController.TransportControls sessionControls) {
        super(sessionControls);
    }
}
