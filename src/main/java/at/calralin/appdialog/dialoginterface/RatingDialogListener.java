/*
 * Routes the three buttons of a rating dialog to calls on the DialogManager passed to the
 * constructor and kept by the parent listener. Each click first cancels the dialog, then the
 * pressed button picks one handler; any other button value only cancels.
 */
package at.calralin.appdialog.dialoginterface;

import android.content.Context;
import android.content.DialogInterface;

import at.calralin.appdialog.DialogManager;

public class RatingDialogListener extends AbstractDialogListener implements DialogInterface.OnClickListener {

    public RatingDialogListener(Context context, DialogManager dialogManager) {
        super(context, dialogManager);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling runs before the switch, so the dialog closes even for a value that no case
        // matches.
        dialog.cancel();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                handleShowRating();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                handleDismissRating();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                handleSupressRating();
                break;
        }
    }

    private void handleShowRating() {
        dialogManager.setHasRated();
        showStore();
    }

    private void handleDismissRating() {
        dialogManager.setLastRatingShown();
    }

    private void handleSupressRating() {
        dialogManager.setLastRatedVersion();
        dialogManager.setLastRatingShown();
        dialogManager.setIgnoreInterval(true);
    }
}
