/*
 * Turns a Page into HTML by rendering its issue's Mustache template with the page's data, keeping
 * compiled templates and rendered HTML in two in-memory LRU caches. getHtml asks the HTML cache,
 * whose create step looks up the page's template checksum and fetches the compiled template from
 * the template cache. The template cache's own create step reads the template text from disk and
 * compiles it. Both caches work against the title id given at construction. A missing or
 * unreadable template posts a CriticalErrorEvent and yields null HTML.
 */
package se.synenia.media.reader.utils;

import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import se.synenia.media.reader.event.error.CriticalErrorEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.prenly.domain.model.Page;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.MustacheException;
import com.samskivert.mustache.Template;

public class TemplateCache {
    public enum ErrorReason {
        TEMPLATE_FILE_NOT_FOUND,
        TEMPLATE_ERROR
    }

    private static final String TAG = TemplateCache.class.getSimpleName();

    private final int mTitleId;
    private final LruCache<String, Template> mTemplateCache;
    private final LruCache<Page, String> mHtmlCache;

    public TemplateCache(int titleId) {
        mTitleId = titleId;
        mTemplateCache = createTemplateCache();
        mHtmlCache = createHtmlCache();
    }

    private LruCache<String, Template> createTemplateCache() {
        // Holds up to 16 compiled templates, counted one per entry because sizeOf is not
        // overridden. When create returns null, LruCache stores nothing, so the next request for
        // that checksum reads the disk again.
        return new LruCache<String, Template>(16) {
            @Override
            public Template create(String templateChecksum) {
                String dir = StorageUtils.getTemplateDir(mTitleId, templateChecksum);
                final String template_text;
                try {
                    template_text = StorageUtils.loadTemplateFromDisk(mTitleId, templateChecksum);
                } catch (FileNotFoundException e) {
                    final String s = "Unknown template '" + templateChecksum + "'";
                    Log.w(TAG, s);
                    Log.w(TAG, e.getMessage(), e);
                    EventBus.getDefault().post(new CriticalErrorEvent(TemplateCache.class, ErrorReason.TEMPLATE_FILE_NOT_FOUND, templateChecksum, e));
                    return null;
                }
                if (null == template_text) {
                    final String message = "Could not read template: " + templateChecksum;
                    Log.w(TAG, message);
                    EventBus.getDefault().post(new CriticalErrorEvent(TemplateCache.class, ErrorReason.TEMPLATE_ERROR, templateChecksum, new IOException()));
                    return null;
                }

                // Partials are loaded from the same template directory
                final Mustache.Compiler cfg = Mustache.compiler().defaultValue("")
                        .withLoader(name -> openTemplateReader(dir, name));
                // defaultValue("") makes a missing variable render as empty text instead of
                // raising an error.
                return cfg.compile(new StringReader(template_text));
            }

        };
    }

    private LruCache<Page, String> createHtmlCache() {
        // Holds up to 32 rendered pages.
        return new LruCache<Page, String>(32) {
            @Override
            public String create(Page page) {
                String templateChecksum = page.getIssue().getTemplateChecksum(page.getTemplateName());
                try {
                    Template template = mTemplateCache.get(templateChecksum);
                    // A null template means loading failed and the event was already posted. null
                    // is returned and not cached, so the page is rendered anew on its next
                    // request.
                    if(template == null) {
                        return null;
                    }
                    Map<String, Object> scope = PageDataReader.INSTANCE.getDataMap(page);
                    StringWriter writer = new StringWriter();
                    template.execute(scope, writer);
                    return writer.toString();
                } catch (MustacheException e) {
                    Log.e(TAG, e.getMessage(), e);
                    // A rendering error becomes visible text in the page, a pre block holding the
                    // message, and this string is cached like any other HTML.
                    return "<pre>{{" + e.getMessage() + "}}</pre>";
                }
            }
        };
    }

    public String getHtml(Page page) {
        return mHtmlCache.get(page);
    }

    private static Reader openTemplateReader(String dir, String checksum) throws Exception {
        // The partial's name gets ".mustache" appended, so a partial "footer" opens
        // footer.mustache inside dir.
        return new FileReader(new File(dir, checksum + ".mustache"));
    }
}
