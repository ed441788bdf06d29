/*
 * Carries the settings of an articles block on the start page, read by Jackson from snake_case
 * keys, with unknown keys ignored. Most values are colour strings passed through untouched, with
 * no format check. The two audio flags are stored as Boolean so that an absent key stays null;
 * their getters turn that into false. getTitles likewise turns an absent list into an empty one,
 * so callers never see null there. The setters allow the object to be built or changed in code as
 * well as from JSON.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticlesParams {

    /**
     * Colour values are kept exactly as sent; nothing here parses or validates them.
     */
    @JsonProperty("article_background_color")
    private String articleBackgroundColor;
    @JsonProperty("article_excerpt_text_color")
    private String articleExcerptTextColor;
    @JsonProperty("article_heading_text_color")
    private String articleHeadingTextColor;
    @JsonProperty("article_image_background_color")
    private String articleImageBackgroundColor;
    @JsonProperty("article_label_text_color")
    private String articleLabelTextColor;
    @JsonProperty("background_color")
    private String backgroundColor;
    @JsonProperty("description")
    private String description = null;
    @JsonProperty("description_text_color")
    private String descriptionTextColor;
    @JsonProperty("header")
    private String header;
    @JsonProperty("header_text_color")
    private String headerTextColor;
    /**
     * Filled from the issue_uid key, not issue_id.
     */
    @JsonProperty("issue_uid")
    private String issueId = null;
    @JsonProperty("play_all_button_text_color")
    private String playAllButtonTextColor;
    @JsonProperty("play_icon_color")
    private String playIconColor;
    @JsonProperty("queue_icon_color")
    private String queueIconColor;
    /**
     * Boxed, so a missing key leaves null instead of false.
     */
    @JsonProperty("show_audio_play_all")
    private Boolean showAudioPlayAll;
    @JsonProperty("show_audio_play_and_queue")
    private Boolean showAudioPlayAndQueue;
    /**
     * Null when the key is absent; read it through getTitles, which never returns null.
     */
    @JsonProperty("titles")
    private List<Integer> titles;

    public String getArticleBackgroundColor() {
        return articleBackgroundColor;
    }

    public String getArticleExcerptTextColor() {
        return articleExcerptTextColor;
    }

    public String getArticleHeadingTextColor() {
        return articleHeadingTextColor;
    }

    public String getArticleImageBackgroundColor() {
        return articleImageBackgroundColor;
    }

    public String getArticleLabelTextColor() {
        return articleLabelTextColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public String getHeader() {
        return header;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getPlayAllButtonTextColor() {
        return playAllButtonTextColor;
    }

    public String getPlayIconColor() {
        return playIconColor;
    }

    public String getQueueIconColor() {
        return queueIconColor;
    }

    /**
     * Returns true only for an explicit true; null and false both give false.
     */
    public boolean getShowAudioPlayAll() {
        return Boolean.TRUE.equals(showAudioPlayAll);
    }

    public boolean getShowAudioPlayAndQueue() {
        return Boolean.TRUE.equals(showAudioPlayAndQueue);
    }

    public List<Integer> getTitles() {
        // Returns the stored list itself, not a copy; without titles it returns a shared immutable
        // empty list that throws if changed.
        return titles == null ? Collections.emptyList() : titles;
    }

    public void setArticleBackgroundColor(String articleBackgroundColor) {
        this.articleBackgroundColor = articleBackgroundColor;
    }

    public void setArticleExcerptTextColor(String articleExcerptTextColor) {
        this.articleExcerptTextColor = articleExcerptTextColor;
    }

    public void setArticleHeadingTextColor(String articleHeadingTextColor) {
        this.articleHeadingTextColor = articleHeadingTextColor;
    }

    public void setArticleImageBackgroundColor(String articleImageBackgroundColor) {
        this.articleImageBackgroundColor = articleImageBackgroundColor;
    }

    public void setArticleLabelTextColor(String articleLabelTextColor) {
        this.articleLabelTextColor = articleLabelTextColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextColor(String descriptionTextColor) {
        this.descriptionTextColor = descriptionTextColor;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHeaderTextColor(String headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setPlayAllButtonTextColor(String playAllButtonTextColor) {
        this.playAllButtonTextColor = playAllButtonTextColor;
    }

    public void setPlayIconColor(String playIconColor) {
        this.playIconColor = playIconColor;
    }

    public void setQueueIconColor(String queueIconColor) {
        this.queueIconColor = queueIconColor;
    }

    /**
     * Passing null here makes the getter report false.
     */
    public void setShowAudioPlayAll(Boolean showAudioPlayAll) {
        this.showAudioPlayAll = showAudioPlayAll;
    }

    public void setShowAudioPlayAndQueue(Boolean showAudioPlayAndQueue) {
        this.showAudioPlayAndQueue = showAudioPlayAndQueue;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up through getTitles.
     */
    public void setTitles(List<Integer> titles) {
        this.titles = titles;
    }
}
