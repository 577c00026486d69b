/* Replacement of a part of the missing net.brirodor framework: lays out labels beside their fields. */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;

public final class GridLayoutTool {

	private GridLayoutTool() {
	}

	public static JPanel createGridPanel(Component[] pLabels, Component[] pFields, boolean pbFillHeight) {
		final JPanel panel = new JPanel();
		layoutGridPanel(panel, pLabels, pFields, pbFillHeight);
		return panel;
	}

	/**
	 * Puts each label on the left of its field, a row each; the fields take the width left. With
	 * pbFillHeight the rows share the height, else they stand at the top.
	 */
	public static void layoutGridPanel(Container pPanel, Component[] pLabels, Component[] pFields,
			boolean pbFillHeight) {
		pPanel.setLayout(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		for (int row = 0; row < pLabels.length; row++) {
			c.gridy = row;
			c.gridx = 0;
			c.weightx = 0;
			c.weighty = pbFillHeight ? 1 : 0;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.NONE;
			pPanel.add(pLabels[row], c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = pbFillHeight ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
			pPanel.add(pFields[row], c);
		}
		if (!pbFillHeight) {
			c.gridy = pLabels.length;
			c.weighty = 1;
			pPanel.add(Box.createVerticalGlue(), c);
		}
	}
}
