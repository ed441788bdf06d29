/*
 * Fragment that lists text-to-speech voices and lets the user pick one. onCreate obtains the view
 * model, and onViewCreated finds the top bar views and attaches a new adapter. onResume then
 * subscribes to three streams on the main thread: the voice list and top bar colours from the view
 * model, and the voice ids clicked in the adapter, which go back to the view model. That order
 * matters, because onResume reads the click stream of the adapter created in onViewCreated.
 */
package se.synenia.media.reader.screens.voiceselect;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.synenia.media.reader.base.R;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.screens.voiceselect.adapter.VoiceSelectAdapter;
import se.synenia.media.reader.screens.voiceselect.adapter.model.HeaderDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.VoiceSelectDisplayObject;
import se.synenia.media.reader.ui.ThemeViewModelKt;
import se.synenia.prenly.domain.model.color.ThemeConfig;

import androidx.lifecycle.ViewModelProvider;
import autodispose2.AutoDispose;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

public class VoiceSelectFragment extends BaseFragment {
    private View topBar;
    private TextView topBarTitle;
    private ImageButton backButton;
    private VoiceSelectViewModel viewModel;
    private VoiceSelectAdapter voiceSelectAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(VoiceSelectViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(se.synenia.media.reader.R.layout.fragment_select_voice, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        Observable<List<VoiceSelectDisplayObject>> voices = viewModel.voiceStream
                .observeOn(AndroidSchedulers.mainThread());
        // Errors from all three streams are dropped silently, which ends that subscription.
        Consumer<Throwable> errorHandler = error -> { };
        // Disposal follows the lifecycleScopeProvider inherited from BaseFragment; each new
        // subscription to voiceStream rebuilds the combined stream in the view model.
        voices.to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::updateVoices, errorHandler);

        Observable<ThemeConfig.TopBarColors> topBarColors = viewModel.topBarColorsStream
                .observeOn(AndroidSchedulers.mainThread());
        topBarColors.to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::applyColors, errorHandler);

        Observable<String> voiceClicks = voiceSelectAdapter.voiceClickedStream
                .observeOn(AndroidSchedulers.mainThread());
        voiceClicks.to(AutoDispose.autoDisposable(lifecycleScopeProvider))
                .subscribe(this::selectVoiceFromClick, errorHandler);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = view.findViewById(se.synenia.media.reader.R.id.top_bar);
        topBarTitle = view.findViewById(se.synenia.media.reader.R.id.title_label);
        backButton = view.findViewById(se.synenia.media.reader.R.id.back_button);

        // Finishes the whole hosting activity, not just this fragment.
        view.findViewById(se.synenia.media.reader.R.id.back_button).setOnClickListener(v -> {
            requireActivity().finish();
        });

        RecyclerView voiceList = view.findViewById(se.synenia.media.reader.R.id.voice_list);
        voiceSelectAdapter = new VoiceSelectAdapter();
        voiceList.setAdapter(voiceSelectAdapter);
    }

    private void updateVoices(List<VoiceSelectDisplayObject> voices) {
        // Inserts the explanatory header at position 0 of the emitted list, so that list must be
        // mutable. The view model builds a new ArrayList for each emission, so every update
        // carries exactly one header.
        voices.add(0, new HeaderDisplayObject(getString(R.string.choose_which_voice_to_use_for_speech_synthesis)));
        voiceSelectAdapter.setItems(voices);
    }

    /**
     * Colours are resolved against the fragment's context. The background goes on the bar, and the
     * text colour goes on the title and on the back icon tint.
     */
    private void applyColors(ThemeConfig.TopBarColors topBarColors) {
        setupTopBar(
                ThemeViewModelKt.themeTopBarColorConfiguration(topBarColors.getTopBarBackgroundColor())
                        .resolveColor(getContext()),
                ThemeViewModelKt.topBarTextColorConfiguration(topBarColors.getTopBarTextColor())
                        .resolveColor(getContext()));
    }

    private void setupTopBar(
            @ColorInt int topBarBackgroundColor,
            @ColorInt int topBarForegroundColor) {
        Context context = getContext();
        topBar.setBackgroundColor(topBarBackgroundColor);
        backButton.setImageTintList(ColorStateList.valueOf(topBarForegroundColor));
        topBarTitle.setTextColor(topBarForegroundColor);
    }

    /**
     * The id is looked up by voice name in the map built from the latest list; an id that is not
     * found is ignored.
     */
    private void selectVoiceFromClick(String voiceId) {
        viewModel.selectVoice(voiceId);
    }
}
