/*
 * Feeds a spinner with province names. The closed spinner shows a short form of the chosen
 * province, while the drop-down shows full names in larger text. Each call inflates a fresh row
 * and ignores convertView, which the lint suppression on the class covers.
 */
package at.billa.service.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

import org.droidparts.util.ui.ViewUtils;

@SuppressLint("ViewHolder")
public class ProvinceSpinnerAdapter extends BaseAdapter {

    /**
     * Maps full province names to the short forms shown in the closed spinner. Names not listed
     * are shown as given.
     */
    private static final HashMap<String, String> MAPPING = new HashMap<String, String>() {
        {
            put("Steiermark", "Stmk");
            put("Burgenland", "Bgld");
            put("Kärnten", "Ktn");
            put("Niederösterreich", "NÖ");
            put("Oberösterreich", "OÖ");
            put("Salzburg", "Sbg");
            put("Vorarlberg", "Vbg");
            put("Osttirol", "Ostt.");
        }
    };
    /**
     * Shared by every row. TextView applies it in setText, so an unmapped name longer than five
     * characters is cut to its first five.
     */
    private static final InputFilter[] MAX_LENGTH = new InputFilter[]{new InputFilter.LengthFilter(5)};
    private Context c;
    private List<String> provinces;

    public ProvinceSpinnerAdapter(Context c, List<String> provinces) {
        this.c = c;
        this.provinces = provinces;
    }

    @Override
    public int getCount() {
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    public String getItem(int position) {
        // Returns an empty string when no list was given.
        return provinces == null ? "" : provinces.get(position);
    }

    public int getPositionForItem(String item) {
        // Gives -1 when the item is not in the list.
        return provinces.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View inflate = LayoutInflater.from(this.c).inflate(R.layout.recycle_view_simple_text, parent, false);
        TextView tv = (TextView) ViewUtils.findViewById(inflate, R.id.recycler_text);
        String item = provinces.get(position);
        if (MAPPING.containsKey(item)) {
            item = MAPPING.get(item);
        }
        // show at most 5 characters
        tv.setFilters(MAX_LENGTH);
        tv.setText(item);

        return inflate;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final View inflate = LayoutInflater.from(this.c).inflate(R.layout.recycle_view_simple_text, parent, false);
        // Hides the sign that accompanies the text in the closed spinner.
        ViewUtils.setGone(true, inflate.findViewById(R.id.provinceLeftSign));
        TextView tv = (TextView) ViewUtils.findViewById(inflate, R.id.recycler_text);
        // getTextSize returns pixels, so the value is raised by 10% and converted before
        // setTextSize, which takes sp.
        tv.setTextSize(UIUtils.pxToSp(c, tv.getTextSize() * 1.1f));
        tv.setText(provinces.get(position));
        return inflate;
    }
}
