package se.synenia.media.reader.utils

import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.base.R
import se.synenia.media.reader.event.SharingUrlEvent
import se.synenia.media.reader.event.UserInfoUpdatedEvent
import se.synenia.media.reader.event.UserTokenUpdatedEvent
import se.synenia.media.reader.thread.EventBus
import se.synenia.prenly.domain.model.User
import se.synenia.repository.EventBusProvider

/**
 * Forwards repository notifications onto the app's default EventBus by wrapping each payload in
 * its matching event class. postUnregisterSilentPushError is not part of the EventBusProvider
 * interface and posts no event. It shows a snackbar with the generic error string from the
 * application's resources.
 */
object RepositoryEventBusProvider : EventBusProvider {
    override fun postSharingUrl(sharingLink: String) {
        EventBus.getDefault().post(SharingUrlEvent(sharingLink))
    }

    fun postUnregisterSilentPushError() {
        SnackBarHelper.showSnackBar(SyneniaReaderApplication.getInstance().getString(R.string.an_error_occurred))
    }

    override fun postUserInfoUpdated(user: User) {
        EventBus.getDefault().post(UserInfoUpdatedEvent(user))
    }

    override fun postUserTokenUpdatedEvent(token: String) {
        EventBus.getDefault().post(UserTokenUpdatedEvent(token))
    }

}
