/*
 * Forms a recursive node of a page's content tree. Each Child holds its own children list and a
 * parameters map whose values are again Child nodes, so walking the content means recursing
 * through both.
 */
package at.service.rewe.cms.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Child implements Serializable {

	@SerializedName("name")
	public String name = null;
	@SerializedName("binaries")
	public List<Binary> binaries = new ArrayList<Binary>();
	/**
	 * images uses the same Binary type as binaries; both lists start empty.
	 */
	@SerializedName("images")
	public List<Binary> images = new ArrayList<Binary>();
	@SerializedName("cmsId")
	public Integer cmsId = null;
	@SerializedName("children")
	public List<Child> children = new ArrayList<Child>();
	@SerializedName("comment")
	public String comment = null;
	@SerializedName("headline")
	public String headline = null;
	@SerializedName("text")
	public String text = null;
	@SerializedName("links")
	public List<Link> links = new ArrayList<Link>();
	@SerializedName("anchor")
	public String anchor = null;
	@SerializedName("metaInfos")
	public List<MetaInfos> metaInfos = new ArrayList<MetaInfos>();
	@SerializedName("parameters")
	public Map<String, Child> parameters = new HashMap<String, Child>();
}
