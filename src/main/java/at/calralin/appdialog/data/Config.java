/*
 * Holds the configuration fetched as JSON; Gson fills the private fields directly, mapping the
 * lowercase keys through SerializedName. DialogManager reads the intervals as days and compares
 * the version codes with the installed app.
 */
package at.calralin.appdialog.data;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Config implements Serializable {

	/**
	 * Days between update prompts, counted from the last update shown or the release date.
	 */
	@SerializedName("updateinterval")
	private int updateInterval;

	@SerializedName("ratinginterval")
	private int ratingInterval;

	/**
	 * Latest version code; an update is offered while the installed code is lower.
	 */
	@SerializedName("version")
	private int versionCode;

	/**
	 * Compared with Build.VERSION.SDK_INT; the update dialog needs the device level to be at least
	 * this.
	 */
	@SerializedName("minsdklevel")
	private int minSdkLevel;

	/**
	 * Epoch milliseconds produced by the adapter; a missing key leaves 0.
	 */
	@SerializedName("releasedate")
	@JsonAdapter(ConfigDateAdapter.class)
	private long releaseDate;

	/**
	 * Used as the dialog message; null or empty suppresses the rating dialog.
	 */
	@SerializedName("ratingtext")
	private String ratingText;

	@SerializedName("updatetext")
	private String updateText;

	public int getUpdateInterval() {
		return updateInterval;
	}

	public int getRatingInterval() {
		return ratingInterval;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getMinSdkLevel() {
		return minSdkLevel;
	}

	public long getReleaseDate() {
		return releaseDate;
	}

	public String getRatingText() {
		return ratingText;
	}

	public String getUpdateText() {
		return updateText;
	}

	@Override
	public String toString() {
		return "Config [updateInterval=" + updateInterval + ", ratingInterval=" + ratingInterval
				+ ", versionCode=" + versionCode + ", minSdkLevel=" + minSdkLevel + ", releaseDate="
				+ releaseDate + ", ratingText=" + ratingText + ", updateText=" + updateText + "]";
	}
}
