/*
 * Converts an API store record into the database Store model. Address, phone and opening-time
 * fields are copied as they are, coordinates are parsed into floats from their string form, and
 * missing counts become zero.
 */
package at.billa.service.importer.store;

import at.billa.service.importer.store.model.Store;

import org.droidparts.util.L;

public class StoreConverter {

    public Store fromApiStore(at.service.rewe.appapi.model.Store apiStore) {

        Store store = new Store();

        store.setSubsidiary(apiStore.storeId);
        store.setCity(apiStore.city);
        store.setZipCode(apiStore.zip);
        store.setStreet(apiStore.street);
        store.setPhoneNr(apiStore.telephoneNumber);
        store.setPhoneAreaCode(apiStore.telephoneAreaCode);
        store.setBusinessHours(apiStore.openingTimes);

        // The API's y coordinate becomes latitude and its x coordinate becomes longitude. If
        // parsing throws, the error is logged and conversion goes on. A failure on longitude
        // leaves latitude already set.
        try {
            store.setLatitude(Float.parseFloat(String.valueOf(apiStore.yCoordinates)));
            store.setLongitude(Float.parseFloat(String.valueOf(apiStore.xCoordinates)));
        } catch (Throwable e) {
            L.e(e);
        }

        store.setMenuService(apiStore.menuService);
        // Null counts become 0 because the Store setters take primitive ints.
        store.setParkingSpots(apiStore.parkingSpotCount == null ? 0 : apiStore.parkingSpotCount);
        store.setPowerStationFree(apiStore.eFuelFree == null ? 0 : apiStore.eFuelFree);
        store.setPowerStationPaid(apiStore.eFuelPaid == null ? 0 : apiStore.eFuelPaid);

        return store;
    }
}
