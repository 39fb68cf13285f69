/*
 * Read-only nutrient entry: a name, a text value and a nullable percentage.
 */
package at.billa.service.importer.ean.model;

public interface INutritionValue {
    String getName();

    String getValue();

    Double getPercent();
}
