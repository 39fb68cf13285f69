package at.billa.service.domain.shoppinglist.model;

/**
 * Should be implemented by all entities that can be added to a shopping list.
 */
public interface ShoppingListAddable {

    /**
     * Accessors every addable entity exposes alongside the type discriminator below.
     */
    String getImageUrl();

    String getName();

    /**
     * Represents a type discriminator.
     *
     * @return A integer value.
     */
    int getType();

}
