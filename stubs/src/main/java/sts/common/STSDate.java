/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.common;

import java.util.Calendar;

/** EMV date (9A, YYMMDD) and time (9F21, HHMMSS) as decimal numbers, for numeric BER-TLV values. */
public class STSDate
{
	public static long getDateAsLong (Calendar date)
	{
		return (date.get (Calendar.YEAR) % 100) * 10000L + (date.get (Calendar.MONTH) + 1) * 100L
		  + date.get (Calendar.DAY_OF_MONTH);
	}

	public static long getTimeAsLong (Calendar date)
	{
		return date.get (Calendar.HOUR_OF_DAY) * 10000L + date.get (Calendar.MINUTE) * 100L
		  + date.get (Calendar.SECOND);
	}
}
