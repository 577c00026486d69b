/* Replacement of a part of the missing net.brirodor framework: an object that takes over another's values. */
package net.brirodor.util;

public interface Assignable<T> {

	void assign(T pOrigin);
}
