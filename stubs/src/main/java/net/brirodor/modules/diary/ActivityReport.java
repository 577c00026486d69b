/* Replacement of a part of the missing net.brirodor framework: a text report of activities grouped by time. */
package net.brirodor.modules.diary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.brirodor.util.ReplacementException;
import net.brirodor.util.TimeGranularity;
import net.brirodor.util.TimeInterval;
import net.brirodor.util.VariableReplacer;

/**
 * Sums the activity time inside the limits per step of the granularity and, in each step, per
 * category. The layout comes from the variables "header", "group", "category" and "footer" under
 * the prefix given to render; a built-in default stands in for one that is not set. The templates
 * may use ${group}, ${category}, ${duration} and ${total}, and any other variable.
 */
public class ActivityReport {

	private static final Map<String, String> DEFAULT_TEMPLATES = Map.of("header", "", "group",
			"${group}   ${total}\n", "category", "    ${duration}   ${category}\n", "footer", "\nTotal   ${total}\n");

	private final TimeInterval mLimits = TimeInterval.always();
	private final VariableReplacer mVariables = new VariableReplacer();
	private final TreeMap<Long, Map<Category, Long>> mGroups = new TreeMap<Long, Map<Category, Long>>();
	private TimeGranularity mGranularity = TimeGranularity.DAILY;
	private boolean mbShowCategories = true;
	private boolean mbReverseGroups = true;
	private boolean mbSortCategories = true;

	public TimeInterval getLimits() {
		return mLimits;
	}

	public VariableReplacer getVariables() {
		return mVariables;
	}

	public void setGranularity(TimeGranularity pGranularity) {
		mGranularity = pGranularity;
	}

	public void setShowCategories(boolean pbShowCategories) {
		mbShowCategories = pbShowCategories;
	}

	public void setReverseGroups(boolean pbReverseGroups) {
		mbReverseGroups = pbReverseGroups;
	}

	public void setSortCategories(boolean pbSortCategories) {
		mbSortCategories = pbSortCategories;
	}

	public void reset() {
		mGroups.clear();
	}

	/**
	 * Adds the time of each activity inside the limits to the steps it falls into; a running
	 * activity counts up to now.
	 */
	public void analyze(Iterator<Activity> pActivities) {
		final long now = System.currentTimeMillis();
		while (pActivities.hasNext()) {
			final Activity activity = pActivities.next();
			long start = Math.max(activity.getStart(), mLimits.getStart());
			final long end = Math.min(activity.getEndOr(now), mLimits.getEnd());
			while (start < end) {
				final TimeInterval step = mGranularity.intervalOf(start);
				final long stop = Math.min(end, step.getEnd());
				mGroups.computeIfAbsent(step.getStart(), k -> new LinkedHashMap<Category, Long>())
						.merge(activity.getCategory(), stop - start, Long::sum);
				start = stop;
			}
		}
	}

	/**
	 * @throws ReplacementException if a template names an unknown variable.
	 */
	public String render(String pVarPrefix) throws ReplacementException {
		final SimpleDateFormat groupFormat = new SimpleDateFormat(mGranularity == TimeGranularity.DAILY
				? "yyyy-MM-dd EEE"
				: mGranularity == TimeGranularity.WEEKLY ? "'week of' yyyy-MM-dd"
						: mGranularity == TimeGranularity.MONTHLY ? "yyyy-MM" : "yyyy");
		final VariableReplacer values = new VariableReplacer();
		values.setVariables(mVariables);
		final StringBuilder groups = new StringBuilder();
		final List<Long> starts = new ArrayList<Long>(mGroups.keySet());
		if (mbReverseGroups)
			Collections.reverse(starts);
		long total = 0;
		for (Long start : starts) {
			final Map<Category, Long> group = mGroups.get(start);
			long groupTotal = 0;
			for (Long duration : group.values())
				groupTotal += duration;
			total += groupTotal;
			values.setVariable("group", groupFormat.format(new Date(start)));
			values.setVariable("total", duration(groupTotal));
			groups.append(values.replace(template(pVarPrefix, "group")));
			if (mbShowCategories) {
				final List<Category> categories = new ArrayList<Category>(group.keySet());
				if (mbSortCategories)
					categories.sort((a, b) -> a.getAbsoluteName(1).compareTo(b.getAbsoluteName(1)));
				for (Category category : categories) {
					values.setVariable("category", category.getAbsoluteName(1));
					values.setVariable("duration", duration(group.get(category)));
					groups.append(values.replace(template(pVarPrefix, "category")));
				}
			}
		}
		values.setVariable("total", duration(total));
		return values.replace(template(pVarPrefix, "header")) + groups
				+ values.replace(template(pVarPrefix, "footer"));
	}

	private String template(String pVarPrefix, String pName) {
		final String template = mVariables.getVariable(pVarPrefix + pName);
		return template != null ? template : DEFAULT_TEMPLATES.get(pName);
	}

	private static String duration(long pnMillis) {
		return new TimeInterval(0, pnMillis).formatDuration();
	}
}
