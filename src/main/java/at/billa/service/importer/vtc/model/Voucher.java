/*
 * Represents a voucher that Gson parses from JSON and ORMLite stores in the voucher table.
 * SerializedName maps the German wire keys onto the English field names. The validity dates arrive
 * in a WCF date format and are turned into longs by a custom adapter. Two fields are not part of
 * the JSON: a type that splits vouchers into groups, and a newVoucher flag that the import carries
 * over from earlier runs.
 */
package at.billa.service.importer.vtc.model;

import at.billa.service.importer.utils.GsonWcfDateAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "voucher")
public class Voucher {

    /**
     * This is the table's primary key and is not generated, so it must be set before saving. The
     * import also matches stored and fetched vouchers by this value.
     */
    @SerializedName("AktionID")
    @DatabaseField(id = true, unique = true)
    private String campaignId;
    @SerializedName("AktionText")
    @DatabaseField(canBeNull = true)
    private String campaignText;

    @SerializedName("AktionTextWert")
    @DatabaseField(canBeNull = true)
    private String campaignTextValue;


    @SerializedName("Firma")
    @DatabaseField(canBeNull = true)
    private String company;
    @SerializedName("AppFeatureText")
    @DatabaseField(canBeNull = true)
    private String appFeatureText;
    @SerializedName("Bildpfad")
    @DatabaseField(canBeNull = true)
    private String imagePath;

    /**
     * GsonWcfDateAdapter turns the wire date into the long kept here, and validUntil uses the same
     * adapter.
     */
    @SerializedName("GueltigVon")
    @JsonAdapter(GsonWcfDateAdapter.class)
    @DatabaseField(canBeNull = true)
    private long validFrom;

    @SerializedName("GueltigBis")
    @JsonAdapter(GsonWcfDateAdapter.class)
    @DatabaseField(canBeNull = true)
    private long validUntil;


    /**
     * Set by checkNewVoucher: a campaign id already stored keeps its stored flag, and an unseen id
     * gets true.
     */
    @DatabaseField(canBeNull = true)
    private boolean newVoucher;

    // 1 = meine geschäfte | NULL Themen | 3 ALL Themen / META
    @DatabaseField(canBeNull = true)
    private int type = 1;

    public boolean isNewVoucher() {
        return newVoucher;
    }

    public void setNewVoucher(boolean newVoucher) {
        this.newVoucher = newVoucher;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCampaignText() {
        return campaignText;
    }

    public void setCampaignText(String campaignText) {
        this.campaignText = campaignText;
    }

    public void setAppFeatureText(String appFeatureText) {
        this.appFeatureText = appFeatureText;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public String toString() {
        return "Voucher{" +
                "campaignId='" + campaignId + '\'' +
                ", campaignText='" + campaignText + '\'' +
                ", campaignTextValue='" + campaignTextValue + '\'' +
                ", company='" + company + '\'' +
                ", appFeatureText='" + appFeatureText + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", validFrom=" + validFrom +
                ", validUntil=" + validUntil +
                ", newVoucher=" + newVoucher +
                ", type=" + type +
                '}';
    }

    /**
     * The value 3 throws UnsupportedOperationException, because the message limits it to searches.
     * Any other int is accepted, including 0, which the import uses for general vouchers, and the
     * default 1 for personal ones.
     */
    public void setType(int type) {
        if (type == 3) throw new UnsupportedOperationException("ALL voucher type is only for search");
        this.type = type;
    }

    public String getCampaignTextValue() {
        return campaignTextValue;
    }

}
