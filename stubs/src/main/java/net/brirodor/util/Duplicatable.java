/* Replacement of a part of the missing net.brirodor framework: an object that copies itself. */
package net.brirodor.util;

public interface Duplicatable<T> {

	T duplicate();
}
