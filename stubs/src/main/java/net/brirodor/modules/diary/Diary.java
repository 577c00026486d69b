/* Replacement of a part of the missing net.brirodor framework: a diary of activities. */
package net.brirodor.modules.diary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import net.brirodor.util.filter.Filter;

/**
 * A category tree and the activities in it, in the order of time, none overlapping another.
 */
public class Diary {

	private final Category mRoot;
	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

	public Diary(String pName) {
		mRoot = new Category(pName);
	}

	public final Category getRootCategory() {
		return mRoot;
	}

	public final int getActivityCount() {
		return mActivities.size();
	}

	public final Activity getActivity(int pnIndex) {
		return mActivities.get(pnIndex);
	}

	public final Iterator<Activity> getActivities() {
		return Collections.unmodifiableList(mActivities).iterator();
	}

	public void appendActivity(Activity pActivity) {
		appendActivity(pActivity, false);
	}

	/**
	 * Appends an activity after the last one. With pbEndRunning a running last activity ends where
	 * the new one starts.
	 * 
	 * @throws IllegalArgumentException if the activity starts before the last one ends, or while it
	 *             runs.
	 */
	public void appendActivity(Activity pActivity, boolean pbEndRunning) {
		if (!mActivities.isEmpty()) {
			final Activity last = mActivities.get(mActivities.size() - 1);
			if (last.isRunning() && pbEndRunning && pActivity.getStart() >= last.getStart())
				last.getTimeInterval().setEnd(pActivity.getStart());
			if (last.isRunning() || pActivity.getStart() < last.getEnd())
				throw new IllegalArgumentException("activity overlaps the last one: " + last + " / " + pActivity);
		}
		mActivities.add(pActivity);
	}

	public int countMatchingActivities(Filter<Activity> pFilter) {
		int count = 0;
		for (Activity activity : mActivities)
			if (pFilter.matches(activity))
				count++;
		return count;
	}

	public void removeMatchingActivities(Filter<Activity> pFilter) {
		mActivities.removeIf(pFilter::matches);
	}
}
