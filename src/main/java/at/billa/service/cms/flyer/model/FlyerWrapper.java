/*
 * Wraps the flyers of one endpoint for lookup by province, for the heading and for the province
 * listing.
 */
package at.billa.service.cms.flyer.model;

import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FlyerWrapper {

    private List<Flyer> flyers;

    public FlyerWrapper(List<Flyer> flyers) {
        this.flyers = flyers;
    }

    /**
     * Matching ignores case and returns the first hit; a null province or no match gives null.
     */
    public Flyer getByProvince(String province) {
        if (null != province) {
            for (Flyer f : flyers) {
                if (null != f.getName() && f.getName().equalsIgnoreCase(province)) {
                    return f;
                }
            }
        }
        return null;
    }

    public String getHeading() {
        return CollectionUtils.isEmpty(flyers) ? "" : flyers.get(0).isInfoFlyer() ? flyers.get(0).getInfoDate() : "";
    }

    /**
     * An empty flyer list yields a single empty string; otherwise every non-INFO name is added,
     * which leaves the list empty if all flyers are INFO.
     */
    public List<String> getAvailableProvinces() {
        List<String> prov = new ArrayList<>();
        if (CollectionUtils.isEmpty(flyers)) {
            prov.add("");
        } else {
            for (Flyer f : flyers) {
                if (!f.isInfoFlyer()) {
                    prov.add(f.getName());
                }
            }
        }
        return prov;
    }
}
