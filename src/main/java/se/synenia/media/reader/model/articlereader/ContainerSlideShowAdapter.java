/*
 * Pages a list of document fragments inside a ViewPager, one page per fragment, and forwards
 * reader settings to every fragment. The views come from the fragments themselves, so the page
 * object handed to the pager is that view.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import se.synenia.media.reader.model.ReaderSettingsValues;

import androidx.viewpager.widget.PagerAdapter;

public class ContainerSlideShowAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Shared with the owning container, not copied, so getCount and each page follow any change to
     * that list.
     */
    private final List<DocumentFragment> fragments;
    /**
     * Set on every media item page so that a tap on any of its children reaches this listener.
     */
    private final View.OnClickListener onClickListener;

    public ContainerSlideShowAdapter(Context context,
                                     List<DocumentFragment> fragments,
                                     View.OnClickListener onClickListener) {
        this.context = context;
        this.fragments = fragments;
        this.onClickListener = onClickListener;
    }

    public void applySettings(Context context, ReaderSettingsValues readerSettingsValues) {
        // Reaches every fragment, including those whose page is not currently built.
        fragments.forEach(documentFragment -> documentFragment.applySettings(context, readerSettingsValues));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the fragment keeps it and may hand the same view back on a later
        // instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DocumentFragment documentFragment = fragments.get(position);

        boolean mediaFragmentContainer = documentFragment instanceof FragmentMediaItemContainer;
        if (mediaFragmentContainer) {
            FragmentMediaItemContainer media = (FragmentMediaItemContainer)documentFragment;
            media.setItemClickListener(onClickListener);
        }

        // The full-screen variant, with a fixed image height and captions cut to two lines, is
        // used only when the pager has two or more pages. A single media item, or any fragment
        // that is not a media item container, gets its normal view.
        View view = mediaFragmentContainer && getCount() > 1 ? ((FragmentMediaItemContainer)documentFragment).getView(context, true) : documentFragment.getView(context);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by identity, because instantiateItem returns the view itself as the
        // page key.
        return view == object;
    }
}
