/*
 * Holds an issue plus either an article or a bare section. The id and template queries prefer the
 * article and fall back to the section.
 */
package se.synenia.prenly.domain.model;

/**
 * One page of the article reader: an article (within its section, if any) or a section page of
 * its own.
 */
public class Page {
    private final Issue issue;
    private final Section section;
    private final Article article;

    /**
     * Builds a section page by leaving article null.
     */
    public Page(Issue issue, Section section) {
        this(issue, section, null);
    }

    public Page(Issue issue, Section section, Article article) {
        this.issue = issue;
        this.section = section;
        this.article = article;
    }

    public Issue getIssue() {
        return issue;
    }

    public Section getSection() {
        return section;
    }

    public Article getArticle() {
        return article;
    }

    public boolean isArticle() {
        return article != null;
    }

    /**
     * An article page that also has a section is not a section page. When both article and section
     * are null, neither check is true.
     */
    public boolean isSection() {
        return article == null && section != null;
    }

    /**
     * Reads through issue, so issue must not be null here.
     */
    public int getTitleId() {
        return issue.getTitleId();
    }

    /**
     * The article id, or the section id for a section page.
     */
    public int getId() {
        if (article != null) {
            return article.getId();
        }
        // Gives zero when both article and section are null.
        return section != null ? section.getId() : 0;
    }

    public String getTemplateName() {
        // An article with no template of its own falls back to its section's template. For
        // example, an article template of null and a section template of "x" gives "x". The result
        // is null when neither has a template.
        if (article != null && article.getTemplateName() != null) {
            return article.getTemplateName();
        }
        return section != null ? section.getTemplateName() : null;
    }
}
