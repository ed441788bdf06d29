/*
 * Turns a page's nested template data map into an Article: an ordered list of HTML paragraphs plus
 * a list of media descriptions. processArticle walks the map, first the main article and then each
 * standard subarticle recursively, and reports the headline, each fragment and each media entry
 * through a Callback. getArticle supplies a callback that converts fragments to HTML by their
 * paragraph class or fragment keys and collects media in the order they arrive. setTemplateData
 * must be called first, since the walk starts from that map.
 */
package se.synenia.media.reader.utils;

import android.text.Spanned;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.base.generic.extension.HtmlKt;

public class TemplateDataHelper {
    public static class HtmlParagraph {
        public final String id;
        public final String html;

        public HtmlParagraph(String id, String html) {
            this.id = id;
            this.html = html;
        }
    }

    public static class Media {
        public final String checksum;
        public final String mimeType;
        /**
         * Kept as raw HTML; getText converts it on each call.
         */
        private final String text;
        public final int width;
        public final int height;
        public final float focusX;
        public final float focusY;
        public final int index;

        /**
         * Passes the stored text to HtmlKt.fromHtml on every call; the result is not kept.
         */
        public Spanned getText() {
            return HtmlKt.fromHtml(text);
        }

        private Media(String checksum, String mimeType, String text, int index, int width, int height, float focusX, float focusY) {
            this.checksum = checksum;
            this.mimeType = mimeType;
            this.text = text;
            this.index = index;
            this.width = width;
            this.height = height;
            this.focusX = focusX;
            this.focusY = focusY;
        }
    }

    public static class Article {
        public final List<HtmlParagraph> paragraphs = new ArrayList<>();
        public final List<Media> media = new ArrayList<>();
    }

    public interface Callback {
        void onHeadline(Map<String, Object> document, String key, String headline);

        void onFragment(Map<String, String> fragment);

        void onMedia(Media media);
    }

    private Map<String, Object> templateData;

    private String tag(String tag, String content) {
        return tag(tag, content, true);
    }

    /**
     * With fragmentParagraphs false the content comes back unwrapped; otherwise tag("p", "Hi")
     * gives "<p>Hi</p>". The two-argument overload always wraps.
     */
    private String tag(String tag, String content, boolean fragmentParagraphs) {
        if (!fragmentParagraphs) {
            return content;
        }
        return "<" + tag + ">" + content + "</" + tag + ">";
    }

    private <T> T get(Map<String, String> map, String key, T def) {
        Object res = map.get(key);
        if (res == null) {
            return def;
        }
        // The stored value is used only if its runtime class matches the default's, so the default
        // must be non-null. With default false, a stored Boolean true is returned, but a String
        // "true" gives false.
        return res.getClass().equals(def.getClass()) ? (T)def.getClass().cast(res) : def;
    }

