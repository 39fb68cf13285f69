/*
 * Shows newsletter topics in a list and lets the user subscribe to or unsubscribe from them after
 * confirming a privacy dialog. Logged-in users send topic changes through the customer task, while
 * anonymous users send the selected topics along with a typed email address. onCreateView wires up
 * the views, dialog and adapter, and onResume and login-state events reload topics through
 * setData. A shared preferences file keeps per-topic timestamps: subscribeUser writes them and
 * setData clears them, so the adapter can ask shouldShowErrorMessage whether a recent subscription
 * has not yet shown up in the user's profile.
 */
package at.billa.service.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.general.InputCallable;
import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.config.Config;
import at.billa.service.importer.login.CustomerTask;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.newsletter.NewsletterTask;
import at.billa.service.importer.newsletter.Topic;
import at.billa.service.utils.CmsImageLoader;
import at.billa.service.utils.NetworkUtils;
import at.billa.service.utils.UIUtils;
import at.billa.service.view.adapter.NewsletterAdapter;

import bolts.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.droidparts.Injector;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.bus.EventBus;
import org.droidparts.util.L;
import org.droidparts.util.ui.ViewUtils;

import solid.functions.Action1;
import solid.stream.Stream;

public class NewsletterFragment extends TrackingFragment implements NewsletterAdapter.NewsLetterCallback {

    /**
     * 3,600,000 ms; it is the window used by shouldShowAction.
     */
    private static final long ONE_HOUR = TimeUnit.HOURS.toMillis(1);

    @InjectView(id = R.id.image_view) private ImageView headerImage;
    @InjectView(id = R.id.list) private RecyclerView list;
    @InjectView(id = R.id.edit_text) private EditText email;
    @InjectView(id = R.id.btn_submit) private RelativeLayout btnSubmit;
    @InjectView(id = R.id.progress_bar) private ProgressBar progressBar;
    @InjectView(id = R.id.header_text) private TextView newsletterHeaderText;
    @InjectView(id = R.id.icon_email) private ImageView subscribeIcon;

    @InjectDependency private LoginHelper helper;
    @InjectDependency private BillaProperties billaProperties;

    private NewsletterTask newsletterTask;
    private CustomerTask customerTask;
    private NewsletterAdapter adapter;
    private CmsImageLoader imageLoader;

    /**
     * Keyed by topic id as a string, each value being the millisecond time a subscription was sent
     * for that topic.
     */
    private SharedPreferences mSharedPreferences;

    private List<Topic> mTopics;




    /**
     * True only for a logged-in user whose subscription to this topic was saved under an hour ago
     * and not yet cleared by setData. For example, a timestamp saved at t and checked at t plus 30
     * minutes gives true, but checked at t plus 65 minutes gives false.
     */
    @Override
    public boolean shouldShowErrorMessage(int topicId) {

        return shouldShowAction(String.valueOf(topicId)) && helper.isLogIn();

    }


