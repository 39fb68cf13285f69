/*
 * Shows a confirmation dialog for an app that is not installed and, on confirmation, sends the
 * user to that app's store page. Callers create it with newInstance and then call show; the
 * dialog's positive button calls openPlayStore and then dismisses, while the negative button only
 * dismisses. openPlayStore tries the market scheme first and falls back to the web URL, logging
 * instead of throwing when neither can be opened.
 */
package at.billa.service.applink;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import at.billa.service.R;

import org.droidparts.util.L;

/**
 * Offers to open the Play Store page of an app that is not installed.
 */
public class PlayStoreDialog {

    private final Context context;
    private final String title;
    private final String packageName;

    private PlayStoreDialog(Context context, String title, String packageName) {
        this.context = context;
        this.title = title;
        this.packageName = packageName;
    }

    public static PlayStoreDialog newInstance(Context context, String title, String packageName) {
        return new PlayStoreDialog(context, title, packageName);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The message resource is formatted with the title as its single argument.
        builder.setMessage(context.getString(R.string.play_store_dialog_message, title));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayStore();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // A finishing Activity has no valid window any more; log instead of crashing.
        try {
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            L.e("unable to show dialog", e);
        }
    }

    /**
     * The Play Store app first; without it the web page in a browser.
     */
    private void openPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed because startActivity from a non-Activity context, such as the application
        // context, requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused, so the new-task flag carries over and only the data
            // changes.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                // With no handler for either URL nothing opens; the dialog is still dismissed
                // afterwards.
                L.w(e1);
            }
        }
    }
}
