@file:JvmName("CoroutineResultReceiverKt")

package se.synenia.media.reader.launchflow

import android.content.Intent
import android.os.ResultReceiver
import androidx.core.content.IntentCompat

/**
 * The sender and getResultReceiver must use this same key, or the lookup returns null.
 */
private const val INTENT_EXTRA_RESULT_RECEIVER = "prenly.RESULT_RECEIVER"

/**
 * In conjunction with [getResultReceiver], allows you to easily access a result receiver across
 * process or app boundaries (as with [Context.startActivity]).
 */
fun Intent.attachResultReceiver(resultReceiver: ResultReceiver): Intent = apply {
    // ResultReceiver is Parcelable, so it can travel in the extras to another process.
    putExtra(INTENT_EXTRA_RESULT_RECEIVER, resultReceiver)
}

/**
 * Reconstitutes and returns an attached [ResultReceiver] in your activity/service/intentservice
 */
fun Intent.getResultReceiver(): ResultReceiver? =
    IntentCompat.getParcelableExtra(this, INTENT_EXTRA_RESULT_RECEIVER, ResultReceiver::class.java)
