/*
 * Captures up to three values with a kind code, and on invoke runs the action that kind selects on
 * the single argument. Kinds 1, 7 and 8 take a TransactionReceiver. Each inserts one row and then
 * queries a view for the id of the row with the same values. In that query, each nullable column
 * is compared with IS when its value is null and with == otherwise. The other kinds pass the
 * captures and the argument on to article tracking, Koin setup, lifecycle observation, username
 * authentication, view colour bookkeeping, a single-issue component and view updates.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import java.util.EnumMap;

import org.koin.compose.KoinApplication_androidKt;
import org.koin.core.KoinApplication;
import org.koin.core.logger.Level;
import org.koin.dsl.KoinConfiguration;

import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.ui.util.ViewKt;
import se.synenia.media.reader.widget.startpage.PublicationComponentPresenter;
import se.synenia.media.reader.widget.startpage.SingleIssueComponentKt;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenlyapi.api.PrenlyRestApi;
import se.synenia.prenlyapi.api.PrenlyRestApiImpl;

public final class TransactionBlock implements ArgAction {
    /**
     * Selects the branch in invoke; any value outside 0-8 falls to the view-update default.
     */
    public final int kind;
    /**
     * The captures are cast in invoke to the types their kind needs, so a mismatch throws
     * ClassCastException only when invoke runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public TransactionBlock(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return Analytics.trackArticleView((Issue) this.first, (Article) this.second, (String) this.third,
                        (EventReporter) obj);
            case 1:
                {
                    PrenlyDatabase prenlyDatabase = (PrenlyDatabase) this.first;
                    InsertStatement insertStatement = (InsertStatement) this.second;
                    ArgAction argAction = (ArgAction) this.third;
                    Intrinsics.checkNotNullParameter((TransactionReceiver) obj, "$this$transactionWithResult");
                    ((SqlExecutor) prenlyDatabase.executor)
                            .execute(-1560793836,
                            "INSERT INTO environment(id, screen_width, screen_height, viewport_width, viewport_height, os_version, app_version) VALUES (?, ?, ?, IFNULL(?, NULL), IFNULL(?, NULL),  ?, ?)",
                            new StatementBinder(prenlyDatabase, insertStatement, 0));
                    // In SQL, a comparison of NULL with == is never true, so a null viewport value
                    // uses IS; for example, a null viewportWidth gives "viewport_width IS ?". The
                    // INSERT has 7 placeholders and binds through StatementBinder index 0. The
                    // SELECT has 6, matching the 6 passed here, and uses index 1.
                    return ((SqlExecutor) prenlyDatabase.executor)
                            .executeQuery(null,
                            StringsHelper.trimMargin("\n          |SELECT id FROM environment_view\n          |        WHERE\n          |            screen_width == ?\n          |            AND screen_height == ?\n          |            AND viewport_width "
                            + (insertStatement.viewportWidth == null ? "IS" : "==") + " ?\n          |            AND viewport_height "
                            + (insertStatement.viewportHeight == null ? "IS" : "==")
                            + " ?\n          |            AND os_version == ?\n          |            AND app_version == ?\n          "),
                            argAction, 6, new StatementBinder(prenlyDatabase, insertStatement, 1));
                }
            case 2:
                return KoinApplication_androidKt.a((Context) this.first, (Level) this.second,
                        (KoinConfiguration) this.third, (KoinApplication) obj);
            case 3:
                {
                    LifecycleOwner lifecycleOwner = (LifecycleOwner) this.first;
                    ObserverScope observerScope = (ObserverScope) this.second;
                    ArgAction argAction = (ArgAction) this.third;
                    // holder is shared by the observer and the returned Trampoline; the observer
                    // is passed to the lifecycle's a() before the Trampoline is built.
                    ObjectHolder holder = new ObjectHolder();
                    LifecycleStateObserver observer = new LifecycleStateObserver(observerScope, holder, argAction, 0);
                    lifecycleOwner.getLifecycle().a(observer);
                    return new Trampoline(lifecycleOwner, observer, holder, 1);
                }
            case 4:
                // The call takes third, first, second; the String-String-Boolean constructor
                // stores its first parameter in third, so this call gets the constructor arguments
                // in their original order.
                return PrenlyRestApiImpl.authenticateUsername$lambda$3((String) this.third, (String) this.first,
                        (Boolean) this.second, (PrenlyRestApi) obj);
            case 5:
                {
                    EnumMap enumMap = (EnumMap) this.first;
                    ViewPredicate predicate = (ViewPredicate) this.second;
                    View view = (View) this.third;
                    ColorStateList colorStateList = (ColorStateList) obj;
                    ColorKey colorKey = ColorKey.ORIGINAL;
                    // The original colors are stored only once, and only when the view accepts them.
                    if (enumMap.get(colorKey) == null && (Boolean) ((ArgAction) predicate).invoke(view)) {
                        enumMap.put(colorKey, colorStateList);
                    } else {
                        ThemedViewHelper.putCustomColor(enumMap, colorStateList);
                    }
                    return Unit.INSTANCE;
                }
            case 6:
                return SingleIssueComponentKt.applyToContext(
                        (PublicationComponentPresenter.PublicationComponentModel) this.first,
                        (SingleIssueHost) this.second, (Eiffel) this.third, (Context) obj);
            case 7:
                {
                    PrenlyDatabase prenlyDatabase = (PrenlyDatabase) this.first;
                    ConsentData consentData = (ConsentData) this.second;
                    ArgAction argAction = (ArgAction) this.third;
                    Intrinsics.checkNotNullParameter((TransactionReceiver) obj, "$this$transactionWithResult");
                    ((SqlExecutor) prenlyDatabase.executor)
                            .execute(757341685,
                            "INSERT INTO user_consent(id, cmp, prenly_purpose_grants, cmp_purpose_grants, cmp_vendor_grants, tc_string) VALUES (?, ?, IFNULL(?, NULL ), IFNULL(?, NULL), IFNULL(?, NULL), IFNULL(?, NULL))",
                            new ConsentBinder(prenlyDatabase, consentData));
                    SqlExecutor sqlExecutor = (SqlExecutor) prenlyDatabase.executor;
                    // Each of the four nullable columns picks IS or == on its own; for example, a
                    // null tcString alone gives "cmp_vendor_grants == ? AND tc_string IS ?". The 5
                    // passed below counts cmp plus these four placeholders. The INSERT and the
                    // SELECT build ConsentBinder with its two arguments in opposite order.
                    String purposeOperator = consentData.prenlyPurposeGrants == null ? "IS" : "==";
                    String cmpPurposeOperator = consentData.cmpPurposeGrants == null ? "IS" : "==";
                    String vendorOperator = consentData.cmpVendorGrants == null ? "IS" : "==";
                    String tcStringOperator = consentData.tcString == null ? "IS" : "==";
                    return sqlExecutor.executeQuery(null,
                            StringBuilders.of("SELECT id FROM user_consent_view WHERE cmp == ? AND prenly_purpose_grants ",
                            purposeOperator, " ? AND cmp_purpose_grants ", cmpPurposeOperator,
                            " ? AND cmp_vendor_grants ").append(vendorOperator)
                            .append(" ? AND tc_string ").append(tcStringOperator).append(" ?").toString(), argAction, 5,
                            new ConsentBinder(consentData, prenlyDatabase));
                }
            case 8:
                {
                    PrenlyDatabase prenlyDatabase = (PrenlyDatabase) this.first;
                    UserDataInsertQuery userDataInsertQuery = (UserDataInsertQuery) this.second;
                    ArgAction argAction = (ArgAction) this.third;
                    Intrinsics.checkNotNullParameter((TransactionReceiver) obj, "$this$transactionWithResult");
                    ((SqlExecutor) prenlyDatabase.executor)
                            .execute(1489632351,
                            "INSERT INTO user_data(id, user_id, customer_number) VALUES (?, IFNULL(?, NULL), IFNULL(?, NULL))",
                            new UserDataBinder(0, prenlyDatabase, userDataInsertQuery));
                    // user_id and customer_number each switch to IS when null. The SELECT has the
                    // 2 placeholders counted here, and TypeProjectionFunction with index 1 takes
                    // the place the other kinds fill with a binder.
                    return ((SqlExecutor) prenlyDatabase.executor)
                            .executeQuery(null,
                            StringConcat.concat("SELECT id FROM user_data_view WHERE user_id ",
                            userDataInsertQuery.userId == null ? "IS" : "==", " ? AND customer_number ",
                            userDataInsertQuery.customerNumber == null ? "IS" : "==", " ?"), argAction, 2,
                            new TypeProjectionFunction(userDataInsertQuery, 1));
                }
            default:
                return ViewKt.onViewUpdate((ViewHandler) this.first, (ViewConfig) this.second, (View) this.third,
                        (ViewUpdate) obj);
        }
    }

    /**
     * Builds kind 4. The parameter order (third, first, second) differs from the field order, and
     * invoke reverses it.
     */
    public TransactionBlock(String third, String first, Boolean second) {
        kind = 4;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds kind 5. predicate must be a ViewPredicate or the cast throws ClassCastException, and
     * helper is not stored.
     */
    public TransactionBlock(EnumMap first, ArgAction predicate, View third, ThemedViewHelper helper) {
        kind = 5;
        this.first = first;
        second = (ViewPredicate) predicate;
        this.third = third;
    }
}
