/*
 * Holds one savings figure as text in the savings table. The empty constructor lets ORMLite create
 * instances when it loads rows.
 */
package at.billa.service.importer.vtc.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "savings")
public class Savings {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = true)
    private String savings;

    public Savings() {
    }

    public Savings(String savings) {
        this.savings = savings;
    }

    public String getSavings() {
        return savings;
    }

}
