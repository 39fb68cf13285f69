/*
 * Maps the logged-in customer's profile to the ORM table "user", with email as the primary key and
 * every column declared nullable. The newsletter topics come through an eager foreign collection
 * made of Topic rows whose parent refers back to this user. Many columns have no getter or setter
 * here and are reached only through the ORM mapping and toString.
 */
package at.billa.service.importer.login.model;

import at.billa.service.importer.newsletter.Topic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = "user")
public class User {

    /**
     * Primary key, so a second create with the same email collides; LoginHelper deletes all user
     * rows before each create.
     */
    @DatabaseField(canBeNull = true, id = true, unique = true)
    private String email;
    @DatabaseField(canBeNull = true)
    private String firstName;
    @DatabaseField(canBeNull = true)
    private String lastName;
    @DatabaseField(canBeNull = true)
    private String birthday;
    @DatabaseField(canBeNull = true)
    private String street;
    @DatabaseField(canBeNull = true)
    private String city;
    @DatabaseField(canBeNull = true)
    private String country;
    @DatabaseField(canBeNull = true)
    private String plz;
    @DatabaseField(canBeNull = true)
    private String company;
    @DatabaseField(canBeNull = true)
    private String userId;
    @DatabaseField(canBeNull = true)
    private String deliveryStreet;
    @DatabaseField(canBeNull = true)
    private String deliveryCity;
    @DatabaseField(canBeNull = true)
    private String deliveryCountry;
    @DatabaseField(canBeNull = true)
    private String deliveryPlz;
    @DatabaseField(canBeNull = true)
    private String deliveryCompany;
    @DatabaseField(canBeNull = true)
    private String points;
    @DatabaseField(canBeNull = true)
    private String savings;
    @DatabaseField(canBeNull = true)
    private String userNumber;
    @DatabaseField(canBeNull = true)
    private String userNumberUnchecked;
    @DatabaseField(canBeNull = true)
    private String store;
    @DatabaseField(canBeNull = true)
    private String phoneNumber;
    @DatabaseField(canBeNull = true)
    private String sex;
    /**
     * Primitive column: when never set it reads as false, not null.
     */
    @DatabaseField(canBeNull = true)
    private boolean usePermanentRound;

    /**
     * Decides whether getKudaNr in LoginHelper returns the user number or the user id.
     */
    @DatabaseField(canBeNull = true)
    private boolean isActiveMember;

    /**
     * Primitive long, so an unset value reads as 0.
     */
    @DatabaseField(canBeNull = true)
    private long rounderInfo;

    @DatabaseField(canBeNull = true)
    private String poolIds;

    /**
     * Eager loading fills this collection whenever a User is read, so each getUser query also
     * loads the user's topics.
     */
    @ForeignCollectionField(eager = true)
    private Collection<Topic> newsletterTopics;

    public Collection<Topic> getNewsletterTopics() {
        return newsletterTopics;
    }

    public void setNewsletterTopics(Collection<Topic> newsletterTopics) {
        this.newsletterTopics = newsletterTopics;
    }

    /**
     * Joins the two parts with one space; a missing part prints as "null", e.g. firstName "A" with
     * lastName null gives "A null".
     */
    public String getDisplayName() {
        return firstName + " " + lastName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isActiveMember() {
        return isActiveMember;
    }

    /**
     * Writes the field isActiveMember; the accessor names drop the "is" prefix of the field.
     */
    public void setActiveMember(boolean activeMember) {
        isActiveMember = activeMember;
    }

    public long getRounderInfo() {
        return rounderInfo;
    }

    public void setRounderInfo(long rounderInfo) {
        this.rounderInfo = rounderInfo;
    }

    public String getEmail() {

        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public boolean isUsePermanentRound() {
        return usePermanentRound;
    }

    public void setUsePermanentRound(boolean usePermanentRound) {
        this.usePermanentRound = usePermanentRound;
    }

    /**
     * Prints every column, including address, birthday and phone. The topics print in Object's
     * default form because Topic doesn't override toString.
     */
    @Override
    public String toString() {
        return "User{" +
                "email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", street='" + street + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", plz='" + plz + '\'' +
                ", company='" + company + '\'' +
                ", userId='" + userId + '\'' +
                ", deliveryStreet='" + deliveryStreet + '\'' +
                ", deliveryCity='" + deliveryCity + '\'' +
                ", deliveryCountry='" + deliveryCountry + '\'' +
                ", deliveryPlz='" + deliveryPlz + '\'' +
                ", deliveryCompany='" + deliveryCompany + '\'' +
                ", points='" + points + '\'' +
                ", savings='" + savings + '\'' +
                ", userNumber='" + userNumber + '\'' +
                ", userNumberUnchecked='" + userNumberUnchecked + '\'' +
                ", store='" + store + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", sex='" + sex + '\'' +
                ", usePermanentRound=" + usePermanentRound +
                ", isActiveMember=" + isActiveMember +
                ", rounderInfo=" + rounderInfo +
                ", poolIds='" + poolIds + '\'' +
                ", newsletterTopics=" + newsletterTopics +
                '}';
    }
}
