/*
 * Gson-mapped file or image entry used by Page and Child, carrying size, dimensions, content type,
 * name and extension plus a Link.
 */
package at.service.rewe.cms.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Binary implements Serializable {
    /**
     * Read from the JSON key _id; it is a string, unlike the integer cmsId.
     */
    @SerializedName("_id")
    public String id = null;

    /**
     * Link has no fields, so only whether it is present survives parsing.
     */
    @SerializedName("link")
    public Link link = null;
    @SerializedName("height")
    public Integer height = null;
    @SerializedName("width")
    public Integer width = null;
    @SerializedName("alignment")
    public String alignment = null;
    @SerializedName("updatedAt")
    public Date updatedAt = null;
    @SerializedName("altText")
    public String altText = null;
    @SerializedName("contentType")
    public String contentType = null;
    @SerializedName("size")
    public Integer size = null;
    @SerializedName("name")
    public String name = null;
    @SerializedName("extension")
    public String extension = null;
    @SerializedName("cmsId")
    public Integer cmsId = null;
}
