/*
 * Slideshow page that plays a video by loading its embed code into a WebView instead of showing a
 * bitmap. The video arrives through init before the view is created. onCreateView inflates the
 * layout, and then the embed code is wrapped in a black full-size HTML page. The page loads with
 * JavaScript, cookies and immersive system UI enabled. Link navigations inside the WebView are not
 * loaded there; each one is handed to openAppOrBrowser.
 */
package se.synenia.media.reader.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.widget.RelativeLayout;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SlideshowAdapter;
import se.synenia.media.reader.web.AppLinksKt;
import se.synenia.prenly.domain.model.Video;

public class VideoSlideshowFragment extends SlideshowFragment {

    /**
     * Log tag used when newInstance fails.
     */
    private static final String TAG = VideoSlideshowFragment.class.getSimpleName();

    private WebView webView = null;
    private Video video = null;

    /**
     * The embed page is loaded under an https base built from the package name. Relative URLs in
     * the embed code resolve against it, and the page gets that origin.
     */
    private static String buildBaseUrl(Context context) {
        return "https://" + context.getPackageName();
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // Sticky immersive mode hides the status and navigation bars. A swipe shows them only
        // briefly, and the stable layout flags keep the content from resizing when they appear.
        webView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                          View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                          View.SYSTEM_UI_FLAG_LOW_PROFILE |
                                          View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                          View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                                          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Wraps the embed code in a full-size HTML page with a black background.
     **/
    private String wrapEmbedCode(String embedCode) {
        // Full height with hidden overflow and no margins makes the embedded iframe fill the
        // WebView without scrollbars or white borders.
        return "<html><style> html, body, div, iframe { height: 100%; overflow: hidden; margin: 0; padding: 0; background-color: black; } iframe { border:none; } body\u00a0{ background-color:black; }</style><body>"
                + embedCode + "</body></html>";
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebView(final RelativeLayout container) {
        // Requires video to be set through init or newInstance before the view is created.
        final String embedCode = wrapEmbedCode(video.getEmbedCode());

        webView = container.findViewById(R.id.web_view);
        hideSystemUi();
        webView.loadDataWithBaseURL(buildBaseUrl(webView.getContext()), embedCode, "text/html", "UTF-8", null);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebChromeClient(new WebChromeClient());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.acceptCookie();
        // Lets the embedded player, which may come from another domain than the base URL, set its
        // own cookies.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // Every navigation that reaches these overrides leaves the WebView and goes to
        // openAppOrBrowser.
        webView.setWebViewClient(new WebViewClient() {

            private void openAppOrBrowser(final Uri uri) {
                // Once the fragment is detached the context is null, and the link is dropped.
                final Context context = getContext();
                if (context != null) {
                    AppLinksKt.openAppOrBrowser(context, uri);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                if (urlString == null) {
                    // Returning false lets the WebView handle a null URL in its default way.
                    return false;
                }

                final Uri uri = Uri.parse(urlString);
                openAppOrBrowser(uri);
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }

            // Request-based overload used from API 24; the string overload above covers older
            // versions.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final android.net.Uri url = request.getUrl();
                if (url == null) {
                    return false;
                }
                openAppOrBrowser(url);
                return true;
            }
        });
    }


    /**
     * Returns null when setup throws, so callers must handle a missing fragment.
     */
    public static VideoSlideshowFragment newInstance(SlideshowAdapter adapter, Video video, Spanned caption) {
        try {
            VideoSlideshowFragment fragment = new VideoSlideshowFragment();
            fragment.init(adapter, video, caption);
            return fragment;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public void init(SlideshowAdapter adapter, Video video, Spanned caption) {
        super.init(adapter, checksum, caption);
        this.video = video;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager attaches the returned
        // view.
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.fragment_reader_vimeo_slideshow_page, container, false);
        initializeWebView(layout);
        return layout;
    }

}
