/*
 * Two-argument function that picks one of many unrelated bodies by a fixed index, so one class can
 * serve as many lambdas. Indexes 0 to 8 forward to composable content functions and a text view
 * factory. Indexes 9 to 12 combine a context accumulator with an element, 15 is an equality test,
 * and 13, 14 and 16 onward build Koin definitions from a Scope and ParametersHolder. Each case
 * casts both arguments to the types its target expects, so arguments that do not fit the index
 * fail with ClassCastException.
 */
package unnamed;

import android.content.Context;

import org.koin.androidx.fragment.koin.KoinApplicationExtKt;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;
import org.koin.ksp.generated.DomainKoinModuleGense_synenia_prenly_domain_di_moduleKt;
import org.koin.ksp.generated.LegacyKoinModuleGense_synenia_media_reader_di_moduleKt;

import se.synenia.media.reader.dialog.readersettings.ui.ComposableSingletons$ReaderSettingsDialogKt;
import se.synenia.media.reader.ui.view.ComposableSingletons$PrenlyTopAppBarKt;
import se.synenia.media.reader.ui.view.ComposableSingletons$PrenlyTopBarKt;
import se.synenia.media.reader.widget.startpage.ComposableSingletons$TextComponentKt;

public final class ComposeLambdaDispatcher implements Function2 {

    /**
     * Selects the case run by invoke; fixed at construction.
     */
    public final int index;

    public ComposeLambdaDispatcher(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope2 coroutineScope2;
        switch (this.index) {
            // Cases 0 to 8 forward to composable content taking a composer handle and an integer,
            // except 7, which builds a text view from a Context and a String.
            case 0:
                return ComposableSingletons$PrenlyTopAppBarKt.titleContent((ComposerHandle) obj, (Integer) obj2);
            case 1:
                return ComposableSingletons$PrenlyTopAppBarKt.actionsContent((ComposerHandle) obj, (Integer) obj2);
            case 2:
                return ComposableSingletons$PrenlyTopBarKt.topBarContent((ComposerHandle) obj, (Integer) obj2);
            case 3:
                return ComposableSingletons$ReaderSettingsDialogKt.titleContent((ComposerHandle) obj, (Integer) obj2);
            case 4:
                return ComposableSingletons$ReaderSettingsDialogKt.confirmButtonContent((ComposerHandle) obj, (Integer) obj2);
            case 5:
                return ComposableSingletons$ReaderSettingsDialogKt.dismissButtonContent((ComposerHandle) obj, (Integer) obj2);
            case 6:
                return ComposableSingletons$ReaderSettingsDialogKt.settingsContent((ComposerHandle) obj, (Integer) obj2);
            case 7:
                return ComposableSingletons$TextComponentKt.createTextView((Context) obj, (String) obj2);
            case 8:
                return ComposableSingletons$TextComponentKt.textContent((ComposerHandle) obj, (Integer) obj2);
            case 9:
                // Adds an element to a context, keeping the interceptor element last.
                CoroutineScope2 coroutineScope22 = (CoroutineScope2) obj;
                ContextElement element = (ContextElement) obj2;
                Intrinsics.checkNotNullParameter(coroutineScope22, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                // Removing any element with the same key first means the new element replaces it
                // instead of appearing twice.
                CoroutineScope2 coroutineScope23 = coroutineScope22.minusKey(element.getKey());
                UnconfinedDispatcher co_unconfined = UnconfinedDispatcher.INSTANCE;
                if (coroutineScope23 == co_unconfined) {
                    coroutineScope22 = element;
                } else {
                    // An element stored under ModeDispatcher.KEY is taken out and wrapped around
                    // the rest, so it keeps a fixed place in the chain; e.g. acc [A, M] plus B
                    // gives M wrapped around the node of B and A.
                    ModeDispatcher modeKey = ModeDispatcher.KEY;
                    ContextKeyElement contextKeyElement = (ContextKeyElement) coroutineScope23.get(modeKey);
                    if (contextKeyElement == null) {
                        coroutineScope22 = new CombinedContextNode(element, coroutineScope23);
                    } else {
                        CoroutineScope2 coroutineScope24 = coroutineScope23.minusKey(modeKey);
                        // If M was the only thing left, the result is just M combined with the new
                        // element.
                        if (coroutineScope24 == co_unconfined) {
                            coroutineScope22 = new CombinedContextNode(contextKeyElement, element);
                        } else {
                            CoroutineScope2 coroutineScope25 = new CombinedContextNode(element, coroutineScope24);
                            coroutineScope22 = new CombinedContextNode(contextKeyElement, coroutineScope25);
                        }
                    }
                }
                return coroutineScope22;
            // Returns the Boolean accumulator unchanged, whatever the element is.
            case 10:
                Boolean flag = (Boolean) obj;
                flag.booleanValue();
                ContextElement element2 = (ContextElement) obj2;
                return flag;
            case 11:
                coroutineScope2 = (CoroutineScope2) obj;
                ContextElement element3 = (ContextElement) obj2;
                return coroutineScope2.plus(element3);
            // Same as case 11: adds the element to the context with plus.
            case 12:
                coroutineScope2 = (CoroutineScope2) obj;
                ContextElement element4 = (ContextElement) obj2;
                return coroutineScope2.plus(element4);
            case 13:
                // Koin definition factories; each builds an instance from the given Scope and
                // ParametersHolder.
                return DomainKoinModuleGense_synenia_prenly_domain_di_moduleKt.a((Scope) obj, (ParametersHolder) obj2);
            case 14:
                return DomainKoinModuleGense_synenia_prenly_domain_di_moduleKt.c((Scope) obj, (ParametersHolder) obj2);
            case 15:
                // Boxed result of a null-tolerant equality test between the two arguments.
                return Boolean.valueOf(Intrinsics.areEqual(obj, obj2));
            case 16:
                return KoinApplicationExtKt.b((Scope) obj, (ParametersHolder) obj2);
            case 17:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.p0((Scope) obj, (ParametersHolder) obj2);
            case 18:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.l0((Scope) obj, (ParametersHolder) obj2);
            case 19:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.W((Scope) obj, (ParametersHolder) obj2);
            case 20:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.y((Scope) obj, (ParametersHolder) obj2);
            case 21:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.w((Scope) obj, (ParametersHolder) obj2);
            case 22:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.D0((Scope) obj, (ParametersHolder) obj2);
            case 23:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.D((Scope) obj, (ParametersHolder) obj2);
            case 24:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.i((Scope) obj, (ParametersHolder) obj2);
            case 25:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.s0((Scope) obj, (ParametersHolder) obj2);
            case 26:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.v0((Scope) obj, (ParametersHolder) obj2);
            case 27:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.x0((Scope) obj, (ParametersHolder) obj2);
            case 28:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.v((Scope) obj, (ParametersHolder) obj2);
            // Any index above 28 lands here.
            default:
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.Q0((Scope) obj, (ParametersHolder) obj2);
        }
    }
}
