/*
 * A single Function2 implementation that restarts one of nine composable functions, chosen by
 * caseId, with a captured argument, content function and changed flags. invoke receives the
 * composer and an Integer of changed bits, and forwards all five values. caseId 0 to 7 select
 * fixed targets, and any other value falls to the default. argument and contentFn are cast to the
 * types the chosen target expects, so a caseId paired with the wrong argument fails with
 * ClassCastException when invoked.
 */
package unnamed;

import org.koin.compose.KoinApplicationKt;
import org.koin.compose.scope.KoinScopeKt;
import org.koin.core.KoinApplication;
import org.koin.core.scope.Scope;

import se.synenia.media.reader.forcelogin.ForceLoginScreenKt;
import se.synenia.media.reader.forcelogin.ForceLoginState;
import se.synenia.media.reader.screens.startpage.HomePageScreenKt;
import se.synenia.media.reader.screens.startpage.model.HomePageModel;
import se.synenia.media.reader.ui.theme.ThemedContentKt;
import se.synenia.media.reader.widget.startpage.LatestIssueComponentKt;
import se.synenia.media.reader.widget.startpage.PublicationComponentPresenter;
import se.synenia.media.reader.widget.startpage.StartPageComponentPresenter;
import se.synenia.media.reader.widget.startpage.TitleGroupComponentKt;
import se.synenia.media.reader.widget.startpage.TitleGroupComponentPresenter;
import se.synenia.prenly.domain.model.color.ThemeConfig;

public final class ScreenContentLambda implements Function2 {
   /**
    * caseId must agree with the runtime types of argument and contentFn, and the constructor does
    * not check this.
    */
   public final int caseId;
   public final Object argument;
   public final ComposeContent contentFn;
   /**
    * Passed unchanged to the target on every call, separate from the changed value that invoke
    * receives.
    */
   public final int changedFlags;

   public ScreenContentLambda(Object argument, ComposeContent contentFn, int changedFlags, int caseId) {
      this.caseId = caseId;
      this.argument = argument;
      this.contentFn = contentFn;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      switch (caseId) {
         // Case 0 is the only target whose content is an ArgAction rather than a Function2.
         case 0:
            return ForceLoginScreenKt.recomposeForceLoginScreen(
                  (ForceLoginState) argument,
                  (ArgAction) contentFn,
                  changedFlags,
                  (Composer) composer,
                  (Integer) changed);
         case 1:
            return HomePageScreenKt.recomposeTopBar(
                  (HomePageModel.StartPageData.StartPageTopBar) argument,
                  (Function2) contentFn,
                  changedFlags,
                  (Composer) composer,
                  (Integer) changed);
         case 2:
            return HomePageScreenKt.recomposeComponent(
                  (StartPageComponentPresenter) argument,
                  (Function2) contentFn,
                  changedFlags,
                  (Composer) composer,
                  (Integer) changed);
         case 3:
            // Cases 3 and 4 pass the argument as a KoinApplication and as a Scope respectively.
            return KoinApplicationKt.g(
                  (KoinApplication) argument,
                  (Function2) contentFn,
                  changedFlags,
                  (Composer) composer,
                  (Integer) changed);
         case 4:
            return KoinScopeKt.a(
                  (Scope) argument,
                  (Function2) contentFn,
                  changedFlags,
                  (Composer) composer,
                  (Integer) changed);
         case 5:
            // Case 5 takes a ZeroArgFunction as its content.
            return LatestIssueComponentKt.recomposeLatestIssue(
                  (PublicationComponentPresenter.PublicationComponentModel) argument,
                  (ZeroArgFunction) contentFn,
                  changedFlags,
                  (Composer) composer,
                  (Integer) changed);
         case 6:
            return ThemedContentKt.recomposeThemedContent(
                  (ThemeConfig) argument,
                  (Function2) contentFn,
                  changedFlags,
                  (Composer) composer,
                  (Integer) changed);
         case 7:
            return TitleGroupComponentKt.recomposeTitleGroup(
                  (TitleGroupComponentPresenter.TitleGroupComponentModel) argument,
                  (Function2) contentFn,
                  changedFlags,
                  (Composer) composer,
                  (Integer) changed);
         // Any caseId other than 0 to 7, including negative values, reaches this branch and
         // expects TitleGroupComponentData.
         default:
            return TitleGroupComponentKt.recomposeTitleGroupData(
                  (TitleGroupComponentPresenter.TitleGroupComponentModel.TitleGroupComponentData) argument,
                  (Function2) contentFn,
                  changedFlags,
                  (Composer) composer,
                  (Integer) changed);
      }
   }
}
