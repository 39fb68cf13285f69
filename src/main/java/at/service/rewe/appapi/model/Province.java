package at.service.rewe.appapi.model;

import java.io.Serializable;

/**
 * Province
 */
public class Province implements Serializable {


}
