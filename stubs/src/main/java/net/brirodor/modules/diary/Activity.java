/* Replacement of a part of the missing net.brirodor framework: an activity of a diary. */
package net.brirodor.modules.diary;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.brirodor.util.TimeInterval;

/**
 * A time spent in a category. A running activity has no end yet: its interval ends before it
 * starts, and so is empty, until an end is set.
 */
public class Activity {

	static final long NO_END = Long.MIN_VALUE;

	private final TimeInterval mTime;
	private final Category mCategory;

	/**
	 * A running activity that starts now.
	 */
	public Activity(Category pCategory) {
		this(new Date().getTime(), pCategory);
	}

	/**
	 * A running activity.
	 */
	public Activity(long pnStart, Category pCategory) {
		this(pnStart, NO_END, pCategory);
	}

	public Activity(long pnStart, long pnEnd, Category pCategory) {
		mTime = new TimeInterval(pnStart, pnEnd);
		mCategory = pCategory;
	}

	public final Category getCategory() {
		return mCategory;
	}

	public final TimeInterval getTimeInterval() {
		return mTime;
	}

	public final long getStart() {
		return mTime.getStart();
	}

	public final long getEnd() {
		return mTime.getEnd();
	}

	public final boolean isRunning() {
		return mTime.getEnd() == NO_END;
	}

	/**
	 * Returns the end, or the given time while the activity runs.
	 */
	public final long getEndOr(long pnNow) {
		return isRunning() ? pnNow : mTime.getEnd();
	}

	@Override
	public String toString() {
		final SimpleDateFormat format = new SimpleDateFormat(DiaryTextFile.DATE_FORMAT);
		return format.format(new Date(getStart())) + " .. "
				+ (isRunning() ? "running" : format.format(new Date(getEnd()))) + " " + mCategory.getAbsoluteName(1);
	}
}
