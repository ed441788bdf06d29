/*
 * Shows snackbars in the current activity's content view, styled with the theme's top bar colours
 * and shown one at a time from a shared static list. Each public show method builds a Snackbar,
 * attaches the dismissal callback and an action, then hands it to setupSnackbar. setupSnackbar
 * waits for the first configuration the repository emits, colours the snackbar and adds it to the
 * list. The head of the list is the one shown; when it is dismissed, the callback removes it and
 * shows the new head. If no activity view is found, the message is dropped and no snackbar is
 * made.
 */
package se.synenia.media.reader.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.ui.ThemeViewModelKt;
import se.synenia.prenly.domain.model.color.ThemeConfig;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import se.synenia.repository.configuration.ConfigurationRepository;
import timber.log.Timber;

public class SnackBarHelper {
    /**
     * Holds at most three snackbars, and index 0 is the one shown. It is static, so every caller
     * and the callback share it.
     */
    private static final List<Snackbar> snackbarQueue = new ArrayList<>();
    private static final ConfigurationRepository configRepository = ConfigurationRepositoryFactory.INSTANCE.getRepo();

    private static Disposable setupSnackbar(final Snackbar snackbar) {
        Observable<ThemeConfig.TopBarColors> topBarColorsStream = configRepository.getConfigStream()
                .map(config -> new ThemeConfig.TopBarColors(config.getTopBarBackgroundColor(), config.getTopBarTextColor()));
        // take(1) colours the snackbar with the configuration current at request time and ends the
        // subscription, so later configuration changes neither restyle nor re-queue it. On an
        // error the snackbar is only logged and is never queued or shown.
        return topBarColorsStream.take(1)
                .subscribe(topBarColors -> setupSnackbarWithColors(snackbar, topBarColors),
                        throwable -> logThrowable(throwable));
    }

    private static void setupSnackbarWithColors(Snackbar snackbar, ThemeConfig.TopBarColors topBarColors) {
        setSnackBarColors(snackbar, topBarColors);
        // The Snackbar's view holds the SnackbarContentLayout as its first child, and the action
        // button is reached through it.
        SnackbarContentLayout contentLayout = (SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0);

        Button actionBtn = contentLayout.getActionView();
        // The action text is white whatever text colour the theme gives.
        actionBtn.setTextColor(Color.WHITE);

        addToQueue(snackbar);
    }

    private static void setSnackBarColors(Snackbar snackbar, @NotNull ThemeConfig.TopBarColors colors) {
        View snackbarView = snackbar.getView();
        Context context = snackbarView.getContext();
        int bgColor = ThemeViewModelKt.themeTopBarColorConfiguration(colors.getTopBarBackgroundColor())
                .resolveColor(context);
        snackbarView.setBackgroundColor(bgColor);
        int textColor = ThemeViewModelKt.topBarTextColorConfiguration(colors.getTopBarTextColor())
                .resolveColor(context);
        TextView txtvw = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        txtvw.setTextColor(textColor);
    }

    private static void addToQueue(Snackbar snackbar) {
        // When three snackbars are already waiting, the new one is not added, but the head is
        // still shown again.
        if (snackbarQueue.size() < 3) {
            snackbarQueue.add(snackbar);
        }
        if (snackbarQueue.size() > 0) {
            snackbarQueue.get(0).show();
        }
    }

    private static void logThrowable(Throwable throwable) {
        Timber.e(throwable, "No theme colours for the snackbar");
    }

    public static List getSnackbarQueue() {
        return snackbarQueue;
    }

    public static void showSnackBar(String message) {
        View view = getView();
        if (view == null) {
            return;
        }

        // A positive duration is read by Snackbar as milliseconds, so this stays two seconds with
        // a dismiss action.
        Snackbar snackbar = Snackbar.make(view, message, 2000);
        snackbar.addCallback(new SnackBarHelper.snackbarCallback());
        int text = R.string.snackbar_dismiss;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        };
        snackbar.setAction(snackbar.getContext().getText(text), listener);

        setupSnackbar(snackbar);
    }

    public static void showSnackBar(String message, int length) {
        View view = getView();
        if (view == null) {
            return;
        }

        // length goes straight to Snackbar.make, so it may be a Snackbar LENGTH_ constant or a
        // positive number of milliseconds.
        Snackbar snackbar = Snackbar.make(view, message, length);
        snackbar.addCallback(new SnackBarHelper.snackbarCallback());
        int text = R.string.snackbar_dismiss;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        };
        snackbar.setAction(snackbar.getContext().getText(text), listener);

        setupSnackbar(snackbar);
    }

    public static void showSnackBarWithAction(String message, String buttonText, View.OnClickListener listener) {
        View view = getView();
        if (view == null) {
            return;
        }

        Snackbar snackbar = Snackbar.make(view, message, 2000);
        snackbar.addCallback(new SnackBarHelper.snackbarCallback());
        snackbar.setAction(buttonText, listener);

        setupSnackbar(snackbar);
    }

    public static void showSnackBarWithAction(String message, String buttonText, Runnable action) {
        View view = getView();
        if (view == null) {
            return;
        }

        // The Runnable variant stays five seconds, longer than the two seconds of the listener
        // variant.
        Snackbar snackbar = Snackbar.make(view, message, 5000);
        snackbar.addCallback(new SnackBarHelper.snackbarCallback());
        snackbar.setAction(buttonText, v -> action.run());

        setupSnackbar(snackbar);
    }

    private static View getView() {
        try {
            // Any exception, such as having no current activity, is logged and becomes null, which
            // each show method treats as showing nothing.
            return SyneniaReaderApplication.getCurrentActivity().findViewById(android.R.id.content);
        } catch (Exception e) {
            Timber.e(e, "No view to show the snackbar in");
        }
        return null;
    }

    /**
     * Removes the dismissed snackbar from the list for every dismissal event, whether timeout,
     * swipe, action or replacement, then shows the next one, so the list advances one entry at a
     * time.
     */
    public static class snackbarCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {

        private snackbarCallback() {
        }

        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            SnackBarHelper.getSnackbarQueue().remove(snackbar);
            if (!SnackBarHelper.getSnackbarQueue().isEmpty()) {
                ((Snackbar) SnackBarHelper.getSnackbarQueue().get(0)).show();
            }
        }

    }
}
