/*
 * Defines the consent base type that DidomiCmp, PrenlyCmp and NoCmp extend, with the purpose and
 * feature enums they share. Subclasses pass the feature mapping and hash up through the
 * constructor.
 */
package se.synenia.prenly.domain.consentmanagement

/**
 * Consent management configuration. featureByPurpose tells which purposes each feature needs;
 * versionHash changes when the server's CMP configuration changes.
 */
sealed class Cmp(
    open val featureByPurpose: FeatureByPurpose,
    open val versionHash: String
) {
    /**
     * Purposes a user consents to; the ids are the server's purpose ids. Necessary is always
     * consented.
     */
    enum class Purpose(val id: String, val mandatory: Boolean) {
        /**
         * The only entry whose mandatory flag is true; PrenlyPurposes reads this flag when it sets
         * its default changeable value.
         */
        NECESSARY("necessary", true),
        FUNCTIONAL("functional", false),
        ANALYTICAL("analytical", false),
        MARKETING("marketing", false);

        companion object {
            /**
             * Compares with the lowercase server id, case-sensitively. For example,
             * byId("marketing") gives MARKETING, while byId("Marketing") or null gives null.
             */
            fun byId(id: String?): Purpose? = entries.find { it.id == id }

            /**
             * Compares with the enum constant name, e.g. "MARKETING", not with the lowercase id. A
             * null or unknown name gives null.
             */
            fun byName(name: String?): Purpose? = entries.find { it.name == name }
        }
    }

    /**
     * App features that need consent; the ids are those listed in the features_by_purpose lists
     * (video features match the video provider name).
     */
    enum class Feature(val id: String) {
        FIREBASE_CRASHLYTICS("firebase_crashlytics"),
        RECURRING_RATING_REQUEST("recurring_rating_request"),
        YOUTUBE("youtube"),
        VIMEO("vimeo"),
    }
}
