/*
 * Adapts topic mapping to ArgAction: invoke casts its argument to PushRegistrationSettings.Topic,
 * throwing ClassCastException for anything else, and returns mapTopic's result.
 */
package se.synenia.media.reader.pushmessages.settings;

import se.synenia.prenly.domain.model.PushRegistrationSettings;

import unnamed.ArgAction;

public final class SubscribeTopicMapper implements ArgAction {
    @Override
    public final Object invoke(Object it) {
        return PrenlyNotificationSettingsManager$subscribeTopicPush$1.mapTopic((PushRegistrationSettings.Topic) it);
    }
}
