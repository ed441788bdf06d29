/*
 * Carousel sizes declared from largest to smallest, so xlarge has ordinal 0.
 */
package se.synenia.prenly.domain.model.startpage

enum class CarouselSize {
    xlarge,
    large,
    medium,
    small,
}
