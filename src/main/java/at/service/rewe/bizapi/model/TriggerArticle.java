/*
 * Has no fields, so Gson reads a triggerArticle object but keeps none of its keys.
 */
package at.service.rewe.bizapi.model;

import java.io.Serializable;

public class TriggerArticle implements Serializable {
}
