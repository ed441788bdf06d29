/*
 * Shows a dialog guiding the user to set up text-to-speech. Four labels in the app typeface carry
 * HTML text from string resources. One button opens the Play Store page of the Google
 * text-to-speech app, and another opens the system TTS settings. Neither button dismisses the
 * dialog.
 */
package se.synenia.media.reader.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.ui.theme.PrenlyFontsKt;

import unnamed.BaseModalDialog;

public class TtsModalDialog extends BaseModalDialog {

    private static final String TAG = TtsModalDialog.class.getSimpleName();

    private TextView titleText = null;
    private TextView googleTtsText = null;
    private TextView settingsText = null;
    private TextView closeAppText = null;
    private Button googleTtsButton = null;
    private Button settingsButton = null;

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without a parent, so layout parameters on the root element are not applied from
        // a container.
        View view = inflater.inflate(R.layout.dialog_tts_model, null);

        //initialize close button
        initializeCloseButton(view);

        // requireContext throws if the dialog is not attached; one typeface instance is shared by
        // all four labels.
        Typeface typeface = PrenlyFontsKt.getPrenlyTypeface(requireContext());

        titleText = view.findViewById(R.id.title_text);
        googleTtsText = view.findViewById(R.id.google_tts_text);
        settingsText = view.findViewById(R.id.settings_text);
        closeAppText = view.findViewById(R.id.close_app_text);
        googleTtsButton = view.findViewById(R.id.google_tts_button);
        settingsButton = view.findViewById(R.id.settings_button);

        titleText.setTypeface(typeface);
        googleTtsText.setTypeface(typeface);
        settingsText.setTypeface(typeface);
        closeAppText.setTypeface(typeface);

        setTextViewHtmlText(titleText, getString(se.synenia.media.reader.base.R.string.tts_modal_dialog_title));
        setTextViewHtmlText(googleTtsText, getString(se.synenia.media.reader.base.R.string.tts_modal_dialog_download));
        setTextViewHtmlText(settingsText, getString(se.synenia.media.reader.base.R.string.tts_modal_dialog_select));
        setTextViewHtmlText(closeAppText, getString(se.synenia.media.reader.base.R.string.tts_modal_dialog_start));

        // Both handlers only start activities and leave the dialog open, so the user returns to it
        // afterwards.
        googleTtsButton.setOnClickListener(this::openGoogleTtsStore);
        settingsButton.setOnClickListener(this::openTtsSettings);
        return view;
    }

    private void openGoogleTtsStore(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An ACTION_VIEW intent for an https Play Store link, handled by whichever app claims that
        // URI, such as the store app or a browser.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts"));
        startActivity(intent);
    }

    private void openTtsSettings(View view) {
        Intent tts = new Intent();
        // Uses the settings action string directly, so the screen shown depends on the device's
        // settings app handling it.
        tts.setAction("com.android.settings.TTS_SETTINGS");
        startActivity(tts);
    }
}
