/* Replacement of a part of the missing net.brirodor framework: a source of modification events. */
package net.brirodor.util;

public interface Modifiable {

	void addModificationListener(ModificationListener pListener);
}
