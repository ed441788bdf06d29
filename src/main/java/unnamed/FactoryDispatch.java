/*
 * A single function type that produces one of many values, chosen by the integer id. The values
 * include serializers for page, section, layout, settings and statistics models, empty placeholder
 * settings, an event bus, unit values, a no-op callback and dependency-injection factory
 * definitions. Since id is final, an instance always takes the same branch. Any id outside 0 to 28
 * reaches the default branch.
 */
package unnamed;

import se.synenia.media.reader.dialog.readersettings.ui.ReaderSettingsDialogKt;
import se.synenia.media.reader.launchflow.SplashActivity;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.replica.screens.ReplicaPagerAdapter;
import se.synenia.media.reader.widget.startpage.SingleIssueComponentKt;
import se.synenia.prenly.domain.model.ReplicaPage;
import se.synenia.prenly.domain.model.ReplicaPageBoxTO;
import se.synenia.prenly.domain.model.ReplicaSpread;
import se.synenia.prenly.domain.model.Section;
import se.synenia.storage.model.appconfig.SourcepointCmp;
import se.synenia.storage.model.appconfig.StartPageLayout;
import se.synenia.storage.model.appconfig.Statistics;
import se.synenia.storage.model.startpage.SingleIssueStartPageComponentParams;
import se.synenia.storage.model.startpage.StartPageTopBar;

public final class FactoryDispatch implements ZeroArgFunction {

	/**
	 * Fixed at construction; it selects the branch of invoke on every call.
	 */
	public final int id;

	public FactoryDispatch(int id) {
		this.id = id;
	}

	@Override
	public final Object invoke() {
		switch(id) {
			case 0 -> {
				return ReaderSettingsDialogKt.emptySettingsLabeledFirst();
			}
			case 1 -> {
				return ReaderSettingsDialogKt.emptySpeechSettingsOne();
			}
			case 2 -> {
				return ReaderSettingsDialogKt.emptySpeechSettingsTwo();
			}
			case 3 -> {
				return ReplicaActivity.createEventBus();
			}
			case 4 -> {
				return ReplicaPage.mediaListSerializer();
			}
			case 5 -> {
				return ReplicaPage.boxListSerializer();
			}
			case 6 -> {
				return ReplicaPageBoxTO.CTA.Icon.serializer();
			}
			case 7 -> {
				return ReplicaPageBoxTO.CTA.Position.serializer();
			}
			case 8 -> {
				return ReplicaPageBoxTO.CTA.Size.serializer();
			}
			case 9 -> {
				return ReplicaPagerAdapter.getUnit();
			}
			case 10 -> {
				return ReplicaSpread.serializer();
			}
			case 11 -> {
				return Section.articleIdsSerializer();
			}
			case 12 -> {
				return Section.sectionPageArticleIdsSerializer();
			}
			case 13 -> {
				return Section.mediaSerializer();
			}
			case 14 -> {
				return Section.templateDataSerializer();
			}
			case 15 -> {
				// Builds a definition for TypeMarker's type descriptor with an empty
				// parameter-definition array.
				TypeDescriptor type = KoinTypes.factory.kotlinClassOf(TypeMarker.class);
				EmptyParameters parameters = EmptyParameters.INSTANCE;
				return new FactoryDefinition(type, new ParameterDefinition[0]);
			}
			case 16 -> {
				// Cases 16 and 23 both wrap a provider singleton in SingleValueFactory with 0 and
				// differ only in which provider they hold.
				return new SingleValueFactory(EmptyProvider.INSTANCE, 0);
			}
			case 17 -> {
				return SingleIssueComponentKt.noOpCallback();
			}
			case 18 -> {
				// Cases 18 and 19 serialize two distinct classes with the same simple name, one
				// from the storage model package and one from the domain model package. Cases 25
				// and 26, and 27 and 28, pair up the same way.
				return SingleIssueStartPageComponentParams.serializer();
			}
			case 19 -> {
				return se.synenia.prenly.domain.model.startpage.SingleIssueStartPageComponentParams.serializer();
			}
			case 20 -> {
				return SourcepointCmp.Config.PurposeIds.serializer();
			}
			case 21 -> {
				return SourcepointCmp.Config.PurposeIds.childSerializer();
			}
			case 22 -> {
				return SourcepointCmp.Config.PurposeIds.elementSerializer();
			}
			case 23 -> {
				return new SingleValueFactory(NoOpProvider.INSTANCE, 0);
			}
			case 24 -> {
				return SplashActivity.unit();
			}
			case 25 -> {
				return StartPageLayout.partsSerializer();
			}
			case 26 -> {
				return se.synenia.prenly.domain.model.StartPageLayout.partsSerializer();
			}
			case 27 -> {
				return StartPageTopBar.UserPreferredTitleIcon.serializer();
			}
			case 28 -> {
				return se.synenia.prenly.domain.model.startpage.StartPageTopBar.UserPreferredTitleIcon.serializer();
			}
			default -> {
				// Reached for ids of 29 and above and for negative ids, so an out-of-range id
				// still returns a serializer rather than failing.
				return Statistics.childSerializer();
			}
		}
	}
}
