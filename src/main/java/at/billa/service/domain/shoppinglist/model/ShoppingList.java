package at.billa.service.domain.shoppinglist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * A named shopping list, persisted by ORMLite in table shoppingList. State 1 means active
 * (something left to buy), 0 means done.
 */
@DatabaseTable(tableName = "shoppingList")
public class ShoppingList implements Parcelable, Serializable {

    /**
     * Generated on insert, but an id set beforehand is kept, so the migration can carry over the
     * old list keys.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "id")
    private int id;

    @DatabaseField(canBeNull = true, columnName = "name")
    private String name;

    @DatabaseField(columnName = "state")
    private int state;

    /**
     * Filled by ShoppingHelper.getShoppingList, not persisted and not parceled.
     */
    private List<ShopItem> shopItems;

    /**
     * Not persisted; derived from the list's rows by ShoppingHelper.getShoppingList.
     */
    private int countOfActiveItems;

    /**
     * ORMLite needs this no-argument constructor to create instances when reading rows.
     */
    public ShoppingList() {
    }

    public ShoppingList(String name, int state) {
        this.name = name;
        this.state = state;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ShoppingList(Parcel in) {
        id = in.readInt();
        name = in.readString();
        state = in.readInt();
        countOfActiveItems = in.readInt();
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setShopItems(List<ShopItem> shopItems) {
        this.shopItems = shopItems;
    }

    public int getCountOfActiveItems() {
        return countOfActiveItems;
    }

    public void setCountOfActiveItems(int countOfActiveItems) {
        this.countOfActiveItems = countOfActiveItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(state);
        dest.writeInt(countOfActiveItems);
    }

    public static final Creator<ShoppingList> CREATOR = new Creator<ShoppingList>() {
        public ShoppingList createFromParcel(Parcel in) {
            return new ShoppingList(in);
        }

        public ShoppingList[] newArray(int size) {
            return new ShoppingList[size];
        }
    };
}
