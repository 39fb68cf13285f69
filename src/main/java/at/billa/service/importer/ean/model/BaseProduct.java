/*
 * Product display data is assembled with a nested fluent builder: callers chain with... calls and
 * then call build(), which creates a BaseProduct and copies each builder field in through
 * package-private setters. Outside this package the product can only be read, through the
 * IBaseProduct and ShoppingListAddable getters. The four text fields default to empty strings,
 * while ingredients, general information, allergens and nutritions default to null, so readers
 * must null-check those four. Lists and maps are stored by reference, so later changes by whoever
 * passed them in show up in the product.
 */
package at.billa.service.importer.ean.model;

import at.billa.service.domain.shoppinglist.model.ShoppingListAddable;
import at.billa.service.utils.SerializablePair;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BaseProduct implements ShoppingListAddable, IBaseProduct, Serializable {
    /**
     * Defaults to an empty string, so getImageUrl returns null only when a builder caller passes
     * null explicitly.
     */
    private String imagePath = "";
    private String name = "";
    private String amout = "";
    private String producttype = "";
    /**
     * Unlike the text fields above, this starts as null when the builder never sets it, and so do
     * the three collection fields below.
     */
    private String ingredients;
    private List<SerializablePair<String, String>> generalInformation;
    private Map<String, List<String>> allergenes;
    private Map<String, List<INutritionValue>> nutritions;

    /**
     * The builder's constructor is private, so this is the only way to get one.
     */
    public static BaseProductBuilder Builder() {
        return new BaseProductBuilder();
    }

    @Override
    public String getImageUrl() {
        return imagePath;
    }

    /**
     * Package-private like the other setters, so only code in this package, build() among it, can
     * change a product after creation.
     */
    void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Every BaseProduct reports type code 1; no field backs it, so the builder cannot change it.
     */
    @Override
    public int getType() {
        return 1;
    }

    void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAmout() {
        return amout;
    }

    void setAmout(String amout) {
        this.amout = amout;
    }

    @Override
    public String getProductType() {
        return producttype;
    }

    void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    @Override
    public String getIngredients() {
        return ingredients;
    }

    void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    @Override
    public List<SerializablePair<String, String>> getGeneralInformation() {
        return generalInformation;
    }

    void setGeneralInformation(List<SerializablePair<String, String>> generalInformation) {
        this.generalInformation = generalInformation;
    }

    @Override
    public Map<String, List<String>> getAllergenes() {
        return allergenes;
    }

    void setAllergenes(Map<String, List<String>> allergenes) {
        this.allergenes = allergenes;
    }

    @Override
    public Map<String, List<INutritionValue>> getNutritions() {
        return nutritions;
    }

    void setNutritions(Map<String, List<INutritionValue>> nutritions) {
        this.nutritions = nutritions;
    }

    /**
     * Mirrors BaseProduct's fields and their defaults. Each with... method overwrites one field
     * and returns the same builder, so calls chain, and a repeated call keeps the last value.
     */
    public static final class BaseProductBuilder {
        private String imagePath = "";
        private String name = "";
        private String amout = "";
        private String producttype = "";
        private String ingredients;
        private List<SerializablePair<String, String>> generalInformation;
        private Map<String, List<String>> allergenes;
        private Map<String, List<INutritionValue>> nutritions;

        private BaseProductBuilder() {
        }

        public BaseProductBuilder withNutritions(Map<String, List<INutritionValue>> nutritions) {
            this.nutritions = nutritions;
            return this;
        }

        public BaseProductBuilder withImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public BaseProductBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public BaseProductBuilder withAmout(String amout) {
            this.amout = amout;
            return this;
        }

        public BaseProductBuilder withProducttype(String producttype) {
            this.producttype = producttype;
            return this;
        }

        public BaseProductBuilder withIngredients(String ingredients) {
            this.ingredients = ingredients;
            return this;
        }

        public BaseProductBuilder withGeneralInformation(List<SerializablePair<String, String>> generalInformation) {
            this.generalInformation = generalInformation;
            return this;
        }

        public BaseProductBuilder withAllergenes(Map<String, List<String>> allergenes) {
            this.allergenes = allergenes;
            return this;
        }

        /**
         * Creates a new product on every call, so one builder can produce several products, which
         * then share any list or map handed to the builder.
         */
        public BaseProduct build() {
            BaseProduct baseProduct = new BaseProduct();
            baseProduct.setNutritions(nutritions);
            baseProduct.setImagePath(imagePath);
            baseProduct.setName(name);
            baseProduct.setAmout(amout);
            baseProduct.setProducttype(producttype);
            baseProduct.setIngredients(ingredients);
            baseProduct.setGeneralInformation(generalInformation);
            baseProduct.setAllergenes(allergenes);
            return baseProduct;
        }
    }
}
