/* Replacement of a part of the missing net.brirodor framework: a visitor of diary categories. */
package net.brirodor.modules.diary;

public interface CategoryVisitor {

	/**
	 * Returns false to stop the visit.
	 */
	boolean visit(Category pCategory);
}
