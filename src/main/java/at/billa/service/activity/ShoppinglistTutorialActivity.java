/*
 * Shows a swipeable picture tutorial for either the shopping list overview or the list detail, and
 * records in default shared preferences whether each was seen. A caller runs showEklTutorial or
 * showEklDetailTutorial, which sets the static type and, if the matching flag is unset, asks in a
 * dialog that cannot be cancelled whether to view it. Declining marks it seen at once; accepting
 * starts this activity with the type as an intent extra, and finishing the activity marks it seen.
 * The static type also picks the key getPreferenceString returns, so it has to be set before any
 * flag is written.
 */
package at.billa.service.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.util.Pair;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.billa.service.R;
import android.preference.PreferenceManager;
import at.billa.service.view.ViewPagerNavigatorView;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;

public class ShoppinglistTutorialActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra with the tutorial type: 0 for the overview tutorial, any other value for the
     * detail tutorial.
     */
    public static final String INTENT_EXTRA_WHICH = "INTENT_EXTRA_WHICH";

    @InjectView(id = R.id.view_pager)
    private ViewPager viewPager;

    @InjectView(id = R.id.view_pager_navigator_view)
    private ViewPagerNavigatorView viewPagerNavigatorView;

    /**
     * With click true the injector registers this activity as the button's click listener, which
     * ends up in onClick.
     */
    @InjectView(id = R.id.tutorials_screen_close, click = true)
    private ImageView close;

    /**
     * Static so the static helpers and dialog callbacks share it with the activity; it holds
     * whichever value onCreate or a show method set last.
     */
    private static int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_Tutorials);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shoppinglist_tutorials);

        // Injection follows setContentView so the annotated views can be found in the inflated
        // layout.
        Injector.inject(this);

        // A missing extra defaults to 0, the overview tutorial.
        type = getIntent().getIntExtra(INTENT_EXTRA_WHICH, 0);

        TutorialViewPagerAdapter adapter = new TutorialViewPagerAdapter(this, type);

        viewPager.setAdapter(adapter);
        // The navigator starts at page 0 with the adapter's count, 4 pages for type 0 and 8
        // otherwise.
        viewPagerNavigatorView.setViewPager(viewPager, adapter.getCount(), 0);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The flag is written on every finish, from the close button or any other caller, under
        // the key for the current static type.
        setWasShown(this, getPreferenceString());
    }

    /**
     * Builds one ImageView per page from a pair of drawable and content description string, taken
     * from the list chosen by type.
     */
    private static final class TutorialViewPagerAdapter extends PagerAdapter {
        private static final List<Pair<Integer, Integer>> SHOPPINGLIST_TUTORIAL_IMAGE_IDS =
                new ArrayList<Pair<Integer, Integer>>() {{
                    add(Pair.create(R.drawable.tutorial_ekl_wait, R.string.eklt_wait));
                    add(Pair.create(R.drawable.tutorial_ekl_loyal, R.string.eklt_loyal));
                    add(Pair.create(R.drawable.tutorial_ekl_share, R.string.eklt_share));
                    add(Pair.create(R.drawable.tutorial_ekl_next, R.string.eklt_next));
                }};

        private static final List<Pair<Integer, Integer>> SHOPPINGLIST_DETAIL_TUTORIAL_IMAGE_IDS =
                new ArrayList<Pair<Integer, Integer>>() {{
                    add(Pair.create(R.drawable.tutorial_detail_edit, R.string.ekld_edit));
                    add(Pair.create(R.drawable.tutorial_detail_three, R.string.ekld_share));
                    add(Pair.create(R.drawable.tutorial_detail_addoffers, R.string.ekld_addoffers));
                    add(Pair.create(R.drawable.tutorial_detail_ekl, R.string.ekld_ekl));
                    add(Pair.create(R.drawable.tutorial_detail_dot, R.string.ekld_dot));
                    add(Pair.create(R.drawable.tutorial_detail_check, R.string.ekld_check));
                    add(Pair.create(R.drawable.tutorial_detail_note, R.string.ekld_note));
                    add(Pair.create(R.drawable.tutorial_detail_qr, R.string.ekld_qr));
                }};


        private int type;
        private Context context;

        public TutorialViewPagerAdapter(Context context, int type) {
            this.type = type;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Type 0 uses the four overview pages; every other value uses the eight detail pages.
            return type == 0 ? SHOPPINGLIST_TUTORIAL_IMAGE_IDS.size() : SHOPPINGLIST_DETAIL_TUTORIAL_IMAGE_IDS.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches only
            // when it is that same view.
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Pair<Integer, Integer> item = getItem(position);

            ImageView imageView = new ImageView(this.context);
            imageView.setImageResource(item.first);
            imageView.setContentDescription(this.context.getString(item.second));
            // The view has to be attached here; destroyItem later removes this same object.
            container.addView(imageView);

            return imageView;
        }

        private Pair<Integer, Integer> getItem(int pos) {
            // pos comes from the pager and lies within getCount, for example 0 to 3 for type 0.
            return type == 0 ? SHOPPINGLIST_TUTORIAL_IMAGE_IDS.get(pos) : SHOPPINGLIST_DETAIL_TUTORIAL_IMAGE_IDS.get(pos);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

    public static void showEklTutorial(final Context context) {
        // type is set before the flag check, so later key lookups use the overview key even when
        // no dialog appears.
        type = 0;
        if (!wasEklShown(context)) {
            new AlertDialog.Builder(context)
                    .setNegativeButton(R.string.tutorial_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Declining counts as seen, so the prompt stays away until
                            // resetTutorial clears the flag.
                            setWasShown(context, getPreferenceString());
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.tutorial_btn_submit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            context.startActivity(new Intent(context, ShoppinglistTutorialActivity.class).putExtra(INTENT_EXTRA_WHICH, 0));
                        }
                    })
                    .setTitle(R.string.tutorial_alert_title_shoppinglist)
                    .setMessage(R.string.tutorial_alert_message_shoppinglist)
                    .setCancelable(false)
                    .show();
        }
    }

    public static void showEklDetailTutorial(final Context context) {
        // Same flow as showEklTutorial, but with type 1, the detail key, detail texts and extra
        // value 1.
        type = 1;
        if (!wasEklDetailShown(context)) {
            new AlertDialog.Builder(context)
                    .setNegativeButton(R.string.tutorial_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setWasShown(context, getPreferenceString());
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.tutorial_btn_submit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            context.startActivity(new Intent(context, ShoppinglistTutorialActivity.class).putExtra(INTENT_EXTRA_WHICH, 1));
                        }
                    })
                    .setTitle(R.string.tutorial_alert_title_shoppinglist_detail)
                    .setMessage(R.string.tutorial_alert_message_shoppinglist_detail)
                    .setCancelable(false)
                    .show();
        }
    }

    private static String getPreferenceString() {
        // Example: after showEklDetailTutorial set type to 1 this returns the detail key, so
        // finishing the tutorial marks the detail one seen.
        return type == 0 ? "PREFERENCE_EKL_SHOWN" : "PREFERENCE_EKL_DETAIL_SHOWN";
    }

    private static void setWasShown(Context context, String which) {
        // commit writes synchronously, so the flag is stored before the call returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(which, true).commit();
    }

    public static void resetTutorial(Context context) {
        // Removing both keys makes both prompts appear again on their next show call.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("PREFERENCE_EKL_SHOWN")
                .remove("PREFERENCE_EKL_DETAIL_SHOWN")
                .commit();
    }

    public static boolean wasEklShown(Context context) {
        return wasShown(context, "PREFERENCE_EKL_SHOWN");
    }

    public static boolean wasEklDetailShown(Context context) {
        return wasShown(context, "PREFERENCE_EKL_DETAIL_SHOWN");
    }

    private static boolean wasShown(Context context, String which) {
        // An absent key reads as false, meaning not yet shown.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(which, false);
    }
}
