/*
 * Holds a newsletter customer record for Gson. Each public field binds to the JSON key named in
 * its @SerializedName, and every field starts null, so a key missing from the JSON leaves that
 * field null.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsletterCustomer implements Serializable {

	public enum GenderEnum {
		@SerializedName("Family") FAMILY("Family"),
		@SerializedName("Company") COMPANY("Company"),
		@SerializedName("Male") MALE("Male"),
		@SerializedName("Female") FEMALE("Female");

		private String value;

		GenderEnum(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}
	}

	@SerializedName("title")
	public String title = null;
	@SerializedName("gender")
	public GenderEnum gender = null;
	@SerializedName("firstName")
	public String firstName = null;
	@SerializedName("lastName")
	public String lastName = null;
	@SerializedName("countryCode")
	public String countryCode = null;
	@SerializedName("zip")
	public String zip = null;
	@SerializedName("city")
	public String city = null;
	@SerializedName("street")
	public String street = null;
	@SerializedName("phoneNumber")
	public String phoneNumber = null;
	@SerializedName("age")
	public Integer age = null;
}
