package at.billa.service.cms.getcmscontent.utils;

import java.util.Date;

/**
 * Visibility range of a CMS paragraph. Either bound may be null when its meta info is missing or
 * could not be parsed.
 */
public class DateRange {
    public final Date start;
    public final Date end;

    public DateRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    /**
     * True only when both bounds are present and start is not after end.
     */
    public boolean isValid() {
        return start != null && end != null && !start.after(end);
    }

    /**
     * False for an invalid range. Both bounds are inclusive, compared to the millisecond.
     */
    public boolean isNowInRange() {
        Date now = new Date();
        return isValid() && !now.before(start) && !now.after(end);
    }
}
