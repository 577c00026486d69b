/* Replacement of a part of the missing net.brirodor framework: builds components with the texts of a class. */
package net.brirodor.gui.widget;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.brirodor.util.lang.Message;

/**
 * Reads texts of a class (see {@link Message}); the components it registers take the font of its
 * owner component.
 */
public class ComponentFactory {

	private final Class<?> mClass;
	private final Component mOwner;

	public ComponentFactory(Class<?> pClass, Component pOwner) {
		mClass = pClass;
		mOwner = pOwner;
	}

	public static JLabel createUnregisteredLabel(String pText) {
		return new JLabel(pText);
	}

	/**
	 * A registered label with the text of the key, or pDefault when there is none.
	 */
	public JLabel createLabel(String pKey, String pDefault) {
		final JLabel label = new JLabel(getResourceString(pKey, pDefault));
		registerComponent(label);
		return label;
	}

	public String getResourceString(String pKey, String pDefault) {
		return getResourceString(pKey, pDefault, null);
	}

	public String getResourceString(String pKey, String pDefault, Object[] pArgs) {
		final Message message = new Message(mClass, pKey);
		return message.getPattern() == null && pDefault != null ? pDefault : message.format(pArgs);
	}

	public void registerComponent(JComponent pComponent) {
		pComponent.setFont(mOwner.getFont());
	}
}
