/*
 * Maps one row of the "shoppingListShopItem" table with ORMLite. Each row links a ShoppingList to
 * a ShopItem and holds that entry's amount, state, raw image bytes and image URL. Both links are
 * foreign columns with foreignAutoRefresh, so when ORMLite loads a row it also fetches the
 * referenced list and item.
 */
package at.billa.service.domain.shoppinglist.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "shoppingListShopItem")
public class ShoppingListShopItem implements Serializable {


    /**
     * Assigned by the database on insert, so a new instance reads 0 from getId until it has been
     * created through ORMLite.
     */
    @DatabaseField(generatedId = true)
    private int id;


    /**
     * Every newly built entry starts in state 1, while rows read from the table take the stored
     * value.
     */
    @DatabaseField(canBeNull = true)
    private int state = 1;

    @DatabaseField(columnName = "spList_id", foreign = true, foreignAutoRefresh = true)
    private ShoppingList shoppingList;

    @DatabaseField(columnName = "spItem_id", foreign = true, foreignAutoRefresh = true)
    private ShopItem shopItem;

    @DatabaseField(canBeNull = true)
    private String amount;

    @DatabaseField(canBeNull = true, dataType = DataType.BYTE_ARRAY)
    private byte[] image;

    @DatabaseField(canBeNull = true)
    private String imageUrl;


    /**
     * ORMLite builds loaded rows through this no-argument constructor and then fills the annotated
     * fields.
     */
    public ShoppingListShopItem() {

    }


    public ShoppingListShopItem(ShoppingList shoppingList, ShopItem shopItem, String amount, byte[] image) {
        super();
        this.shoppingList = shoppingList;
        this.shopItem = shopItem;
        this.amount = amount;
        this.image = image;
    }


    /**
     * Delegates to the four-argument constructor, so state stays at 1 and id at 0, and then adds
     * the image URL.
     */
    public ShoppingListShopItem(ShoppingList shoppingList, ShopItem shopItem, String amount, byte[] image, String imageUrl) {
        this(shoppingList, shopItem, amount, image);
        this.imageUrl = imageUrl;
    }

    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }


    /**
     * @return the shoppingList
     */
    public ShoppingList getShoppingList() {
        return shoppingList;
    }


    /**
     * @param shoppingList the shoppingList to set
     */
    public void setShoppingList(ShoppingList shoppingList) {
        this.shoppingList = shoppingList;
    }


    /**
     * @return the shopItem
     */
    public ShopItem getShopItem() {
        return shopItem;
    }


    /**
     * @param shopItem the shopItem to set
     */
    public void setShopItem(ShopItem shopItem) {
        this.shopItem = shopItem;
    }


    /**
     * @return the amount
     */
    public String getAmount() {
        return amount;
    }


    /**
     * @param amount the amount to set
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }


    /**
     * @return the image
     */
    public byte[] getImage() {
        return image;
    }


    /**
     * @param image the image to set
     */
    public void setImage(byte[] image) {
        this.image = image;
    }


    public int getState() {
        return state;
    }


    public void setState(int state) {
        this.state = state;
    }


    public int getId() {
        return id;
    }
}
