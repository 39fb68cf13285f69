/*
 * Base for the VTC screens. While the fragment is resumed, it is registered on the EventBus as an
 * annotated receiver. When hosted by a NavigationContainer, each resume writes the subclass's
 * getTitle() into the toolbar title view, inflating the header layout into the toolbar first if no
 * title view exists yet, and then calls the setToolbarInfoIcon hook. Subclasses also get paired
 * helpers for raising and restoring window brightness, and a helper for the "last update" footer
 * text.
 */
package at.billa.service.fragment.vtc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.fragment.TrackingFragment;

import org.droidparts.bus.EventBus;
import org.droidparts.util.ui.ViewUtils;

public abstract class VtcFragment extends TrackingFragment {
    /**
     * Window brightness saved by maxScreenBrightness and written back by restoreScreenBrightness,
     * so the two must be called in that order; until maxScreenBrightness runs, it holds the float
     * default 0.
     */
    private float screenBrightness;
    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so @ReceiveEvents methods of subclasses are
        // called only between resume and pause.
        EventBus.registerAnnotatedReceiver(this);

        Activity activity = getActivity();
        if (activity instanceof NavigationContainer) {
            NavigationContainer navigationContainer = ((NavigationContainer) activity);
            TextView toolbarTitle = (TextView) ViewUtils.findViewById(navigationContainer.getToolbar(), R.id.toolbarTitle);
            if (toolbarTitle == null) {
                // The toolbar has no title view yet, so add the header layout to it
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                // With attachToRoot true, inflate returns the custom content container itself, so
                // the title is searched inside that container and found in the header layout that
                // was just added.
                View bindCustomToolbarContent = layoutInflater.inflate(R.layout.toolbar_header, navigationContainer.getToolbarCustomContent(), true);
                toolbarTitle = (TextView) ViewUtils.findViewById(bindCustomToolbarContent, R.id.toolbarTitle);
            }
            toolbarTitle.setText(getTitle());
            // No-op here; subclasses override it to set up a toolbar icon after the title is set.
            setToolbarInfoIcon();
        }

    }

    protected abstract String getTitle();

    public void setToolbarInfoIcon() {
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.unregisterAnnotatedReceiver(this);
    }

    /**
     * Reads the current attributes first so the old brightness can be restored, then sets 1f, the
     * highest value the window attribute takes.
     */
    protected void maxScreenBrightness() {
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        screenBrightness = attributes.screenBrightness;
        attributes.screenBrightness = 1f;
        getActivity().getWindow().setAttributes(attributes);
    }

    protected void restoreScreenBrightness() {
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.screenBrightness = screenBrightness;
        getActivity().getWindow().setAttributes(attributes);
    }

    /**
     * Searches the whole activity layout rather than this fragment's view, and does nothing if no
     * updateTime view is present.
     */
    protected void setUpdateFooterDate(String lastupdate) {
        TextView updateTimeTv = (TextView) getActivity().findViewById(R.id.updateTime);
        if (updateTimeTv != null) {
            updateTimeTv.setText(getString(R.string.vtc_overview_last_update, lastupdate));
        }
    }
}
