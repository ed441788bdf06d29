package se.synenia.prenly.domain.model;

/**
 * A page of the article reader with its position in the page list.
 */
public class PageInfo {
    public final Page page;
    public final int position;

    public PageInfo(Page page, int position) {
        this.page = page;
        this.position = position;
    }
}
