/*
 * Supplies fixed composable lambdas for the notification settings screen: an icon, a title line, a
 * continue button label and a scaffold whose content is a topic list. The topic list holds 31
 * generated topics whose names are built from sample words, and it is handed to LoadedContent.
 * contentScaffoldLambda passes topicsContentLambda on as its content.
 */
package se.synenia.media.reader.screens.settings.notifications

import androidx.compose.runtime.Composable
import kotlin.random.Random
import se.synenia.media.reader.base.R
import se.synenia.prenly.domain.model.PushRegistrationSettings
import unnamed.ButtonContentScope
import unnamed.IconImage
import unnamed.LocalTextStyles
import unnamed.SampleWords
import unnamed.ScaffoldContentScope
import unnamed.TextLine
import unnamed.defaultIcon
import unnamed.resourceString

object ComposableSingletons {

    object NotificationSettingsScreenKt {

        internal val topBarLambda: @Composable () -> Unit = {
            IconImage(defaultIcon(), null)
        }

        /**
         * topicsContentLambda is read only when this lambda runs, not when the object is set up,
         * so declaring it further down is harmless.
         */
        internal val contentScaffoldLambda: @Composable () -> Unit = {
            ContentScaffold(true, content = topicsContentLambda)
        }

        internal val notificationsTitleLambda: @Composable () -> Unit = {
            TextLine(resourceString(R.string.notifications))
        }

        internal val topicsContentLambda: @Composable ScaffoldContentScope.() -> Unit = {
            val userSubscriptions = (0..30).map {
                // Placeholder topic name of one to nine sample words
                val wordCount = Random.nextInt(1, 10)
                // The index restarts at zero for each topic, so each name is the first wordCount
                // sample words, for example three words gives words 0, 1 and 2.
                var wordIndex = 0
                // The modulo wraps the index, so a word count larger than the sample list repeats
                // words instead of going out of bounds.
                val sourceSize = SampleWords.words.size
                // The outer sequence has a single element, so its joinToString returns the inner
                // space-joined string unchanged.
                val name = sequenceOf(
                    generateSequence { SampleWords.words[wordIndex++ % sourceSize] }
                        .take(wordCount)
                        .joinToString(" ")
                ).joinToString()
                // Ids run from 0 to 30, and the third argument is true for even ids such as 0, 2
                // and 4, and false for odd ones.
                PushRegistrationSettings.Topic(it, name, it % 2 == 0)
            }
            LoadedContent(userSubscriptions, false, true)
        }

        internal val continueButtonLambda: @Composable ButtonContentScope.() -> Unit = {
            TextLine(
                resourceString(R.string.notification_settings_continue),
                style = LocalTextStyles.current.button
            )
        }
    }
}
