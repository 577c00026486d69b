/* Replacement of a part of the missing net.brirodor framework: a tree that scrolls while something is dragged near its edge. */
package net.brirodor.gui.widget;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class JAutoscrollTree extends JTree implements Autoscroll {

	private static final long serialVersionUID = 1L;

	private final int mnMargin;

	public JAutoscrollTree(TreeModel pModel, int pnMargin) {
		super(pModel);
		mnMargin = pnMargin;
	}

	public Insets getAutoscrollInsets() {
		final Rectangle outer = getBounds();
		final Rectangle inner = getParent() != null ? getParent().getBounds() : outer;
		return new Insets(inner.y - outer.y + mnMargin, inner.x - outer.x + mnMargin,
				outer.height - inner.height - inner.y + outer.y + mnMargin,
				outer.width - inner.width - inner.x + outer.x + mnMargin);
	}

	/**
	 * Scrolls the row next to the one under the cursor into view.
	 */
	public void autoscroll(Point pCursor) {
		final int row = getClosestRowForLocation(pCursor.x, pCursor.y);
		if (row >= 0) {
			final Rectangle visible = getVisibleRect();
			final int next = pCursor.y < visible.y + visible.height / 2 ? Math.max(row - 1, 0)
					: Math.min(row + 1, getRowCount() - 1);
			scrollRowToVisible(next);
		}
	}
}
