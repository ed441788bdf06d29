/*
 * Shows one issue section's HTML template, finding its page through the shared
 * ArticleReaderViewModel by the position stored in its arguments. onCreate sets the page, and the
 * base onCreateView then calls initWebView. initWebView registers the JavaScript bridge, records
 * the section's media ids and posts the template load to the main thread instead of letting the
 * base load it. A fetched media item that belongs to the section posts another load. Gaining focus
 * reports this page's position to the view model.
 */
package se.synenia.media.reader.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import java.util.HashSet;

import kotlin.Lazy;

import org.koin.android.compat.SharedViewModelCompat;

import se.synenia.media.reader.screens.articlereader.ArticleReaderViewModel;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;
import se.synenia.prenly.domain.model.Page;

public class SectionFragment extends HtmlViewPageFragment {
    private static final String ARG_PAGE_POSITION = "prenly.PAGE_POSITION";
    private HtmlViewPageFragment.WebViewClient mWebViewClient;

    /**
     * Media ids used by this section, filled in initWebView and checked by onMediaUpdated.
     */
    private final HashSet<String> mMediaMap = new HashSet<>();
    private IssueIdentifier mIssueIdentifier;

    private final Lazy<ArticleReaderViewModel> viewModel =
            SharedViewModelCompat.sharedViewModel(this, ArticleReaderViewModel.class);

    private int getPagePosition() {
        // Returns -1 when the key is absent, and handleFocusChange ignores negative positions;
        // newInstance always sets arguments, so requireArguments finds them.
        return requireArguments().getInt(ARG_PAGE_POSITION, -1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root must be focusable for the focus listener to fire.
        view.setFocusable(true);
        view.setOnFocusChangeListener((v, hasFocus) -> handleFocusChange(v, hasFocus));
    }

    private void loadHtmlWithTemplate() {
        WebView webView = getWebView();
        HtmlViewPageFragment.WebViewClient webViewClient = mWebViewClient;

        // Relies on initWebView having stored the client before any load is posted.
        webView.loadDataWithBaseURL(webViewClient.baseUrl, webViewClient.getHtml(),
                "text/html", "UTF-8", null);
    }

    private void handleFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }

        int focusedPosition = getPagePosition();
        if (focusedPosition >= 0) {
            // Only gaining focus is reported, so the view model learns which section page is
            // current.
            viewModel.getValue().pagePositionFocused(focusedPosition);
        }
    }

    /**
     * Loads the HTML template on the main thread.
     */
    private void loadHtmlIfAllMediaIsAvailable() {
        Dispatch.async.main(() -> loadHtmlWithTemplate());
    }

    public static SectionFragment newInstance(int pagePosition) {
        SectionFragment f = new SectionFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_POSITION, pagePosition);

        f.setArguments(args);

        return f;
    }

    @Override
    public boolean initWebView(Page page, WebView webView, HtmlViewPageFragment.WebViewClient webViewClient) {
        // Page scripts reach the interface under the SyneniaReader name.
        webView.addJavascriptInterface(new HtmlViewPageFragment.MustacheFragmentJavascriptInterface(), JAVASCRIPT_INTERFACE_NAMESPACE);
        mWebViewClient = webViewClient;

        mIssueIdentifier = page.getIssue().getIdentifier();
        for (Media media : page.getSection().getMedia()) {
            // Keep track of which media are needed for this section
            mMediaMap.add(media.getId());
        }
        // Posted rather than run inline, so loading starts after onCreateView has returned the
        // view.
        loadHtmlIfAllMediaIsAvailable();

        // False keeps the base onCreateView from loading as well, because a load is already
        // posted.
        return false;
    }

    @Override
    public void onMediaUpdated(Media media) {
        if (mMediaMap.contains(media.getId())) {
            loadHtmlIfAllMediaIsAvailable();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page comes from the shared view model; if none is found and the host activity
        // supplies none either, initWebView never runs.
        Page page = viewModel.getValue().getPageByPosition(getPagePosition());
        if (page != null) {
            setPage(page);
        }
    }

    @Override
    public void onPause() {
        WebView webView = getWebView();
        // Pauses the WebView before the fragment's own pause handling.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mIssueIdentifier is set only in initWebView, so null means the WebView was never set up
        // for a page.
        if (mIssueIdentifier == null) {
            // No issue is set up for this fragment, leave the screen
            getActivity().onBackPressed();
            return;
        }

        WebView webView = getWebView();
        webView.onResume();
    }
}
