/*
 * Gson model of one flyer entry, where "Name" holds a province or the INFO marker and only the
 * first paragraph supplies the date and the images.
 */
package at.billa.service.cms.flyer.model;

import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Flyer {
    @SerializedName("Name")
    private String province;
    @SerializedName("Paragraphs")
    private FlyerParagraph[] paragraphes;

    public String getInfoDate() {
        return CollectionUtils.isEmptyArray(paragraphes) ? "" : paragraphes[0].getInfoDate();
    }

    /**
     * Returns null, not an empty list, when there are no paragraphs, unlike
     * FlyerParagraph.getImages.
     */
    public List<FlyerImage> getImages() {
        return CollectionUtils.isEmptyArray(paragraphes) ? null : paragraphes[0].getImages();
    }

    public String getName() {
        return province;
    }

    public boolean isInfoFlyer() {
        return "INFO".equalsIgnoreCase(province);
    }
}
