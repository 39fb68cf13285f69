/*
 * Holds one CMS content entry, annotated both for Gson (keys "Id", "Name", "Paragraphs") and for
 * the ORMLite table "cmscontent", with its paragraphs as a child collection. Paragraph rows point
 * back to this row through their own parent field, and that link is how the collection is filled
 * when the row is read. The nested builder is the way to make an instance in code, since the class
 * only exposes a getter.
 */
package at.billa.service.cms.getcmscontent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Model to hold info about get cms contents.
 *
 */
@DatabaseTable(tableName = "cmscontent")
public class GetCmsContent {

    /**
     * Primary key taken from the service's "Id" value rather than generated locally.
     */
    @DatabaseField(canBeNull = true, unique = true, id = true)
    @SerializedName("Id")
    @Expose
    private long contentId;

    /**
     * Config finds content with an equality query on this column followed by queryForFirst, and
     * the unique constraint keeps that to a single row per name.
     */
    @DatabaseField(canBeNull = true, unique = true)
    @SerializedName("Name")
    @Expose
    private String name;

    /**
     * Eager loading fills this collection as soon as the content row is queried, so callers can
     * iterate it without a further DAO call.
     */
    @ForeignCollectionField(eager = true)
    @SerializedName("Paragraphs")
    @Expose
    private Collection<GetCmsContentParagraph> paragraphs;

    public Collection<GetCmsContentParagraph> getParagraphs() {
        return paragraphs;
    }

    public static Builder builder() {
        return Builder.builder();
    }

    public static final class Builder {
        private long contentId;
        private String name;
        private Collection<GetCmsContentParagraph> paragraphs;

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder withContentId(long contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withParagraphs(Collection<GetCmsContentParagraph> paragraphs) {
            this.paragraphs = paragraphs;
            return this;
        }

        /**
         * The paragraphs collection is assigned by reference, not copied, and a content id that
         * was never set stays 0.
         */
        public GetCmsContent build() {
            GetCmsContent getCmsContent = new GetCmsContent();
            getCmsContent.paragraphs = this.paragraphs;
            getCmsContent.name = this.name;
            getCmsContent.contentId = this.contentId;
            return getCmsContent;
        }
    }
}
