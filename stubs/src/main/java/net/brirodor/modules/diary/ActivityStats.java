/* Replacement of a part of the missing net.brirodor framework: activity statistics over several time ranges. */
package net.brirodor.modules.diary;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityStats {

	private final ArrayList<ActivityStatsRange> mRanges = new ArrayList<ActivityStatsRange>();
	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

	public void addRange(ActivityStatsRange pRange) {
		mRanges.add(pRange);
	}

	public int getRangeCount() {
		return mRanges.size();
	}

	public ActivityStatsRange getRange(int pnIndex) {
		return mRanges.get(pnIndex);
	}

	public void reset() {
		mActivities.clear();
		for (ActivityStatsRange range : mRanges)
			range.reset();
	}

	/**
	 * Takes the activities to count; finishAnalysis counts them.
	 */
	public void analyze(Iterator<Activity> pActivities) {
		while (pActivities.hasNext())
			mActivities.add(pActivities.next());
	}

	public void finishAnalysis() {
		final long now = System.currentTimeMillis();
		for (ActivityStatsRange range : mRanges)
			range.analyze(mActivities, now);
	}
}
