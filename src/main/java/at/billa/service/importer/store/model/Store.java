/*
 * A single store, persisted in the OrmLite "stores" table, with Gson names for the JSON fields. It
 * can be passed between Android components as a Parcelable. It also acts as a Comparator that
 * orders stores by distance, or by zip code and street when a distance is unknown. Only a subset
 * of fields survives parceling, and the write and read methods must keep the same field order.
 */
package at.billa.service.importer.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Comparator;

@DatabaseTable(tableName = "stores")
public class Store implements Parcelable, Serializable, Comparator<Store> {

    @SerializedName("Firma")
    @DatabaseField(canBeNull = true)
    private String company;

    @SerializedName("TelNr")
    @DatabaseField(canBeNull = true)
    private String phoneNr;

    /**
     * The subsidiary id is the table's primary key, so two rows can't share it.
     */
    @SerializedName("FilialId")
    @DatabaseField(canBeNull = true, id = true, unique = true)
    private String subsidiary;

    @SerializedName("EroeffnDat")
    @DatabaseField(canBeNull = true)
    private String openingDate;

    @SerializedName("Oeffnungszeiten")
    @DatabaseField(canBeNull = true)
    private String businessHours;

    @SerializedName("TelVorwahl")
    @DatabaseField(canBeNull = true)
    private String phoneAreaCode;

    @SerializedName("Strasse")
    @DatabaseField(canBeNull = true)
    private String street;

    @SerializedName("Ort")
    @DatabaseField(canBeNull = true)
    private String city;

    @SerializedName("Plz")
    @DatabaseField(canBeNull = true)
    private String zipCode;

    @SerializedName("ShopCode")
    @DatabaseField(canBeNull = true)
    private String shopCode;

    @SerializedName("Vorbestellfiliale")
    @DatabaseField(canBeNull = true)
    private String pickup;

    @SerializedName("Filialbild")
    @DatabaseField(canBeNull = true)
    private String image;

    @SerializedName("AnzElTankGratis")
    @DatabaseField(canBeNull = true)
    private int powerStationFree;

    @SerializedName("AnzElTankKost")
    @DatabaseField(canBeNull = true)
    private int powerStationPaid;

    @SerializedName("MenueService")
    @DatabaseField(canBeNull = true)
    private String menuService;

    /**
     * The JSON "XCoord" maps to longitude, and "YCoord" below maps to latitude.
     */
    @SerializedName("XCoord")
    @DatabaseField(canBeNull = true)
    private double longitude;

    @SerializedName("YCoord")
    @DatabaseField(canBeNull = true)
    private double latitude;

    @SerializedName("AnzahlJobsFrei")
    @DatabaseField(canBeNull = true)
    private int freeJobs;

    @SerializedName("AnzParkplatz")
    @DatabaseField(canBeNull = true)
    private int parkingSpots;

    @SerializedName("Bland")
    @DatabaseField(canBeNull = true)
    private String state;

    @SerializedName("BlandId")
    @DatabaseField(canBeNull = true)
    private String stateId;

    /**
     * A value of -1 means the distance is unknown, and compare then falls back to zip and street.
     */
    @DatabaseField(canBeNull = true)
    private float distance = -1;

    @SerializedName("Parkgarage")
    @DatabaseField(canBeNull = true)
    private boolean hasParkingGarage;

    @SerializedName("HasRestaurent")
    @DatabaseField(canBeNull = true)
    private boolean hasRestaurant;

    @SerializedName("FrischFisch")
    @DatabaseField(canBeNull = true)
    private boolean hasFreshFish;

    @SerializedName("FrischFleisch")
    @DatabaseField(canBeNull = true)
    private boolean hasFreshMeat;

    /**
     * Not a database field, so it isn't stored in the table. It only caches the value built by
     * getLatLang.
     */
    private String latlang;

    public Store() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Fields not written come back at
     * their defaults: company is null, power stations are 0, the flags are false and distance is
     * -1.
     */
    public Store(Parcel parcel) {
        menuService = parcel.readString();
        distance = parcel.readFloat();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        freeJobs = parcel.readInt();
        phoneNr = parcel.readString();
        subsidiary = parcel.readString();
        openingDate = parcel.readString();
        businessHours = parcel.readString();
        phoneAreaCode = parcel.readString();
        street = parcel.readString();
        city = parcel.readString();
        parkingSpots = parcel.readInt();
        state = parcel.readString();
        stateId = parcel.readString();
        company = parcel.readString();
        zipCode = parcel.readString();
        shopCode = parcel.readString();
    }

