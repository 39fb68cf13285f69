/*
 * Holds a customer's revenue and discount figures for the current and previous month in the drive
 * table, all as text, plus a voucher flag. In the import task it is built from the fetched
 * customer and saved. It is then read back, and its flag and previous-month discount decide
 * whether an extra discount voucher is added.
 */
package at.billa.service.importer.vtc.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "drive")
public class Drive {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Amounts stay as the strings they were given in; nothing in this class parses them as
     * numbers.
     */
    @DatabaseField(canBeNull = true)
    private String revenue;

    // rabatt-sammler
    @DatabaseField(canBeNull = true)
    private String discount;

    // revenue last month
    @DatabaseField(canBeNull = true)
    private String revenuePrevMonth;

    //discount last month
    @DatabaseField(canBeNull = true)
    private String discountPreMonth;

    /**
     * When true, the import appends a discount voucher to the personal list, with its text built
     * from discountPreMonth.
     */
    @DatabaseField(canBeNull = true)
    private boolean voucher;

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setRevenuePrevMonth(String revenuePrevMonth) {
        this.revenuePrevMonth = revenuePrevMonth;
    }

    public String getDiscountPreMonth() {
        return discountPreMonth;
    }

    public void setDiscountPreMonth(String discountPreMonth) {
        this.discountPreMonth = discountPreMonth;
    }

    public boolean getVoucher() {
        return voucher;
    }

    public void setVoucher(boolean voucher) {
        this.voucher = voucher;
    }

    @Override
    public String toString() {
        return "Drive{" +
                "revenue='" + revenue + '\'' +
                ", discount='" + discount  + '\'' +
                ", revenuePrevMonth='" + revenuePrevMonth + '\'' +
                ", discountPreMonth='" + discountPreMonth + '\'' +
                ", voucher=" + voucher +
                '}';
    }

}
