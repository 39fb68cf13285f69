package at.billa.service.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.cms.general.GetCmsContentPageBuilder;
import at.billa.service.cms.getcmscontent.GetCmsContentTask;
import at.billa.service.cms.getcmscontent.model.GetCmsContent;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.bus.EventBus;
import org.droidparts.util.L;
import org.droidparts.util.ui.ViewUtils;

/**
 * Loads one CMS content page by the integer id in its arguments and shows it as a WebView inside
 * the view_content container. The request starts in every onStart, so returning to the fragment
 * reloads the page. Success is handled on the UI thread and any fault is logged. When told to show
 * the toolbar inside a NavigationContainer, it makes sure the toolbar has a title view.
 */
public class InfoFragment extends TrackingFragment {

    /**
     * Wraps the single result in a list because the page builder takes a list of contents.
     */
    private Continuation<GetCmsContent, Void> successContinuation = new Continuation<GetCmsContent, Void>() {
        @Override
        public Void then(Task<GetCmsContent> task) throws Exception {
            List<GetCmsContent> cmsContents = new ArrayList<>();
            cmsContents.add(task.getResult());
            showWebPage(cmsContents);
            return null;
        }
    };

    /**
     * Reached whether or not the load succeeded. Because onSuccess passes faults through, a failed
     * request ends here and only its error is logged.
     */
    private Continuation<Void, Void> errorContinuation = new Continuation<Void, Void>() {
        @Override
        public Void then(Task<Void> task) throws Exception {
            if (task.isFaulted()) {
                L.e(task.getError());
            }
            return null;
        }
    };

    /**
     * The endPoint int is stored under "INTENT_EXTRA_CONTENT_URL" and read back in fetchContent;
     * the sublevel flag is always false here.
     */
    public static InfoFragment newInstance(int endPoint, boolean showActivateButtons, boolean showToolBar) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putInt("INTENT_EXTRA_CONTENT_URL", endPoint);
        args.putBoolean("INTENT_EXTRA_ISSUBLEVEL", false);
        args.putBoolean("SHOW_ACTIVATE_BUTTONS", showActivateButtons);
        args.putBoolean("SHOW_TOOL_BAR", showToolBar);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_info, container, false);
        Injector.inject(root, this);

        boolean showToolbar = getArguments().getBoolean("SHOW_TOOL_BAR");
        Activity activity = getActivity();
        // The title view is added only when SHOW_TOOL_BAR is true and the host is a
        // NavigationContainer, and no text is set on it here.
        if (showToolbar && activity instanceof NavigationContainer) {
            NavigationContainer navigationContainer = (NavigationContainer) activity;
            TextView toolbarTitle = (TextView) ViewUtils.findViewById(navigationContainer.getToolbar(), R.id.toolbar_title);
            if (toolbarTitle == null) {
                View titleView = LayoutInflater.from(activity).inflate(R.layout.view_action_bar_title, navigationContainer.getToolbarCustomContent(), true);
                toolbarTitle = (TextView) ViewUtils.findViewById(titleView, R.id.toolbar_title);
            }

        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.registerAnnotatedReceiver(this);
        fetchContent();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregisterAnnotatedReceiver(this);
    }

    private void fetchContent() {
        // Defaults to 0 when the argument is missing.
        int url = getArguments().getInt("INTENT_EXTRA_CONTENT_URL", 0);
        new GetCmsContentTask(getContext(), null).getCmsContent(url).onSuccess(successContinuation, Task.UI_THREAD_EXECUTOR).continueWith(errorContinuation);
    }

    private void showWebPage(List<GetCmsContent> contents) {
        FrameLayout frameLayout = (FrameLayout) getView().findViewById(R.id.view_content);
        // Clearing first means a reload replaces the old WebView instead of adding a second one.
        frameLayout.removeAllViews();

        WebView contentView = GetCmsContentPageBuilder.getInstance().getContentView(getActivity(), contents);
        frameLayout.addView(contentView);
    }
}
