package pennies.api;

import java.util.Date;

/**
 * The settings of the pennies donation feature: when they take effect, the donation bands
 * (keyed by their lower limit) and the periods in which no donation is offered.
 */
public interface PenniesConfiguration {
    void setEffectiveDateTime(Date effectiveDateTime);

    Date getEffectiveDateTime();

    void addRoundUpBand(long lowerLimit, long roundUpLimit);

    void addTopUpBand(long lowerLimit, long topUpAmount);

    void removeBand(long lowerLimit);

    Band[] getBands();

    ProductOffPeriod addProductOffPeriod(int startHour, int startMinute, int startSecond, int endHour, int endMinute, int endSecond);

    ProductOffPeriod[] getProductOffPeriods();

    void removeProductOffPeriod(ProductOffPeriod period);

    PenniesPlugin createPlugin();
}
