/* Replacement of a part of the missing net.brirodor framework: the activities of a category and its sub-categories. */
package net.brirodor.modules.diary;

import net.brirodor.util.filter.Filter;

public class ActivityCategoryFilter implements Filter<Activity> {

	private final Category mCategory;

	public ActivityCategoryFilter(Category pCategory) {
		mCategory = pCategory;
	}

	public boolean matches(Activity pActivity) {
		return pActivity.getCategory() == mCategory || pActivity.getCategory().isChildOf(mCategory);
	}
}
