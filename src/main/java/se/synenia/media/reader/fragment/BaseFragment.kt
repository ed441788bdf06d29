/*
 * Registers each fragment with the EventBus from onCreate until onDestroy, tracks whether it is
 * currently attached, exposes an AutoDispose scope provider bound to its lifecycle, and keeps
 * getContext usable after detachment by falling back to the application context.
 */
package se.synenia.media.reader.fragment

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.thread.EventBus
import se.synenia.prenly.domain.model.IssueIdentifier

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import timber.log.Timber

abstract class BaseFragment : Fragment {

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    /**
     * Get context also in detached fragments, falling back to the application context.
     */
    override fun getContext(): Context? {
        // If the fragment has no host context, the application context is returned instead; a
        // NullPointerException thrown along the way is logged and turns into null.
        return try {
            super.getContext() ?: SyneniaReaderApplication.context
        } catch (e: NullPointerException) {
            Timber.e(e)
            null
        }
    }

    /**
     * True only between onAttach and onDetach; it is readable from outside but only these
     * callbacks change it.
     */
    var isAttached = false
        private set

    @JvmField
    protected var lifecycleScopeProvider = AndroidLifecycleScopeProvider.from(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttached = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Unregisters only when still registered, so the call is skipped if the instance is no
        // longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        isAttached = false
    }

    fun setIssueRead(pIdentifier: IssueIdentifier?) {
        // Writes read = true for this issue and commits at once; the identifier is passed through
        // unchanged, even when null.
        IssueInfoCache.getWriter(pIdentifier).setRead(true).commit()
    }

}
