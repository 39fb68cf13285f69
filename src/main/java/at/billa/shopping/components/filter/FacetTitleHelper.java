package at.billa.shopping.components.filter;

import android.content.Context;

import java.util.Locale;

/**
 * Display titles of article facets (their API name, e.g. "bio"). A facet named in the strings as
 * filter_facet_title_&lt;name&gt; gets that title, any other its name with a capital first letter.
 */
public final class FacetTitleHelper {

    private FacetTitleHelper() {
    }

    public static String getTitle(Context context, String facetName) {
        int id = context.getResources().getIdentifier(
                "filter_facet_title_" + facetName.toLowerCase(Locale.ROOT), "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return facetName.isEmpty() ? facetName : facetName.substring(0, 1).toUpperCase(Locale.GERMAN) + facetName.substring(1);
    }
}
