/*
 * Settings screen for the automatic-delete period, kept as a day count in Preferences. On create
 * it ties the top bar to the configuration colour stream for the activity's lifetime. It then
 * restores the stored count into a switch and a radio group, and only after that attaches
 * listeners that write changes back. When the app variant config asks to clear issues, the switch
 * is hidden and only two or seven days can be picked. Otherwise the switch toggles between -1,
 * meaning off, and a count of two, seven or thirty days.
 */
package se.synenia.media.reader.screens.settings.automaticdelete;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import org.koin.java.KoinJavaComponent;

import se.synenia.media.reader.R;
import se.synenia.media.reader.config.AppVariantConfigProvider;
import se.synenia.media.reader.databinding.AutomaticDeleteLayoutBinding;
import se.synenia.media.reader.ui.ThemeViewModelKt;
import se.synenia.media.reader.utils.ColorParserKt;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.prenly.domain.model.color.ThemeConfig;

import se.synenia.repository.configuration.ConfigurationRepository;
import timber.log.Timber;

public class AutomaticDeleteActivity extends AppCompatActivity {
    private AutomaticDeleteLayoutBinding viewBinding;
    private final ConfigurationRepository configurationRepository = KoinJavaComponent.get(ConfigurationRepository.class);

    public AutomaticDeleteActivity() {
        super(R.layout.automatic_delete_layout);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because the content view from the constructor's layout id is
        // only set during that call.
        viewBinding = AutomaticDeleteLayoutBinding.bind(findViewById(R.id.automatic_delete_root_view));
        setupContent();
    }

    private void setupContent() {
        Observable<ThemeConfig.TopBarColors> topBarColors = configurationRepository.getConfigStream()
            .map(config -> new ThemeConfig.TopBarColors(config.getTopBarBackgroundColor(), config.getTopBarTextColor()))
            .observeOn(AndroidSchedulers.mainThread());
        // AutoDispose disposes this subscription in onDestroy, the counterpart of onCreate where
        // it was made; an error is only logged and ends further colour updates.
        topBarColors.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(this::applyColors, AutomaticDeleteActivity::reportError);

        viewBinding.deleteHomeButton.setOnClickListener(v -> onBackPressed());

        // Any stored value other than 2, including -1 or 30, shows seven days here, and the
        // preference itself is not rewritten until the user picks a button.
        if (AppVariantConfigProvider.INSTANCE.getConfig().getShouldClearIssues()) {
            viewBinding.automaticDeleteSwitch.setVisibility(View.GONE);
            viewBinding.radiogroupDays.removeView(viewBinding.buttonThirtyDays);
            if (Preferences.getAutoDeleteDays() != 2) {
                viewBinding.radiogroupDays.check(R.id.button_seven_days);
            } else {
                viewBinding.radiogroupDays.check(R.id.button_two_days);
            }
            // Attached after the initial check so that restoring the state does not write it back.
            // Each remaining button's tag must hold a numeric string such as "7", or parseInt
            // throws.
            viewBinding.radiogroupDays.setOnCheckedChangeListener((group, checkedId) ->
                Preferences.setAutoDeleteDays(Integer.parseInt((String) group.findViewById(checkedId).getTag()))
            );
        } else {
            if (Preferences.getAutoDeleteDays() == -1) {
                viewBinding.automaticDeleteSwitch.setChecked(false);
                hideDayslist();
            } else {
                viewBinding.automaticDeleteSwitch.setChecked(true);
                switch (Preferences.getAutoDeleteDays()) {
                    case 2:
                        viewBinding.radiogroupDays.check(R.id.button_two_days);
                        break;
                    case 7:
                        viewBinding.radiogroupDays.check(R.id.button_seven_days);
                        break;
                    // Any enabled value other than 2 or 7, such as 30, selects the thirty-day
                    // button.
                    default:
                        viewBinding.radiogroupDays.check(R.id.button_thirty_days);
                }
            }

            viewBinding.radiogroupDays.setOnCheckedChangeListener((group, checkedId) ->
                Preferences.setAutoDeleteDays(Integer.parseInt((String) group.findViewById(checkedId).getTag()))
            );

            // showDaysList and hideDayslist both check the seven-day button, which can fire the
            // radio listener and store 7. Writing -1 after hideDayslist is what leaves the feature
            // off. Writing 7 after showDaysList covers the case where seven was already checked
            // and no listener fired.
            viewBinding.automaticDeleteSwitch.setOnCheckedChangeListener((switchView, isChecked) -> {
                if (isChecked) {
                    showDaysList();
                    Preferences.setAutoDeleteDays(7);
                } else {
                    hideDayslist();
                    Preferences.setAutoDeleteDays(-1);
                }
            });
        }
    }

    /**
     * Both colours are resolved against this activity; the status bar gets a colour derived from
     * the background by darkColor.
     */
    private void applyColors(ThemeConfig.TopBarColors topBarColors) {
        int backgroundColor = ThemeViewModelKt.themeTopBarColorConfiguration(topBarColors.getTopBarBackgroundColor())
            .resolveColor(this);
        viewBinding.deleteTopBar.setBackgroundColor(backgroundColor);
        setStatusBarColor(backgroundColor);

        int foregroundColor = ThemeViewModelKt.topBarTextColorConfiguration(topBarColors.getTopBarTextColor())
            .resolveColor(this);
        viewBinding.titleLabel.setTextColor(foregroundColor);
        viewBinding.deleteHomeButton.setImageTintList(ColorStateList.valueOf(foregroundColor));
    }

    private void setStatusBarColor(int color) {
        int statusBarColor = ColorParserKt.darkColor(color);
        Window window = getWindow();
        window.setStatusBarColor(statusBarColor);
    }

    private void showDaysList() {
        viewBinding.daysContainer.setVisibility(View.VISIBLE);
        viewBinding.radiogroupDays.check(R.id.button_seven_days);
    }

    /**
     * Checks seven even while the list is hidden, so turning the switch back on starts from seven.
     */
    private void hideDayslist() {
        viewBinding.daysContainer.setVisibility(View.GONE);
        viewBinding.radiogroupDays.check(R.id.button_seven_days);
    }

    private static void reportError(Throwable error) {
        Timber.e(error);
    }

    /**
     * Sets the close animation right after finishing: the API 34 call on newer systems, and
     * overridePendingTransition below that.
     */
    @Override
    public void finish() {
        super.finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
