/*
 * Collects static helpers that each forward to one newer Android platform call (async handlers,
 * icon fields, cutout insets, shadow colors, text and view settings), so those calls sit in one
 * place. Three helpers do more than forward. createNetworkRequest builds a NetworkRequest from
 * capability and transport arrays. getDisplayCutout reads the cutout from hidden display info
 * through reflection. getCachedProcessName stores its result in the static processName and
 * processId fields; a null result leaves the cache empty, so the next call tries again.
 */
package unnamed;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.PrecomputedText;
import android.text.StaticLayout;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStructure;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ViewLayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import se.synenia.media.reader.replica.screens.ReplicaActivity;

public abstract class ApiCompat {
    /**
     * Cache for getCachedProcessName; null means the name is not known yet, or the last lookup
     * failed.
     */
    public static String processName;
    /**
     * Cache for the pid used on older releases; 0 means it has not been read yet, and it is set
     * from Process.myPid().
     */
    public static int processId;

    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    public static String[] getDigitStrings(DecimalFormatSymbols decimalFormatSymbols) {
        return decimalFormatSymbols.getDigitStrings();
    }

    public static boolean hasNetworkCapability(NetworkRequest networkRequest, int capability) {
        Intrinsics.checkNotNullParameter(networkRequest, "request");
        return networkRequest.hasCapability(capability);
    }

    public static boolean hasNetworkTransport(NetworkRequest networkRequest, int transportType) {
        Intrinsics.checkNotNullParameter(networkRequest, "request");
        return networkRequest.hasTransport(transportType);
    }

    public static String getIconResPackage(Object obj) {
        // The Object parameter must be an Icon, or the cast throws ClassCastException; the other
        // Icon getters below follow the same rule.
        return ((Icon) obj).getResPackage();
    }

    public static int getIconResId(Object obj) {
        return ((Icon) obj).getResId();
    }

    public static boolean showsMenuShortcutsWithKeyboard(ViewConfiguration viewConfiguration) {
        return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }

    public static String getApplicationProcessName() {
        String processName = Application.getProcessName();
        Intrinsics.checkNotNullExpressionValue(processName, "getProcessName()");
        return processName;
    }

    public static int getScaledHoverSlop(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledHoverSlop();
    }

    public static Handler createMainAsyncHandler(Looper looper) {
        // Same call as createAsyncHandler, so the resulting handler behaves the same.
        return Handler.createAsync(looper);
    }