    private float toFloat(Object s, float def) {
        // Only Strings are parsed: "1.5" gives 1.5, while "abc" or a value stored as a number
        // gives the default.
        if (s instanceof String) {
            try {
                return Float.valueOf((String)s);
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    private int toInt(Object s, int def) {
        // Same rule as toFloat: "640" gives 640, and anything that is not a parsable String gives
        // def.
        if (s instanceof String) {
            try {
                return Integer.valueOf((String)s);
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    private Map<String, Object> getMap(Map<String, Object> map, String key) {
        Object res = map.get(key);
        return res instanceof Map ? (Map<String, Object>) res : null;
    }

    private void processArticle(Map<String, Object> container, boolean parent, Callback callback) {
        // Guards the recursion: the top-level call must pass templateData with parent true, and
        // every nested call must pass another map with parent false.
        if ((container == templateData) != parent) {
            throw new InvalidParameterException("Unexpected parent");
        }
        Map<String, Object> article = getMap(container, "article");
        // A container without an article map, or an article without a document map, reports
        // nothing and skips its subarticles too.
        if (article == null) {
            return;
        }
        Map<String, Object> document = getMap(article, "document");
        if (document == null) {
            return;
        }
        Object headline = document.get("headline");
        ArrayList<Map<String, String>> fragments = (ArrayList<Map<String, String>>)document.get("fragments");
        if (headline instanceof String) {
            callback.onHeadline(document, "headline", (String)headline);
        }

        for (Map<String, String> fragment : fragments) {
            callback.onFragment(fragment);
        }

        ArrayList<Map<String, Object>> media = (ArrayList<Map<String, Object>>) article.get("media");
        for (Map<String, Object> m : media) {
            String mime_type = (String) m.get("mime");
            String checksum = (String) m.get("filename");
            String text = (String) m.get("text");
            // A missing or unparsable index, width or height becomes 0.
            int index = toInt(m.get("index"), 0);
            int width = toInt(m.get("width"), 0);
            int height = toInt(m.get("height"), 0);
            Map<String, String> focus = (Map<String, String>) m.get("focus");
            // Without a focus map, or with unparsable values, the focus defaults to 50 across and
            // 0 down.
            float left = 50, top = 0;
            if (focus != null) {
                left = toFloat(focus.get("left"), left);
                top = toFloat(focus.get("top"), top);
            }
            callback.onMedia(new Media(checksum, mime_type, text, index, width, height, left, top));
        }

        // Subarticles are read from the container, not from its article map, and are walked after
        // the container's own headline, fragments and media, so their output follows the parent's.
        Map<String, Object> subarticles = getMap(container, "subarticles");
        if (subarticles == null) {
            return;
        }
        List<Map<String, Object>> standardSubarticles = (List<Map<String, Object>>) subarticles.get("standard");
        if (standardSubarticles == null) {
            return;
        }
        for (Map<String, Object> subarticle : standardSubarticles) {
            processArticle(subarticle, false, callback);
        }
    }

    public Article getArticle() {
        final Article article = new Article();

        processArticle(templateData, true, new Callback() {
            // These fields belong to the single callback instance shared by the whole walk, so a
            // subarticle's headline replaces the parent's.
            private String headline = "";
            private String headlineKey = "";

            @Override
            public void onHeadline(Map<String, Object> document, String key, String headline) {
                this.headline = headline;
                this.headlineKey = key;
            }

            @Override
            public void onFragment(Map<String, String> fragment) {
                // A fragment with a paragraph_class is tagged by its class. Empty text, or a class
                // not listed below, adds nothing.
                if (fragment.containsKey("paragraph_class")) {
                    String cls = fragment.get("paragraph_class");
                    String text = get(fragment, "paragraph_text", "");
                    // Only a Boolean true counts. Otherwise body, lead and vignette text is added
                    // unwrapped, while byline and heading classes are always wrapped.
                    boolean fragmentParagraphs = get(fragment, "fragment_paragraph", false);

                    String html = "";
                    if (!text.isEmpty()) {
                        switch (cls) {
                            case "pt-body": {
                                html = tag("p", text, fragmentParagraphs);
                                break;
                            }
                            case "pt-byline": {
                                html = tag("b", text);
                                break;
                            }
                            case "pt-lead": {
                                html = tag("p", text, fragmentParagraphs);
                                break;
                            }
                            case "pt-vignette": {
                                // Upper-cased with the default locale before wrapping.
                                text = text.toUpperCase();
                                html = tag("p", text, fragmentParagraphs);
                                break;
                            }
                            case "pt-heading1": {
                                html = tag("h1", text);
                                break;
                            }
                            case "pt-heading2": {
                                html = tag("h2", text);
                                break;
                            }
                            case "pt-heading3": {
                                html = tag("h3", text);
                                break;
                            }
                            case "pt-heading4": {
                                html = tag("h4", text);
                                break;
                            }
                            case "pt-heading5": {
                                html = tag("h5", text);
                                break;
                            }
                            case "pt-heading6": {
                                html = tag("h6", text);
                                break;
                            }
                        }
                        if (!html.isEmpty()) {
                            // The paragraph id is the class name, such as "pt-heading2".
                            article.paragraphs.add(new HtmlParagraph(cls, html));
                        }
                    }

                } else {
                    // The stored headline becomes a leading h1 only while no paragraph has been
                    // added. Once any paragraph exists, it is never added.
                    if (article.paragraphs.isEmpty() && !headline.isEmpty()) {
                        article.paragraphs.add(new HtmlParagraph(headlineKey, tag("h1", headline)));
                    }
                    if (fragment.containsKey("fragment_headline")) {
                        String html = fragment.get("fragment_headline");
                        // Only the fragment headline is wrapped, in h2; lead and body are taken as
                        // ready HTML, each as its own paragraph in that order.
                        article.paragraphs.add(new HtmlParagraph("fragment_headline", tag("h2", html)));
                    }
                    if (fragment.containsKey("fragment_lead")) {
                        String html = fragment.get("fragment_lead");
                        article.paragraphs.add(new HtmlParagraph("fragment_lead", html));
                    }
                    if (fragment.containsKey("fragment_body")) {
                        String html = fragment.get("fragment_body");
                        article.paragraphs.add(new HtmlParagraph("fragment_body", html));
                    }
                }
            }

            @Override
            public void onMedia(Media media) {
                article.media.add(media);
            }
        });

        return article;
    }

    public void setTemplateData(Map<String, Object> map) {
        templateData = map;
    }
}
