/*
 * Collects side effects emitted by a podcast component and turns them into actions for the hosting
 * activity. An Authenticate effect starts a login through the authority that AuthorityFactory
 * returns.
 */
package se.synenia.media.reader.screens.startpage

import android.app.Activity

import kotlinx.coroutines.flow.FlowCollector

import se.synenia.media.reader.dialog.AuthorizationHostActivity
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.widget.startpage.podcast.state.PodcastComponentSideEffect

class PodcastEffectCollector(private val activity: Activity) : FlowCollector<PodcastComponentSideEffect> {
      override suspend fun emit(value: PodcastComponentSideEffect) {
            when (value) {
                  PodcastComponentSideEffect.Authenticate -> {
                        // When the activity is not an AuthorizationHostActivity, the Authenticate
                        // effect is dropped without any login.
                        if (activity is AuthorizationHostActivity) {
                              AuthorityFactory.getAuthority().login()
                        }
                  }
            }
      }

}
