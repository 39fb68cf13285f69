package at.service.rewe.bizapi.model;

import java.io.Serializable;

/**
 * LoyaltySourceStatus
 */
public class LoyaltySourceStatus implements Serializable {


}
