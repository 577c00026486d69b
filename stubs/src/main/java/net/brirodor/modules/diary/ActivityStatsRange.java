/* Replacement of a part of the missing net.brirodor framework: the statistics of activities in one time range. */
package net.brirodor.modules.diary;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import net.brirodor.util.TimeGranularity;
import net.brirodor.util.TimeInterval;

/**
 * Counts the activity time that lies inside the range. The days of the range are those from the
 * first activity's day, or the range's start if later, up to the end of today, or the range's end
 * if earlier.
 */
public class ActivityStatsRange {

	private static final double HOUR_MILLIS = 3600000.0;

	private final String mName;
	private final TimeInterval mRange;
	private int mnRangeDays;
	private int mnActiveDays;
	private long mnActiveMillis;

	public ActivityStatsRange(String pName, TimeInterval pRange) {
		mName = pName;
		mRange = pRange;
	}

	public final String getName() {
		return mName;
	}

	/**
	 * The range itself, which the caller may change.
	 */
	public final TimeInterval getRange() {
		return mRange;
	}

	void reset() {
		mnRangeDays = 0;
		mnActiveDays = 0;
		mnActiveMillis = 0;
	}

	/**
	 * Computes the figures from the activities, which stand in the order of time.
	 */
	void analyze(List<Activity> pActivities, long pnNow) {
		reset();
		if (pActivities.isEmpty())
			return;
		final long first = TimeGranularity.DAILY.startOf(pActivities.get(0).getStart());
		final long last = TimeGranularity.DAILY.intervalOf(pnNow).getEnd();
		final Calendar day = Calendar.getInstance();
		day.setTimeInMillis(TimeGranularity.DAILY.startOf(Math.max(first, mRange.getStart())));
		final long end = Math.min(last, mRange.getEnd());
		for (; day.getTimeInMillis() < end; day.add(Calendar.DAY_OF_MONTH, 1))
			mnRangeDays++;
		final HashSet<Long> activeDays = new HashSet<Long>();
		for (Activity activity : pActivities) {
			final long start = Math.max(activity.getStart(), mRange.getStart());
			final long stop = Math.min(activity.getEndOr(pnNow), mRange.getEnd());
			if (start < stop) {
				mnActiveMillis += stop - start;
				for (long dayStart = TimeGranularity.DAILY.startOf(start); dayStart < stop; dayStart = TimeGranularity.DAILY
						.intervalOf(dayStart).getEnd())
					activeDays.add(dayStart);
			}
		}
		mnActiveDays = activeDays.size();
	}

	public final int getRangeDays() {
		return mnRangeDays;
	}

	public final int getActiveDays() {
		return mnActiveDays;
	}

	public final double getActiveHours() {
		return mnActiveMillis / HOUR_MILLIS;
	}

	public final double getActiveHoursPerDay() {
		return mnRangeDays == 0 ? 0 : getActiveHours() / mnRangeDays;
	}

	public final double getActiveHoursPerActiveDay() {
		return mnActiveDays == 0 ? 0 : getActiveHours() / mnActiveDays;
	}

	/**
	 * The share of the range's days spent in activities, in percent.
	 */
	public final double getRangeActivityPercentage() {
		return mnRangeDays == 0 ? 0 : 100.0 * getActiveHours() / (24.0 * mnRangeDays);
	}
}
