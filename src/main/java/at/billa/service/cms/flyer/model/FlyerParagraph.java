/*
 * Gson model of a flyer paragraph whose "Name" field carries the info date.
 */
package at.billa.service.cms.flyer.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FlyerParagraph {
    @SerializedName("Name")
    private String infoDate;
    @SerializedName("Images")
    private FlyerImage[] images;

    public List<FlyerImage> getImages() {
        if (images == null || images.length == 0) {
            return Collections.emptyList();
        }
        // Drops the first image: with three images the view holds the second and third; with one
        // image it is empty.
        return Arrays.asList(images).subList(1, images.length);
    }

    public String getInfoDate() {
        return infoDate;
    }
}
