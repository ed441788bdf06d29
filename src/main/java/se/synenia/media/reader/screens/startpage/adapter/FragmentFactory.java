/*
 * Declares a factory contract whose single method produces a Fragment.
 */
package se.synenia.media.reader.screens.startpage.adapter;

import androidx.fragment.app.Fragment;

interface FragmentFactory {
    Fragment create();
}
