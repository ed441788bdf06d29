package se.synenia.media.reader.consentmanagement

/**
 * Marks an activity on which the consent intro dialog may be shown.
 */
interface CmpActivity
