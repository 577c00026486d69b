/* Replacement of a part of the missing net.brirodor framework: the settings of dialogs, kept as properties. */
package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Point;
import java.util.Properties;

import javax.swing.JSplitPane;

/**
 * Settings under keys made of a class name, a dot and a name.
 */
public class DialogPropertyRegistry {

	private final Properties mProperties;

	public DialogPropertyRegistry(Properties pProperties) {
		mProperties = pProperties;
	}

	public Properties getProperties() {
		return mProperties;
	}

	private static String key(Class<?> pClass, String pName) {
		return pClass.getName() + "." + pName;
	}

	public String getProperty(String pName, Class<?> pClass, String pDefault) {
		return mProperties.getProperty(key(pClass, pName), pDefault);
	}

	public void setProperty(String pName, Class<?> pClass, String pValue) {
		mProperties.setProperty(key(pClass, pName), pValue);
	}

	/**
	 * A point is stored as "x,y"; one that does not read gives the default.
	 */
	public Point getPosition(Class<?> pClass, String pName, Point pDefault) {
		final String[] xy = mProperties.getProperty(key(pClass, pName), "").split(",");
		try {
			return new Point(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
		} catch (RuntimeException e) {
			return pDefault;
		}
	}

	public void setPosition(Class<?> pClass, String pName, Point pPoint) {
		mProperties.setProperty(key(pClass, pName), pPoint.x + "," + pPoint.y);
	}

	/**
	 * A colour is stored as "#rrggbb".
	 */
	public Color getColor(Class<?> pClass, String pName, Color pDefault) {
		try {
			return Color.decode(mProperties.getProperty(key(pClass, pName)));
		} catch (RuntimeException e) {
			return pDefault;
		}
	}

	public void setColor(Class<?> pClass, String pName, Color pColor) {
		mProperties.setProperty(key(pClass, pName), String.format("#%06x", pColor.getRGB() & 0xffffff));
	}

	/**
	 * Puts the divider where it was stored, or at pnDefault.
	 */
	public void setupSplitter(Class<?> pClass, String pName, JSplitPane pSplitter, int pnDefault) {
		pSplitter.setDividerLocation(getPosition(pClass, pName, new Point(pnDefault, 0)).x);
	}

	public void storeSplitter(Class<?> pClass, String pName, JSplitPane pSplitter) {
		setPosition(pClass, pName, new Point(pSplitter.getDividerLocation(), 0));
	}
}
