/*
 * A RecyclerView adapter that shows one card per nutrition group. The map key is the card title,
 * and each INutritionValue becomes an inflated row with name, value and percent cells. The first
 * value in a group is set in bold, and a value with no name shows "GDA" in its percent cell.
 */
package at.billa.service.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.importer.ean.model.INutritionValue;
import at.billa.service.view.viewHolders.BarCodeNutritionViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BarcodeNutritionRecyclerAdapter extends RecyclerView.Adapter<BarCodeNutritionViewHolder>
{

    private List<Map.Entry<String, List<INutritionValue>>> data;

    private Context context;

    public BarcodeNutritionRecyclerAdapter(Context c, Map<String, List<INutritionValue>> data) {
        // Copies the map's entries into a list so a position maps to an entry in the map's
        // iteration order.
        this.data = new ArrayList<>(data.entrySet());
        this.context = c;
    }

    @Override
    public BarCodeNutritionViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(2131427362, parent, false);
        return new BarCodeNutritionViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(BarCodeNutritionViewHolder viewHolder, int i) {
        Map.Entry<String, List<INutritionValue>> model = data.get(i);
        viewHolder.titleText.setText(model.getKey());
        // The body is rebuilt on each bind because holders are reused; otherwise rows from a
        // previous group would stay.
        viewHolder.bodyLayout.removeAllViews();

        for(INutritionValue nutritionValue : model.getValue()) {

            // With a null parent, the row is inflated without parent layout params and then sized
            // by bodyLayout when it is added.
            View view = LayoutInflater.from(context).inflate(2131427363, null, false);

            TextView nutritionName = (TextView) view.findViewById(R.id.text_name);

            // An empty or null name leaves the name cell with whatever text the row layout gives
            // it; otherwise the name is trimmed.
            if (!TextUtils.isEmpty(nutritionValue.getName())) {
                nutritionName.setText(nutritionValue.getName().trim());
            }

            TextView valueName = (TextView) view.findViewById(R.id.text_value);
            // indexOf returns the first element equal to this one, so the list's first value, and
            // any value equal to it, gets a bold value and percent.
            if (model.getValue().indexOf(nutritionValue)==0){
                valueName.setTypeface(null, Typeface.BOLD);
            }
            valueName.setText(nutritionValue.getValue());

            TextView percentName = (TextView) view.findViewById(R.id.text_percent);
            if (model.getValue().indexOf(nutritionValue)==0){
                percentName.setTypeface(null, Typeface.BOLD);
            }

            // Example: name "Fat" with percent 12 shows "12%"; "Fat" with a null percent leaves
            // the cell unset; an empty name shows "GDA".
            if (!TextUtils.isEmpty(nutritionValue.getName())){
                if (nutritionValue.getPercent() != null){
                    percentName.setText(nutritionValue.getPercent() + "%");
                }
            }else{
                percentName.setText("GDA");
            }

            viewHolder.bodyLayout.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return data != null?data.size():0;
    }

}
