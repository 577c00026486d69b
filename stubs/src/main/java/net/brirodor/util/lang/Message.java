/* Replacement of a part of the missing net.brirodor framework: texts from the resources of a class's package. */
package net.brirodor.util.lang;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A text read from the bundle "messages" in the package of a class, under the class's simple
 * name, a dot and the key; it is formatted with MessageFormat.
 */
public class Message {

	private final Class<?> mClass;
	private final String mKey;

	public Message(Class<?> pClass, String pKey) {
		mClass = pClass;
		mKey = pKey;
	}

	/**
	 * Returns the text, or null when there is none.
	 */
	public String getPattern() {
		try {
			return ResourceBundle.getBundle(mClass.getPackageName() + ".messages", java.util.Locale.getDefault(),
					mClass.getClassLoader()).getString(mClass.getSimpleName() + "." + mKey);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public String format() {
		return format(null);
	}

	/**
	 * A missing text shows as its key.
	 */
	public String format(Object[] pArgs) {
		final String pattern = getPattern();
		return pattern == null ? mKey : MessageFormat.format(pattern, pArgs);
	}
}
