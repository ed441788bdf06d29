package se.synenia.media.reader.pushmessages.settings

/** The push notification settings of the device and the user. */
interface AppNotificationSettingsManager
