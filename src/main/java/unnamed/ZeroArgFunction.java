/*
 * A zero-argument factory whose result is chosen by the kind given at construction, so one class
 * can supply many different values on demand. Most kinds return a serializer, a default no-op
 * composable or action, an attribute key, or an empty container from static factories. Kind 8
 * builds a date formatter, kinds 19 and 20 look up SQLite methods by reflection, and any kind
 * above 28 or below 0 falls through to the integer list serializer.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import se.synenia.media.reader.forcelogin.ForceLoginScreenKt;
import se.synenia.media.reader.screens.forceupgrade.ForceUpgradeScreenKt;
import se.synenia.media.reader.screens.podcastdetails.view.ComposableSingletons$PodcastDetailsScreenKt;
import se.synenia.media.reader.screens.podcastepisode.view.ComposableSingletons$PodcastEpisodeScreenKt;
import se.synenia.media.reader.screens.startpage.ConnectionErrorKt;
import se.synenia.media.reader.screens.startpage.HomePageScreenKt;
import se.synenia.media.reader.ui.view.ComposableSingletons$PrenlyTopAppBarKt;
import se.synenia.media.reader.widget.ComposableSingletons$PrenlyAlertDialogKt;
import se.synenia.storage.model.CustomStrings;
import se.synenia.storage.model.appconfig.DidomiCmp;
import se.synenia.storage.model.appconfig.FeatureByPurpose;
import se.synenia.storage.model.appconfig.InAppProduct;

public final class ZeroArgFunction implements NullaryFunction {
    public final int kind;

    public ZeroArgFunction(int i) {
        this.kind = i;
    }

    @Override // unnamed.NullaryFunction
    public final Object invoke() {
        // Each call runs its case again, so the kinds that construct objects (8 and 25 to 28)
        // return a new instance every time.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$PodcastDetailsScreenKt.emptyCallback();
            case 1:
                return ComposableSingletons$PodcastEpisodeScreenKt.noOp();
            case 2:
                return ComposableSingletons$PrenlyAlertDialogKt.emptyLambdaFirst();
            case 3:
                return ComposableSingletons$PrenlyAlertDialogKt.emptyLambdaSecond();
            case 4:
                return ComposableSingletons$PrenlyTopAppBarKt.emptyContent();
            case 5:
                return ConnectionErrorKt.defaultAction();
            case 6:
                return ConnectionErrorKt.defaultSecondaryAction();
            case 7:
                return CustomStrings.stringsSerializer();
            case 8:
                // The pattern yyyy-MM-dd with Locale.US and UTC gives dates whose digits and
                // calendar do not depend on the device locale or time zone. For example, an
                // instant shortly after midnight local time in UTC+2 formats as the previous day.
                // SimpleDateFormat keeps mutable state, which is one reason a fresh instance per
                // call matters.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return simpleDateFormat;
            case 9:
                return DidomiCmp.Config.configSerializer();
            case 10:
                return AttributeKeyFactory.create("io.ktor.client.plugins.SaveBody");
            case 11:
                return SerializablePayload.Companion.serializer();
            case 12:
                return FeatureByPurpose.secondFieldSerializer();
            case 13:
                return FeatureByPurpose.firstFieldSerializer();
            case 14:
                return FeatureByPurpose.fourthFieldSerializer();
            case 15:
                return FeatureByPurpose.thirdFieldSerializer();
            case 16:
                return ForceLoginScreenKt.noOpAction();
            case 17:
                return ForceUpgradeScreenKt.noopForceUpgradeScreen();
            case 18:
                return ForceUpgradeScreenKt.noopRegisterImmediateUpgrade();
            case 19:
                try {
                    // The method is looked up with getDeclaredMethod and made accessible for
                    // reflective calls. Any Throwable, such as NoSuchMethodException or a security
                    // restriction, yields null.
                    Method getThreadSessionMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", new Class[0]);
                    getThreadSessionMethod.setAccessible(true);
                    return getThreadSessionMethod;
                } catch (Throwable ignored) {
                    return null;
                }
            case 20:
                try {
                    // Reads the Method held by the lazy StringCompat.threadSessionMethod and looks
                    // up beginTransaction(int, SQLiteTransactionListener, int, CancellationSignal)
                    // on that method's return type. A missing method, a null return type or any
                    // Throwable gives null.
                    Method method = (Method) ((LazyValue) StringCompat.threadSessionMethod).getValue();
                    if (method != null) {
                        Class<?> returnType = method.getReturnType();
                        if (returnType != null) {
                            return returnType.getDeclaredMethod("beginTransaction", new Class[]{Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE, CancellationSignal.class});
                        }
                        return null;
                    }
                    return null;
                } catch (Throwable ignored) {
                    return null;
                }
            case 21:
                // Both enum serializers are keyed by a fully qualified type name and take their
                // constants from values(), in declaration order.
                return EnumSerializers.create("io.ktor.util.date.WeekDay", DayOfWeekKind.values());
            case 22:
                return EnumSerializers.create("io.ktor.util.date.Month", MonthKind.values());
            case 23:
                return HomePageScreenKt.doNothing();
            case 24:
                return HomePageScreenKt.noOpAction();
            case 25:
                return new AttributeStore();
            case 26:
                // Kinds 26 and 27 both produce a new empty ArrayList, and kind 28 a new
                // LinkedHashMap, which keeps insertion order.
                return new ArrayList();
            case 27:
                return new ArrayList();
            case 28:
                return new LinkedHashMap();
            default:
                // Every kind not matched above, including negative ones, ends up here.
                return InAppProduct.integerListSerializer();
        }
    }
}
