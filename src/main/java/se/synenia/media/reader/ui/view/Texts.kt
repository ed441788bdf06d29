package se.synenia.media.reader.ui.view

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

/**
 * Text in one of the theme's type styles; the podcast screens pick the style by name.
 */
@Composable
private fun StyledText(
    text: String,
    modifier: Modifier,
    color: Color,
    maxLines: Int,
    overflow: TextOverflow,
    style: TextStyle,
) {
    Text(text, modifier, color, maxLines = maxLines, overflow = overflow, style = style)
}

@Composable
fun TitleText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip) =
    StyledText(text, modifier, color, maxLines, overflow, MaterialTheme.typography.titleLarge)

@Composable
fun SmallTitleText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip) =
    StyledText(text, modifier, color, maxLines, overflow, MaterialTheme.typography.titleSmall)

@Composable
fun ItemHeaderText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip) =
    StyledText(text, modifier, color, maxLines, overflow, MaterialTheme.typography.titleMedium)

@Composable
fun BodyText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip) =
    StyledText(text, modifier, color, maxLines, overflow, MaterialTheme.typography.bodyLarge)

@Composable
fun ItemBodyText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip) =
    StyledText(text, modifier, color, maxLines, overflow, MaterialTheme.typography.bodyMedium)

@Composable
fun SmallBodyText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip) =
    StyledText(text, modifier, color, maxLines, overflow, MaterialTheme.typography.bodyMedium)

@Composable
fun SmallText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip) =
    StyledText(text, modifier, color, maxLines, overflow, MaterialTheme.typography.bodySmall)

@Composable
fun LabelText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip) =
    StyledText(text, modifier, color, maxLines, overflow, MaterialTheme.typography.labelLarge)

@Composable
fun SmallLabelText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip) =
    StyledText(text, modifier, color, maxLines, overflow, MaterialTheme.typography.labelSmall)

@Composable
fun SmallItemLabelText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, maxLines: Int = Int.MAX_VALUE, overflow: TextOverflow = TextOverflow.Clip) =
    StyledText(text, modifier, color, maxLines, overflow, MaterialTheme.typography.labelSmall)