    public static Fragment newInstance() {
        return new NewsletterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout newsLetterView = (LinearLayout) inflater.inflate(R.layout.activity_notifications, container, false);

        // Must run first, because every @InjectView and @InjectDependency field used below is null
        // until it does.
        Injector.inject(newsLetterView, this);
        mSharedPreferences = getContext().getSharedPreferences("PREFERENCE_NEWS_LETTER", Context.MODE_PRIVATE);
        imageLoader = new CmsImageLoader(getContext());
        newsletterTask = new NewsletterTask(getContext());
        adapter = new NewsletterAdapter(this);
        customerTask = new CustomerTask();
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // The dialog is built once here and shown again on each submit click, so its buttons
        // always go through the single listener below.
        AlertDialog.Builder builder = new AlertDialog.Builder( getContext());
        // Yes picks the account or email path based on the current login state. No calls setData,
        // which reloads the topics and hands the adapter fresh data.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (helper.isLogIn()) {
                        subscribeUser();
                    } else {
                        subscribeAnonymus();
                    }
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    setData();
                    dialog.dismiss();
                    break;
            }
        };
        // The string resource is HTML with two format arguments, the privacy URL and the club
        // email URL, so the message can contain links.
        builder.setMessage(
                Html.fromHtml(getResources().getString(R.string.str_privacy_warning,
                        billaProperties.getUrlWebserviceBillaPrivacy(),
                        billaProperties.getUrlWebserviceBillaClubEmail())))
                .setPositiveButton(getResources().getString(R.string.str_yes), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.str_no), dialogClickListener).create();
        btnSubmit.setOnClickListener(v -> {
            AlertDialog alert = builder.show();
            // The message TextView is looked up after show(), and only then does it get a
            // LinkMovementMethod, so links in the HTML message can be tapped.
            TextView messageView = (TextView) alert.findViewById(android.R.id.message);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        });
        addTitle();

        setEmailIcon();
        return newsLetterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so login-state events reach this fragment only
        // while it is resumed.
        EventBus.registerAnnotatedReceiver(this);


        // When online and logged in, the customer record is refreshed before the topics load, so
        // the adapter's selection reflects the latest server subscriptions. continueWith runs
        // setData on the UI thread whether or not the refresh succeeded.
        if (NetworkUtils.isConnected(getContext()) && LoginHelper.getInstance(getActivity()).isLogIn()) {
            progressBar.setVisibility(View.VISIBLE);
            customerTask.updateAndGetCustomer(getActivity()).continueWith(task -> {
                setData();
                return null;
            }, Task.UI_THREAD_EXECUTOR);

        } else {
            // Offline or logged out: load the topics at once with no customer refresh.
            setData();
        }
        updateEmailUi();
        setHeaderText();

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.unregisterAnnotatedReceiver(this);
    }

    private void setHeaderText() {
        if (helper.isLogIn()) {
            newsletterHeaderText.setText(R.string.settings_newsletter);
        } else {
            newsletterHeaderText.setText(R.string.newsletter_welcome);
        }
    }

    /**
     * Shows the progress bar, then loads the available topics. Only on success, and on the UI
     * thread, does it pass the logged-in user's current topics to the adapter as the selection;
     * logged-out users get an empty selection.
     */
    private void setData() {
        progressBar.setVisibility(View.VISIBLE);
        newsletterTask.getAvailableTopics().onSuccess(task -> {
            Collection<Topic> selected = new ArrayList<>();
            if (helper.isLogIn()) {
                selected = helper.getUser().getNewsletterTopics();
            }
            // Any topic already in the user's profile clears its pending timestamp, so
            // shouldShowErrorMessage goes false for it.
            Stream.stream(selected).forEach((Action1<Topic>) topic -> cancelActionTime(String.valueOf(topic.getTopicId())));

            adapter.setData(task.getResult(), selected);
            mTopics = task.getResult();
            list.requestLayout();
            progressBar.setVisibility(View.GONE);
            // Re-enables submit after subscribeUser disabled it.
            btnSubmit.setEnabled(true);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Compares the adapter's current choices with its original ones and sends one subscribe task
     * and one unsubscribe task, each only when its list is non-empty. A success or failure toast
     * follows, then the button is disabled and a background customer refresh starts.
     */
    private void subscribeUser() {
        final List<Topic> selectedTopics = adapter.getTopicsToSubscribe();
        final List<Topic> unselectedTopics = adapter.getTopicsToRemove();
        final List<Topic> originalTopics = adapter.getOriginalTopics();

        // Timestamps are saved only when the user started with no topics and picked at least one;
        // on a later setData these entries are cleared for every topic the user's profile now
        // lists.
        if (originalTopics.isEmpty() && !selectedTopics.isEmpty()){
            Stream.stream(selectedTopics).forEach((Action1<Topic>) topic -> saveActionTime(String.valueOf(topic.getTopicId())));
        }

        List<Task<?>> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(selectedTopics)) {
            list.add(customerTask.subscribeNewsletter(getContext(), selectedTopics));
        }

        if (CollectionUtils.isNotEmpty(unselectedTopics)) {
            list.add(customerTask.unsubscribeNewsletter(getContext(), unselectedTopics));
        }

        // whenAll faults if either task faults. With an empty list it completes without error, so
        // the success toast still appears.
        Task.whenAll(list).continueWithTask(task -> {
            if (!task.isFaulted()) {
                UIUtils.showToastCenter(getActivity(), getString(R.string.subscribe_newsletter_success));
            } else {
                UIUtils.showToastCenter(getActivity(), getString(R.string.subscribe_newletter_failure));
                L.e(task.getError());
            }
            // The continuation has no executor, so view changes are posted to the UI thread
            // explicitly.
            getActivity().runOnUiThread(() -> {
                btnSubmit.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
            });

            // This refresh is not awaited; the returned task carries only the subscribe and
            // unsubscribe outcome.
            Task.callInBackground(new InputCallable<Void, Void>(null) {
                @Override
                protected Void call(Void aVoid) throws Exception {
                    customerTask.updateCustomer(getContext());
                    return null;
                }
            });


            return task;
        });
    }

    /**
     * The email is checked against Android's email address pattern before sending the adapter's
     * selected topics. Only the success toast is wired up, on the UI thread.
     */
    private void subscribeAnonymus() {
        if (Patterns.EMAIL_ADDRESS.matcher(getEmailFromField()).matches()) {
            newsletterTask.subscribeToTopics(getEmailFromField(), adapter.getSelectedTopics()).onSuccess(voidTask -> {
                UIUtils.showToastCenter(getActivity(), getString(R.string.subscribe_newsletter_success));
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        } else {
            UIUtils.showToastCenter(getActivity(), getString(R.string.error_email));
        }
    }

    /**
     * Fired on login or logout; it refreshes the email field and reloads the topics and the
     * selection.
     */
    @ReceiveEvents(name = "MESSAGE_LOGIN_STATE_CHANGED")
    private void loginStateChanged() {
        updateEmailUi();
        setData();
    }

    /**
     * The null checks guard against being called before injection has filled these fields. A
     * logged-in user's email is shown read-only; otherwise the field is cleared and editable.
     */
    private void updateEmailUi() {

        if (helper != null && email != null) {

            if (helper.isLogIn()) {
                email.setText(helper.getUser().getEmail());
                email.setEnabled(false);
            } else {
                email.setText(null);
                email.setEnabled(true);
            }
        }
    }

    /**
     * Reuses the toolbar's existing title view, or inflates one into its custom content area. The
     * header image loads only when the config gives a non-empty URL, and nothing here runs unless
     * the host activity is a NavigationContainer.
     */
    private void addTitle() {
        Activity activity = getActivity();
        if (activity instanceof NavigationContainer) {
            NavigationContainer nc = (NavigationContainer) activity;
            TextView tvTitle = ViewUtils.findViewById(nc.getToolbar(), R.id.tv_title);
            if (tvTitle == null) {
                View c = LayoutInflater.from(activity).inflate(R.layout.toolbar_title, nc.getToolbarCustomContent(), true);
                tvTitle = ViewUtils.findViewById(c, R.id.tv_title);
            }
            tvTitle.setText(R.string.newletter_navigation);

            final String url = new Config(getActivity()).getBackgroundNewsletter();
            if (!TextUtils.isEmpty(url)) {
                imageLoader.loadImage(headerImage, url);
            }

        }
    }

    /**
     * An empty string fails the email pattern check in subscribeAnonymus.
     */
    private String getEmailFromField() {
        return email == null ? "" : email.getText().toString();
    }

    /**
     * Tints the email icon white with SRC_ATOP, which keeps the icon's shape while replacing its
     * colours.
     */
    private void setEmailIcon() {
        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.ic_email);
        if (background != null) {
            background.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }
        subscribeIcon.setBackground(background);
    }

    // True if the action for this tag was saved less than an hour ago.
    private Boolean shouldShowAction(final String tag) {
        // A missing key reads as 0, and the currentCallTime > 0 check below then makes the result
        // false.
        final long currentCallTime = mSharedPreferences.getLong(tag, 0);
        final boolean shouldLimit = System.currentTimeMillis() - currentCallTime < ONE_HOUR;
        return currentCallTime > 0 && shouldLimit;
    }

    private void saveActionTime(final String tag) {
        mSharedPreferences.edit().putLong(tag, System.currentTimeMillis()).apply();
    }


    /**
     * Removing the key makes shouldShowAction return false for this tag.
     */
    private void cancelActionTime(final String tag) {
        mSharedPreferences.edit().remove(tag).apply();
    }


}
