/*
 * Gson-mapped page returned by PagesApi and listed in PaginatedPages.items. It holds page metadata
 * such as name, slug, sort, online and lastModified, plus binaries and a children tree of Child
 * nodes that carries the content.
 */
package at.service.rewe.cms.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Page implements Serializable {
	/**
	 * Comes from the _id key as a string, separate from the integer cmsId used in the PagesApi
	 * path.
	 */
	@SerializedName("_id")
	public String id = null;

	@SerializedName("cmsId")
	public Integer cmsId = null;
	@SerializedName("name")
	public String name = null;
	@SerializedName("fullName")
	public String fullName = null;
	/**
	 * Typed as Object, like categories, so Gson fills it with generic maps, lists, strings or
	 * Doubles.
	 */
	@SerializedName("metaTags")
	public List<Object> metaTags = new ArrayList<Object>();
	@SerializedName("catchWords")
	public String catchWords = null;
	@SerializedName("comment")
	public String comment = null;
	@SerializedName("lastModified")
	public Date lastModified = null;
	/**
	 * ValidPeriod, NameFooterModel, References and PageInfo have no fields, so these objects parse
	 * to empty instances.
	 */
	@SerializedName("valid")
	public ValidPeriod valid = null;
	@SerializedName("online")
	public Boolean online = null;
	@SerializedName("layout")
	public NameFooterModel layout = null;
	@SerializedName("metaInfos")
	public List<MetaInfos> metaInfos = new ArrayList<MetaInfos>();
	@SerializedName("binaries")
    public List<Binary> binaries = new ArrayList<Binary>();
	@SerializedName("categories")
	public List<Object> categories = new ArrayList<Object>();
	@SerializedName("transaction")
	public String transaction = null;
	@SerializedName("children")
	public List<Child> children = new ArrayList<Child>();
	@SerializedName("references")
	public References references = null;
	@SerializedName("pageInfo")
	public PageInfo pageInfo = null;
	@SerializedName("link")
	public Link link = null;
	@SerializedName("folderId")
	public Integer folderId = null;
	@SerializedName("slug")
	public String slug = null;
	@SerializedName("sort")
	public Integer sort = null;
}
