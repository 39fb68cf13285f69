package at.billa.service.domain.shoppinglist.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One grocery name that shopping list rows point to, persisted by ORMLite in table shopItem.
 * Type 1 marks items the user added, -1 items the user removed from the suggestions; the
 * suggestion query treats 0 as "all types >= 0".
 */
@DatabaseTable(tableName = "shopItem")
public class ShopItem implements Serializable {

    /**
     * Assigned by the database on insert. A suggestion's id may be copied in before saving so the
     * stored row is reused.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(canBeNull = true, columnName = "name")
    private String name;

    @DatabaseField(columnName = "type")
    private int type;

    /**
     * ORMLite needs this no-argument constructor to create instances when reading rows.
     */
    public ShopItem() {
    }

    /**
     * Items typed in by the user, so the type is 1 like every other item the user creates.
     */
    public ShopItem(String name) {
        this(name, 1);
    }

    public ShopItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
