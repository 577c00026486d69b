/* Replacement of a part of the missing net.brirodor framework: icons of trees. */
package net.brirodor.gui.widget;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class IconTool {

	private IconTool() {
	}

	/**
	 * Shows every node of the tree as a folder, a leaf as a closed one.
	 */
	public static void setTreeIcons(JTree pTree) {
		final DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setOpenIcon(UIManager.getIcon("Tree.openIcon"));
		renderer.setClosedIcon(UIManager.getIcon("Tree.closedIcon"));
		renderer.setLeafIcon(UIManager.getIcon("Tree.closedIcon"));
		pTree.setCellRenderer(renderer);
	}
}
