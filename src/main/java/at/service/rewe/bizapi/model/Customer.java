/*
 * Gson data model for a customer as loaded by the customer call of the business API. Three nested
 * enums map fixed JSON strings to constants through @SerializedName, and each constant keeps the
 * same string for toString. Loyalty data is a nested LoyaltyInfo object and newsletter topics are
 * typed entries, while both address lists hold untyped values.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Customer
 */
public class Customer implements Serializable {
    @SerializedName("customerId")
    public Integer customerId = null;

    @SerializedName("internalCustomerId")
    public Integer internalCustomerId = null;

    @SerializedName("email")
    public String email = null;

    @SerializedName("password")
    public String password = null;

    @SerializedName("academicTitle")
    public String academicTitle = null;

    @SerializedName("firstname")
    public String firstname = null;

    @SerializedName("surname")
    public String surname = null;

    /**
     * Parsed by Gson's Date handling, which follows whatever date format the Gson instance is set
     * up with; text it cannot parse makes deserialization of the whole customer fail.
     */
    @SerializedName("birthdate")
    public Date birthdate = null;

    /**
     * Gets or Sets gender
     */
    public enum GenderEnum {
        /**
         * Gson matches the incoming string against these annotation values, so a gender string not
         * listed here deserializes to null instead of throwing.
         */
        @SerializedName("Family")
        FAMILY("Family"),
        
        @SerializedName("Company")
        COMPANY("Company"),
        
        @SerializedName("Male")
        MALE("Male"),
        
        @SerializedName("Female")
        FEMALE("Female");

        private String value;

        GenderEnum(String value) {
            this.value = value;
        }

        /**
         * Returns the JSON string, not the constant name; for example MALE gives Male.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("gender")
    public GenderEnum gender = null;

    /**
     * Untyped elements: each address arrives as a generic Gson map because no address class is
     * used here.
     */
    @SerializedName("billingAddresses")
    public List<java.lang.Object> billingAddresses = new ArrayList<java.lang.Object>();

    @SerializedName("deliveryAddresses")
    public List<java.lang.Object> deliveryAddresses = new ArrayList<java.lang.Object>();

    @SerializedName("loyalityMemberInformation")
    public LoyaltyInfo loyalityMemberInformation = null;

    @SerializedName("newsletterTopics")
    public List<NewsletterTopic> newsletterTopics = new ArrayList<NewsletterTopic>();

    @SerializedName("vatNr")
    public String vatNr = null;

    @SerializedName("emailVerified")
    public Boolean emailVerified = null;

    @SerializedName("ageChecked")
    public Boolean ageChecked = null;

    @SerializedName("passwordPolicyOk")
    public Boolean passwordPolicyOk = null;

    @SerializedName("tanPhoneNumber")
    public String tanPhoneNumber = null;

    /**
     * Gets or Sets employeeCardStatus
     */
    public enum EmployeeCardStatusEnum {
        @SerializedName("CollectAndRedeem")
        COLLECTANDREDEEM("CollectAndRedeem"),
        
        @SerializedName("Redeem")
        REDEEM("Redeem"),
        
        @SerializedName("ExtendedRedeem")
        EXTENDEDREDEEM("ExtendedRedeem"),
        
        @SerializedName("Inactive")
        INACTIVE("Inactive");

        private String value;

        EmployeeCardStatusEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("employeeCardStatus")
    public EmployeeCardStatusEnum employeeCardStatus = null;


}
