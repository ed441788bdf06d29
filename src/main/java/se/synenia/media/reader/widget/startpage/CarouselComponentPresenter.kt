package se.synenia.media.reader.widget.startpage

import se.synenia.media.reader.R
import se.synenia.prenly.domain.model.startpage.CarouselSize
import se.synenia.prenly.domain.model.startpage.CarouselStartPageComponentParams

fun CarouselStartPageComponentParams?.placeHolderResource(): Int {
    // A null receiver and a null sizeEnum both fall to the null branch.
    return when (this?.sizeEnum) {
        // xlarge has no placeholder of its own and reuses the large one.
        CarouselSize.xlarge, CarouselSize.large -> R.drawable.large_carousel_component_placeholder
        CarouselSize.medium -> R.drawable.medium_carousel_component_placeholder
        CarouselSize.small -> R.drawable.small_carousel_component_placeholder
        // 0 is never a valid Android resource ID, so this means no placeholder.
        null -> 0
    }
}
