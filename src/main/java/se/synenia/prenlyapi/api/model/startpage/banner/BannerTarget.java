/*
 * Jackson chooses the subclass from the "type" property named in the list below. Issue, link and
 * app targets nest their own fields in a data object.
 */
package se.synenia.prenlyapi.api.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Where a banner leads, picked by its "type"; a type this app does not know reads as null.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = Void.class)
@JsonSubTypes({
        // A new target type needs its name in this list as well, or it falls back to the default
        // and reads as null.
        @JsonSubTypes.Type(value = BannerTargetIssue.class, name = "issue"),
        @JsonSubTypes.Type(value = BannerTargetLink.class, name = "link"),
        @JsonSubTypes.Type(value = BannerTargetApp.class, name = "application"),
        @JsonSubTypes.Type(value = BannerTargetLogin.class, name = "login"),
        @JsonSubTypes.Type(value = BannerTargetEmpty.class, name = "empty")
})
public abstract class BannerTarget {
}
