/*
 * Draws a start-page carousel from a CarouselComponentModel. A Data model gives a coloured column
 * with a templated header, an optional description and a horizontal row of issue cards. A Loading
 * model shows a placeholder image, and any other model is only logged. The component header and
 * each card's header and subheader are filled in asynchronously through produceState and a
 * CustomStringBuilder, whose named text providers feed model values into the template strings.
 * Clicks, long clicks and the delete dialog's buttons only invoke the caller's callbacks, so the
 * dialog stays on screen until the model's displayConfirmRemoveDialog flag changes.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import java.util.Calendar
import java.util.Locale

import org.joda.time.LocalDate

import se.synenia.media.reader.R
import se.synenia.media.reader.base.R as BaseR
import se.synenia.media.reader.config.resolveColor
import se.synenia.media.reader.ui.theme.prenlyTypography
import se.synenia.media.reader.utils.toCarouselDateStamp
import se.synenia.media.reader.utils.toIsoDateStamp
import se.synenia.media.reader.widget.PrenlyAlertDialog
import se.synenia.prenly.domain.model.startpage.IssueFilter

import timber.log.Timber

/**
 * Holds no state of its own: every visual choice comes from screenState, and every user action
 * goes back out through a callback.
 */
@Composable
fun CarouselComponent(
    screenState: CarouselComponentModel,
    onItemClicked: (CarouselComponentModel.Data.CarouselItem) -> Unit,
    onItemDownloadClicked: (CarouselComponentModel.Data.CarouselItem) -> Unit,
    deleteItemConfirmed: () -> Unit,
    confirmDeleteItemDialogDismissed: () -> Unit,
    headerOverride: String? = null,
) {

    when (screenState) {
        is CarouselComponentModel.Data -> {
            val header = componentHeader(screenState)

            // With no items the whole column, header included, is skipped, but the delete dialog
            // below is checked separately and can still appear.
            if (screenState.carouselItems.isNotEmpty()) {
                val background = screenState.carouselBackground.resolveColor()
                Column(
                    modifier = Modifier
                        .background(background)
                        .padding(4.dp)
                ) {
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.start_page_component_carousel_padding_top)))

                    // Read once here and handed down, so the text providers can resolve strings
                    // and plurals without being composables themselves.
                    val context = LocalContext.current

                    // headerOverride, when given, replaces the templated header, which reads as an
                    // empty string until its producer first sets a value.
                    Text(
                        text = headerOverride ?: header.value,
                        modifier = Modifier
                            .padding(horizontal = dimensionResource(R.dimen.start_page_component_headers_padding_horizontal)),
                        style = MaterialTheme.prenlyTypography.titleSmall,
                        color = screenState.headerTextColor.resolveColor()
                    )

                    if (!screenState.description.isNullOrEmpty()) {
                        Text(
                            text = screenState.description,
                            modifier = Modifier.padding(
                                start = dimensionResource(R.dimen.start_page_component_headers_padding_horizontal),
                                top = 8.dp,
                                end = dimensionResource(R.dimen.start_page_component_headers_padding_horizontal),
                            ),
                            style = MaterialTheme.prenlyTypography.bodyMedium,
                            color = screenState.descriptionTextColor.resolveColor()
                        )
                    }

                    CarouselItems(screenState, context, onItemClicked, onItemDownloadClicked)

                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.start_page_component_carousel_padding_bottom)))
                }
            }

            // The dialog is a pure function of the flag: confirming or dismissing only invokes the
            // callbacks and never hides the dialog directly.
            if (screenState.displayConfirmRemoveDialog) {
                PrenlyAlertDialog(
                    title = stringResource(id = BaseR.string.archive_delete_issue),
                    message = stringResource(id = BaseR.string.archive_delete_issue_sub),
                    confirmText = stringResource(id = BaseR.string.ok_delete_download),
                    confirmClicked = {
                        deleteItemConfirmed.invoke()
                    },
                    dismissClicked = {
                        confirmDeleteItemDialogDismissed.invoke()
                    }
                )
            }
        }

        is CarouselComponentModel.Loading -> {
            // placeholderResourceId is passed to painterResource, so it must name a drawable
            // resource.
            CarouselPlaceholder(screenState.placeholderResourceId)
        }

        else -> {
            // Unsupported model type: nothing is shown, it is only logged
            // Any model other than Data or Loading renders nothing.
            Timber.w(screenState.toString())
        }
    }
}

