/*
 * Builds a PrenlyTypography by copying styles from the given Material 3 Typography, changing only
 * size, weight or line height, so every other attribute of each source style carries over.
 */
@file:JvmName("PrenlyTypographyKt")

package se.synenia.media.reader.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

fun buildPrenlyTypography(materialTypography: Typography): PrenlyTypography {
    val titleSmall = materialTypography.titleSmall.copy(
        fontSize = 13.sp
    )
    val bodyMedium = materialTypography.bodyMedium.copy(
        fontSize = 13.sp
    )
    val bodySmall = materialTypography.bodySmall.copy(
        fontSize = 13.sp
    )
    // Connection error texts take 20sp, while the other styles here are set to 13sp.
    val connectionErrorTitle = materialTypography.titleLarge.copy(
        fontSize = 20.sp
    )
    val connectionErrorBody = materialTypography.bodyLarge.copy(
        fontSize = 20.sp
    )
    // Copies the same bodyMedium source at the same 13sp as bodyMedium above, so the two differ
    // only in Medium weight.
    val carouselItemHeader = materialTypography.bodyMedium.copy(
        fontWeight = FontWeight.Medium,
        fontSize = 13.sp
    )
    // An em line height scales with font size: 1.23em at 13sp gives about 16sp per line.
    val articleItemHeadline = materialTypography.bodySmall.copy(
        fontSize = 13.sp,
        lineHeight = 1.23.em
    )

    return PrenlyTypography(
        titleSmall = titleSmall,
        bodyMedium = bodyMedium,
        bodySmall = bodySmall,
        connectionErrorTitle = connectionErrorTitle,
        connectionErrorBody = connectionErrorBody,
        carouselItemHeader = carouselItemHeader,
        articleItemHeadline = articleItemHeadline,
    )
}
