/*
 * Holds a donation setup of bands keyed by lower limit, product-off periods sorted by start time,
 * and an effective date, and turns them into policy objects. Callers add and remove bands and
 * periods, and read them back as arrays in sorted order. getDonationPolicy wraps a BandedPolicy
 * built from the bands inside a TimeBasedPolicy that also receives the period set. createPlugin
 * hands this object to the default plugin factory.
 */
package pennies.api.impl.config;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import pennies.api.Band;
import pennies.api.PenniesConfiguration;
import pennies.api.PenniesPlugin;
import pennies.api.ProductOffPeriod;
import pennies.api.impl.PenniesPluginFactory;
import pennies.api.impl.transaction.BandedPolicy;
import pennies.api.impl.transaction.DonationPolicy;
import pennies.api.impl.transaction.TimeBasedPolicy;

public class PenniesConfigurationImpl implements PenniesConfiguration{
    private Date effectiveDateTime;
    private String[] receiptText = new String[0];
    /**
     * Keyed by each band's lower limit as a Long, so iteration runs in ascending limit order, and
     * adding a second band with the same lower limit replaces the first.
     */
    private SortedMap bands = new TreeMap();
    private String[] donationPrompt = new String[0];
    private String[] thankyouPrompt = new String[0];
    private String[] noDonationPrompt = new String[0];
    private int donationTimeout = 10000;
    private String merchantNumber = "";
    /**
     * The TreeSet takes both order and equality from ORDER_BY_START_TIME rather than from equals,
     * so two periods the comparator ranks equal count as one entry.
     */
    private SortedSet productOffPeriods = new TreeSet(ProductOffPeriodImpl.ORDER_BY_START_TIME);
    @Override
    public void setEffectiveDateTime(Date effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }

    @Override
    public Date getEffectiveDateTime() {
        return effectiveDateTime;
    }

    @Override
    public void addRoundUpBand(long lowerLimit, long RoundUpLimit) {
        bands.put(new Long(lowerLimit), new RoundUpBandImpl(lowerLimit, RoundUpLimit));
    }

    @Override
    public void addTopUpBand(long lowerLimit, long TopUpAmount) {
        bands.put(new Long(lowerLimit), new TopUpBandImpl(lowerLimit, TopUpAmount));
    }

    @Override
    public void removeBand(long lowerLimit) {
        bands.remove(new Long(lowerLimit));
    }

    @Override
    public Band[] getBands() {
        // Fills a new array in ascending lower-limit order; for example, bands added at 500 and
        // then 0 come back as [band 0, band 500].
        Band[] result = new Band[bands.size()];
        Iterator i = bands.values().iterator();
        int index = 0;
        while(i.hasNext()) {
            result[index] = (Band)i.next();
            index++;
        }
        return result;
    }

    /**
     * Builds and returns a DonationPolicy based on
     * the properties of this PenniesConfigurationImpl.
     */
    public DonationPolicy getDonationPolicy() {
        // The two arrays run in parallel: entry i of lowerLimits is the key of the band whose
        // policy sits at entry i, both in ascending order and rebuilt on each call.
        long[] lowerLimits = new long[bands.size()];
        DonationPolicy[] bandedPolicies = new DonationPolicy[bands.size()];

        Iterator i = bands.entrySet().iterator();
        int index = 0;
        while(i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            lowerLimits[index] = ((Long)entry.getKey()).longValue();
            // Every value put by the add methods must be an AbstractBand, or this cast throws
            // ClassCastException.
            AbstractBand band = (AbstractBand)entry.getValue();
            bandedPolicies[index] = band.asPolicy();
            index++;
        }
        
        return new TimeBasedPolicy(productOffPeriods, new BandedPolicy(lowerLimits, bandedPolicies));
    }

    @Override
    public ProductOffPeriod addProductOffPeriod(int startHour, int startMinute, int startSecond, int endHour, int endMinute, int endSecond) {
        ProductOffPeriodImpl newPeriod = new ProductOffPeriodImpl(startHour, startMinute, startSecond, endHour, endMinute, endSecond);
        // If the comparator ranks the new period equal to one already held, the set keeps the old
        // one and the returned period is not stored.
        productOffPeriods.add(newPeriod);
        return newPeriod;
    }

    @Override
    public ProductOffPeriod[] getProductOffPeriods() {
        ProductOffPeriod[] result = new ProductOffPeriod[productOffPeriods.size()];
        Iterator i = productOffPeriods.iterator();
        int index = 0;
        while(i.hasNext()) {
            result[index++] = (ProductOffPeriod)i.next();
        }
        return result;
    }

    @Override
    public void removeProductOffPeriod(ProductOffPeriod period) {
        productOffPeriods.remove(period);
    }

    @Override
    public PenniesPlugin createPlugin() {
        return PenniesPluginFactory.getDefault().createPenniesPlugin(this);
    }
}
