/*
 * Static helpers that turn CMS paragraphs into app values: a Voucher built from one paragraph, and
 * a visibility date range read from meta infos. getVoucher relies on getDateRange for its validity
 * dates, and Config calls getDateRange directly for the discount and loyalty checks.
 */
package at.billa.service.cms.getcmscontent.utils;

import android.text.TextUtils;

import at.billa.service.cms.getcmscontent.model.GetCmsContentImage;
import at.billa.service.cms.getcmscontent.model.GetCmsContentMetaInfos;
import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;
import at.billa.service.importer.vtc.model.Voucher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import org.droidparts.util.L;

public class GetCmsContentUtils {
    /**
     * Parses day.month.year text; SimpleDateFormat keeps parse state, so this shared instance
     * should be used from only one thread at a time.
     */
    private static final SimpleDateFormat VISIBILITY_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Needs a non-null images collection; otherwise the loop throws. A visibility date that is
     * missing or does not parse is stored as 0. An empty long text gives a new random campaign id
     * on every call.
     */
    public static Voucher getVoucher(GetCmsContentParagraph voucherParagraph) {
        Voucher voucher = new Voucher();
        voucher.setType(0);
        voucher.setCampaignText(voucherParagraph.getHeadline());

        if (!TextUtils.isEmpty(voucherParagraph.getLongtext())) {
            voucher.setCampaignId(voucherParagraph.getLongtext());
        } else {
            voucher.setCampaignId(UUID.randomUUID().toString());
        }
        voucher.setCompany("00");

        // Each pass overwrites the image path, so the last image in the collection wins; an empty
        // collection leaves the path unset.
        for (GetCmsContentImage getCmsContentImage : voucherParagraph.getImages()) {
            voucher.setImagePath(getCmsContentImage.getUrl());
        }

        DateRange dateRange = GetCmsContentUtils.getDateRange(voucherParagraph.getMetaInfos());
        voucher.setValidFrom(dateRange.start != null ? dateRange.start.getTime() : 0);
        voucher.setValidUntil(dateRange.end != null ? dateRange.end.getTime() : 0);

        return voucher;
    }

    /**
     * Scans the meta infos for the start and end visibility names, and a later duplicate name
     * overwrites an earlier one. A null collection gives a range with both ends null. A parse
     * failure ends the whole scan, so ends parsed before it are kept and entries after it are
     * never read: if the start fails first, a following end entry stays null too.
     */
    public static DateRange getDateRange(Collection<GetCmsContentMetaInfos> metaInfos) {
        Date end = null;
        Date start = null;
        try {
            if (metaInfos != null) {
                for (GetCmsContentMetaInfos info : metaInfos) {
                    if ("BillaAPP-VisibilityStartDate".equals(info.getName())) {
                        start = VISIBILITY_FORMAT.parse(info.getValue());
                    } else if ("BillaAPP-VisibilityEndDate".equals(info.getName())) {
                        end = VISIBILITY_FORMAT.parse(info.getValue());
                    }
                }
            }
        } catch (ParseException p) {
            // The exception is logged and not rethrown, so callers always get a DateRange back.
            L.e("unable to parse date", p);
        }
        return new DateRange(start, end);
    }

}