    /**
     * Adds each requested capability, then removes each entry of
     * BundleConverter.DEFAULT_CAPABILITIES that the caller did not list, then adds each transport.
     * For example, capabilities [A] with defaults [A, B] keeps A and removes B.
     */
    public static CapabilityRequest createNetworkRequest(int[] capabilities, int[] transportTypes) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        for(int capability : capabilities) {
            try {
                builder.addCapability(capability);
            }
            catch(IllegalArgumentException illegalArgumentException) {
                Logger3 logger = Logger3.getInstance();
                String message = "Ignoring adding capability '" + capability + "'";
                if(logger.logLevel <= 5) {
                    Log.w(CapabilityRequest.TAG, message, illegalArgumentException);
                }
            }
        }
        // Removing unlisted defaults keeps the request from carrying capabilities the caller never
        // asked for.
        for(int defaultCapability : BundleConverter.DEFAULT_CAPABILITIES) {
            if(!ArrayUtils2.contains(capabilities, defaultCapability)) {
                try {
                    builder.removeCapability(defaultCapability);
                }
                catch(IllegalArgumentException illegalArgumentException) {
                    Logger3 logger = Logger3.getInstance();
                    String message = "Ignoring removing default capability '" + defaultCapability + "'";
                    if(logger.logLevel <= 5) {
                        Log.w(CapabilityRequest.TAG, message, illegalArgumentException);
                    }
                }
            }
        }
        for(int transportType : transportTypes) {
            // Transport types are not wrapped in a try, so an IllegalArgumentException here
            // escapes to the caller.
            builder.addTransportType(transportType);
        }
        NetworkRequest networkRequest = builder.build();
        Intrinsics.checkNotNullExpressionValue(networkRequest, "networkRequest.build()");
        return new CapabilityRequest(networkRequest);
    }

    public static final DisplayCutout getDisplayCutout(Display display) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        try {
            DisplayCutout displayCutout = null;
            // Creates a hidden DisplayInfo with its no-argument constructor, has the Display fill
            // it through getDisplayInfo, and then reads its displayCutout field. Each member is
            // made accessible first.
            Constructor constructor = Class.forName("android.view.DisplayInfo").getConstructor(null);
            constructor.setAccessible(true);
            Object displayInfo = constructor.newInstance(null);
            Class displayClass = display.getClass();
            Class displayInfoClass = displayInfo.getClass();
            Method method = displayClass.getDeclaredMethod("getDisplayInfo", new Class[]{displayInfoClass});
            method.setAccessible(true);
            method.invoke(display, new Object[]{displayInfo});
            Field field = displayInfo.getClass().getDeclaredField("displayCutout");
            field.setAccessible(true);
            Object cutoutValue = field.get(displayInfo);
            // A null field, or a value of another type, leaves the result null.
            if(cutoutValue instanceof DisplayCutout) {
                displayCutout = (DisplayCutout)cutoutValue;
            }
            return displayCutout;
        }
        catch(Exception exception) {
            // The listed reflection failures are logged and turn into a null result; any other
            // exception, including runtime ones, is rethrown.
            boolean expected = exception instanceof ClassNotFoundException || exception instanceof NoSuchMethodException || exception instanceof NoSuchFieldException || exception instanceof IllegalAccessException || exception instanceof InvocationTargetException || (exception instanceof InstantiationException);
            if(!expected) {
                throw exception;
            }
            Log.w(ErrorLogTags.TAG, exception);
            return null;
        }
    }

    public static Typeface createTypeface(Typeface typeface, int weight, boolean italic) {
        return Typeface.create(typeface, weight, italic);
    }

    /**
     * Another identical wrapper over Handler.createAsync.
     */
    public static Handler createLooperAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    public static int getCutoutSafeLeftInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetLeft();
    }

    public static int getCutoutSafeTopInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

    public static int getCutoutSafeRightInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static int getCutoutSafeBottomInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static String getCachedProcessName() {
        // Only the first successful lookup does work; later calls return the cached name at once.
        if(ApiCompat.processName == null) {
            // On API 28 and above, the platform supplies the name directly.
            if(Build.VERSION.SDK_INT >= 28) {
                ApiCompat.processName = Application.getProcessName();
                return ApiCompat.processName;
            }
            int pid = ApiCompat.processId;
            // The pid is read once and kept in processId for later calls.
            if(pid == 0) {
                pid = android.os.Process.myPid();
                ApiCompat.processId = pid;
            }
            String name = null;
            if(pid > 0) {
                // Older releases: read the name from the process command line.
                BufferedReader bufferedReader = null;
                try {
                    String path = "/proc/" + pid + "/cmdline";
                    // Disk reads are allowed under StrictMode only while the reader opens; the
                    // finally block restores the previous policy even if opening fails.
                    StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        bufferedReader = new BufferedReader(new FileReader(path));
                    }
                    finally {
                        StrictMode.setThreadPolicy(threadPolicy);
                    }
                    String line = bufferedReader.readLine();
                    // Throws if the file holds no line at all, and that exception is not an
                    // IOException, so it is not caught below.
                    ProcessLog.checkNotNull(line);
                    // String.trim removes every leading and trailing char at or below a space,
                    // which also drops trailing NUL characters.
                    name = line.trim();
                }
                catch(IOException ignored) {
                }
                finally {
                    // The reader is closed whether or not the read succeeded; a failure while
                    // closing is ignored.
                    if(bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        }
                        catch(IOException ignored) {
                        }
                    }
                }
            }
            // Storing null here means the next call repeats the whole lookup.
            ApiCompat.processName = name;
        }
        return ApiCompat.processName;
    }

    public static void resetViewPivot(View view) {
        view.resetPivot();
    }

    public static final void enableLineSpacingFromFallbacks(StaticLayout.Builder builder) {
        builder.setUseLineSpacingFromFallbacks(true);
    }

    public static int getCutoutSafeLeft(DisplayCutout displayCutout) {
        // Same result as getCutoutSafeLeftInset; the other three getCutoutSafe getters match their
        // Inset twins in the same way.
        return displayCutout.getSafeInsetLeft();
    }

    public static int getCutoutSafeTop(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

    public static int getCutoutSafeRight(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static int getCutoutSafeBottom(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static void setNoSemanticAction(Notification.Action.Builder builder) {
        // 0 is Notification.Action.SEMANTIC_ACTION_NONE.
        builder.setSemanticAction(0);
    }

    /**
     * Takes the color before the view, the reverse of setLayerSpotShadowColor;
     * setViewAmbientShadowColor uses the same order.
     */
    public static void setViewSpotShadowColor(int color, View view) {
        view.setOutlineSpotShadowColor(color);
    }

    public static void setLayerSpotShadowColor(ViewLayer viewLayer, int color) {
        viewLayer.setOutlineSpotShadowColor(color);
    }

    public static Uri getIconUri(Object obj) {
        return ((Icon)obj).getUri();
    }

    public static int getIconType(Object obj) {
        return ((Icon)obj).getType();
    }

    public static PrecomputedText.Params getTextMetricsParams(AppCompatTextView appCompatTextView) {
        return appCompatTextView.getTextMetricsParams();
    }

    public static ClassLoader getWebViewClassLoader() {
        return WebView.getWebViewClassLoader();
    }

    public static void setViewAmbientShadowColor(int color, View view) {
        view.setOutlineAmbientShadowColor(color);
    }

    public static void setLayerAmbientShadowColor(ViewLayer viewLayer, int color) {
        viewLayer.setOutlineAmbientShadowColor(color);
    }

    public static Network getNetwork(JobParameters jobParameters) {
        return jobParameters.getNetwork();
    }

    public static void setFirstBaselineToTopHeight(TextView textView, int height) {
        textView.setFirstBaselineToTopHeight(height);
    }

    public static void setMaxTextLength(ViewStructure viewStructure, int maxLength) {
        viewStructure.setMaxTextLength(maxLength);
    }

    public static View requireContentView(ReplicaActivity activity) {
        // requireViewById throws instead of returning null when no view has that id.
        return activity.requireViewById(android.R.id.content);
    }
}
