package at.service.rewe.cms.model;

import java.io.Serializable;

/**
 * Has no fields: Gson discards the members and keeps only presence.
 */
public class PageInfo implements Serializable {
}
