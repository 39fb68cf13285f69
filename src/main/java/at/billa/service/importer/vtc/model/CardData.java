/*
 * Stores one card record in the carddata table through ORMLite: the card image as a byte array,
 * plus a code, a file name, a type and a validity window kept as two long values. Every field may
 * be null in the table, and the byte getter hides a missing blob from callers.
 */
package at.billa.service.importer.vtc.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "carddata")
public class CardData {

    /**
     * The database assigns this key on insert, so new instances are created with it unset.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(canBeNull = true, dataType = DataType.BYTE_ARRAY)
    private byte[] binaryCard;
    @DatabaseField(canBeNull = true)
    private String code;
    @DatabaseField(canBeNull = true)
    private String fileName;
    @DatabaseField(canBeNull = true)
    private String type;
    @DatabaseField(canBeNull = true)
    private long validFrom;
    @DatabaseField(canBeNull = true)
    private long validUntil;

    public byte[] getBinaryCard() {
        // When no blob is stored, a new zero-length array is returned instead of null, so callers
        // can read the length or loop without a check.
        return binaryCard != null
                ? binaryCard
                : new byte[0];
    }

    public void setBinaryCard(byte[] binaryCard) {
        this.binaryCard = binaryCard;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public String toString() {
        // Only the blob length goes into the text, for example 2048 for a 2 KB image or 0 when
        // none is set, which keeps raw bytes out of logs.
        return "CardData{" +
                "binaryCard=" + (binaryCard == null ? 0 : binaryCard.length) +
                ", code='" + code + '\'' +
                ", fileName='" + fileName + '\'' +
                ", type='" + type + '\'' +
                ", validFrom=" + validFrom +
                ", validUntil=" + validUntil +
                '}';
    }

}
