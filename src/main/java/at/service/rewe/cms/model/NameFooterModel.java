/*
 * Has no fields, so the content of Page.layout is dropped when parsing.
 */
package at.service.rewe.cms.model;

import java.io.Serializable;

public class NameFooterModel implements Serializable {
}