@Composable
private fun CarouselItems(
    data: CarouselComponentModel.Data,
    context: Context,
    onItemClicked: (CarouselComponentModel.Data.CarouselItem) -> Unit,
    downloadClicked: (CarouselComponentModel.Data.CarouselItem) -> Unit,
) {
    // Colours are resolved once per composition of the row, and every card shares them.
    val itemHeaderTextColor = data.itemHeaderTextColor.resolveColor()
    val itemSubheaderTextColor = data.itemSubHeaderTextColor.resolveColor()
    val itemBackgroundColor = data.itemBackgroundColor.resolveColor()

    // The empty case is not reached from CarouselComponent, which only calls this with items, but
    // it keeps this function safe on its own.
    val height = if (data.carouselItems.isEmpty()) {
        0.dp
    } else {
        getThumbnailHeight(data.carouselSize).dp
    }

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // idWithinComponent must be unique within the list, because a LazyRow rejects duplicate
        // keys.
        itemsIndexed(
            data.carouselItems,
            key = { _, item -> item.idWithinComponent }
        ) { index: kotlin.Int, item: se.synenia.media.reader.widget.startpage.CarouselComponentModel.Data.CarouselItem ->

            val thumbnail by
                fetchThumbnailForPublication(item.issueIdentifier, item.thumbnail)

            // Filters are matched to items by position, so an item beyond the end of issueFilters
            // gets null, and its time_from_today text becomes empty.
            val filter = data.issueFilters.getOrNull(index)
            val headers by publicationHeaders(context, item, data, filter)
            val carouselContentDescription = contentDescription(
                headers,
                context,
                item.publicationName,
                item.titleName
            )

            // The first element of headers is the card's header and the second its subheader; both
            // stay empty until publicationHeaders produces them.
            CarouselItem(
                headers.first,
                headers.second,
                itemHeaderTextColor, itemSubheaderTextColor,
                modifier = Modifier
                    // Consume horizontal key navigation at the first and last item
                    .onPreviewKeyEvent { event ->
                        when (event.key) {
                            // Returning true consumes the key press. With three items, Left is
                            // swallowed on index 0 and Right on index 2, so focus cannot move out
                            // of the row sideways.
                            Key.DirectionLeft -> index == 0
                            Key.DirectionRight -> index == data.carouselItems.lastIndex
                            else -> false
                        }
                    },
                contentDescription = carouselContentDescription,
                imageLoadingResult = thumbnail,
                backgroundColor = itemBackgroundColor,
                carouselHeight = height,
                onItemClicked = { onItemClicked.invoke(item) },
                onItemLongClicked = { downloadClicked.invoke(item) },
                downloadStatus = item.downloadStatus,
                isDownloading = item.displayLoading,
            )
        }
    }
}

@Composable
private fun componentHeader(data: CarouselComponentModel.Data): State<String> {
    // Called with no keys, the producer runs once while the header stays in composition and starts
    // from an empty string.
    return produceState(initialValue = "") {
        val builder = CustomStringBuilder()
        // The template's title placeholder is filled from headerTitlePart.
        builder.addTextProvider("title") {
            data.headerTitlePart
        }
        builder.make(data.headerToFormat, false) {
            value = it ?: ""
        }
    }
}

@Composable
fun publicationHeaders(context: Context, carouselItem: CarouselComponentModel.Data.CarouselItem, componentData: CarouselComponentModel.Data, filter: IssueFilter?): State<Pair<String, String>> {
    // Keyed on carouselItem, the producer restarts when the item changes. A change to context,
    // filter or componentData alone does not restart it.
    return produceState(initialValue = "" to "", carouselItem) {
        // The item's publicationName goes into the builder's issueName parameter, so it backs the
        // issue_name placeholder.
        val stringBuilder = createStringBuilder(context, carouselItem.publicationDate, carouselItem.titleName, carouselItem.publicationName, filter)
        value = stringBuilder.formatPublicationHeaders(componentData.itemHeader, componentData.itemSubHeader)
    }
}

@Composable
private fun contentDescription(headers: Pair<String, String>, context: Context, issueName: String?, titleName: String?): String? {
    val configuration = LocalConfiguration.current
    // Recomputed when the headers or the configuration change, so a change such as a new locale
    // fetches the string again.
    return remember(headers, configuration) {
        // When a visible header exists, null is returned. Otherwise the card is described as
        // opening the publication name, or the title name when that is null.
        if (headers.first.isNotEmpty()) {
            null
        } else {
            val openText = context.getString(BaseR.string.accessibility_open_issue, issueName ?: titleName)
            openText
        }
    }
}

