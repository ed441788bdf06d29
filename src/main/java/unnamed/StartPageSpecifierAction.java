/*
 * Binds a ReplicaDestination into a one-argument dc2. invoke passes the destination with the
 * incoming IssueSpecifier to StartPageViewModel, building a replica specifier for kind 0 and an
 * article specifier for every other kind.
 */
package unnamed;

import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.prenly.domain.model.ReplicaDestination;

public final class StartPageSpecifierAction implements dc2 {

   public final int kind;
   public final ReplicaDestination destination;

   public StartPageSpecifierAction(ReplicaDestination replicaDestination, int i) {
      this.kind = i;
      this.destination = replicaDestination;
   }

   @Override
   public final Object invoke(Object obj) {

      switch (this.kind) {
         case 0:
            return StartPageViewModel.replicaSpecifier(this.destination, (IssueDownloadService.IssueSpecifier) obj);
         // Any kind other than 0, including negative values, takes this branch.
         default:
            return StartPageViewModel.articleSpecifier(this.destination, (IssueDownloadService.IssueSpecifier) obj);
      }
   }
}
