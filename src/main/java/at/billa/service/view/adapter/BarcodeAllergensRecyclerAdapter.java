/*
 * A RecyclerView adapter that shows one card per map entry, with the key as the card title and
 * each string of the value list as a bullet line. The entries are copied into a list so rows can
 * be looked up by position, and bind rebuilds a card's body from scratch each time.
 */
package at.billa.service.view.adapter;

import at.billa.service.R;
import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.billa.service.view.viewHolders.BarCodeAllergensViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BarcodeAllergensRecyclerAdapter extends RecyclerView.Adapter<BarCodeAllergensViewHolder> {

    private List<Map.Entry<String, List<String>>> data;

    private Context context;

    public BarcodeAllergensRecyclerAdapter(Context c, Map<String, List<String>> data) {
        // The entry list keeps the map's iteration order, which sets the row order. A null map
        // would throw here.
        this.data = new ArrayList<>(data.entrySet());
        this.context = c;
    }

    @Override
    public BarCodeAllergensViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(2131427360, parent, false);
        return new BarCodeAllergensViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(BarCodeAllergensViewHolder viewHolder, int i) {
        Map.Entry<String, List<String>> model = data.get(i);
        viewHolder.titleText.setText(model.getKey());
        // Holders are recycled, so the old bullets are cleared first; without this they would pile
        // up behind the new ones.
        viewHolder.bodyLayout.removeAllViews();
        for(String text : model.getValue()) {
            TextView textView = new TextView(context);
            // Below API 23 only the two-argument setTextAppearance with a Context exists; from API
            // 23 on, the single-argument form takes the style id.
            if (Build.VERSION.SDK_INT < 23) {
                textView.setTextAppearance(context, android.R.style.TextAppearance_Small);
            } else {
                textView.setTextAppearance(2131820836);
            }
            // Each value becomes its own TextView prefixed with a bullet and a space, so a list of
            // three strings yields three stacked lines.
            textView.setText("\u2022 " +text);
            viewHolder.bodyLayout.addView(textView);
        }
    }

    @Override
    public int getItemCount() {
        return data != null?data.size():0;
    }
}
