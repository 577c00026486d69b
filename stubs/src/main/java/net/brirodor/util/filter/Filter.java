/* Replacement of a part of the missing net.brirodor framework: a filter of objects. */
package net.brirodor.util.filter;

public interface Filter<T> {

	/**
	 * Returns true for an object that passes the filter.
	 */
	boolean matches(T pObject);
}
