/*
 * Handles the buttons of an update dialog: every click cancels the dialog first. The positive
 * button calls resetRatingDialogIfNeeded and then showStore, the negative button calls
 * setLastUpdateShown, and the neutral button does nothing beyond the cancel.
 */
package at.calralin.appdialog.dialoginterface;

import android.content.Context;
import android.content.DialogInterface;

import at.calralin.appdialog.DialogManager;

public class UpdateDialogListener extends AbstractDialogListener implements DialogInterface.OnClickListener {

    public UpdateDialogListener(Context context, DialogManager dialogManager) {
        super(context, dialogManager);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dialogManager.resetRatingDialogIfNeeded();
                showStore();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                //ignore
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                handleDismissUpdate();
                break;
        }
    }

    private void handleDismissUpdate() {
        dialogManager.setLastUpdateShown();
    }
}
