/*
 * Stores shared round-up figures in the roundercommondata table: a result code, a sum kept as text
 * and a user count. The import task saves each successful fetch of it.
 */
package at.billa.service.importer.vtc.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "roundercommondata")
public class RounderCommonData {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * This field has no getter or setter, so in this class it shows up only in toString.
     */
    @DatabaseField(canBeNull = true)
    private int result;
    @DatabaseField(canBeNull = true)
    private String sum;
    @DatabaseField(canBeNull = true)
    private int userCount;

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    @Override
    public String toString() {
        return "RounderCommonData{" +
                "result=" + result +
                ", sum='" + sum + '\'' +
                ", userCount=" + userCount +
                '}';
    }

}
