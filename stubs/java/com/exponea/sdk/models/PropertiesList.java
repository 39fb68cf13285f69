// Stand-in for the push/CRM SDK's PropertiesList (Exponea; not served by any registry).
package com.exponea.sdk.models;

import java.util.HashMap;

public class PropertiesList {
    private final HashMap<String, Object> properties;

    public PropertiesList(HashMap<String, Object> properties) {
        this.properties = properties;
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }
}
