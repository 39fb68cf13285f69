/*
 * Home screen activity. On creation it shows the home screen fragment, imports the app properties
 * and starts the dialog handler with the configured URL. It also requests location permissions
 * when coarse location is missing, lays content out under the status bar and appends the logo
 * layout to the root. Its background comes from the home screen entry of the CMS config that the
 * base class loads.
 */
package at.billa.service.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.service.R;
import at.billa.service.activity.themes.ActivityTransparent;
import at.billa.service.config.Config;
import at.billa.service.fragment.HomeScreenFragment;
import at.billa.service.utils.VersionUtils;
import at.calralin.appdialog.DialogHandler;

public class MainActivity extends ActivityTransparent {

    /**
     * Requested together under request code 1. getPermissionCheck re-checks exactly this list.
     */
    String[] permissions = new String[]{
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            "com.google.android.providers.gsf.permission.READ_GSERVICES"
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		replaceContent(new HomeScreenFragment());

		importData();
		showDialogs();

		if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        if(VersionUtils.isKitkatOrNewer()) {
            // Lays content out behind the status bar. On Marshmallow and newer the flags are
            // replaced by the same pair plus LIGHT_STATUS_BAR for dark status icons.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView()
                    .setSystemUiVisibility(flags);
            if(VersionUtils.isMarshmallowOrNewer()) {
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

		addLogoImage();
    }

	private void addLogoImage(){
		// The root can be null, in which case no logo is added.
		ViewGroup container = getRoot();
		if(container != null) {
			View logoHolder = getLayoutInflater().inflate(R.layout.logo, container, false);
			container.addView(logoHolder);

		}
	}

	@Override
	public void setBackground(Config c){
		setBackground(c.getBackgroundHomescreen());
	}

    /**
     * ORs every check result. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0
     * only when all are granted; for example 0 | -1 | 0 gives -1.
     */
    private int getPermissionCheck(){
        int check = 0;
        for(String permission : permissions){
            check |= ContextCompat.checkSelfPermission(this, permission);
        }
        return check;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                int result = getPermissionCheck();
                // Any denied permission stores showPermissionsDialog = true in the private
                // UserData preferences.
                if(result != PackageManager.PERMISSION_GRANTED){
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("showPermissionsDialog", true);
                    editor.apply();
                }
                break;
            }
        }
    }

    private void showDialogs(){
		DialogHandler.newInstance(this, BillaProperties.getInstance(this).getBillaDialogConfigUrl()).start();
	}

	private void importData(){
		BillaProperties.importProperties(this, false);
	}
}