private fun Color.onlyThumbnailElevated() =
    this.alpha.toInt() == 0

private fun CustomStringBuilder.formatPublicationHeaders(
    cellHeader: String?,
    cellSubHeader: String?
): Pair<String, String> {
    // Updated only inside make's callbacks. If make has not called back by the time it returns,
    // the empty pair is returned.
    var headers = "" to ""

    // Both templates are set: the subheader is built inside the header's callback, so one pair
    // holds both results. With only one template, the other side stays empty.
    if (cellHeader != null) {
        make(cellHeader, true) { header ->
            if (cellSubHeader != null) {
                make(cellSubHeader, true) { subHeader ->
                    headers = (header ?: "") to (subHeader ?: "")
                }
            } else {
                headers = (header ?: "") to ""
            }
        }
    } else if (cellSubHeader != null) {
        make(cellSubHeader, true) {
            headers = "" to (it ?: "")
        }
    }

    return headers
}

/**
 * Each provider closes over the given arguments, so these values are read when a template
 * placeholder asks for them, not when the builder is created.
 */
private fun createStringBuilder(context: Context, publicationDate: LocalDate?, titleName: String?, issueName: String?, issueFilter: IssueFilter?): CustomStringBuilder {
    return CustomStringBuilder()
        .addTextProvider("issue_date") {
            // Like the other date providers, this falls back to an empty string when
            // publicationDate is null.
            publicationDate?.toIsoDateStamp() ?: ""
        }
        .addTextProvider("issue_name") {
            issueName
        }
        .addTextProvider("issue_title") {
            titleName ?: ""
        }
        .addTextProvider("issue_date_formatted") {
            capitalizedDateStamp(publicationDate)
        }
        .addTextProvider("issue_date_weekday") {
            weekdayText(publicationDate)
        }
        .addTextProvider("time_from_today") {
            // Combines the item's filter with the publication date to produce a relative-age text.
            timeFromToday(issueFilter, context, publicationDate)
        }
}

/**
 * A null date gives an empty string. Otherwise the first character of the carousel date stamp is
 * uppercased in the default locale.
 */
private fun capitalizedDateStamp(date: LocalDate?): String {
    return date?.let {
        val dateStamp = it.toCarouselDateStamp()
        dateStamp.substring(0, 1).uppercase(Locale.getDefault()) + dateStamp.substring(1)
    } ?: ""
}

private fun weekdayText(date: LocalDate?): String {
    return date?.let {
        // Joda resolves the weekday name in the default locale, for example "måndag" in Swedish,
        // which becomes "Måndag" below.
        val dayText = it.dayOfWeek().asText!!
        dayText.substring(0, 1).uppercase(Locale.getDefault()) + dayText.substring(1)
    } ?: ""
}

/**
 * The filter's interval picks a plural resource, and amount selects both the plural form and the
 * number shown. For example, "week" with amount 2 gives the weeks plural for 2.
 */
private fun timeFromToday(issueFilter: IssueFilter?, context: Context, issueDate: LocalDate?): String {
    if (issueFilter != null) {
        val res = context.resources

        return with(issueFilter) {
            when (interval) {
                "day" -> res.getQuantityString(BaseR.plurals.days, amount, amount)
                "week" -> res.getQuantityString(BaseR.plurals.weeks, amount, amount)
                "month" -> res.getQuantityString(BaseR.plurals.months, amount, amount)
                "year" -> {
                    // For "year", amount still selects the plural form, but the number shown is
                    // the current calendar year minus the issue's year. An issue dated two years
                    // back shows 2 whatever amount is. Without a date, amount is shown.
                    if (issueDate != null) {
                        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
                        val issueYear = issueDate.year
                        val publicationAgeInYears = thisYear - issueYear
                        res.getQuantityString(BaseR.plurals.years, amount, publicationAgeInYears)
                    } else {
                        res.getQuantityString(BaseR.plurals.years, amount, amount)
                    }
                }
                else -> ""
            }
        }
    }
    // Reached only when there is no filter; an unknown interval already returns an empty string
    // from the when expression.
    return ""
}

@Composable
private fun CarouselPlaceholder(resourceId: Int) {
    // Drawn across the full width and stretched to its bounds on a light-grey background while the
    // carousel is loading.
    val painter = painterResource(resourceId)
    Image(
        painter = painter,
        contentDescription = "Placeholder content description",
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.LightGray),
        alignment = Alignment.Center,
        contentScale = ContentScale.FillBounds
    )
}
