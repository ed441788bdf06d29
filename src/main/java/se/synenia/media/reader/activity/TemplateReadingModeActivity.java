/*
 * Adds pager navigation to the reading mode. Article and section ids are turned into page
 * positions through the issue's page info and sent to the ViewPager2. A TemplateCache for the
 * issue's title is built on first use. The id lookups require getIssue to be non-null.
 */
package se.synenia.media.reader.activity;

import android.webkit.WebChromeClient;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import se.synenia.media.reader.utils.TemplateCache;
import se.synenia.prenly.domain.model.PageInfo;
import se.synenia.prenly.domain.model.Section;

/**
 * A reading mode that pages through the issue's pages (articles, sections, HTML template pages)
 * in a pager; HTML pages are rendered from the title's templates.
 */
public abstract class TemplateReadingModeActivity extends ReadingModeActivity {

    protected ViewPager2 articleViewPager;
    private TemplateCache templateCache = null;

    public void setCurrentPage(int page, boolean animate) {
        // Subclasses set the pager once their views exist. Until then, every navigation call does
        // nothing.
        if (articleViewPager != null) {
            articleViewPager.setCurrentItem(page, animate);
        }
    }

    /** Shows the first page of the article; an unknown article id is ignored. */
    public void setCurrentArticle(int articleId, boolean animate) {
        // For an article over several pages, the first entry of the list is shown. Entries at
        // positions 7 and 8 go to 7.
        List<PageInfo> pages = getIssue().getArticlePages(articleId);
        if (!pages.isEmpty()) {
            setCurrentPage(pages.get(0).position, animate);
        }
    }

    /** Shows the first page of the section; an unknown section id is ignored. */
    public void setCurrentSection(int sectionId, boolean animate) {
        Section section = getIssue().getSection(sectionId);
        PageInfo pageInfo = section != null ? getIssue().getSectionFirstPageInfo(section) : null;
        if (pageInfo != null) {
            setCurrentPage(pageInfo.position, animate);
        }
    }

    public TemplateCache getTemplateCache() {
        // Built once and kept, so it stays tied to the title of the issue loaded at its first use.
        if (templateCache == null) {
            templateCache = new TemplateCache(getIssue().getTitleId());
        }
        return templateCache;
    }

    public WebChromeClient getChromeClient() {
        // A new default client is made on every call, so no two web views share one.
        return new WebChromeClient();
    }
}
