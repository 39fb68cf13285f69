package at.billa.shopping.components.collectdetailarea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import at.billa.service.R;
import at.billa.shopping.BaseActivity;
import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.components.general.CollectionType;
import at.billa.shopping.logger.Logger;
import at.billa.shopping.utils.checks.Checks;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that gives the user the possibility to select a distributor and lets him view the
 * respective pickup stations on a map.
 */
public class CollectDetailAreaActivity extends BaseActivity {
    private static final String BUNDLE_CLICKED_COLLECT_AREA = "BUNDLE_CLICKED_COLLECT_AREA";
    private static final String BUNDLE_COLLECT_AREAS = "BUNDLE_COLLECT_AREAS";
    private static final String BUNDLE_COLLECTION_TYPE = "BUNDLE_COLLECTION_TYPE";

    /**
     * Creates an intent to use for launching this activity
     *
     * @param context       The calling context
     * @param collectAreas  List of collect and collect areas that should be shown on the map, never {@code null}
     * @param clickedArea   The clicked collect area, may be {@code null}
     * @param collectionType Type of the collection: click and collect or drive in.
     *
     * @return The created Intent
     */
    @NonNull
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull List<DistributorVO> collectAreas,
                                      @Nullable DistributorVO clickedArea,
                                      CollectionType collectionType) {
        Checks.checkNotNull(context);

        Intent intent = new Intent(context, CollectDetailAreaActivity.class);
        if (clickedArea != null) {
            intent.putExtra(BUNDLE_CLICKED_COLLECT_AREA, clickedArea);
        }
        // The list is copied into an ArrayList because putParcelableArrayListExtra takes one. A
        // null collectAreas would throw in this constructor.
        intent.putParcelableArrayListExtra(BUNDLE_COLLECT_AREAS, new ArrayList<>(collectAreas));
        intent.putExtra(BUNDLE_COLLECTION_TYPE, collectionType);

        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ArrayList<DistributorVO> collectAreas = intent.getParcelableArrayListExtra(BUNDLE_COLLECT_AREAS);
        DistributorVO clickedArea = null;
        // The clicked area is optional, because createIntent adds the extra only for a non-null
        // area.
        if (intent.hasExtra(BUNDLE_CLICKED_COLLECT_AREA)) {
            clickedArea = intent.getParcelableExtra(BUNDLE_CLICKED_COLLECT_AREA);
        }

        // Without areas no fragment is shown and the screen stays empty. The missing list is only
        // logged.
        if (collectAreas == null) {
            Logger.log("No click and collect areas to show.");
        } else {
            CollectionType collectionType = ((CollectionType)intent.getSerializableExtra(BUNDLE_COLLECTION_TYPE));

            // Any type other than CLICK_AND_COLLECT, including a missing extra (null), gets the
            // drive-in title.
            if (collectionType == CollectionType.CLICK_AND_COLLECT)
                setTitle(R.string.click_and_collect_detail_window_title);
            else
                setTitle(R.string.drive_in_detail_window_title);

            String fragmentTag = CollectDetailAreaFragment.class.getName();
            // A fragment restored by the fragment manager is reused, so its selection state
            // survives recreation. A new one is built only when none exists.
            Fragment fragment = findFragment2(fragmentTag);
            if (fragment == null) {
                fragment = CollectDetailAreaFragment.newInstance(collectionType, collectAreas, clickedArea);
            }
            showFragment(fragment, false, fragmentTag);
        }
    }
}
