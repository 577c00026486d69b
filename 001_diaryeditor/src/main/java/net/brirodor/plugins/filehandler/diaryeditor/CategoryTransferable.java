/*
 * Wraps one Category as a drag-and-drop or clipboard payload under a single custom data flavor,
 * whose readable name comes from a message resource keyed on CategoryTreePanel. Only that flavor
 * is offered, and only a request for it returns the category.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import net.brirodor.modules.diary.Category;
import net.brirodor.util.lang.Message;

final class CategoryTransferable implements Transferable {

	public static final DataFlavor FLAVOR = new DataFlavor(Category.class, new Message(
			CategoryTreePanel.class, "data-flavor").format());

	private Category category;

	CategoryTransferable(Category category) {
		this.category = category;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (FLAVOR.equals(flavor))
			return category;
		// Any other flavor, including null, fails here instead of returning null.
		throw new UnsupportedFlavorException(flavor);
	}
}
