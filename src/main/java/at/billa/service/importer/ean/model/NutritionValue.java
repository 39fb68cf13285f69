/*
 * Serializable nutrient entry made through its nested builder, whose build() writes the collected
 * name, amount and percent straight into the private fields and returns the object typed as
 * INutritionValue.
 */
package at.billa.service.importer.ean.model;

import java.io.Serializable;

public class NutritionValue implements INutritionValue, Serializable {
    private String name;
    private Double percent;
    private String amount;

    public static NutritionValueBuilder Builder() {
        return new NutritionValueBuilder();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        // Returns the amount field, which the interface calls the value.
        return amount;
    }

    @Override
    public Double getPercent() {
        return percent;
    }

    public static final class NutritionValueBuilder {
        private String name;
        private String amount;
        private Double percent;

        /**
         * Public, unlike BaseProductBuilder's constructor, so a builder can also be made with new
         * instead of Builder().
         */
        public NutritionValueBuilder() {
        }

        public NutritionValueBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public NutritionValueBuilder withAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public NutritionValueBuilder withPercent(Double percent) {
            this.percent = percent;
            return this;
        }

        /**
         * A fresh object on every call; any field not set stays null, percent included.
         */
        public INutritionValue build() {
            NutritionValue nutritionValue = new NutritionValue();
            nutritionValue.percent = percent;
            nutritionValue.name = name;
            nutritionValue.amount = amount;
            return nutritionValue;
        }
    }
}
