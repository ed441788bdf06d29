/*
 * Base of every start page component read from the layout. Jackson reads the component field,
 * looks the name up in the subtype list and builds that subclass, which supplies its name through
 * its own COMPONENT_NAME constant. The three methods give neutral defaults that a subclass may
 * override, so a caller can ask any part for its issue limit, issues and title ids without a type
 * check.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A start page component, picked by its "component" name. A component this app does not know
 * reads as null, so it is left out instead of failing the whole configuration.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "component", defaultImpl = Void.class)
@JsonSubTypes({
        // Adding a component needs both a subclass with its COMPONENT_NAME and an entry here;
        // without the entry, its name reads as null.
        @JsonSubTypes.Type(value = StartPagePartCarousel.class, name = StartPagePartCarousel.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartCarouselSmall.class, name = StartPagePartCarouselSmall.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartCarouselLarge.class, name = StartPagePartCarouselLarge.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartCarouselMedium.class, name = StartPagePartCarouselMedium.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartSingleIssue.class, name = StartPagePartSingleIssue.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartLatestIssueHeader.class, name = StartPagePartLatestIssueHeader.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartArticles.class, name = StartPagePartArticles.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartBanner.class, name = StartPagePartBanner.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartText.class, name = StartPagePartText.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartTitleGroup.class, name = StartPagePartTitleGroup.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartHistorical.class, name = StartPagePartHistorical.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartPodcast.class, name = StartPagePartPodcast.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartWebContent.class, name = StartPagePartWebContent.COMPONENT_NAME),
        @JsonSubTypes.Type(value = StartPagePartEmpty.class, name = StartPagePartEmpty.COMPONENT_NAME)
})
public abstract class StartPagePart {

    // Zero unless a subclass overrides it.
    public int getIssueLimit() {
        return 0;
    }

    // Returns null, not an empty list, so callers must null-check it, while getTitleIds returns a
    // new empty list on each call.
    public List<String> getIssues() {
        return null;
    }

    public List<Integer> getTitleIds() {
        return new ArrayList<>();
    }
}
