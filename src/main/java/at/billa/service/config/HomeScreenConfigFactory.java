/*
 * Turns lists of CMS paragraphs into ordered lists of tile configurations for three home-screen
 * areas. Each public getter builds a fresh HomeScreenData from the Context and filters the
 * paragraphs against the matching key-to-config map. A paragraph adds a tile only when its date
 * range allows it and its lowercased name is a key in that map; promotions use the lowercased
 * headline instead. Results keep paragraph order, capped at four top tiles and one promotion, with
 * no cap for the bottom area.
 */
package at.billa.service.config;

import android.content.Context;

import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;
import at.billa.service.cms.getcmscontent.utils.DateRange;
import at.billa.service.cms.getcmscontent.utils.GetCmsContentUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class HomeScreenConfigFactory {
    private static HomeScreenConfigFactory INSTANCE = new HomeScreenConfigFactory();

    public static HomeScreenConfigFactory getInstance() {
        return INSTANCE;
    }

    public List<ISwipeViewConfig> getConfigTop(final Context context, final Collection<GetCmsContentParagraph> configTop){
        return getConfig(configTop, HomeScreenData.newInstance(context).getConfigTop(), 4);
    }

    public List<ISwipeViewConfig> getConfigBottom(final Context context, final Collection<GetCmsContentParagraph> configBottom){
        return getConfig(configBottom, HomeScreenData.newInstance(context).getConfigBottom(), -1);
    }

    public List<ISwipeViewConfig> getConfigPromotion(final Context context, final Collection<GetCmsContentParagraph> configPromotion){
        return getConfigPromotionHeadLine(configPromotion, HomeScreenData.newInstance(context).getConfigPromotion(), 1);
    }

    private HomeScreenConfigFactory() {}

    private List<ISwipeViewConfig> getConfig(final Collection<GetCmsContentParagraph> paragraphs, final HashMap<String, ISwipeViewConfig> configMap, final int maxConfigs) {
        if (paragraphs != null) {
            final List<ISwipeViewConfig> config = new LinkedList<ISwipeViewConfig>();
            for (GetCmsContentParagraph paragraph : paragraphs) {

                final DateRange dr = GetCmsContentUtils.getDateRange(paragraph.getMetaInfos());
                // A paragraph counts while now lies inside its date range, or whenever its range
                // is reported as not valid.
                if(dr.isNowInRange() || !dr.isValid()) {
                    final String key = paragraph.getName().toLowerCase();
                    final ISwipeViewConfig swipeViewConfig = configMap.get(key);
                    if (swipeViewConfig != null) {
                        config.add(swipeViewConfig);
                    }
                }
                // With maxConfigs -1 the size can never equal it, so the bottom list takes every
                // match. Duplicate paragraph names add the same config object twice.
                if (config.size() == maxConfigs){
                    break;
                }
            }
            return config;
        } else {
            if(configMap != null && configMap.size() != 0){
                int numConfigs = configMap.size();
                final List<ISwipeViewConfig> config = new ArrayList<ISwipeViewConfig>(configMap.values());
                // Fallback when no paragraphs are given: the six-entry top map with cap 4 yields
                // its first four values in insertion order. A negative cap, or one larger than the
                // map, yields all values. The result is a subList view over a fresh ArrayList
                // copy.
                return config.subList(0, maxConfigs >= 0 && maxConfigs <= numConfigs ? maxConfigs : numConfigs);
            }
        }
        return new ArrayList<ISwipeViewConfig>();
    }

    private List<ISwipeViewConfig> getConfigPromotionHeadLine(final Collection<GetCmsContentParagraph> paragraphs, final HashMap<String, ISwipeViewConfig> configMap, final int maxConfigs) {
        if (paragraphs != null) {
            final List<ISwipeViewConfig> config = new LinkedList<ISwipeViewConfig>();
            for (GetCmsContentParagraph paragraph : paragraphs) {
                final DateRange dr = GetCmsContentUtils.getDateRange(paragraph.getMetaInfos());
                if(dr.isNowInRange() || !dr.isValid()) {
                    final String key = paragraph.getHeadline().toLowerCase();
                    final ISwipeViewConfig swipeViewConfig = configMap.get(key);
                    if (swipeViewConfig != null) {
                        config.add(swipeViewConfig);
                    }
                }
                if (config.size() == maxConfigs) {
                    break;
                }
            }
            return config;
        }
        // Unlike getConfig there is no fallback to the map: callers get null, not an empty list,
        // when paragraphs is null.
        return null;
    }
}
