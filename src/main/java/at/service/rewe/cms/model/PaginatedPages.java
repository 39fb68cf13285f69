/*
 * One page of FoldersApi results: items holds the Page entries, while page, pages, perPage and
 * total describe the paging.
 */
package at.service.rewe.cms.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaginatedPages implements Serializable {
    /**
     * These are boxed Integers, so a response without paging keys leaves them null.
     */
    @SerializedName("page")
  public Integer page = null;
    @SerializedName("pages")
  public Integer pages = null;
    @SerializedName("perPage")
  public Integer perPage = null;
    @SerializedName("total")
  public Integer total = null;
    @SerializedName("items")
  public List<Page> items = new ArrayList<Page>();
}
