package at.billa.service.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.service.R;
import at.billa.service.utils.RouterConfig;

import java.util.Calendar;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.ui.ViewUtils;

public class MenuFragment extends Fragment implements View.OnClickListener {

    @InjectView(click = true, id = R.id.menu_FragmentMenu_footer)
    private RelativeLayout menuFooter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_menu, container, false);

        TextView copyrightFooter = (TextView) ViewUtils.findViewById(root, R.id.menu_FragmentMenu_copy_right_footer);
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        copyrightFooter.setText(getString(R.string.copyright_year, year));

        // With click = true the injector sets this fragment as the footer's click listener, which
        // is why onClick compares the view against menuFooter.
        Injector.inject(root, this);

        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == menuFooter) {
            String impressumAndAgb = BillaProperties.getInstance(getContext()).getBillaAppImpressum();
            RouterConfig.getInstance().open(getActivity(), impressumAndAgb);
        }
    }
}
