/*
 * Reads app configuration that the CMS stored locally through ORMLite, by querying content rows by
 * name or images by alt text and then picking paragraphs by name or sort order. The constructor
 * injects the database helper and fetches both DAOs, and each public method depends on them.
 * Paragraph lists go to HomeScreenConfigFactory, while the other methods return strings, flags, a
 * Contact or lists. A missing row or an SQLException is logged and turned into a fallback such as
 * "", null, false, true or an empty list, not an exception. deleteAll clears a fixed set of named
 * content rows.
 */
package at.billa.service.config;

import android.content.Context;
import android.text.TextUtils;

import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.cms.getcmscontent.model.GetCmsContent;
import at.billa.service.cms.getcmscontent.model.GetCmsContentImage;
import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;
import at.billa.service.cms.getcmscontent.utils.DateRange;
import at.billa.service.cms.getcmscontent.utils.GetCmsContentUtils;
import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.model.Contact;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.util.L;

import solid.stream.Stream;

public class Config {

    /**
     * Filled by the droidparts Injector inside the constructor.
     */
    @InjectDependency
    private OrmLiteDatabaseHelper helper;

    private Dao<GetCmsContent, Integer> getCmsContentDao;

    private Dao<GetCmsContentImage, Integer> getCmsImageDao;

    public Config(Context c) {
        // Must run before the DAO lookups below, which read the injected helper; if those lookups
        // fail, the DAO fields stay null.
        Injector.inject(c, this);
        try {
            getCmsContentDao = this.helper.getGetCmsContentDao();
            getCmsImageDao = this.helper.getGetCmsImageDao();
        } catch (SQLException e) {
            L.e("unable to load daos", e);
        }
    }

    /**
     * Selects every content row whose name is one of eight fixed names and deletes them, returning
     * the number of rows deleted, or 0 when a query or delete fails. "Promotion" is not in the
     * list, so that content is kept.
     */
    public int deleteAll() {
        int deleteCount = 0;
        try {
            QueryBuilder<GetCmsContent, Integer> getCmsContentIntegerQueryBuilder = getCmsContentDao.queryBuilder();
            getCmsContentIntegerQueryBuilder.where().eq("name", "StartScreenWidgetConfig").or().eq("name", "StartScreenQuickBarConfig").or().eq("name",
                    "BackgroundImages").or().eq("name", "TreuePunkte").or().eq("name", "Kontakt").or().eq("name", "Aufrunder").or().eq("name",
                    "InfoLines").or().eq("name", "RabattSammler");
            List<GetCmsContent> query1 = getCmsContentIntegerQueryBuilder.query();
            deleteCount = getCmsContentDao.delete(query1);
        } catch (SQLException e) {
            L.e(e);
        }
        return deleteCount;
    }

    /**
     * Passes the "StartScreenWidgetConfig" paragraphs in sort order to the factory, or null when
     * that content is absent.
     */
    public List<ISwipeViewConfig> getHomeScreenConfigTop(Context c) {
        Collection<GetCmsContentParagraph> homeScreenParagraphes =
                getHomeScreenParagraphes("StartScreenWidgetConfig");
        return HomeScreenConfigFactory.getInstance().getConfigTop(c, homeScreenParagraphes);
    }

    /**
     * Same as the top config, but for the "StartScreenQuickBarConfig" content.
     */
    public List<ISwipeViewConfig> getHomeScreenConfigBottom(Context c) {
        Collection<GetCmsContentParagraph> homeScreenParagraphes = getHomeScreenParagraphes("StartScreenQuickBarConfig");
        return HomeScreenConfigFactory.getInstance().getConfigBottom(c, homeScreenParagraphes);
    }

    /**
     * Uses the "Promotion" content, which deleteAll leaves in place.
     */
    public List<ISwipeViewConfig> getHomeScreenConfigPromotion(Context c) {
        Collection<GetCmsContentParagraph> homeScreenParagraphes = getPromotionParagraph("Promotion");
        return HomeScreenConfigFactory.getInstance().getConfigPromotion(c, homeScreenParagraphes);
    }

    /**
     * Copies the eager collection into a new list so sorting never touches the stored collection.
     * Collections.sort is stable, so paragraphs with equal sort values keep their stored order:
     * sorts 3, 1, 1 come out as 1, 1, 3 with the two 1s unchanged in relative order. Returns null
     * when the content is missing.
     */
    private Collection<GetCmsContentParagraph> getHomeScreenParagraphes(String which) {
        GetCmsContent cmsContent = getHomeScreenContent(which);
        ArrayList<GetCmsContentParagraph> paragraphes = null;
        if (cmsContent != null) {
            paragraphes = new ArrayList<>(cmsContent.getParagraphs());
            Collections.sort(paragraphes, new Comparator<GetCmsContentParagraph>() {
                @Override
                public int compare(GetCmsContentParagraph lhs, GetCmsContentParagraph rhs) {
                    // An explicit three-way comparison rather than lhs minus rhs, which could
                    // overflow int for values of opposite sign at the extremes.
                    return lhs.getSort() < rhs.getSort() ? -1 : (lhs.getSort() == rhs.getSort() ? 0 : 1);
                }
            });
        }
        return paragraphes;
    }

