/*
 * A single lambda class that serves five composable call sites; kind chooses which screen function
 * to call with the captured arguments. invoke takes the recompose scope and an Integer from its
 * caller and forwards them along with the stored object, boolean and two int values. The
 * six-argument constructor accepts any kind. The two shorter constructors fix kind 0 and kind 1
 * and take their arguments in a different order.
 */
package unnamed;

import se.synenia.media.reader.instructions.InstructionsScreenKt;
import se.synenia.media.reader.instructions.entity.InstructionItem;
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserViewModel;
import se.synenia.media.reader.screens.podcastbrowserpage.view.PodcastBrowserScreenKt;
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsScreenKt;
import se.synenia.media.reader.ui.theme.PrenlyColors;
import se.synenia.media.reader.ui.theme.ThemeConfig;
import se.synenia.media.reader.ui.theme.ThemeKt;

public final class ComposeContentLambda2 implements TwoArgFunction {
    /**
     * Chooses the call in invoke: 0 renders an instruction item, 1 the notification settings
     * scaffold, 2 its top bar, and 3 the podcast browser screen. Any other value calls the theme
     * wrapper.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final boolean boolArg;
    public final int intArg1;
    public final int intArg2;

    /**
     * Argument order is first object, boolean, second object, two ints, then kind. For example,
     * (colors, flag, callback, a, b, 2) prepares the top bar call.
     */
    public ComposeContentLambda2(Object obj, boolean z2, Object obj2, int i3, int i4, int i5) {
        this.kind = i5;
        this.firstArg = obj;
        this.boolArg = z2;
        this.secondArg = obj2;
        this.intArg1 = i3;
        this.intArg2 = i4;
    }

    @Override // unnamed.TwoArgFunction
    public final Object invoke(Object obj, Object obj2) {
        // Every cast assumes the stored objects have the types that kind expects; a mismatch
        // throws ClassCastException only when invoke runs. In every branch obj must be a
        // RecomposeScope and obj2 an Integer.
        switch (this.kind) {
            case 0:
                return InstructionsScreenKt.renderItem((PagerState) this.firstArg, (InstructionItem) this.secondArg, this.boolArg, this.intArg1, this.intArg2, (RecomposeScope) obj, ((Integer) obj2).intValue());
            case 1:
                return NotificationSettingsScreenKt.contentScaffold(this.boolArg, (ZeroArgFunction) this.firstArg, (ThreeArgFunction) this.secondArg, this.intArg1, this.intArg2, (RecomposeScope) obj, ((Integer) obj2).intValue());
            case 2:
                return NotificationSettingsScreenKt.topBarComposable((PrenlyColors) this.firstArg, this.boolArg, (ZeroArgFunction) this.secondArg, this.intArg1, this.intArg2, (RecomposeScope) obj, ((Integer) obj2).intValue());
            case 3:
                return PodcastBrowserScreenKt.recomposePodcastBrowserScreen((PodcastBrowserViewModel) this.firstArg, this.boolArg, (String) this.secondArg, this.intArg1, this.intArg2, (RecomposeScope) obj, ((Integer) obj2).intValue());
            default:
                return ThemeKt.invokePrenlyTheme((ThemeConfig) this.firstArg, this.boolArg, (TwoArgFunction) this.secondArg, this.intArg1, this.intArg2, (RecomposeScope) obj, ((Integer) obj2).intValue());
        }
    }

    public ComposeContentLambda2(PagerState pagerState, InstructionItem instructionItem, boolean z2, int i3, int i4) {
        this.kind = 0;
        this.firstArg = pagerState;
        this.secondArg = instructionItem;
        this.boolArg = z2;
        this.intArg1 = i3;
        this.intArg2 = i4;
    }

    public ComposeContentLambda2(boolean z2, ZeroArgFunction zeroArgFunction, ThreeArgFunction threeArgFunction, int i3, int i4) {
        this.kind = 1;
        this.boolArg = z2;
        this.firstArg = zeroArgFunction;
        this.secondArg = threeArgFunction;
        this.intArg1 = i3;
        this.intArg2 = i4;
    }
}
