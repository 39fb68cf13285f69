package at.calralin.appdialog.dialoginterface;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import at.calralin.appdialog.DialogManager;

/**
 * Base of the dialog button listeners: holds the dialog state and opens this app's store page.
 */
public abstract class AbstractDialogListener {
    protected final Context context;
    protected final DialogManager dialogManager;

    public AbstractDialogListener(Context context, DialogManager dialogManager) {
        this.context = context;
        this.dialogManager = dialogManager;
    }

    /**
     * Opens the Play Store app on this package, or the Play web page when no store app is there.
     */
    protected void showStore() {
        String packageName = context.getPackageName();
        try {
            open("market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            open("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private void open(String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
