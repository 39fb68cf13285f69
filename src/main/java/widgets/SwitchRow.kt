/*
 * Shows a row with a title and subtitle on the left and a switch on the right; tapping anywhere in
 * the row reports the flipped value.
 */
package widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import components.TitleText

/** A titled switch row with its explanation; the whole row toggles. */
@Composable
fun SwitchRow(title: String, subtitle: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // toggleable makes the whole row one accessible toggle, calling onChange with !checked; the
    // row does not keep the value itself, so the caller must pass the new checked back.
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(value = checked, onValueChange = onChange).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight fills the width that is left, which pushes the switch to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            TitleText(text = title)
            Text(text = subtitle)
        }
        // With no handler, the switch only shows the value and leaves taps to the row, so one tap
        // cannot toggle twice.
        Switch(checked = checked, onCheckedChange = null)
    }
}
