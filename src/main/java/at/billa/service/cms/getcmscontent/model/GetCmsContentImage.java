/*
 * Holds one image of a CMS paragraph, stored in the ORMLite table "cmscontentimage" and read from
 * JSON keys "AltText" and "Uri". The alt text is the primary key, which lets Config look images up
 * by a fixed name such as "StartScreen". The parent field ties the image to its paragraph, and the
 * builder fills only alt text and url.
 */
package at.billa.service.cms.getcmscontent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model to hold info about an get cms content paragraph image.
 *
 */
@DatabaseTable(tableName = "cmscontentimage")
public class GetCmsContentImage {

    /**
     * Id column, so two images with the same alt text share one row, and Config.getImage queries
     * by this column.
     */
    @DatabaseField(unique = true, id = true)
    @SerializedName("AltText")
    @Expose
    private String altText;

    @DatabaseField(canBeNull = true)
    @SerializedName("Uri")
    @Expose
    private String url;

    /**
     * Not serialized, so it stays null after JSON parsing and must be set with setParent before
     * saving for the paragraph's eager images collection to find this row.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private GetCmsContentParagraph parent;

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setParent(GetCmsContentParagraph parent) {
        this.parent = parent;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public static Builder builder() {
        return Builder.builder();
    }

    public static final class Builder {
        private String altText;
        private String url;

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder withAltText(String altText) {
            this.altText = altText;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The parent is left null here and has to be set afterwards.
         */
        public GetCmsContentImage build() {
            GetCmsContentImage getCmsContentImage = new GetCmsContentImage();
            getCmsContentImage.setAltText(altText);
            getCmsContentImage.setUrl(url);
            return getCmsContentImage;
        }
    }
}
