/* Replacement of a part of the missing net.brirodor framework: a category of a diary. */
package net.brirodor.modules.diary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A named node of the diary's category tree. The children are kept in the order of their names.
 */
public class Category {

	/**
	 * Separates the names of a category path, as getAbsoluteName joins them.
	 */
	public static final String PATH_SEPARATOR = ":";

	private String mName;
	private Category mParent;
	private final TreeMap<String, Category> mChildren = new TreeMap<String, Category>();

	public Category(String pName) {
		mName = pName;
	}

	/**
	 * A name is valid when the diary's text can hold it: not empty, without surrounding blanks,
	 * without the separators ':' and '|' and without control characters.
	 */
	public static boolean isValidName(String pName) {
		if (pName == null || pName.isEmpty() || !pName.equals(pName.trim()))
			return false;
		for (char c : pName.toCharArray())
			if (c == ':' || c == '|' || Character.isISOControl(c))
				return false;
		return true;
	}

	public final String getName() {
		return mName;
	}

	/**
	 * @throws IllegalArgumentException if the name is invalid or a sibling has it.
	 */
	public void setName(String pName) {
		if (!isValidName(pName) || (mParent != null && mParent.getChild(pName) != null))
			throw new IllegalArgumentException("cannot rename " + mName + " to " + pName);
		if (mParent != null) {
			mParent.mChildren.remove(mName);
			mParent.mChildren.put(pName, this);
		}
		mName = pName;
	}

	public final Category getParent() {
		return mParent;
	}

	public final boolean isRoot() {
		return mParent == null;
	}

	public final Category getRoot() {
		Category root = this;
		while (root.mParent != null)
			root = root.mParent;
		return root;
	}

	/**
	 * The root has level 0, its children level 1.
	 */
	public final int getLevel() {
		return mParent == null ? 0 : mParent.getLevel() + 1;
	}

	/**
	 * Returns the categories from the root down to this one.
	 */
	public final Category[] getPath() {
		final Category[] path = new Category[getLevel() + 1];
		Category cur = this;
		for (int i = path.length - 1; i >= 0; i--, cur = cur.mParent)
			path[i] = cur;
		return path;
	}

	public final String getAbsoluteName() {
		return getAbsoluteName(0);
	}

	/**
	 * Joins the names of the path from the given level down, such as "Work:Meetings" for level 1.
	 */
	public final String getAbsoluteName(int pnLevel) {
		final StringBuilder name = new StringBuilder();
		final Category[] path = getPath();
		for (int i = Math.max(pnLevel, 0); i < path.length; i++) {
			if (name.length() > 0)
				name.append(PATH_SEPARATOR);
			name.append(path[i].mName);
		}
		return name.toString();
	}

	public final Category getChild(String pName) {
		return mChildren.get(pName);
	}

	public final Iterator<String> getChildNames() {
		return new ArrayList<String>(mChildren.keySet()).iterator();
	}

	public final int getChildCount() {
		return mChildren.size();
	}

	/**
	 * Takes the category away from its old parent.
	 * 
	 * @throws IllegalArgumentException if a child has its name already or it is this category or one
	 *             of its parents.
	 */
	public void addChild(Category pChild) {
		if (mChildren.containsKey(pChild.mName) || pChild == this || isChildOf(pChild))
			throw new IllegalArgumentException("cannot add " + pChild.mName + " to " + getAbsoluteName());
		if (pChild.mParent != null)
			pChild.mParent.removeChild(pChild);
		pChild.mParent = this;
		mChildren.put(pChild.mName, pChild);
	}

	public void removeChild(Category pChild) {
		if (mChildren.get(pChild.mName) == pChild) {
			mChildren.remove(pChild.mName);
			pChild.mParent = null;
		}
	}

	/**
	 * Returns true when the category lies below the given one.
	 */
	public final boolean isChildOf(Category pCategory) {
		for (Category cur = mParent; cur != null; cur = cur.mParent)
			if (cur == pCategory)
				return true;
		return false;
	}

	/**
	 * Visits this category and then its children in the order of their names, each with all its
	 * sub-categories when pbDeep is set. Returns false when the visitor stopped the visit.
	 */
	public boolean accept(CategoryVisitor pVisitor, boolean pbDeep) {
		if (!pVisitor.visit(this))
			return false;
		for (Category child : new ArrayList<Category>(mChildren.values()))
			if (pbDeep ? !child.accept(pVisitor, true) : !pVisitor.visit(child))
				return false;
		return true;
	}

	@Override
	public String toString() {
		return getAbsoluteName();
	}
}
