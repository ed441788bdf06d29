/*
 * The listener is called synchronously, before this method returns, with an empty immutable list,
 * so no extra engines exist.
 */
package se.synenia.tts;

import java.util.Collections;

/** The speech engines a flavor adds beside the device's standard engine; this flavor adds none. */
final class FlavorConfig {
    private FlavorConfig() {}

    static void createAdditionalTtsInstances(TtsAdapter ttsAdapter, TtsService.OnAdditionalTtsInstancesCreatedListener listener) {
        listener.onAdditionalTtsInstancesCreated(Collections.emptyList());
    }
}
