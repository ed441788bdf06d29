package se.synenia.prenly.domain.consentmanagement

/**
 * No consent management: no feature is mapped to a purpose.
 */
class NoCmp : Cmp(FeatureByPurpose(), "")
