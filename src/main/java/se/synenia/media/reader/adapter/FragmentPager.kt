/*
 * Lets callers reach the fragment a pager adapter made for a position.
 */
package se.synenia.media.reader.adapter

import se.synenia.media.reader.fragment.BaseFragment

/** A pager adapter that hands out the fragment it created for a position, null before that. */
interface FragmentPager {
    fun getFragment(num: Int): BaseFragment?
}
