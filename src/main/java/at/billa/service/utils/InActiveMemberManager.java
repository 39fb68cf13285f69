package at.billa.service.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import at.billa.service.R;

/**
 * Tells a logged-in customer that the club membership is not active.
 */
public class InActiveMemberManager {

    private final Context context;

    public InActiveMemberManager(Context context) {
        this.context = context;
    }

    /**
     * Only created, not shown; the caller shows it and may set a dismiss listener.
     */
    public Dialog getInactivDialog() {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.inactive_member_title)
                .setMessage(R.string.inactive_member_message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