    /**
     * Same copy-and-sort as getHomeScreenParagraphes, kept as a separate method for the promotion
     * content.
     */
    private Collection<GetCmsContentParagraph> getPromotionParagraph(String which) {
        GetCmsContent cmsContent = getHomeScreenContent(which);
        ArrayList<GetCmsContentParagraph> paragraphes = null;
        if (cmsContent != null) {
            paragraphes = new ArrayList<>(cmsContent.getParagraphs());
            Collections.sort(paragraphes, new Comparator<GetCmsContentParagraph>() {
                @Override
                public int compare(GetCmsContentParagraph lhs, GetCmsContentParagraph rhs) {
                    return lhs.getSort() < rhs.getSort() ? -1 : (lhs.getSort() == rhs.getSort() ? 0 : 1);
                }
            });
        }
        return paragraphes;
    }

    /**
     * Returns false only when the visibility paragraph exists and its range is valid with now
     * inside it. A missing paragraph, an invalid range or a time outside the range all allow
     * collecting.
     */
    public boolean isDiscountCollectingPossible() {
        GetCmsContentParagraph rabattSammlerParagraph = getDiscountTimeFrameParagraph();
        if (rabattSammlerParagraph != null) {
            DateRange dateRange = GetCmsContentUtils.getDateRange(rabattSammlerParagraph.getMetaInfos());
            return !dateRange.isValid() || !dateRange.isNowInRange();
        }
        return true;
    }

    /**
     * Text shown while collecting is disabled; it is "" when the visibility paragraph is absent.
     */
    public String getDiscountDisabledText() {
        GetCmsContentParagraph rabattSammlerParagraph = getDiscountTimeFrameParagraph();
        return rabattSammlerParagraph != null ? rabattSammlerParagraph.getLongtext() : "";
    }

