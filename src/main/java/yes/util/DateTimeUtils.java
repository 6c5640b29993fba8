package yes.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date and time strings as the terminal and the payment host take them. */
public class DateTimeUtils {

	/** Today as yyMMdd (the EMV transaction date). */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyMMdd").format(new Date());
	}

	/** The time now as HHmmss (the EMV transaction time). */
	public static String getTodaysTime() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	/** Whole minutes from one date to a later one. */
	public static int getNumberOfMins(Date from, Date to) {
		return (int) ((to.getTime() - from.getTime()) / 60000L);
	}
}
