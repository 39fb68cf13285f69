/*
 * Shows the rounder screen: a switch for the logged-in user's permanent-round setting, that user's
 * own saved amount, and shared totals read from the first stored RounderCommonData row. Flipping
 * the switch sends the new state through VtcImportTask. On success it shows a toast and stores the
 * state in LoginHelper. On failure it shows an error toast and puts the switch back to the stored
 * value. The shared totals are queried on a background thread and written to the views on the UI
 * thread, both from onCreateView and on the IMPORT_ROUNDERCOMMON_DONE event.
 */
package at.billa.service.fragment.vtc;

import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.config.Config;
import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.vtc.UpdateTimes;
import at.billa.service.importer.vtc.model.RounderCommonData;
import at.billa.service.importer.vtc.task.VtcImportTask;
import at.billa.service.utils.CmsImageLoader;
import at.billa.service.utils.UIUtils;

import bolts.Continuation;
import bolts.Task;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.droidparts.Injector;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;

public class RounderFragment extends VtcFragment {

    @InjectView(id = R.id.vtc_rounder_toggle) private SwitchCompat rounderToggleButton;
    @InjectView(id = R.id.rounder_action_message) private TextView rounderActionMessage;
    @InjectView(id = R.id.rounder_action_value) private TextView rounderActionValue;
    @InjectView(id = R.id.vtc_rounder_value) private TextView rounderRoundInfo;
    @InjectView(id = R.id.vtc_rounder_year_message) private TextView rounderYearMessage;

    @InjectDependency private CmsImageLoader picasso;
    @InjectView(id = R.id.rounders_icon_red) private ImageView bottomImageView;
    @InjectView(id = R.id.rounders_icon_green) private ImageView topImageView;

    @InjectDependency private OrmLiteDatabaseHelper helper;
    @InjectDependency private LoginHelper loginHelper;

    /**
     * Default-locale number format used by updateUi for the shared sum and user count.
     */
    private NumberFormat formatter;

    /**
     * Kept in a field so the error path can detach it and attach it again.
     */
    private CompoundButton.OnCheckedChangeListener listener = null;

    private VtcImportTask vtcImportTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RelativeLayout lView = (RelativeLayout) inflater.inflate(R.layout.fragment_vtc_rounder, container, false);
        Injector.inject(lView, this);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        Config c = new Config(getActivity());

        // Set before the listener is attached at the end of onCreateView, so this initial state
        // does not send a change request.
        rounderToggleButton.setChecked(loginHelper.getUser().isUsePermanentRound());

        vtcImportTask = new VtcImportTask(getActivity());

        if (!TextUtils.isEmpty(c.getBackgroundRounderTop())) {
            picasso.getRequest(c.getBackgroundRounderTop()).error(R.drawable.ic_rounder_top).into(topImageView);
        }

        if (!TextUtils.isEmpty(c.getBackgroundRounderBottom())) {
            picasso.getRequest(c.getBackgroundRounderBottom()).error(R.drawable.ic_rounder_bottom).into(bottomImageView);
        }

        rounderYearMessage.setText(getResources().getString(R.string.rounder_year_message, year));

        listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

