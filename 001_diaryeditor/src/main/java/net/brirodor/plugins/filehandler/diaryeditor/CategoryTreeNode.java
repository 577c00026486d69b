package net.brirodor.plugins.filehandler.diaryeditor;

import java.util.Arrays;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

import net.brirodor.modules.diary.Category;
import net.brirodor.util.Logger;

/**
 * Tree node whose user object is always the same non-null Category as mCategory, so renderers and
 * getUserObject callers see the category itself.
 */
public final class CategoryTreeNode extends DefaultMutableTreeNode {
   
    private static final Logger logger = Logger.getLogger(CategoryTreeNode.class);
    private static final long serialVersionUID = -1123319392303967759L;
    
    private Category mCategory;
    
    /**
     * Create a new node wrapping a category. 
     * 
     * @param pCategory - a non-<code>null</code> category.
     * 
     * @throws NullPointerException if argument is <code>null</code>.
     */
    public CategoryTreeNode(final Category pCategory) {
        this.setCategory(pCategory);
    }
    
    /**
     * Recursively builds a tree of category nodes (analog
     * the category tree in the diary model), with the children
     * of each node sorted by name.
     *     
     * @param pCategory - a category.
     * 
     * @return a new child node matching this category.
     */
    public static CategoryTreeNode buildNodeTree(final Category pCategory) {
    	// The node is created before its children, so a failing child build leaves no partly
    	// attached subtree on the caller's side.
    	final CategoryTreeNode result = new CategoryTreeNode(pCategory);
    	final int childCount = pCategory.getChildCount();
    	if (childCount > 0) {
        	// The array is sized by getChildCount, so the name iterator must yield exactly that
        	// many names.
        	final String[] names = new String[childCount];
        	int i=0;
        	for (final Iterator<String> it = pCategory.getChildNames();it.hasNext();i++) {
        		names[i] = it.next();
        	}
        	// Natural String order is case-sensitive, so a child named "Zoo" sorts before one
        	// named "apple".
        	Arrays.sort(names);
        	for (i=0;i<childCount;i++) {
        		// Recursion goes one call deep per category level.
        		final CategoryTreeNode child = CategoryTreeNode.buildNodeTree(pCategory.getChild(names[i]));
        		result.add(child);
        	}
    	}
    	return result;
    }
    
    /**
     * Return category object.
     * @return category.
     */
    public final Category getCategory() {
        return this.mCategory;
    }
    
    /**
     * Set category object.
     * @param pCategory - a new category.
     * @throws NullPointerException - if <code>pCategory</code> is <code>null</code>.
     */
    public final void setCategory(final Category pCategory) {
        if (pCategory==null) { 
            throw new NullPointerException(); 
        }
        this.mCategory = pCategory;
        // Calls the super method directly, because the overridden setUserObject calls back into
        // setCategory and would recurse without end.
        super.setUserObject(this.mCategory);
    }
    
    
    
    /*#################################################################
     *    find node of referenced category
     *#################################################################*/
    
    /**
     * Find child node of a specific category in the tree.
     * @param pReference - a category node to find.
     * @return category node, or <code>null</code>.
     */
    public final CategoryTreeNode findNodeOf(final Category pReference) {
    	// Searches from the root of this node's tree, not from this node, and compares categories
    	// by identity. The result is null for a null reference or for a category whose root is not
    	// the category of this tree's root node.
    	CategoryTreeNode result = null;
    	if (pReference != null) {
    		final CategoryTreeNode root = (CategoryTreeNode)this.getRoot();
    		if (root.mCategory==pReference) {
    			result = root;
    		} else {
    			final Category referenceRoot = pReference.getRoot();
        		if (root.mCategory==referenceRoot) {
            		// Walks the reference's path one level per element, descending into the child
            		// that holds that element. The search ends as soon as a child holding the
            		// reference itself is met.
            		final Category[] referencePath = pReference.getPath();
            		CategoryTreeNode parent = root;
            		for (int p=0; p<referencePath.length && parent!=null && result==null; p++) {
            			final Category cur = referencePath[p];
            			final int children = parent.getChildCount();
            			for (int i=0; i<children; i++) {
            				final CategoryTreeNode child = (CategoryTreeNode)parent.getChildAt(i);
            				if (child.mCategory==pReference) {
            					result = child;
            					break;
            				}
            				if (child.mCategory==cur) {
            					parent = child;
            					break;
            				}
            			}
            		}
            	}
    		}
    	}
    	return result;
    }
    
    
    
    /*#################################################################
     *    overridden DefaultMutableTreeNode
     *#################################################################*/
    
    @Override
    public final void setUserObject(Object pCategory) {
        // Any value that is not a Category, such as an edited String, is ignored, so the node
        // keeps its category.
        if (pCategory instanceof Category) {
            this.setCategory((Category)pCategory);
        }
    }
    
    @Override
    public boolean isLeaf() {
        // Leaf state follows the model category rather than the attached child nodes.
        return this.mCategory.getChildCount()==0;
    }
    
    @Override
    public boolean getAllowsChildren() {
    	/*
    	 * Result should always be true, though if no
    	 * child nodes exist on an initial node creation.
    	 */
        return true;
    }
    
    /**
     * The tree's default renderer shows this text as the node label.
     */
    @Override
    public String toString() {
    	/*
    	 * Return only the plain category name.
    	 */
        return this.mCategory.getName();
    }
}
