/*
 * Has no fields, so a Page's references object keeps no data after parsing.
 */
package at.service.rewe.cms.model;

import java.io.Serializable;

public class References implements Serializable {
}
