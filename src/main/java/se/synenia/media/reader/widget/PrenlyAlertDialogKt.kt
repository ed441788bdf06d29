@file:JvmName("PrenlyAlertDialogKt")

package se.synenia.media.reader.widget

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.prenlyColors

@Composable
private fun DialogButton(
    text: String?,
    description: String? = null,
    onClick: () -> Unit,
) {
    // The accessibility label is added only when a description is given.
    val modifier = if (description != null) {
        Modifier.semantics { contentDescription = description }
    } else {
        Modifier
    }
    // Theme button background, falling back to the default color when the theme has none
    val containerColor = MaterialTheme.prenlyColors.buttonsBackgroundColor
        ?: ButtonDefaults.buttonColors().containerColor
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RectangleShape,
        colors = ButtonDefaults.buttonColors(containerColor = containerColor),
    ) {
        Text(text = text ?: "", color = MaterialTheme.prenlyColors.buttonsTextColor ?: Color.White)
    }
}

/**
 * confirmText falls back to the platform "OK" string and dismissText to "Cancel"; the subtitles
 * are the buttons' accessibility descriptions.
 */
@Composable
fun PrenlyAlertDialog(
    title: String,
    message: String,
    confirmText: String? = stringResource(android.R.string.ok),
    confirmSubtitle: String? = null,
    confirmClicked: () -> Unit,
    dismissText: String? = stringResource(android.R.string.cancel),
    dismissSubtitle: String? = null,
    dismissClicked: () -> Unit,
) {
    // The dismiss request is a no-op, so tapping outside or pressing back does not close the
    // dialog; only the two buttons act.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = { DialogButton(confirmText, confirmSubtitle, confirmClicked) },
        dismissButton = { DialogButton(dismissText, dismissSubtitle, dismissClicked) },
        title = {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
        },
        text = {
            Text(
                text = message,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
        },
        shape = RectangleShape,
        containerColor = Color.White,
    )
}

@Preview
@Composable
fun previewAlertDialog() {
    PrenlyTheme {
        PrenlyAlertDialog(
            title = "DELETE ISSUE",
            message = "Are you sure you want to delete this issue from the device?",
            confirmText = "Delete",
            confirmClicked = {},
            dismissText = "Cancel",
            dismissClicked = {},
        )
    }
}
