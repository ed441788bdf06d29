/*
 * Carousel size names; valueOf matches only these exact lowercase strings.
 */
package se.synenia.prenlyapi.api.model.startpage;

public enum CarouselSize {
    xlarge, large, medium, small
}
