/* Replacement of a part of the missing net.brirodor framework: shows a colour and lets the user choose another. */
package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

import net.brirodor.util.Modifiable;
import net.brirodor.util.ModificationListenerHelper;

/**
 * A button showing the colour; it opens a colour chooser, and a colour chosen there is reported
 * as a modification.
 */
public class JColorPreview extends JButton {

	private static final long serialVersionUID = 1L;

	private final ModificationListenerHelper mModifiable = new ModificationListenerHelper(this);
	private Color mColor = Color.BLACK;

	public JColorPreview() {
		setIcon(new Icon() {
			public void paintIcon(Component pComponent, Graphics pGraphics, int pnX, int pnY) {
				pGraphics.setColor(mColor);
				pGraphics.fillRect(pnX, pnY, getIconWidth(), getIconHeight());
				pGraphics.setColor(Color.GRAY);
				pGraphics.drawRect(pnX, pnY, getIconWidth() - 1, getIconHeight() - 1);
			}

			public int getIconWidth() {
				return 32;
			}

			public int getIconHeight() {
				return 16;
			}
		});
		addActionListener(e -> {
			final Color chosen = JColorChooser.showDialog(this, "Colour", mColor);
			if (chosen != null && !chosen.equals(mColor)) {
				setColor(chosen);
				mModifiable.fireModified(this);
			}
		});
	}

	public Modifiable getModifiable() {
		return mModifiable;
	}

	public Color getColor() {
		return mColor;
	}

	public void setColor(Color pColor) {
		mColor = pColor;
		repaint();
	}
}
