/*
 * Holds a name and value string pair, used in lists on both Page and Child.
 */
package at.service.rewe.cms.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetaInfos implements Serializable {
    @SerializedName("name")
    public String name = null;
    @SerializedName("value")
    public String value = null;
}
