package se.synenia.media.reader.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.activity.TemplateReadingModeActivity;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.replica.screens.state.ReplicaSubDestination;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.web.AppLinksKt;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Media;
import se.synenia.prenly.domain.model.Page;

import timber.log.Timber;

public abstract class HtmlViewPageFragment extends BaseFragment {
    /**
     * Name under which subclasses register the JavaScript bridge, so page scripts call it through
     * this global.
     */
    static final String JAVASCRIPT_INTERFACE_NAMESPACE = "SyneniaReader";

    private Page page;
    private Issue issue;
    private WebView webView;
    private ProgressBar progressBar;

    private IssueIdentifier contextIssueIdentifier;

    /**
     * Called from onCreateView after the client is attached; returning true makes onCreateView
     * load the template immediately, and returning false leaves loading to the subclass.
     */
    public abstract boolean initWebView(Page page, WebView webView, WebViewClient webViewClient);

    /**
     * Receives the media carried by each MediaFetchedEvent handled in onEventMainThread.
     */
    public abstract void onMediaUpdated(Media media);

    /**
     * Returns null when the fragment has no activity or no issue is known, and onCreateView then
     * leaves the progress bar showing. The base URL points at the template directory for the
     * page's title and the issue's checksum for that template, so relative paths in the HTML
     * resolve to local files.
     */
    private WebViewClient createWebViewClient() {
        TemplateReadingModeActivity activity = (TemplateReadingModeActivity) getActivity();
        if (activity == null || issue == null) {
            return null;
        }
        String templateChecksum = issue.getTemplateChecksum(page.getTemplateName());
        String baseUrl = "file://" + StorageUtils.getTemplateDir(page.getTitleId(), templateChecksum);
        String html = activity.getTemplateCache().getHtml(page);

        return new WebViewClient(baseUrl, html, webView, progressBar);
    }

    /**
     * Static accessors let the inner bridge class read these fields of its outer fragment.
     */
    public static IssueIdentifier getContextIssueIdentifier(HtmlViewPageFragment htmlViewPageFragment) {
        return htmlViewPageFragment.contextIssueIdentifier;
    }

    public static Issue getIssue(HtmlViewPageFragment htmlViewPageFragment) {
        return htmlViewPageFragment.issue;
    }

    /**
     * Keeps one template's HTML and base URL so the same page can be reloaded after any navigation
     * attempt.
     */
    public class WebViewClient extends android.webkit.WebViewClient {
        public final String baseUrl;
        private final String html;
        private final WebView webView;
        private final ProgressBar mProgressBar;

        public WebViewClient(String baseUrl, String html, WebView webView, ProgressBar progressBar) {
            this.baseUrl = baseUrl;
            this.html = html;
            this.webView = webView;
            mProgressBar = progressBar;
        }

        /**
         * Falls back to a localized failure message when the template cache gave no HTML, so
         * loadDataWithBaseURL always receives text.
         */
        public String getHtml() {
            if (html == null) {
                return HtmlViewPageFragment.this.getString(
                        se.synenia.media.reader.base.R.string.webview_template_failed);
            }

            return html;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Reassigns each data-media-source div's background image to its own value, so the
            // browser applies that style again after the page has finished loading.
            runJavascript("var divs = document.querySelectorAll('div[data-media-source]');"
                    + "for (var i = 0; i < divs.length; i++) { "
                    + "divs[i].style.backgroundImage = divs[i].style.backgroundImage;"
                    + "}");

            // Reverses the hidden state set in onCreateView only once content is ready.
            webView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Web and mail links go to another app or a browser; when there is no context or
            // opening throws, control falls through to reloading the template.
            if (url.startsWith("http") || url.startsWith("mailto:")) {
                Context context = getContext();
                if (context != null) {
                    try {
                        AppLinksKt.openAppOrBrowser(context, Uri.parse(url));
                        return true;
                    } catch (Exception e) {
                        Timber.e(e, "Could not open %s", url);
                    }
                }
            }

            // Reload the template with its base URL
            view.loadDataWithBaseURL(baseUrl, getHtml(), "text/html", "UTF-8", null);
            // Returning true for every URL means the WebView never navigates by itself; anything
            // not opened outside just redraws the template.
            return true;
        }
    }

    /**
     * Exposed to page scripts by subclasses. WebView calls these methods off the main thread, so
     * each one posts its work to the main thread before touching the activity; the share and
     * replica calls act on this fragment's own page.
     */
    public class MustacheFragmentJavascriptInterface {
        @JavascriptInterface
        public void goToSection(int anchor) {
            Dispatch.async.main(() -> goToSectionInternal(anchor));
        }

