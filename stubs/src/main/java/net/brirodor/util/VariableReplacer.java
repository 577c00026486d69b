/* Replacement of a part of the missing net.brirodor framework: named variables and their replacement in texts. */
package net.brirodor.util;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds named text variables and replaces references written as ${name} in texts.
 */
public class VariableReplacer {

	private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]*)\\}");

	private final Properties mVariables = new Properties();

	public String getVariable(String pName) {
		return mVariables.getProperty(pName);
	}

	public void setVariable(String pName, String pValue) {
		mVariables.setProperty(pName, pValue);
	}

	/**
	 * Takes over every variable of another replacer.
	 */
	public void setVariables(VariableReplacer pOther) {
		mVariables.putAll(pOther.mVariables);
	}

	public void setVariables(Properties pVariables) {
		mVariables.putAll(pVariables);
	}

	public void clear() {
		mVariables.clear();
	}

	/**
	 * Returns the variable's value, or pDefault when it is not set. With pbReplace the references
	 * inside the value are replaced too; one that cannot be replaced is left as it stands.
	 */
	public String expandVariable(String pName, String pDefault, boolean pbReplace) {
		final String value = mVariables.getProperty(pName);
		if (value == null)
			return pDefault;
		if (pbReplace) {
			try {
				return replace(value);
			} catch (ReplacementException e) {
				return value;
			}
		}
		return value;
	}

	/**
	 * Replaces each ${name} of the text by the variable's value, itself replaced.
	 * 
	 * @throws ReplacementException if a name is not set or refers to itself.
	 */
	public String replace(String pText) throws ReplacementException {
		return replace(pText, 0);
	}

	private String replace(String pText, int pnDepth) throws ReplacementException {
		if (pnDepth > 20)
			throw new ReplacementException("variables refer to each other in a loop: " + pText);
		final Matcher m = REFERENCE.matcher(pText);
		final StringBuffer result = new StringBuffer();
		while (m.find()) {
			final String value = mVariables.getProperty(m.group(1));
			if (value == null)
				throw new ReplacementException("unknown variable: ${" + m.group(1) + "}");
			m.appendReplacement(result, Matcher.quoteReplacement(replace(value, pnDepth + 1)));
		}
		m.appendTail(result);
		return result.toString();
	}
}
