/* Replacement of a part of the missing net.brirodor framework: a receiver of modification events. */
package net.brirodor.util;

import java.util.EventListener;

public interface ModificationListener extends EventListener {

	void modified(ModificationEvent pEvent);
}