        @JavascriptInterface
        public void goToArticle(int position) {
            Dispatch.async.main(() -> goToArticleInternal(position));
        }

        @JavascriptInterface
        public void shareArticle(int position) {
            Dispatch.async.main(() -> shareArticleInternal());
        }

        @JavascriptInterface
        public void openReplicaForArticle(int position) {
            Dispatch.async.main(() -> openReplicaForArticleInternal());
        }

        private void goToArticleInternal(int position) {
            TemplateReadingModeActivity activity = (TemplateReadingModeActivity) getActivity();
            if (activity != null) {
                // Skipped when the fragment is no longer attached to an activity.
                activity.setCurrentArticle(position, false);
            }
        }

        private void goToSectionInternal(int anchor) {
            TemplateReadingModeActivity activity = (TemplateReadingModeActivity) getActivity();
            if (activity != null) {
                activity.setCurrentSection(anchor, false);
            }
        }

        /**
         * Sharing happens only for article pages hosted inside an ArticleReaderActivity; other
         * pages or hosts do nothing.
         */
        private void shareArticleInternal() {
            Page page = getPage();
            if (page.isArticle()) {
                Article article = page.getArticle();
                Context context = getContext();
                if (context instanceof ArticleReaderActivity) {
                    ((ArticleReaderActivity) context).shareArticle(article);
                }
            }
        }

        /**
         * Opens the replica screen at this page's article, passing both the context issue
         * identifier and the identifier of the page's own issue.
         */
        private void openReplicaForArticleInternal() {
            Page page = getPage();
            if (page.isArticle()) {
                Article article = page.getArticle();
                Context context = getActivity();
                if (context != null) {
                    context.startActivity(
                            ReplicaActivity.startActivityWithDestinationIntent(
                                    context,
                                    getContextIssueIdentifier(HtmlViewPageFragment.this),
                                    getIssue(HtmlViewPageFragment.this).getIdentifier(),
                                    new ReplicaSubDestination.Article(article.getId())
                            )
                    );
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Fields are filled from the activity only when no page was set earlier and arguments
        // exist, reading the position under the pagePosition key.
        if (page == null && args != null) {
            int position = args.getInt("pagePosition");

            if (getActivity() instanceof ReadingModeActivity) {
                ReadingModeActivity activity = (ReadingModeActivity) getActivity();
                page = activity.getPageByPosition(position);
                contextIssueIdentifier = activity.getContextIssueIdentifier();
                issue = activity.getIssue();
            }
        }
        View root = inflater.inflate(R.layout.fragment_html_page, container, false);

        webView = root.findViewById(R.id.web_view);
        progressBar = root.findViewById(R.id.progress_bar);

        // Until page is fully loaded, hide web view and show progress bar
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Scale 1 together with overview mode and a wide viewport starts the page zoomed out to
        // fit the screen width.
        webView.setInitialScale(1);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Without a page or a client, the WebView stays hidden and unconfigured.
        if (page != null) {
            WebViewClient webViewClient = createWebViewClient();
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);

                TemplateReadingModeActivity activity = (TemplateReadingModeActivity) getActivity();
                if (activity != null) {
                    webView.setWebChromeClient(activity.getChromeClient());
                }

                // initWebView runs after the client and chrome client are attached, so subclasses
                // see a fully configured WebView.
                if (initWebView(page, webView, webViewClient)) {
                    webView.loadDataWithBaseURL(webViewClient.baseUrl, webViewClient.getHtml(),
                            "text/html", "UTF-8", null);
                }
            }
        }
        return root;
    }

    /**
     * Forwards each media fetch event to the subclass.
     */
    public void onEventMainThread(MediaFetchedEvent event) {
        onMediaUpdated(event.getMedia());
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();
        // Lets an article reader host react each time an HTML page becomes active.
        if (context instanceof ArticleReaderActivity) {
            ((ArticleReaderActivity) context).onHtmlPageDisplayed();
        }
    }

    public final WebView getWebView() {
        return webView;
    }

    public final Page getPage() {
        return page;
    }

    /**
     * The page must not be null because its issue is read at once; calling this before
     * onCreateView makes onCreateView skip the activity lookup.
     */
    public void setPage(Page page) {
        this.page = page;
        this.issue = page.getIssue();
    }

    /**
     * Needs the WebView created in onCreateView; the script's return value is discarded.
     */
    public void runJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }
}
