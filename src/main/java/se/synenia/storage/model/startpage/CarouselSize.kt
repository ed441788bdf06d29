/*
 * Four lowercase size constants; valueOf accepts only these exact lowercase spellings.
 */
package se.synenia.storage.model.startpage

enum class CarouselSize {
    xlarge, large, medium, small
}
