/*
 * Before each test, creates a fresh host, writes the sample diary and opens it with the editor
 * handler; after each test, disposes every window. The static helpers take colon-separated paths
 * such as Work:Coding and turn them into categories, tree paths or selections through the tree
 * panel's model. They read the activity list back either as objects or as names, with running
 * activities marked.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import static net.brirodor.gui.HostFixture.find;
import static net.brirodor.gui.HostFixture.run;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.ListModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import net.brirodor.gui.HostFixture;
import net.brirodor.modules.diary.Activity;
import net.brirodor.modules.diary.Category;

/**
 * Opens a diary in a window through the host before each test, and reads and selects in a diary
 * editor's window, as the user sees and clicks it.
 */
abstract class DiaryFixture {

	/**
	 * Handler class names by which the host opens a file, in the diary editor or in the read-only
	 * work log viewer.
	 */
	static final String EDITOR = DiaryEditorHandler.class.getName();
	static final String WORK_LOG = WorkLogViewerHandler.class.getName();
	/**
	 * Three timed activities, the latest on Home:Garden, and a line with only a category, so
	 * Home:Reading exists without any activity.
	 */
	static final String DIARY = "2026-01-05 09:00:00 | 2026-01-05 12:00:00 | Work:Meetings\n"
			+ "2026-01-05 13:00:00 | 2026-01-05 17:00:00 | Work:Coding\n"
			+ "2026-01-06 18:00:00 | 2026-01-06 19:00:00 | Home:Garden\n" + "Home:Reading\n";

	protected HostFixture host;
	protected File file;
	protected JFrame frame;

	@BeforeEach
	void openDiary() throws Exception {
		host = new HostFixture();
		file = host.file("work.diary", DIARY);
		frame = host.open(EDITOR, file);
	}

	@AfterEach
	void closeAll() throws Exception {
		HostFixture.disposeAll();
	}

	static CategoryTreePanel tree(JFrame pFrame) {
		return find(pFrame.getContentPane(), CategoryTreePanel.class);
	}

	static Category root(JFrame pFrame) {
		return ((CategoryTreeNode) tree(pFrame).mModel.getRoot()).getCategory();
	}

	/**
	 * The category at the path below the root, such as "Work:Coding", or null.
	 */
	static Category category(JFrame pFrame, String pPath) {
		Category category = root(pFrame);
		// Each name steps one level down, and once a name is missing null is carried to the end;
		// the empty string splits into one empty name, so callers that mean the root handle it
		// themselves, as path does.
		for (String name : pPath.split(":"))
			category = category == null ? null : category.getChild(name);
		return category;
	}

	static TreePath path(JFrame pFrame, String pPath) {
		final CategoryTreeNode root = (CategoryTreeNode) tree(pFrame).mModel.getRoot();
		// The node is found from the category, and its chain of nodes from the tree root becomes
		// the TreePath.
		return new TreePath(root.findNodeOf(pPath.isEmpty() ? root.getCategory() : category(pFrame, pPath)).getPath());
	}

	/**
	 * Clicks the category in the tree.
	 */
	static void select(JFrame pFrame, String pPath) throws Exception {
		run(() -> tree(pFrame).mTree.setSelectionPath(path(pFrame, pPath)));
	}

	static String selected(JFrame pFrame) {
		final Category category = tree(pFrame).getCurSelection();
		// Names leave out the root's file name, so the root itself reads as the empty string, and
		// null means nothing is selected.
		return category == null ? null : category.getAbsoluteName(1);
	}

	/**
	 * The activities that the Activities tab lists.
	 */
	static List<Activity> listed(JFrame pFrame) {
		final ListModel<Activity> model = find(pFrame.getContentPane(), ActivityList.class).getModel();
		final List<Activity> activities = new ArrayList<Activity>();
		for (int i = 0; i < model.getSize(); i++)
			activities.add(model.getElementAt(i));
		return activities;
	}

	static List<String> listedNames(JFrame pFrame) {
		final List<String> names = new ArrayList<String>();
		// A running activity gets a suffix so tests can tell it apart from a finished one of the
		// same category.
		for (Activity activity : listed(pFrame))
			names.add(activity.getCategory().getAbsoluteName(1) + (activity.isRunning() ? " running" : ""));
		return names;
	}
}
