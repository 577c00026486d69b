/* Replacement of a part of the missing net.brirodor framework: named time ranges. */
package net.brirodor.util;

public enum TimeNamedRange {
	ALWAYS("always", "Always"), YESTERDAY("yesterday", "Yesterday"), TODAY("today", "Today"),
	LAST_WEEK("last-week", "Last week"), THIS_WEEK("this-week", "This week"),
	LAST_MONTH("last-month", "Last month"), THIS_MONTH("this-month", "This month"),
	LAST_YEAR("last-year", "Last year"), THIS_YEAR("this-year", "This year");

	private final String mName, mUIString;

	private TimeNamedRange(String pName, String pUIString) {
		mName = pName;
		mUIString = pUIString;
	}

	public String getUIString() {
		return mUIString;
	}

	public static TimeNamedRange fromName(String pName) {
		for (TimeNamedRange value : values())
			if (value.mName.equals(pName))
				return value;
		return null;
	}

	@Override
	public String toString() {
		return mName;
	}
}
