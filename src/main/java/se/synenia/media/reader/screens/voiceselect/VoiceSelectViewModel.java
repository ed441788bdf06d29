/*
 * View model that turns text-to-speech manager state into rows for the voice picker: an optional
 * download row, then one row per required voice, with the current voice marked. It keeps the
 * latest voices by name so that a clicked id can activate the matching Voice. It also exposes top
 * bar colours taken from the configuration theme.
 */
package se.synenia.media.reader.screens.voiceselect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.screens.voiceselect.adapter.model.DownloadDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.VoiceDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.VoiceSelectDisplayObject;
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory;
import se.synenia.prenly.domain.model.color.ThemeConfig;
import se.synenia.tts.Voice;

import androidx.lifecycle.ViewModel;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import se.synenia.media.tts.ttsmanager.DownloadState;
import se.synenia.media.tts.ttsmanager.TtsManager;
import se.synenia.media.tts.ttsmanager.VoiceSelection;

public class VoiceSelectViewModel extends ViewModel {
    private TtsManager ttsManager;

    /**
     * Keyed by voice name and rebuilt on every emission of the combined stream.
     */
    private Map<String, Voice> voiceIdMap;
    private Observable<VoiceSelection> currentVoiceStream;
    public Observable<ThemeConfig.TopBarColors> topBarColorsStream;

    Observable<List<VoiceSelectDisplayObject>> voiceStream;


    public VoiceSelectViewModel() {
        ttsManager = TtsManager.getInstance();
        voiceIdMap = new HashMap<String, Voice>();
        currentVoiceStream = ttsManager.currentVoiceStream;
        ConfigurationRepositoryFactory repoFactory = ConfigurationRepositoryFactory.INSTANCE;
        topBarColorsStream = repoFactory.getRepo().theme
                .map(ThemeConfig::getTopBarColors);

        // defer builds a fresh combineLatest for each subscriber, which happens every time the
        // fragment resumes.
        voiceStream = Observable.defer(this::buildVoiceStream)
                        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a stream by combining together 3 streams. The latest value
     * of the combined stream will be re-triggered when values from one of the stream is
     * emitted.
     */
    private Observable<List<VoiceSelectDisplayObject>> buildVoiceStream() {
        // Nothing is emitted until each of the three sources has produced at least one value.
        return Observable.combineLatest(
            ttsManager.downloadStateStream,
            currentVoiceStream,
            ttsManager.requiredDownloadsStream,
            this::mapVoicesFor);
    }

    private List<VoiceSelectDisplayObject> mapVoicesFor(DownloadState downloadTask, VoiceSelection currentVoice, List<Voice> voices) {
        return convertToDisplayObject(
                downloadTask,
                currentVoice.voice,
                voices);
    }

    /**
     * Example: with DOWNLOADING, voices A and B, and current voice B, the result is a download
     * row, then A unselected, then B selected.
     */
    private List<VoiceSelectDisplayObject> convertToDisplayObject(DownloadState downloadStateEnum, Voice currentVoice, List<Voice> voices) {
        List<VoiceSelectDisplayObject> items = new ArrayList<>();

        if ((downloadStateEnum == DownloadState.DOWNLOADING)) {
            items.add(new DownloadDisplayObject());
        }
        // A null current voice is turned into an empty name to compare against.
        String currentVoiceName =  currentVoice !=null ? currentVoice.getName() : "";
        voiceIdMap.clear();
        for (Voice voice : voices) {
            voiceIdMap.put(voice.getName(), voice);
            boolean voiceSelected = voice.getName().equals(currentVoiceName);
            // The voice name is passed for both of the first two fields.
            items.add(new VoiceDisplayObject(voice.getName(), voice.getName(), voiceSelected, voice));
        }
        return items;
    }

    public void selectVoice(String voiceId) {
        Voice voice = voiceIdMap.get(voiceId);
        // An id that is not in the latest list, or a click that comes before any list, does
        // nothing.
        if (voice != null) {
            voice.setActive(true);
        }
    }

}
