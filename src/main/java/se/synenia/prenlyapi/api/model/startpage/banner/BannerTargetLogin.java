/*
 * The "login" banner target; it has no fields, and unknown ones are skipped.
 */
package se.synenia.prenlyapi.api.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerTargetLogin extends BannerTarget {
}
