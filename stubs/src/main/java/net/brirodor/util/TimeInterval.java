/* Replacement of a part of the missing net.brirodor framework: a time interval in milliseconds. */
package net.brirodor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The interval from its start (included) to its end (excluded), in milliseconds since the epoch;
 * the calendar ranges are those of the local time zone.
 */
public class TimeInterval implements Assignable<TimeInterval>, Duplicatable<TimeInterval> {

	private long mnStart;
	private long mnEnd;

	public TimeInterval() {
	}

	public TimeInterval(long pnStart, long pnEnd) {
		mnStart = pnStart;
		mnEnd = pnEnd;
	}

	public static TimeInterval today() {
		return TimeGranularity.DAILY.intervalOf(System.currentTimeMillis());
	}

	public static TimeInterval thisWeek() {
		return TimeGranularity.WEEKLY.intervalOf(System.currentTimeMillis());
	}

	public static TimeInterval thisMonth() {
		return monthOf(System.currentTimeMillis());
	}

	public static TimeInterval thisYear() {
		return TimeGranularity.YEARLY.intervalOf(System.currentTimeMillis());
	}

	public static TimeInterval monthOf(long pnTime) {
		return TimeGranularity.MONTHLY.intervalOf(pnTime);
	}

	public static TimeInterval always() {
		return new TimeInterval(Long.MIN_VALUE, Long.MAX_VALUE);
	}

	public static TimeInterval namedInterval(TimeNamedRange pRange) {
		if (pRange == null)
			return null;
		switch (pRange) {
		case ALWAYS:
			return always();
		case TODAY:
			return today();
		case YESTERDAY:
			return today().previousInterval(TimeGranularity.DAILY);
		case THIS_WEEK:
			return thisWeek();
		case LAST_WEEK:
			return thisWeek().previousInterval(TimeGranularity.WEEKLY);
		case THIS_MONTH:
			return thisMonth();
		case LAST_MONTH:
			return thisMonth().previousInterval(TimeGranularity.MONTHLY);
		case THIS_YEAR:
			return thisYear();
		default:
			return thisYear().previousInterval(TimeGranularity.YEARLY);
		}
	}

	static Calendar startOfDay(long pnTime) {
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(pnTime);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/**
	 * Returns the step of the granularity that ends where this interval starts.
	 */
	public TimeInterval previousInterval(TimeGranularity pGranularity) {
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mnStart);
		cal.add(pGranularity.getCalendarField(), -1);
		return new TimeInterval(cal.getTimeInMillis(), mnStart);
	}

	public final long getStart() {
		return mnStart;
	}

	public final void setStart(long pnStart) {
		mnStart = pnStart;
	}

	public final long getEnd() {
		return mnEnd;
	}

	public final void setEnd(long pnEnd) {
		mnEnd = pnEnd;
	}

	public final void setInterval(long pnStart, long pnEnd) {
		mnStart = pnStart;
		mnEnd = pnEnd;
	}

	public final long getDuration() {
		return isEmpty() ? 0 : mnEnd - mnStart;
	}

	public final boolean isEmpty() {
		return mnEnd <= mnStart;
	}

	public final boolean overlaps(TimeInterval pOther) {
		return mnStart < pOther.mnEnd && pOther.mnStart < mnEnd;
	}

	public void assign(TimeInterval pOrigin) {
		setInterval(pOrigin.mnStart, pOrigin.mnEnd);
	}

	public TimeInterval duplicate() {
		return new TimeInterval(mnStart, mnEnd);
	}

	/**
	 * Returns the duration as hours, minutes and seconds, such as "26:05:09".
	 */
	public String formatDuration() {
		final long seconds = getDuration() / 1000;
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * Formats a duration of less than a day with a SimpleDateFormat pattern, such as
	 * "HH:mm:ss.SSS".
	 */
	public static String formatDuration(long pnDuration, String pPattern) {
		final SimpleDateFormat format = new SimpleDateFormat(pPattern);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(pnDuration));
	}

	@Override
	public boolean equals(Object pOther) {
		return pOther instanceof TimeInterval && ((TimeInterval) pOther).mnStart == mnStart
				&& ((TimeInterval) pOther).mnEnd == mnEnd;
	}

	@Override
	public int hashCode() {
		return HashTool.combine(Long.hashCode(mnStart), Long.hashCode(mnEnd));
	}
}
