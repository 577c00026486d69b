/* Replacement of a part of the missing net.brirodor framework: the steps in which time is grouped. */
package net.brirodor.util;

import java.util.Calendar;

public enum TimeGranularity {
	DAILY("daily", "Day", Calendar.DAY_OF_MONTH), WEEKLY("weekly", "Week", Calendar.WEEK_OF_YEAR),
	MONTHLY("monthly", "Month", Calendar.MONTH), YEARLY("yearly", "Year", Calendar.YEAR);

	private final String mName, mUIString;
	private final int mnCalendarField;

	private TimeGranularity(String pName, String pUIString, int pnCalendarField) {
		mName = pName;
		mUIString = pUIString;
		mnCalendarField = pnCalendarField;
	}

	public String getUIString() {
		return mUIString;
	}

	/**
	 * The Calendar field that one step adds to.
	 */
	int getCalendarField() {
		return mnCalendarField;
	}

	/**
	 * Returns the start of the step that holds the time.
	 */
	public long startOf(long pnTime) {
		final Calendar cal = TimeInterval.startOfDay(pnTime);
		switch (this) {
		case WEEKLY:
			cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
			break;
		case MONTHLY:
			cal.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case YEARLY:
			cal.set(Calendar.DAY_OF_YEAR, 1);
			break;
		default:
			break;
		}
		return cal.getTimeInMillis();
	}

	/**
	 * Returns the step that holds the time.
	 */
	public TimeInterval intervalOf(long pnTime) {
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startOf(pnTime));
		final long start = cal.getTimeInMillis();
		cal.add(mnCalendarField, 1);
		return new TimeInterval(start, cal.getTimeInMillis());
	}

	public static TimeGranularity fromName(String pName) {
		for (TimeGranularity value : values())
			if (value.mName.equals(pName))
				return value;
		return null;
	}

	@Override
	public String toString() {
		return mName;
	}
}
