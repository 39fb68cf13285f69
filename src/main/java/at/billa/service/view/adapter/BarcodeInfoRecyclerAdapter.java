/*
 * A RecyclerView adapter over a list of string pairs, where each row shows the pair's first value
 * as its title and the second as its body.
 */
package at.billa.service.view.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.billa.service.utils.SerializablePair;
import at.billa.service.view.viewHolders.BarCodeInfoViewHolder;

import java.util.List;

public class BarcodeInfoRecyclerAdapter extends RecyclerView.Adapter<BarCodeInfoViewHolder> {

    private List<SerializablePair<String,String>> data;

    public BarcodeInfoRecyclerAdapter(List<SerializablePair<String,String>> data) {
        // Keeps a reference to the caller's list, not a copy; a null list gives a count of 0.
        this.data = data;
    }

    @Override
     public BarCodeInfoViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(2131427361, parent, false);
        return new BarCodeInfoViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(BarCodeInfoViewHolder viewHolder, int i) {
        SerializablePair<String, String> model = data.get(i);
        // Row i reads list element i directly, with no filtering or reordering.
        viewHolder.titleText.setText(model.first);
        viewHolder.bodyText.setText(model.second);
    }

    @Override
    public int getItemCount() {
        return data != null?data.size():0;
    }
}
