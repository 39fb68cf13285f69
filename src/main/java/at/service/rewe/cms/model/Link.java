/*
 * Has no fields: Gson parses a link object into it but keeps none of its keys.
 */
package at.service.rewe.cms.model;

import java.io.Serializable;

public class Link implements Serializable {
}
