/*
 * Has no fields, so the Page.valid object parses empty.
 */
package at.service.rewe.cms.model;

import java.io.Serializable;

public class ValidPeriod implements Serializable {
}
