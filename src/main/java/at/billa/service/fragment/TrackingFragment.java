package at.billa.service.fragment;

import android.content.Context;
import androidx.fragment.app.Fragment;

import at.billa.service.utils.Tracker;

/**
 * Reports each fragment screen to the tracker by its runtime class when it is attached.
 */
public class TrackingFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Tracker.getInstance(getContext()).trackScreen(getClass());
    }
}
