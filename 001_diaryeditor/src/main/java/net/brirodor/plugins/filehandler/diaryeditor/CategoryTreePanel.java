/*
 * Displays a diary's category hierarchy in a Swing tree and lets the user rename categories by
 * cell editing, move them by drag and drop, add subcategories, and expand or collapse branches
 * from a popup menu. setDiary builds CategoryTreeNodes from the diary's root category. Every
 * structural change updates both the Category objects and mModel, then reports through
 * mModificationMonitor. Selection changes, whether from the tree or from setCurSelection, reach
 * listeners through fireSelectionChanged, and mCurSelection mirrors the tree's single selection.
 * Expanded categories are tracked in mOpenNodes so storeStateInto, restoreStateFrom and setDiary
 * can reopen them. The tree's editable flag gates popups, renaming and dragging, and should be
 * changed through setEditable so the cell editor listener stays attached.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.util.MousePopupTrigger;
import net.brirodor.gui.widget.IconTool;
import net.brirodor.gui.widget.JAutoscrollTree;
import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.gui.widget.QueryStringDialog;
import net.brirodor.modules.diary.Category;
import net.brirodor.modules.diary.Diary;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.Logger;
import net.brirodor.util.Modifiable;
import net.brirodor.util.ModificationListenerHelper;
import net.brirodor.util.lang.Message;

public class CategoryTreePanel extends JPanel implements
	TreeSelectionListener, CellEditorListener
{

	final static Logger LOG = Logger.getLogger(CategoryTreePanel.class);

	private static final long serialVersionUID = 4381797502265947985L;

	/**
	 * Replaced by setDiary; its root is always a CategoryTreeNode, which the lookups below cast
	 * without checking.
	 */
	DefaultTreeModel				mModel;
	JTree									mTree;
	/**
	 * Mirrors the tree's selected category; null when nothing is selected.
	 */
	Category								mCurSelection;
	/**
	 * Created on the first listener and set back to null when the last one is removed.
	 */
	private ArrayList<CategoryTreeSelectionChangeListener>	mSelectionChangeListeners;
	final ModificationListenerHelper	mModificationMonitor;
	/**
	 * Categories whose nodes are currently expanded, maintained by the expansion listener below.
	 */
	private final HashSet<Category>									mOpenNodes = new HashSet<Category>();

	//----------------------------------------
	//	ctor
	//----------------------------------------
	
	public CategoryTreePanel()
	{
		mModificationMonitor = new ModificationListenerHelper(this);
		setLayout(new BorderLayout());
		
		// Starts with a one-node tree so mModel.getRoot() is a CategoryTreeNode even before
		// setDiary is called.
		mModel = new DefaultTreeModel(new CategoryTreeNode(new Category("NewDiary")));
		mTree = new JAutoscrollTree(
			mModel, // tree model
			15
		);
		mTree.setRootVisible(true);
		mTree.setShowsRootHandles(true);
		// A single selection keeps mCurSelection and getLastSelectedPathComponent in agreement.
		mTree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		mTree.addTreeSelectionListener(this);

		// Shows a menu only while the tree is editable and the click hits a category row; that row
		// is selected first so the menu actions work on it through mCurSelection.
		mTree.addMouseListener(new MousePopupTrigger(mTree)
		{
			@Override
			protected JPopupMenu handlePopup(MouseEvent inEvent)
			{
				if (mTree.isEditable())
				{
					//	determine tree node
					Point p = inEvent.getPoint();
					// A row index of -1 means no row was hit, so the path looked up next is not
					// null.
					if (mTree.getRowForLocation(p.x, p.y) >= 0)
					{
						TreePath path = mTree.getPathForLocation(p.x, p.y);
						if (path.getLastPathComponent() instanceof CategoryTreeNode)
						{
							mTree.setSelectionPath(path);
							return createPopupMenu();
						}
					}
				}
				return null;
			}
		});

		// expandPath and collapsePath calls elsewhere also pass through here, so mOpenNodes tracks
		// programmatic expansion too.
		mTree.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeExpanded(TreeExpansionEvent event)
			{
				Object nd = event.getPath().getLastPathComponent();
				if (nd instanceof CategoryTreeNode)
					mOpenNodes.add(((CategoryTreeNode) nd).getCategory());
			}
			public void treeCollapsed(TreeExpansionEvent event)
			{
				Object nd = event.getPath().getLastPathComponent();
				if (nd instanceof CategoryTreeNode)
					mOpenNodes.remove(((CategoryTreeNode) nd).getCategory());
			}
		});

		IconTool.setTreeIcons(mTree);

		add(new JScrollPane(mTree), BorderLayout.CENTER);
		installDragAndDrop();
	}

	/**
	 * Wires three listeners together: a gesture starts a drag of the selected category and
	 * disables editing, the drop target moves the category, and the drag source re-enables editing
	 * when the drag ends.
	 */
	private void installDragAndDrop()
	{
		
		//	drop target listener
		
		final DropTargetAdapter dropListener = new DropTargetAdapter()
		{

			// The move happens only if every check passes: supported flavor, source present in
			// this tree, a category node under the pointer, target not already the parent, not the
			// source itself and not one of its descendants. Only the foreign-diary and
			// into-descendant cases produce a user message.
			public void drop(DropTargetDropEvent dte)
			{
				boolean				bOk = false;
				String				msgKey = null;
				DataFlavor	flavor = CategoryTransferable.FLAVOR;
				if (dte.isDataFlavorSupported(flavor))
				{
					try
					{
						Category	source = (Category) dte.getTransferable().getTransferData(flavor);
						// A category that has no node in this tree comes from a different diary.
						CategoryTreeNode	nSource = ((CategoryTreeNode) mModel.getRoot()).findNodeOf(source);
						if (nSource != null)
						{
							//	determine target node
							Point 		p = dte.getLocation();
							TreePath	path = mTree.getPathForLocation(p.x, p.y);
							if (path != null)
							{
								Object nt = path.getLastPathComponent();
								if (nt instanceof CategoryTreeNode)
								{
									//	valid drag-n-drop target - but also check for cycles
									CategoryTreeNode	targetNode = (CategoryTreeNode) nt;
									Category 			target = targetNode.getCategory();
									if (source.getParent() != target) // performance... and no cycle with old parent
									{
										if (source != target) // no drag to self
										{
											// Moving a category under one of its own descendants
											// would create a cycle.
											if (!target.isChildOf(source)) // inhibit drag into children
											{
												if (LOG.isInfoEnabled())
												{
													LOG.info("accepting drag-n-drop:");
													LOG.info("- source: " + source.getAbsoluteName());
													LOG.info("- target: " + target.getAbsoluteName());
												}
												//	perform move
												mModel.removeNodeFromParent(nSource);
												target.addChild(source);
												mModel.insertNodeInto(nSource, targetNode, 0);
												mTree.setSelectionPath(new TreePath(nSource.getPath()));
												// setSelectionPath has already made valueChanged set
												// mCurSelection to the moved category, so that
												// category is reported as modified.
												mModificationMonitor.fireModified(mCurSelection);
												bOk = true;
											}
											else
											{
												LOG.debug("rejecting category move into one of its children");
												msgKey = "reject_target_is_child";
											}
										}
										else
											LOG.debug("ignoring category move onto itself");
									}
									else
										LOG.debug("ignoring request that would not change anything");
								}
								else
								{
									if (LOG.isDebugEnabled())
										LOG.debug("ignoring drop onto target node of invalid type: " + (nt != null ? nt.getClass().getName() : "null"));
								}
							}
							else
								LOG.debug("ignoring drop onto unknown target node");
						}
						else
						{
							//	foreign category
							LOG.debug("rejecting drop of category from foreign diary");
							msgKey = "reject_source_is_foreign_diary";
						}
					}
					catch (UnsupportedFlavorException ufe)
					{
						LOG.warn("error during transfer of category drag object", ufe);
					}
					catch (IOException ioe)
					{
						LOG.warn("error during transfer of category drag object", ioe);
					}
				}
				else
					LOG.debug("ignoring drop of unsupported data flavor");
				if (bOk)
				{
					dte.acceptDrop(DnDConstants.ACTION_MOVE);
					dte.dropComplete(true);
				}
				else
				{
					// The dialog is deferred with invokeLater so it opens after the drop has been
					// rejected and the drop event has finished.
					if (msgKey != null)
						SwingUtilities.invokeLater(new RejectMessageTask(
							CategoryTreePanel.this,
							msgKey
						));
					dte.rejectDrop();
				}
			}

			// Refuses any drag that does not carry a category, as early as possible.
			public void dragEnter(DropTargetDragEvent dte)
			{
				if (!dte.isDataFlavorSupported(CategoryTransferable.FLAVOR))
					dte.rejectDrag();
			}

		};
		
		//	drag source listener

		final DragSourceAdapter dragSourceListener = new DragSourceAdapter()
		{
			// Runs whether the drop succeeded or not, restoring the editing that the gesture
			// listener switched off.
			public void dragDropEnd(DragSourceDropEvent dsde)
			{
				setEditable(true);
			}
		};
		
		//	drag gesture listener

		final DragGestureListener gestureListener = new DragGestureListener()
		{
			// Dragging is allowed only while editable; turning editing off for the drag also
			// suppresses the popup and rename editing until dragDropEnd.
			public void dragGestureRecognized(DragGestureEvent event)
			{
				if (isEditable())
				{
					LOG.debug("drag gesture recognized");
					setEditable(false);
					Transferable transf = new CategoryTransferable(getCurSelection());
					event.startDrag(
						DragSource.DefaultMoveDrop,
						transf,
						dragSourceListener
					);
				}
			}
		};
		
		//	register all listeners

		DragSource.getDefaultDragSource()
			.createDefaultDragGestureRecognizer( // start drag-n-drop operation
				mTree,
				DnDConstants.ACTION_MOVE,
				gestureListener
			);
		
		// Creating the DropTarget on mTree makes dropListener receive drops on the tree.
		new DropTarget( // react on drop targets
			mTree,
			DnDConstants.ACTION_MOVE,
			dropListener
		);
	}

	//----------------------------------------
	//	Modifiable
	//----------------------------------------
	
	/**
	 * Returns an object on which listeners can register themselves in order
	 * to be notified about changes within the receiver.
	 */
	public final Modifiable getModificationMonitor()
	{
		return mModificationMonitor;
	}

	//----------------------------------------
	//	init and state
	//----------------------------------------
	
	public void setDiary(Diary inDiary)
	{
		setDiary(inDiary, true);
	}
	
	/**
	 * The old expanded set is copied and cleared, because expandTo repopulates mOpenNodes through
	 * the expansion listener. Categories from the previous tree are mapped to the new diary by
	 * name path before reopening. The selection falls back to the root category when
	 * selectLastActivity is false or the diary has no activities. Otherwise it is the category of
	 * the last activity.
	 */
	public void setDiary(Diary inDiary, boolean selectLastActivity)
	{
		HashSet<Category> previouslyOpened = new HashSet<Category>();
		previouslyOpened.addAll(mOpenNodes);
		mOpenNodes.clear();
		Category curCat = inDiary.getRootCategory();
		Category selectCat = curCat;
		CategoryTreeNode tn = CategoryTreeNode.buildNodeTree(curCat);
		mModel = new DefaultTreeModel(tn);
		mTree.setModel(mModel);

		//	select category of last activity
		if (selectLastActivity)
		{
			int n = inDiary.getActivityCount();
			if (n > 0)
				selectCat = inDiary.getActivity(n - 1).getCategory();
		}
		Iterator<Category> ic = previouslyOpened.iterator();
		while (ic.hasNext())
			expandTo(resolveCategory(curCat, ic.next()));
		setCurSelection(selectCat);
	}
	
	/**
	 * Tolerates null and categories absent from the tree. Expanding a leaf path has no visible
	 * effect in JTree.
	 */
	private void expandTo(Category inCategory)
	{
		if (inCategory != null)
		{
			CategoryTreeNode nd = ((CategoryTreeNode) mModel.getRoot()).findNodeOf(inCategory);
			if (nd != null)
			{
				TreePath path = new TreePath(nd.getPath());
				if (!mTree.isExpanded(path))
					mTree.expandPath(path);
			}
		}
	}
	
	/**
	 * Searches in the category tree below
	 * <code>inCurCat</code>
	 * for the node corresponding to parameter
	 * <code>inCat</code>.
	 */
	private Category resolveCategory(Category inCurCat, Category inCat)
	{
		// The first path element is matched to inCurCat itself, and each later one is looked up by
		// name among the children. For example, an old path [Root, Work, Meetings] becomes
		// inCurCat.getChild("Work").getChild("Meetings"). The result is null as soon as any name
		// is missing.
		Category		curCat = inCurCat;
		Category[]	path = inCat.getPath();
		
		int n = 1;
		while ((n < path.length) && (curCat != null))
			curCat = curCat.getChild(path[n++].getName());
		
		return curCat;
	}

	/**
	 * Each colon-separated segment is trimmed and looked up below inCurCat, starting with its
	 * direct children. For example, "Work : Meetings" resolves to
	 * inCurCat.getChild("Work").getChild("Meetings"), or to null if either part is missing.
	 */
	private Category findCategory(Category inCurCat, String inPath)
	{
		Category curCat = inCurCat;
		String[] cp = inPath.split(":");
		for (int n = 0; (n < cp.length) && (curCat != null); n++)
			curCat = curCat.getChild(cp[n].trim());
		return curCat;
	}
	
	/**
	 * Writes nothing when no node is open, so an existing open-nodes value in inState stays
	 * untouched.
	 */
	public void storeStateInto(Properties inState)
	{

		//	store opened nodes
		int n = mOpenNodes.size();
		if (n > 0)
		{
			String[] names = new String[n];
			n = 0;
			Iterator<Category> ic = mOpenNodes.iterator();
			while (ic.hasNext())
				names[n++] = ic.next().getAbsoluteName(1);
			// Sorting gives a stable order for the same set of open nodes.
			Arrays.sort(names);
			StringBuilder s = new StringBuilder();
			s.append("\n");
			for (n = 0; n < names.length; n++)
			{
				// The buffer holds only the leading newline before the first name, so the
				// separator is added only from the second name on. For names A and B the value is
				// "\n      A ::\n      B\n    ", which restoreStateFrom splits at "::" and trims.
				if (s.length() > 2)
					s.append(" ::\n");
				s.append("      ");
				s.append(names[n]);
			}
			s.append("\n    ");
			inState.setProperty(
				"open-nodes",
				s.toString()
			);
		}
	}
	
	/**
	 * Works on the current model, so it needs to run after setDiary. Names that no longer match a
	 * category are skipped by findCategory and expandTo.
	 */
	public void restoreStateFrom(Properties inState)
	{
		String s = inState.getProperty("open-nodes");
		if ((s != null) && (s.length() > 0))
		{
			String[] sa = s.split("::");
			if (sa != null)
			{
				Category root = ((CategoryTreeNode) mModel.getRoot()).getCategory();
				for (int n = 0; n < sa.length; n++)
				{
					expandTo(findCategory(root, sa[n].trim()));
				}
			}
		}
	}
	
	//----------------------------------------
	//	current selection
	//----------------------------------------
	
	public final Category getCurSelection()
	{
		return mCurSelection;
	}
	
	public final void setCurSelection(Category inCategory)
	{
		setCurSelection(inCategory, true);
	}
	
	/**
	 * Nothing happens when the category is already selected or has no node in this tree. A null
	 * category selects the root row if inExp is true, and clears the selection otherwise.
	 */
	public final void setCurSelection(Category inCategory, boolean inExp)
	{
		if (mCurSelection != inCategory)
		{
			//	determine node
			CategoryTreeNode root =  (CategoryTreeNode) mModel.getRoot();
			CategoryTreeNode node = root;
			if (inCategory != null)
				node = root.findNodeOf(inCategory);
			
			if (node != null)
			{
				//	select category
				Category previousSelection = mCurSelection;
				// Assigned before setSelectionPath, so the valueChanged callback sees no change
				// for a non-null category. The notification is then sent once below with the saved
				// previous value.
				mCurSelection = inCategory;
				if (inCategory != null || inExp)
				{
					TreePath path = new TreePath(node.getPath());
					mTree.setSelectionPath(path);
					mTree.scrollPathToVisible(path);
				}
				else
				{
					mTree.clearSelection();
				}
				fireSelectionChanged(
					previousSelection,
					mCurSelection
				);
			}
		}
	}
	
	//----------------------------------------
	//	modification of tree structure
	//----------------------------------------
	
	public final void removeCategory(Category inCat)
	{
		// Removes the category from its parent category and its node from mModel, then selects the
		// parent.
		if (inCat != null)
		{
			CategoryTreeNode treeNd = ((CategoryTreeNode) mModel.getRoot()).findNodeOf(inCat);
			if (treeNd != null)
			{
				Category parent = ((CategoryTreeNode) treeNd.getParent()).getCategory();
				parent.removeChild(inCat);
				mModel.removeNodeFromParent(treeNd);
				setCurSelection(parent);
			}
		}
	}
	
	public final boolean isEditable()
	{
		return (mTree.isEditable());
	}

	/**
	 * Moves this panel's CellEditorListener on or off the tree's cell editor together with the
	 * flag, so editingStopped receives renames only while editing is enabled.
	 */
	public final void setEditable(boolean inEditable)
	{
		boolean state = mTree.isEditable();
		if (state != inEditable)
		{
			if (state == true)
				mTree.getCellEditor().removeCellEditorListener(this);
			mTree.setEditable(inEditable);
			if (inEditable == true)
				mTree.getCellEditor().addCellEditorListener(this);
		}
	}

	//----------------------------------------
	//	listener handling
	//----------------------------------------
	
	public synchronized void addSelectionChangeListener(CategoryTreeSelectionChangeListener inListener)
	{
		if (inListener != null)
		{
			if (mSelectionChangeListeners == null)
				mSelectionChangeListeners = new ArrayList<CategoryTreeSelectionChangeListener>();
			mSelectionChangeListeners.add(inListener);
		}
	}
	
	public synchronized void removeSelectionChangeListener(CategoryTreeSelectionChangeListener inListener)
	{
		if ((inListener != null) && (mSelectionChangeListeners != null))
		{
			mSelectionChangeListeners.remove(inListener);
			// Dropping the empty list lets fireSelectionChanged skip building an event.
			if (mSelectionChangeListeners.size() == 0)
				mSelectionChangeListeners = null;
		}
	}

	//----------------------------------------
	//	interface TreeSelectionListener
	//----------------------------------------
	
	public void valueChanged(TreeSelectionEvent inEvent)
	{
		Category previousSelection = mCurSelection;
		Object o = mTree.getLastSelectedPathComponent();
		if (o instanceof CategoryTreeNode)
		{
			mCurSelection = ((CategoryTreeNode) o).getCategory();
			if (LOG.isInfoEnabled())
				LOG.info("selected " + mCurSelection);
		}
		else
		{
			mCurSelection = null;
			if (LOG.isInfoEnabled())
				LOG.info("deselected");
		}
		if (previousSelection != mCurSelection)
			fireSelectionChanged(previousSelection, mCurSelection);
	}
	
	/**
	 * Synchronized like the add and remove methods, so the listener list is not changed by those
	 * methods while it is being iterated.
	 */
	private synchronized void fireSelectionChanged(
											Category inPreviousSelection,
											Category inCurrentSelection)
	{
		if (mSelectionChangeListeners != null)
		{
			CategoryTreeSelectionChangeEvent event = new CategoryTreeSelectionChangeEvent(
				this,
				inPreviousSelection,
				inCurrentSelection
			);
			Iterator<CategoryTreeSelectionChangeListener> il = mSelectionChangeListeners.iterator();
			while (il.hasNext())
				il.next().selectionChanged(event);
		}
	}
	
	//----------------------------------------
	//	interface CellEditorListener
	//----------------------------------------
	
	public void editingStopped(ChangeEvent inEvent)
	{
		if (LOG.isDebugEnabled())
			LOG.debug("editingStopped: " + inEvent);
		CellEditor editor = (CellEditor) inEvent.getSource(); 
		// String concatenation turns a null editor value into the text "null".
		String value = "" + editor.getCellEditorValue();
		value = value.trim();
		String oldVal = mCurSelection.getName();
		if (LOG.isDebugEnabled())
		{
			LOG.debug("-> old value: " + oldVal);
			LOG.debug("-> new value: " + value);
		}
		if (!oldVal.equals(value))
		{
			Category parent = mCurSelection.getParent();
			if (!Category.isValidName(value))
			{
				//	check value
				MessageDialog.showNotificationMessage(
					getParent(),
					new Message(
						CategoryTreePanel.class,
						"rename.error.invalid"
					).format(new Object[]{value}),
					new Message(
						CategoryTreePanel.class,
						"rename.error.title"
					).format(),
					MessageDialog.WARNING
				);
			}
			else if (parent == null)
			{
				MessageDialog.showNotificationMessage(
					getParent(),
					new Message(
						CategoryTreePanel.class,
						"rename.error.root"
					).format(),
					new Message(
						CategoryTreePanel.class,
						"rename.error.title"
					).format(),
					MessageDialog.WARNING
				);
			}
			else if (parent.getChild(value) != null)
			{
				MessageDialog.showNotificationMessage(
					getParent(),
					new Message(
						CategoryTreePanel.class,
						"rename.error.exists"
					).format(new Object[]{value}),
					new Message(
						CategoryTreePanel.class,
						"rename.error.title"
					).format(),
					MessageDialog.WARNING
				);
			}
			else
			{
				LOG.debug("=> rename ok");
				mCurSelection.setName(value);
				mModificationMonitor.fireModified(mCurSelection);
			}
		}
	}

	public void editingCanceled(ChangeEvent inEvent)
	{
		LOG.debug("editingCancelled");
	}

	//----------------------------------------
	//	popups
	//----------------------------------------
	
	/**
	 * On the AWT-Thread.
	 */
	private JPopupMenu createPopupMenu()
	{
		if (LOG.isDebugEnabled())
			LOG.debug("showing menu for: " + mCurSelection);
		JPopupMenu				popup = new JPopupMenu();
		ArrayList<JMenuItem>	items = new ArrayList<JMenuItem>();

		items.add(new JMenuItem(new CreateSubCategoryAction()));
		items.add(new JMenuItem(new ExpandCollapseAction(true)));
		items.add(new JMenuItem(new ExpandCollapseAction(false)));
		for (int n = 0; n < items.size(); n++)
		{
			JMenuItem item = items.get(n); 
			if (n == 1)
				popup.addSeparator();

			popup.add(item);
		}

		return popup;
	}

	/**
	 * Reads the label, tooltip and help text from the resource keys popup.<name>, popup.<name>_tip
	 * and popup.<name>_help. actionPerformed runs doAction and reports any exception in a warning
	 * dialog.
	 */
	private abstract class PopupAction extends AbstractAction
	{

		private static final long	serialVersionUID = -6539060987156687492L;

		protected PopupAction(String inName)
		{
			Class cls = CategoryTreePanel.class;
			String name = new Message(cls, "popup." + inName).format();
			String tips = new Message(cls, "popup." + inName + "_tip").format();
			String help = new Message(cls, "popup." + inName + "_help").format();
			putValue(Action.NAME, name);
			putValue(Action.ACTION_COMMAND_KEY, inName);
			putValue(Action.SHORT_DESCRIPTION, tips);
			putValue(Action.LONG_DESCRIPTION, help);
		}

		public final void actionPerformed(ActionEvent inEvent)
		{
			if (LOG.isDebugEnabled())
				LOG.debug("select popup action: " + inEvent.getActionCommand());

			try
			{
				doAction(inEvent);
			}
			catch (Exception exc)
			{
				LOG.warn(inEvent.getActionCommand() + " failed", exc);
				MessageDialog.showNotificationMessage(
					CategoryTreePanel.this.getParent(),
					new Message(
						CategoryTreePanel.class,
						"error"
					).format(new Object[]{ExceptionTool.getMessageOf(exc)}),
					new Message(
						CategoryTreePanel.class,
						"error.title"
					).format(),
					MessageDialog.WARNING,
					exc
				);
			}
		}

		protected abstract void doAction(ActionEvent inEvent) throws Exception;
	}

	private final class CreateSubCategoryAction extends PopupAction
	{

		private static final long	serialVersionUID = -4767885681275572565L;

		public CreateSubCategoryAction()
		{
			super("create_sub_category");
		}

		/**
		 * Suggests a name not yet used among mCurSelection's children by appending -1, -2 and so
		 * on. For example, with "New" and "New-1" taken, the suggestion is "New-2". A null answer
		 * from the dialog creates nothing. The entered name goes through the same validity and
		 * duplicate checks as a rename.
		 */
		protected void doAction(ActionEvent inEvent) throws Exception
		{
			String name = new Message(CategoryTreePanel.class, "create_sub_category_name").format();
			String suggestedName = name;
			{
				int x = 0;
				while (mCurSelection.getChild(suggestedName) != null)
					suggestedName = name + "-" + ++x;
			}
			QueryStringDialog dlg = new QueryStringDialog(
				GuiApplication.getGuiInstance().getRootFrame(),
				new Message(
					CategoryTreePanel.class,
					"create_sub_category_query"
				).format(),
				new Message(
					CategoryTreePanel.class,
					"create_sub_category_title"
				).format()
			);
			dlg.setOldName(suggestedName);
			dlg.setVisible(true);
			name = dlg.getNewName();
			if (name != null)
			{
				//	validate
				if (!Category.isValidName(name))
				{
					MessageDialog.showNotificationMessage(
						getParent(),
						new Message(
							CategoryTreePanel.class,
							"rename.error.invalid"
						).format(new Object[]{name}),
						new Message(
							CategoryTreePanel.class,
							"rename.error.title"
						).format(),
						MessageDialog.WARNING
					);
				}
				else if (mCurSelection.getChild(name) != null)
				{
					MessageDialog.showNotificationMessage(
						getParent(),
						new Message(
							CategoryTreePanel.class,
							"rename.error.exists"
						).format(new Object[]{name}),
						new Message(
							CategoryTreePanel.class,
							"rename.error.title"
						).format(),
						MessageDialog.WARNING
					);
				}
				else
				{
					//	create
					TreePath path = mTree.getSelectionPath();
					Object o = path.getLastPathComponent();
					if (o instanceof CategoryTreeNode)
					{
						CategoryTreeNode parentNd = (CategoryTreeNode) o;
						Category newCat = new Category(name);
						mCurSelection.addChild(newCat);
						CategoryTreeNode	newNd = new CategoryTreeNode(newCat);
						// Counts the leading children whose names sort before the new name, using
						// case-sensitive compareTo. For example, with children Alpha and Delta and
						// the name Beta, the index is 1. This keeps an already sorted sibling list
						// sorted.
						int index = 0;
						for (int n = 0, nn = parentNd.getChildCount(); n < nn; n++)
						{
							if (name.compareTo(((CategoryTreeNode) parentNd.getChildAt(n)).getCategory().getName()) > 0)
								index++;
							else
								break;
						}
						mModel.insertNodeInto(
							newNd, // node to insert
							parentNd,  // parent node
							index // position
						);
						if (!mTree.isExpanded(path))
							mTree.expandPath(path);
						mTree.setSelectionPath(path.pathByAddingChild(newNd));
						// setSelectionPath has just made valueChanged set mCurSelection to the new
						// category, so that is the one reported as modified.
						mModificationMonitor.fireModified(mCurSelection);
					}
					else
					{
						LOG.warn("invalid tree node: " + (o != null ? o.getClass().getName() : "null"));
					}
				}
			}
		}
	}

	private final class ExpandCollapseAction extends PopupAction
	{

		private static final long	serialVersionUID = 5189471086633884960L;

		private final boolean	mbExpand;

		public ExpandCollapseAction(boolean inExpand)
		{
			super(inExpand ? "expand_all" : "collapse_all");
			mbExpand = inExpand;
		}

		/**
		 * Expansion walks breadth-first so each parent opens before its children. Collapse walks
		 * depth-first, which closes descendants before their ancestors. Their expanded state is
		 * cleared rather than kept for when the branch is reopened, and treeCollapsed removes each
		 * one from mOpenNodes.
		 */
		protected void doAction(ActionEvent inEvent) throws Exception
		{
			Object o = mTree.getSelectionPath().getLastPathComponent();
			if (o instanceof CategoryTreeNode)
			{
				CategoryTreeNode	tn = (CategoryTreeNode) o;
				Enumeration			e = mbExpand ? tn.breadthFirstEnumeration() : tn.depthFirstEnumeration();
				while (e.hasMoreElements())
				{
					o = e.nextElement();
					if (o instanceof CategoryTreeNode)
					{
						tn = (CategoryTreeNode) o;
						TreePath path = new TreePath(tn.getPath());
						if (mbExpand)
						{
							if (!mTree.isExpanded(path))
								mTree.expandPath(path);
						}
						else
							mTree.collapsePath(path);
					}
				}
			}
			else
			{
				LOG.warn("invalid tree node: " + (o != null ? o.getClass().getName() : "null"));
			}
		}
	}

}