    @Override
    public String toString() {
        // Starts with Object's class-and-hash text. Power stations, image, pickup and the boolean
        // flags are not included.
        return super.toString() + " menuService='" + menuService + "' distance='" + distance + "' xcoord='" + latitude + "' ycoord='" + longitude + "' anzahlJobsFrei='" + freeJobs + "' telNr='"
                + phoneNr + "' filiale='" + subsidiary + "' eroeffnungsdatum='" + openingDate
                + "' oeffnungszeiten='" + businessHours + "' telVorwahl='" + phoneAreaCode + "' strasse='"
                + street + "' ort='" + city + "' anzParkplatz='" + parkingSpots + "' bundesland='"
                + state + "' bundeslandID=' " + stateId + "' firma='" + company + "' plz='" + zipCode + "' shopCode='" + shopCode + "'";
    }

    public int getPowerStationFree() {
        return powerStationFree;
    }

    public void setPowerStationFree(int powerStationFree) {
        this.powerStationFree = powerStationFree;
    }

    public int getPowerStationPaid() {
        return powerStationPaid;
    }

    public void setPowerStationPaid(int powerStationPaid) {
        this.powerStationPaid = powerStationPaid;
    }

    public void setMenuService(String menuService) {
        this.menuService = menuService;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * The float argument is widened to the double field, so only float precision is kept.
     * setLongitude works the same way.
     */
    public void setLatitude(float lat) {
        this.latitude = lat;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(float lon) {
        this.longitude = lon;
    }

    public String getPhoneNr() {
        return phoneNr;
    }

    public void setPhoneNr(String phoneNr) {
        this.phoneNr = phoneNr;
    }

    public void setSubsidiary(String subsidiary) {
        this.subsidiary = subsidiary;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getPhoneAreaCode() {
        return phoneAreaCode;
    }

    public void setPhoneAreaCode(String phoneAreaCode) {
        this.phoneAreaCode = phoneAreaCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getParkingSpots() {
        return parkingSpots;
    }

    public void setParkingSpots(int parkingSpots) {
        this.parkingSpots = parkingSpots;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor, so a new field must go at the
     * same position in both. Not every field is written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(menuService);
        parcel.writeFloat(distance);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeInt(freeJobs);
        parcel.writeString(phoneNr);
        parcel.writeString(subsidiary);
        parcel.writeString(openingDate);
        parcel.writeString(businessHours);
        parcel.writeString(phoneAreaCode);
        parcel.writeString(street);
        parcel.writeString(city);
        parcel.writeInt(parkingSpots);
        parcel.writeString(state);
        parcel.writeString(stateId);
        parcel.writeString(company);
        parcel.writeString(zipCode);
        parcel.writeString(shopCode);
    }

    /**
     * Android requires this static CREATOR to rebuild Stores from a Parcel. It delegates to the
     * Parcel constructor.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    /**
     * Uses only its two arguments, never this. If either distance is negative, the order is by zip
     * and street. Otherwise it is ascending by distance: distances 2.5 and 1.0 return a positive
     * value, so rhs comes first.
     */
    @Override
    public int compare(Store lhs, Store rhs) {
        return lhs.getDistance() < 0
                ? zipStreetComparator(lhs, rhs) :
                rhs.getDistance() < 0
                        ? zipStreetComparator(lhs, rhs)
                        : Float.compare(lhs.getDistance(), rhs.getDistance());
    }

    /**
     * Zip codes are compared as integers, so "1010" sorts before "1100" and gives -1. A null or
     * non-numeric zip throws NumberFormatException. Equal zips fall back to a case-insensitive
     * street comparison, which throws on a null lhs street.
     */
    private int zipStreetComparator(Store lhs, Store rhs) {
        int retCode;
        int zip = Integer.parseInt(lhs.getZipCode());
        int otherZip = Integer.parseInt(rhs.getZipCode());
        if (zip < otherZip) {
            retCode = -1;
        } else if (zip == otherZip) {
            retCode = 0;
        } else {
            retCode = 1;
        }

        if (retCode == 0) {
            retCode = lhs.getStreet().compareToIgnoreCase(rhs.getStreet());
        }
        return retCode;
    }

    /**
     * The key is the numeric sum, not a concatenation: latitude 48.0 and longitude 16.0 give
     * "64.0". It is computed once and cached, so later coordinate changes don't update it.
     */
    public String getLatLang() {
        if (latlang == null) {
            latlang = String.valueOf(latitude + longitude);
        }
        return latlang;
    }

    /**
     * Replaces the cached key. Passing null makes the next getLatLang call recompute it from the
     * current coordinates.
     */
    public void setLagLang(String latlang) {
        this.latlang = latlang;
    }
}
