/*
 * Holds one paragraph of a CMS content entry: name, headline, text, sort order, and eager child
 * collections of images and meta infos, stored in the ORMLite table "cmscontentparagraphs". The
 * parent foreign key places the paragraph in its content's paragraphs collection, and images and
 * meta infos link back to it the same way. Config chooses paragraphs by name or orders them by
 * sort, and uses the long text for varied values such as badge urls, contact fields and the
 * discount-disabled text. GetCmsContentUtils reads headline, long text, images and meta infos to
 * build vouchers and visibility date ranges.
 */
package at.billa.service.cms.getcmscontent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Model to hold info about an get cms content paragraph.
 *
 */
@DatabaseTable(tableName = "cmscontentparagraphs")
public class GetCmsContentParagraph {
    /**
     * Assigned by the database on insert and not present in the JSON.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = true)
    @SerializedName("Name")
    @Expose
    private String name;

    @DatabaseField(canBeNull = true)
    @SerializedName("Headline")
    @Expose
    private String headline;

    /**
     * Read from the JSON key "Text"; GetCmsContentUtils uses it as a voucher campaign id when it
     * is not empty.
     */
    @DatabaseField(canBeNull = true)
    @SerializedName("Text")
    @Expose
    private String longtext;

    /**
     * Loaded together with the paragraph row; each image reaches this collection through its own
     * parent field.
     */
    @SerializedName("Images")
    @Expose
    @ForeignCollectionField(eager = true)
    private Collection<GetCmsContentImage> images;

    /**
     * Name/value pairs; GetCmsContentUtils.getDateRange reads the visibility start and end dates
     * from them.
     */
    @SerializedName("MetaInfos")
    @Expose
    @ForeignCollectionField(eager = true)
    private Collection<GetCmsContentMetaInfos> metaInfos;

    /**
     * Config sorts paragraphs by this value in ascending order, and it stays 0 when the JSON has
     * no "Sort" key.
     */
    @SerializedName("Sort")
    @DatabaseField
    @Expose
    private int sort;

    /**
     * Not serialized, so setParent must be called before saving for the content's eager paragraphs
     * collection to include this row.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private GetCmsContent parent;


    public void setParent(GetCmsContent parent) {
        this.parent = parent;
    }

    public int getSort() {
        return sort;
    }

    public Collection<GetCmsContentMetaInfos> getMetaInfos() {
        return metaInfos;
    }

    public Collection<GetCmsContentImage> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getLongtext() {
        return longtext;
    }

    public void setLongtext(String longtext) {
        this.longtext = longtext;
    }

    public static Builder builder() {
        return Builder.builder();
    }

    public static final class Builder {
        private String name;
        private String headline;
        private String longtext;
        private Collection<GetCmsContentImage> images;
        private Collection<GetCmsContentMetaInfos> metaInfos;
        private int sort;

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withHeadline(String headline) {
            this.headline = headline;
            return this;
        }

        public Builder withLongtext(String longtext) {
            this.longtext = longtext;
            return this;
        }

        public Builder withImages(Collection<GetCmsContentImage> images) {
            this.images = images;
            return this;
        }

        public Builder withMetaInfos(Collection<GetCmsContentMetaInfos> metaInfos) {
            this.metaInfos = metaInfos;
            return this;
        }

        public Builder withSort(int sort) {
            this.sort = sort;
            return this;
        }

        /**
         * Leaves the generated id at 0 and the parent null, and passes both collections by
         * reference.
         */
        public GetCmsContentParagraph build() {
            GetCmsContentParagraph getCmsContentParagraph = new GetCmsContentParagraph();
            getCmsContentParagraph.setName(name);
            getCmsContentParagraph.setHeadline(headline);
            getCmsContentParagraph.setLongtext(longtext);
            getCmsContentParagraph.metaInfos = this.metaInfos;
            getCmsContentParagraph.sort = this.sort;
            getCmsContentParagraph.images = this.images;
            return getCmsContentParagraph;
        }
    }
}
