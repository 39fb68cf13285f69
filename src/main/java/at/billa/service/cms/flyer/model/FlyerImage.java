/*
 * Gson model of a single flyer image, mapping the JSON "Uri" field to its URL.
 */
package at.billa.service.cms.flyer.model;

import com.google.gson.annotations.SerializedName;

import org.droidparts.model.Entity;

public class FlyerImage extends Entity {
    @SerializedName("Uri")
    private String url;

    public String getUrl() {
        return url;
    }
}
