package pennies.api.impl.config;

import java.util.Comparator;

import pennies.api.ProductOffPeriod;

/** A daily span in which no donation is offered, from its start time to its end time. */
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
}
