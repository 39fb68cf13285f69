/*
 * Read-only contract for a product's display data: image, name, amount, type and ingredients as
 * strings, plus general information pairs, allergens and nutrition values grouped by key.
 */
package at.billa.service.importer.ean.model;

import at.billa.service.utils.SerializablePair;

import java.util.List;
import java.util.Map;

/**
 * Interface for the product getter methods
 */
public interface IBaseProduct {
    String getImageUrl();

    String getName();

    String getAmout();

    String getProductType();

    String getIngredients();

    List<SerializablePair<String, String>> getGeneralInformation();

    Map<String, List<String>> getAllergenes();

    Map<String, List<INutritionValue>> getNutritions();
}
