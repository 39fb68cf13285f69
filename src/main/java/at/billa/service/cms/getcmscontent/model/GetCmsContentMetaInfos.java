package at.billa.service.cms.getcmscontent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model to hold one name/value meta info of a get cms content paragraph, e.g. the visibility
 * dates read by GetCmsContentUtils.getDateRange.
 */
@DatabaseTable(tableName = "cmscontentmetainfos")
public class GetCmsContentMetaInfos {

    /**
     * Assigned by the database on create, so a converted meta info keeps id 0 until it is stored.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = true)
    @SerializedName("Name")
    @Expose
    private String name;

    @DatabaseField(canBeNull = true)
    @SerializedName("Value")
    @Expose
    private String value;

    /**
     * Not set by build(). Call setParent before storing, or the meta info is missing from its
     * paragraph's meta infos.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private GetCmsContentParagraph parent;

    public void setParent(GetCmsContentParagraph parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public static Builder builder() {
        return Builder.builder();
    }

    public static final class Builder {
        private String name;
        private String value;

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * Leaves id at 0 and parent null.
         */
        public GetCmsContentMetaInfos build() {
            GetCmsContentMetaInfos getCmsContentMetaInfos = new GetCmsContentMetaInfos();
            getCmsContentMetaInfos.name = name;
            getCmsContentMetaInfos.value = value;
            return getCmsContentMetaInfos;
        }
    }
}