                // onSuccessTask runs only when the change request succeeded; a failed request
                // skips straight to the continueWithTask below.
                vtcImportTask.changePermanentRounderState(isChecked).onSuccessTask(new Continuation<Boolean, Task<Boolean>>() {
                    @Override
                    public Task<Boolean> then(Task<Boolean> task) throws Exception {
                        if (isChecked) {
                            showToastMessage(getString(R.string.rounder_use_permanent_success));
                        } else {
                            showToastMessage(getString(R.string.rounder_stop_use_permanent_success));
                        }

                        // The local user record changes only after a successful request, so on
                        // failure handleError still reads the previous value and reverts the
                        // switch to it.
                        loginHelper.updateUsePermanentRound(isChecked);
                        return task;
                    }
                }).continueWithTask(new Continuation<Boolean, Task<Boolean>>() {
                    @Override
                    public Task<Boolean> then(Task<Boolean> task) throws Exception {
                        // Also catches an exception thrown by the success continuation, since its
                        // fault is passed on to this task.
                        if (task.getError() != null) {
                            // Detached while reverting, because setChecked would otherwise fire
                            // the listener and send another change request for the old state.
                            rounderToggleButton.setOnCheckedChangeListener(null);
                            handleError(isChecked);
                            rounderToggleButton.setOnCheckedChangeListener(listener);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        };
        rounderToggleButton.setOnCheckedChangeListener(listener);

        // The query's continuation is posted to the UI thread, so it runs only after onCreateView
        // returns, by which time formatter below is assigned.
        setRounderCommonDataToUi();

        formatter = NumberFormat.getInstance();

        return lView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user is sent to the overview instead of seeing the footer date.
        if (!LoginHelper.getInstance(getActivity()).isLogIn())
        {
            ((NavigationContainer) getActivity()).replaceContent(new VtcOverviewFragment());
        }
        else
        {
            setUpdateFooterDate(UpdateTimes.getInstance(getActivity()).getLastupdateRoundercommonReadable());
        }
    }

    private void handleError(boolean isChecked) {
        if (isChecked) {
            showToastMessage(getString(R.string.rounder_use_permanent_error));
        } else {
            showToastMessage(getString(R.string.rounder_stop_use_permanent_error));
        }
        // Resets the switch to the stored setting, which the failed request left unchanged.
        rounderToggleButton.setChecked(loginHelper.getUser().isUsePermanentRound());
    }

    private void showToastMessage(String message) {
        UIUtils.showToastCenter(getActivity(), message);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.vtc_options_rounder_title);
    }

    /**
     * Called directly from onCreateView and again by the event bus whenever the rounder common
     * data import finishes.
     */
    @ReceiveEvents(name = "IMPORT_ROUNDERCOMMON_DONE")
    private void setRounderCommonDataToUi() {
        Task.callInBackground(new Callable<RounderCommonData>() {

            @Override
            public RounderCommonData call() throws Exception {
                // queryForFirst returns null on an empty table, which updateUi handles.
                return helper.getRounderCommonDatasDao().queryBuilder().queryForFirst();
            }
        }).onSuccess(new Continuation<RounderCommonData, Void>() {

            @Override
            public Void then(Task<RounderCommonData> task) throws Exception {
                updateUi(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void updateUi(RounderCommonData result) {
        // The user's own amount is always shown; the shared totals below are set only when a row
        // exists.
        rounderRoundInfo.setText(getString(R.string.rounder_round_info,  getUserSavedAsString()));
        if (result != null) {
            // The sum is stored as a string, so parseDouble throws NumberFormatException if it is
            // not numeric.
            rounderActionValue.setText(getString(R.string.rounder_round_info, formatter.format(Double.parseDouble(result.getSum()))));
            rounderActionMessage.setText(Html.fromHtml(getString(R.string.rounder_action_message, formatter.format(result.getUserCount()))));
        }
    }

    private String getUserSavedAsString() {
        // The value is stored in hundredths: 1234 becomes 12.34 after the division below.
        long rounderInfo = loginHelper.getUser().getRounderInfo();
        // Round-trips through a string, so a value such as 12.34 reaches getCurrencyString as
        // "12.34" and is parsed back there.
        return getCurrencyString(String.valueOf((float) rounderInfo / 100));
    }

    private String getCurrencyString(String text) {
        // Returned as-is if parsing or formatting throws.
        String s = "-";
        try {
            NumberFormat currencyInstance = getCurrencyFormater();
            s = currencyInstance.format(Double.parseDouble(text));
        } catch (Exception ignore) {
            // formatting failures fall back to "-"
        }
        return s;
    }

    private NumberFormat getCurrencyFormater() {
        // A new formatter is built on each call, so changing its symbols affects no other
        // instance.
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(new Locale("de", "de_AT"));
        // Only a DecimalFormat exposes its symbols; any other implementation keeps its currency
        // symbol.
        if (currencyInstance instanceof DecimalFormat) {
            DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) currencyInstance).getDecimalFormatSymbols();
            // getDecimalFormatSymbols returns a copy, so the blank symbol takes effect only once
            // it is set back on the next line.
            decimalFormatSymbols.setCurrencySymbol("");
            ((DecimalFormat) currencyInstance).setDecimalFormatSymbols(decimalFormatSymbols);
        }
        return currencyInstance;
    }
}
