package pennies.api.impl.config;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import pennies.api.ProductOffPeriod;

/**
 * A daily span from its start time up to (not including) its end time; an end before the start
 * runs over midnight.
 */
public class ProductOffPeriodImpl implements ProductOffPeriod {
    /** Orders periods by start time of day; two periods starting at the same time rank equal. */
    public static final Comparator ORDER_BY_START_TIME = new Comparator() {
        public int compare(Object a, Object b) {
            return Integer.compare(((ProductOffPeriodImpl)a).start, ((ProductOffPeriodImpl)b).start);
        }
    };

    /** Seconds since midnight. */
    private final int start;
    private final int end;

    public ProductOffPeriodImpl(int startHour, int startMinute, int startSecond, int endHour, int endMinute, int endSecond) {
        start = startHour * 3600 + startMinute * 60 + startSecond;
        end = endHour * 3600 + endMinute * 60 + endSecond;
    }

    /** Whether the time of day of the given moment (local time) lies in this period. */
    public boolean contains(Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        int t = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        return start <= end ? t >= start && t < end : t >= start || t < end;
    }
}
