/*
 * Shows every voucher in a swipeable pager, opened at a chosen position, together with the club
 * card image and code. newInstance stores the start position, and onCreateView creates the loader
 * callback and an empty pager adapter. On resume, a logged-in user gets full brightness and a
 * restarted voucher loader; its result is flattened into one list, shown in the pager, scrolled to
 * the start position once, and followed by loading the card. onPause restores the brightness, and
 * onDetach drops the container reference and hides the toolbar info icon.
 */
package at.billa.service.fragment.vtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.Voucher;
import at.billa.service.utils.IndexedMap;
import at.billa.service.view.ViewPagerNavigatorView;
import at.billa.service.view.adapter.VoucherPagerAdapter;

import java.util.List;
import java.util.Map;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.ui.ViewUtils;

import solid.collectors.ToArrayList;
import solid.stream.Stream;

public class VtcVoucherDetailsFragment extends VtcVouchersFragment {

    @InjectView(id = R.id.vtcClubCardToolbar)
    private ImageView clubCardView;

    @InjectView(id = R.id.progress)
    private ProgressBar progressBar;

    @InjectView(id = R.id.tvVcoucherClubCard)
    private TextView clubCardTextView;

    @InjectView(id = R.id.viewPagerDetails)
    private ViewPager mVouchersViewPager;

    @InjectView(id = R.id.viewPagerDetailsNavigation)
    private ViewPagerNavigatorView mVouchersViewPagerNavigator;

    /**
     * -1 means no pending jump. It is set from the arguments in onCreateView and reset after the
     * first load, so later reloads keep the page the user is on.
     */
    private int mCurrentPosition = -1;

    @InjectView(id = R.id.ivInfo)
    private ImageView ivInfo;

    /**
     * The position indexes the flattened list of all sections' vouchers, not a position within one
     * section.
     */
    public static Fragment newInstance(int position) {
        VtcVoucherDetailsFragment fragment = new VtcVoucherDetailsFragment();
        Bundle arguments = new Bundle(1);
        arguments.putInt("VOUCHER_POSITION", position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vtc_voucher_details, container, false);
        Injector.inject(view, this);
        // Must run before onResume, because restartLoader there passes mCallback.
        setCallback();

        // Arguments exist only when the fragment is created through newInstance; a missing key
        // reads as 0.
        mCurrentPosition = getArguments().getInt("VOUCHER_POSITION");
        mVouchersViewPager.setAdapter(new VoucherPagerAdapter(getActivity()));

        // onAttach runs before onCreateView, so the container is already known here when the host
        // is a NavigationContainer.
        if (navigationContainer != null) {
            navigationContainer.addIgnoredView(view.findViewById(R.id.viewPagerDetails));
            // Replaces the injected view with the info icon in the toolbar; if the toolbar has
            // none, ivInfo becomes null and the icon code skips it.
            ivInfo = (ImageView) ViewUtils.findViewById(navigationContainer.getToolbar(), R.id.ivInfo);
        }

        return view;
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while attached to a
     * NavigationContainer.
     */
    private NavigationContainer navigationContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NavigationContainer) {
            navigationContainer = (NavigationContainer) context;
        }
    }

    /**
     * Called by the base onResume after the title is set; it tints the icon white and assigns it,
     * but leaves the view hidden.
     */
    @Override
    public void setToolbarInfoIcon() {
        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.info_filled_24px);
        if (icon != null) {
            icon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }
        if (ivInfo != null) {
            ivInfo.setVisibility(View.GONE);
            ivInfo.setImageDrawable(icon);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Brightness is raised only for a logged-in user.
        if (!LoginHelper.getInstance(getActivity()).isLogIn()) {
            ((NavigationContainer) getActivity()).replaceContent(new VtcOverviewFragment());
        } else {
            maxScreenBrightness();
            // Loader id 0; restartLoader discards any earlier loader, and forceLoad starts loading
            // immediately instead of waiting for the loader to start itself.
            getLoaderManager().restartLoader(0, null, mCallback).forceLoad();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        restoreScreenBrightness();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to an activity it has left.
        navigationContainer = null;
        if (ivInfo != null) {
            // Hides the toolbar icon so it does not stay visible on the next screen.
            ivInfo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadFinished(IndexedMap<String, List<Voucher>> data) {
        // Concatenates the sections in map order, for example A:[v1,v2] and B:[v3] give
        // [v1,v2,v3], so a start position of 2 opens v3.
        List<Voucher> vouchers = Stream.stream(data.entrySet())
                .flatMap(Map.Entry<String, List<Voucher>>::getValue)
                .collect(ToArrayList.toArrayList());

        ((VoucherPagerAdapter) mVouchersViewPager.getAdapter())
                .setVouchers(vouchers);
        mVouchersViewPager.getAdapter().notifyDataSetChanged();

        // Runs only on the first load after the view is created, because the position is reset to
        // -1 right after.
        if (mCurrentPosition >= 0) {
            mVouchersViewPager.setCurrentItem(mCurrentPosition);
            mVouchersViewPagerNavigator.setViewPager(mVouchersViewPager, vouchers.size(), mCurrentPosition);
            mCurrentPosition = -1;
        }
        setValidCardData();
    }

    /**
     * Prefers the valid card and falls back to the first stored card; with no card at all, the
     * progress bar stays visible and the card views stay empty.
     */
    private void setValidCardData() {
        VtcDataEntityManager vtcDataEntityManager = new VtcDataEntityManager(getContext());
        CardData cardData = vtcDataEntityManager.getValidCardData();
        if (cardData == null) {
            List<CardData> cardDataList = vtcDataEntityManager.getCardData();
            if (cardDataList != null && !cardDataList.isEmpty()) {
                cardData = cardDataList.get(0);
            }
        }

        if (cardData != null) {
            byte[] imgByte = cardData.getBinaryCard();
            // The card image is stored as encoded image bytes and decoded here on the UI thread.
            Bitmap bm = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
            clubCardView.setImageBitmap(bm);
            clubCardTextView.setText(cardData.getCode());
            progressBar.setVisibility(View.GONE);
        }
    }
}
