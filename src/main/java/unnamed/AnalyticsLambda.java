/*
 * Deferred analytics builder. It captures an issue, channel and episode titles, a position and two
 * values whose type depends on kind. On invoke it passes them, with the supplied EventReporter, to
 * one of three Analytics builders. kind picks the builder and also fixes how payload and detail
 * are cast: both are String for kinds 0 and 1, and Title and Article otherwise.
 */
package unnamed;

import java.io.Serializable;

import se.synenia.media.reader.reporting.Analytics;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.Title;

public final class AnalyticsLambda implements ArgAction {
    public final int kind;
    public final Issue issue;
    /**
     * Declared as Object because it holds either a String or a Title, depending on kind.
     */
    public final Object payload;
    public final String channelTitle;
    public final String episodeTitle;
    public final Serializable detail;
    public final int position;

    /**
     * Used for the issue events: kind 0 builds an issue event and kind 1 an issue action event,
     * from the String payload and detail.
     */
    public AnalyticsLambda(Issue issue, String channelTitle, String episodeTitle, String payload, int position, String detail, int kind) {
        this.kind = kind;
        this.issue = issue;
        this.channelTitle = channelTitle;
        this.episodeTitle = episodeTitle;
        this.payload = payload;
        this.position = position;
        this.detail = detail;
    }

    /**
     * Sets kind to 2, so invoke takes the article branch.
     */
    public AnalyticsLambda(Title title, Issue issue, Article article, String channelTitle, String episodeTitle, int position) {
        this.kind = 2;
        this.payload = title;
        this.issue = issue;
        this.detail = article;
        this.channelTitle = channelTitle;
        this.episodeTitle = episodeTitle;
        this.position = position;
    }

    @Override
    public final Object invoke(Object obj) {
        // In every branch, obj is cast to EventReporter.
        switch (this.kind) {
            case 0:
                String str = (String) this.payload;
                String str2 = (String) this.detail;
                return Analytics.buildIssueEvent(this.issue, this.channelTitle, this.episodeTitle, str, this.position, str2, (EventReporter) obj);
            case 1:
                String str3 = (String) this.payload;
                String str4 = (String) this.detail;
                return Analytics.buildIssueActionEvent(this.issue, this.channelTitle, this.episodeTitle, str3, this.position, str4, (EventReporter) obj);
            // Covers kind 2 and every value other than 0 and 1.
            default:
                return Analytics.buildArticleEvent((Title) this.payload, this.issue, (Article) this.detail, this.channelTitle, this.episodeTitle, this.position, (EventReporter) obj);
        }
    }
}
