/*
 * Fills a template with values from registered fetchers. make collects the distinct placeholder
 * keys that have a fetcher, starts each fetcher, and stores the first answer for each key. When
 * every key has answered it fills the template and calls the listener once. If a fetcher never
 * calls back, the listener is never called.
 */
package se.synenia.media.reader.widget.startpage;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the "{key}" placeholders of a configured header template. A text provider answers at once,
 * a fetcher through its callback; the text is handed on once every placeholder has its value, so
 * with providers only it is handed on before make returns.
 */
public class CustomStringBuilder {
    /**
     * Only lowercase letters and underscores form a key, so "{Issue}" or "{issue-date}" never
     * match and stay as written even when removeUnknown is set.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([a-z_]+)\\}");

    public interface TextProvider {
        String content();
    }

    public interface FetchCallback {
        void onFetched(String text);
    }

    public interface Fetcher {
        void fetch(FetchCallback callback);
    }

    public interface OnDoneListener {
        void onDone(String text);
    }

    private final Map<String, Fetcher> fetchers = new HashMap<>();

    public CustomStringBuilder addTextProvider(String key, TextProvider provider) {
        // The provider is wrapped in a fetcher that answers at once; a later registration under
        // the same key replaces the earlier one.
        return addFetcher(key, callback -> callback.onFetched(provider.content()));
    }

    public CustomStringBuilder addFetcher(String key, Fetcher fetcher) {
        fetchers.put(key, fetcher);
        return this;
    }

    /**
     * A null template gives null. A placeholder nobody fills is dropped when removeUnknown is set,
     * otherwise left as written.
     */
    public void make(String template, boolean removeUnknown, OnDoneListener listener) {
        if (template == null) {
            listener.onDone(null);
            return;
        }
        // Insertion order and no duplicates, so "{issue_name} {issue_name}" fetches issue_name
        // only once.
        Set<String> keys = new LinkedHashSet<>();
        Matcher matcher = PLACEHOLDER.matcher(template);
        while (matcher.find()) {
            if (fetchers.containsKey(matcher.group(1))) {
                keys.add(matcher.group(1));
            }
        }
        Map<String, String> values = new HashMap<>();
        // With no known key there is nothing to wait for; fill still drops or keeps unknown
        // placeholders.
        if (keys.isEmpty()) {
            listener.onDone(fill(template, values, removeUnknown));
            return;
        }
        for (String key : keys) {
            fetchers.get(key).fetch(text -> {
                // A second answer for the same key is ignored, so the listener cannot fire twice.
                if (values.containsKey(key)) {
                    return;
                }
                // A null answer becomes empty, so its placeholder vanishes even when removeUnknown
                // is false.
                values.put(key, text != null ? text : "");
                // For "{issue_name} {x}" with no fetcher for x, only issue_name is awaited; then
                // {x} is kept or dropped according to removeUnknown.
                if (values.size() == keys.size()) {
                    listener.onDone(fill(template, values, removeUnknown));
                }
            });
        }
    }

    private static String fill(String template, Map<String, String> values, boolean removeUnknown) {
        Matcher matcher = PLACEHOLDER.matcher(template);
        // Matcher.appendReplacement takes a StringBuffer.
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = values.get(matcher.group(1));
            if (value == null) {
                value = removeUnknown ? "" : matcher.group();
            }
            // Quoted so "$" and "\" in a value are copied literally instead of being read as group
            // references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
