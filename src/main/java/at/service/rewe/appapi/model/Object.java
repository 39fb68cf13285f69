package at.service.rewe.appapi.model;

import java.io.Serializable;

/**
 * Object
 */
public class Object implements Serializable {


}
