/*
 * A RecyclerView adapter for home-screen tiles built from ISwipeViewConfig items. Each view holder
 * gets a badge attached to its image when created, stored as a view tag and shown on bind only for
 * login-only items while the user is not logged in. Clicks pass the bound item back to the
 * ClickReceiver, which also supplies the Context.
 */
package at.billa.service.view.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.billa.service.R;
import at.billa.service.config.ISwipeViewConfig;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.view.viewHolders.HomeScreenViewHolder;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;

public class HomeScreenRecyclerAdapter extends RecyclerView.Adapter<HomeScreenViewHolder> {

    private Context context;

    private ClickReceiver receiver;

    private List<ISwipeViewConfig> items;

    @InjectDependency
    private LoginHelper helper;

    public HomeScreenRecyclerAdapter(ClickReceiver receiver, List<ISwipeViewConfig> items) {
        // The receiver's context is used for injection, so LoginHelper is available before any
        // bind.
        Injector.inject(receiver.getContext(), this);
        this.context = receiver.getContext();
        this.items = items;
        this.receiver = receiver;
    }

    @Override
    public HomeScreenViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context)
                .inflate(2131427455, parent, false);
        HomeScreenViewHolder viewHolder = new HomeScreenViewHolder(itemView);
        // One badge is made per holder, not per bind. It is kept in the image's tag under
        // statusCodeHolder so onBindViewHolder can find it again after recycling.
        BadgeView badgeView = new BadgeView(context, viewHolder.image);
        badgeView.setBackgroundResource(2131230917);
        badgeView.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
        badgeView.setBadgeMargin(0);
        viewHolder.image.setTag(R.id.statusCodeHolder, badgeView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(HomeScreenViewHolder holder, int position) {
        ISwipeViewConfig model = this.items.get(position);
        CharSequence name = model.getLabel();
        // The config sets its own icon on the image view, so the adapter does not choose the
        // drawable.
        model.setIcon(holder.image);
        holder.label.setText(name);

        BadgeView badgeView = (BadgeView) holder.image.getTag(R.id.statusCodeHolder);
        // Example: a login-only item shows the badge while isLogIn() is false and hides it once
        // the user is logged in; items that are not login-only always hide it.
        if (model.isLoginOnly() && !helper.isLogIn()) {
            badgeView.show();
        } else {
            badgeView.hide();
        }

        // The item is stored on the root view, and the listener reads it at click time, so a
        // recycled holder opens whatever item it was last bound to.
        holder.root.setTag(R.id.menuItemHolder, model);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiver.openRoute((ISwipeViewConfig) v.getTag(R.id.menuItemHolder));
            }
        });
        holder.image.setContentDescription(model.getLabel());
    }

    /**
     * Implemented by the host. It must return a usable Context, because the constructor calls
     * getContext() before anything else.
     */
    public interface ClickReceiver {
        Context getContext();

        void openRoute(ISwipeViewConfig config);
    }
}
