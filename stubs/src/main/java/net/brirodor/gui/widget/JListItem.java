/* Replacement of a part of the missing net.brirodor framework: an item of a list with its own text. */
package net.brirodor.gui.widget;

public class JListItem {

	private final Object mItem;
	private final String mText;

	public JListItem(Object pItem, String pText) {
		mItem = pItem;
		mText = pText;
	}

	public Object getListItem() {
		return mItem;
	}

	@Override
	public String toString() {
		return mText;
	}
}