    /**
     * Returns the first paragraph of "RabattSammler" whose name matches ignoring case, or null.
     */
    private GetCmsContentParagraph getDiscountTimeFrameParagraph() {
        GetCmsContent driveData = getHomeScreenContent("RabattSammler");
        if (driveData != null) {
            Collection<GetCmsContentParagraph> paragraphs = driveData.getParagraphs();
            if (!CollectionUtils.isEmpty(paragraphs)) {
                for (GetCmsContentParagraph gccp : paragraphs) {
                    // Calling equalsIgnoreCase on the literal means a paragraph with a null name
                    // simply fails to match.
                    if ("rabattsammlersichtbarkeit".equalsIgnoreCase(gccp.getName())) {
                        return gccp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects every "rabattsammlertable" paragraph in stored collection order, unsorted, and
     * gives an empty list when the content is missing.
     */
    public List<GetCmsContentParagraph> getDiscounts() {
    	List<GetCmsContentParagraph> data = new ArrayList<>();
        GetCmsContent driveData = getHomeScreenContent("RabattSammler");
        if (driveData != null) {
            Collection<GetCmsContentParagraph> paragraphs = driveData.getParagraphs();
            for (GetCmsContentParagraph gccp : paragraphs) {
                if ("rabattsammlertable".equalsIgnoreCase(gccp.getName())) {
	                data.add(gccp);
                }
            }
        }
        return data;
    }

    /**
     * Shared lookup for the named content, and it returns null both when no row matches and when
     * the query fails.
     */
    private GetCmsContent getHomeScreenContent(String which) {
        GetCmsContent cmsContent = null;
        try {
            cmsContent = getCmsContentDao.queryBuilder().where().eq("name", which).queryForFirst();
        } catch (SQLException e) {
            L.e("unable to query", e);
        }
        return cmsContent;
    }

    /**
     * Defaults to hidden: this is true only when a loyalty paragraph exists and its date range
     * contains now.
     */
    public boolean showLoyaltyPoints() {
        // if no loyalty points hide entry
        boolean inRange = false;
        GetCmsContentParagraph loyaltyPointsParagraph = getLoyaltyPointsParagraph();
        if (loyaltyPointsParagraph != null) {
            DateRange dateRange = GetCmsContentUtils.getDateRange(loyaltyPointsParagraph.getMetaInfos());
            inRange = dateRange.isNowInRange();
        }
        return inRange;
    }

    /**
     * Each getImage wrapper looks up one image by alt text and yields "" when nothing is stored.
     */
    public String getDynamicImageUrl() {
        return getImage("Dynamisch");
    }

    /**
     * The badge url is stored in the long text of the dynamic paragraph, not in an image.
     */
    public String getDynamicBadgeUrl() {
        GetCmsContentParagraph dynamicBadge = getDynamicParagraph();
        return dynamicBadge != null ? dynamicBadge.getLongtext() : "";
    }

    /**
     * The badge name comes from the headline of that same paragraph.
     */
    public String getDynamicBadgeName() {
        GetCmsContentParagraph dynamicBadge = getDynamicParagraph();
        return dynamicBadge != null ? dynamicBadge.getHeadline() : "";
    }

    /**
     * Uses the headline of the first "TreuePunkte" paragraph, and gives "" when there is none.
     */
    public String getLoyaltyPointsName() {
        GetCmsContentParagraph loyaltyPointsParagraph = getLoyaltyPointsParagraph();
        return loyaltyPointsParagraph != null ? loyaltyPointsParagraph.getHeadline() : "";
    }

    public String getBackgroundVtc() {
        return getImage("VorteilsClub");
    }

    public String getBackgroundVtcCard() {
        return getImage("VorteilsClubKarte");
    }

    public String getBackgroundNavi() {
        return getImage("KellerNavi");
    }

    public String getBackgroundHomescreen() {
        return getImage("StartScreen");
    }

    public String getBackgroundLoyaltypoints() {
        return getImage("Treuepunkte");
    }

    public String getBackgroundNewsletter() {
        return getImage("Newsletter");
    }

    public String getBackgroundRounderBottom() {
        return getImage("AufrunderBottom");
    }

    public String getBackgroundRounderTop() {
        return getImage("AufrunderTop");
    }

    public String getBackgroundSavings() {
        return getImage("Ersparnis");
    }

    public String getBackgroundContactsHeader() {
        return getImage("Kontakt");
    }

    /**
     * Takes the first paragraph in stored collection order without sorting by sort. It returns
     * null when there is no content, no paragraphs or an SQL error.
     */
    private GetCmsContentParagraph getLoyaltyPointsParagraph() {
        try {
            GetCmsContent cmsLoyaltyContent = getCmsContentDao.queryBuilder().where().eq("name", "TreuePunkte").queryForFirst();
            if (cmsLoyaltyContent != null && cmsLoyaltyContent.getParagraphs() != null) {
                Collection<GetCmsContentParagraph> paragraphs = cmsLoyaltyContent.getParagraphs();
                if (!paragraphs.isEmpty()) {
                    return paragraphs.iterator().next();
                }
            }
        } catch (SQLException e) {
            L.e("unable to query", e);
        }
        return null;
    }

    // picks the "dynamisch" paragraph of the quick bar config
    private GetCmsContentParagraph getDynamicParagraph() {
        try {
            GetCmsContent cmsDynamicContent = getCmsContentDao.queryBuilder().where().eq("name", "StartScreenQuickBarConfig").queryForFirst();
            if (cmsDynamicContent != null && cmsDynamicContent.getParagraphs() != null) {
                Collection<GetCmsContentParagraph> paragraphs = cmsDynamicContent.getParagraphs();
                // The name is matched ignoring case; the first match in collection order is
                // returned, or null when none matches.
                return Stream.stream(paragraphs).filter(value -> value.getName().equalsIgnoreCase("dynamisch")).first().orNull();
            }
        } catch (SQLException e) {
            L.e("unable to query", e);
        }
        return null;
    }

    /**
     * Returns null when "Kontakt" content is missing or the query fails. Otherwise each paragraph
     * whose exact lowercase name is a known key sets one field from its long text. Unknown names
     * are ignored, and for a repeated name the last paragraph wins.
     */
    public Contact getContactData() {
        try {
            GetCmsContent cmsContactContent = getCmsContentDao.queryBuilder().where().eq("name", "Kontakt").queryForFirst();
            Contact contact = new Contact();
            if (cmsContactContent != null && cmsContactContent.getParagraphs() != null) {
                Collection<GetCmsContentParagraph> paragraphs = cmsContactContent.getParagraphs();
                for (GetCmsContentParagraph contactParagraph : paragraphs) {
                    switch (contactParagraph.getName()) {
                        case "businesshours":
                            contact.setWorkingTime(contactParagraph.getLongtext());
                            break;
                        case "telefonnummer":
                            contact.setPhoneNumber(contactParagraph.getLongtext());
                            break;
                        case "email":
                            contact.setEmail(contactParagraph.getLongtext());
                            break;
                        case "adresse":
                            contact.setAddress(contactParagraph.getLongtext());
                            break;
                        case "headline":
                            contact.setHeadLine(contactParagraph.getLongtext());
                            break;
                    }
                }
                return contact;
            }
        } catch (SQLException e) {
            L.e("unable to query", e);
        }
        return null;
    }

    /**
     * Returns "" for a missing image, an empty or null url, or a failed query, so callers never
     * receive null.
     */
    private String getImage(String name) {
        try {
            GetCmsContentImage image = getCmsImageDao.queryBuilder().where().eq("altText", name).queryForFirst();
            if (image != null) {
                return TextUtils.isEmpty(image.getUrl()) ? "" : image.getUrl();
            }
        } catch (SQLException e) {
            L.e("unable to query", e);
        }
        return "";
    }

}
