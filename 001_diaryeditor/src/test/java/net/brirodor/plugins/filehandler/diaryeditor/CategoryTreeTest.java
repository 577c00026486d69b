/*
 * Drives the diary editor's category tree as a user would, on the sample diary opened by the
 * shared fixture. It renames categories in the tree's cell editor, and creates sub-categories and
 * expands branches from the right-click menu. It also moves categories by replaying a drop on the
 * tree's drop target. Some actions are queued with later, after which the test looks up the
 * resulting dialog by title and answers it. The checks read back the tree, the filtered activity
 * list, the Save button and the saved file.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import static net.brirodor.gui.HostFixture.answer;
import static net.brirodor.gui.HostFixture.button;
import static net.brirodor.gui.HostFixture.dialog;
import static net.brirodor.gui.HostFixture.find;
import static net.brirodor.gui.HostFixture.findAll;
import static net.brirodor.gui.HostFixture.later;
import static net.brirodor.gui.HostFixture.onEdt;
import static net.brirodor.gui.HostFixture.run;
import static net.brirodor.gui.HostFixture.text;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import net.brirodor.gui.HostFixture;

class CategoryTreeTest extends DiaryFixture {

	/**
	 * Looked up again on each call, so it always gives the tree of the fixture's current frame.
	 */
	private JTree jtree() {
		return tree(frame).mTree;
	}

	/**
	 * Types a new name into the tree's cell editor of the selected category.
	 */
	private void rename(String pPath, String pName) throws Exception {
		// Selecting first makes this the category the editor acts on, and editing then starts at
		// that same path.
		select(frame, pPath);
		run(() -> {
			jtree().startEditingAtPath(path(frame, pPath));
			find(jtree(), JTextField.class).setText(pName);
		});
		// Committing the edit is queued with later; a refused name then shows up as a dialog that
		// the caller answers.
		later(() -> jtree().stopEditing());
	}

	@Test
	void renameShowsInTheTreeTheListAndTheSavedFile() throws Exception {
		rename("Work:Coding", "Development");
		// The rename may land after stopEditing returns, so the test polls until the category is
		// reachable under its new name.
		HostFixture.waitFor(() -> category(frame, "Work:Development") != null, "the rename");
		assertEquals("Development", onEdt(() -> path(frame, "Work:Development").getLastPathComponent().toString()));
		select(frame, "Work");
		// The list keeps time order, not name order: the meeting starts before the coding activity
		// that now carries the new name.
		assertEquals(List.of("Work:Meetings", "Work:Development"), listedNames(frame));
		run(() -> button(frame, "Save").doClick());
		assertTrue(Files.readString(file.toPath()).contains("| Work:Development\n"));
	}

	@Test
	void renameRefusesAnInvalidNameTheRootAndASiblingsName() throws Exception {
		// Each row holds the path to edit, the name typed and part of the expected refusal; the
		// empty path is the root, and the colon separates levels, so it cannot be part of a name.
		final String[][] refusals = { { "Work:Coding", "Co:ding", "not a valid category name" },
				{ "", "Other", "root category cannot be renamed" },
				{ "Work:Coding", "Meetings", "named \"Meetings\" exists already" } };
		for (String[] refusal : refusals) {
			rename(refusal[0], refusal[1]);
			final Dialog message = dialog("Category name");
			assertTrue(text(message).contains(refusal[2]), text(message));
			answer(message, "OK");
		}
		// After the three refusals nothing may have changed: the root keeps the file's name,
		// Coding keeps its name and nothing is left to save.
		assertEquals("work.diary", root(frame).getName());
		assertNotNull(category(frame, "Work:Coding"));
		assertFalse(button(frame, "Save").isEnabled());
	}

	/**
	 * Right-clicks the category and picks the popup menu's item.
	 */
	private void popup(String pPath, String pItem) throws Exception {
		run(() -> {
			final Rectangle row = jtree().getPathBounds(path(frame, pPath));
			// A right-button press with the popup-trigger flag set, five pixels inside the row,
			// opens the tree's context menu for that category.
			jtree().dispatchEvent(new MouseEvent(jtree(), MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		// The menu may show in a window of its own, so every open window is searched for a showing
		// item with the wanted text; null means no such item is open.
		final JMenuItem item = onEdt(() -> {
			for (Window window : Window.getWindows())
				for (JMenuItem candidate : findAll(window, JMenuItem.class))
					if (candidate.isShowing() && candidate.getText().equals(pItem))
						return candidate;
			return null;
		});
		assertNotNull(item, pItem);
		// The click is queued with later, and callers then look up the dialog the item opens.
		later(() -> item.doClick());
	}

	@Test
	void createAddsANamedSubCategoryInItsSortedPlace() throws Exception {
		popup("Work", "Create sub-category...");
		Dialog query = dialog("Create sub-category");
		assertEquals("New category", find(query, JTextField.class).getText());
		run(() -> find(query, JTextField.class).setText("Analysis"));
		answer(query, "OK");
		assertEquals("Work:Analysis", selected(frame));
		// Analysis sorts before Coding and Meetings, so the new node must be the first child of
		// Work.
		assertEquals(0, ((CategoryTreeNode) path(frame, "Work").getLastPathComponent())
				.getIndex((CategoryTreeNode) path(frame, "Work:Analysis").getLastPathComponent()));
		assertTrue(button(frame, "Save").isEnabled());

		// A second try with an existing sibling's name is refused with the same message that
		// renaming shows.
		popup("Work", "Create sub-category...");
		final Dialog existing = dialog("Create sub-category");
		run(() -> find(existing, JTextField.class).setText("Coding"));
		answer(existing, "OK");
		final Dialog message = dialog("Category name");
		assertTrue(text(message).contains("exists already"), text(message));
		answer(message, "OK");

		popup("Work", "Create sub-category...");
		answer(dialog("Create sub-category"), "Cancel");
		// Cancel adds nothing, so Work keeps exactly Analysis, Coding and Meetings.
		assertEquals(3, category(frame, "Work").getChildCount());
	}

	@Test
	void expandAllAndCollapseAllOpenAndCloseTheWholeBranch() throws Exception {
		popup("", "Expand all");
		HostFixture.waitFor(() -> jtree().isExpanded(path(frame, "Work")) && jtree().isExpanded(path(frame, "Home")),
				"the branch to open");
		popup("", "Collapse all");
		// Collapse all on the root closes the root row as well as the branches below it.
		HostFixture.waitFor(() -> !jtree().isExpanded(path(frame, "Work")) && !jtree().isExpanded(path(frame, "")),
				"the branch to close");
	}

	/**
	 * Drops the category on the target, as a drag in the tree ends.
	 */
	private void drop(String pSource, String pTarget) throws Exception {
		run(() -> {
			final Rectangle row = jtree().getPathBounds(path(frame, pTarget));
			// The transferable carries the source category itself, as a drag started in the tree
			// would.
			final Transferable dragged = new CategoryTransferable(category(frame, pSource));
			final DropTarget target = jtree().getDropTarget();
			// The tree's drop target is called directly with an event at the target row; the
			// anonymous event hands over the transferable, and its accept, reject and complete
			// calls do nothing, as no drag session was started.
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(row.x + 5, row.y + 5),
					DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
				private static final long serialVersionUID = 1L;

				@Override
				public Transferable getTransferable() {
					return dragged;
				}

				@Override
				public boolean isDataFlavorSupported(DataFlavor pFlavor) {
					return dragged.isDataFlavorSupported(pFlavor);
				}

				@Override
				public void acceptDrop(int pAction) {
				}

				@Override
				public void rejectDrop() {
				}

				@Override
				public void dropComplete(boolean pbSuccess) {
				}
			});
		});
	}

	@Test
	void dragMovesACategoryWithItsActivitiesButNotIntoItsOwnChild() throws Exception {
		// Moving Meetings under Home takes its activity along and selects the category at its new
		// place.
		drop("Work:Meetings", "Home");
		assertNull(category(frame, "Work:Meetings"));
		assertEquals("Home:Meetings", selected(frame));
		run(() -> button(frame, "None").doClick());
		assertEquals(List.of("Home:Meetings", "Work:Coding", "Home:Garden"), listedNames(frame));
		run(() -> button(frame, "Save").doClick());
		// The moved activity's line is still written first, now with the category's new path.
		assertTrue(Files.readString(file.toPath()).startsWith("2026-01-05 09:00:00 | 2026-01-05 12:00:00 | Home:Meetings\n"));

		// Dropping Home onto its own child is refused; because the save just before left nothing
		// unsaved, the disabled Save button proves the refused move changed nothing.
		drop("Home", "Home:Garden");
		final Dialog message = dialog("Move category");
		assertTrue(text(message).contains("own sub-categories"), text(message));
		answer(message, "OK");
		assertNotNull(category(frame, "Home:Garden"));
		assertFalse(button(frame, "Save").isEnabled());
	}

	@Test
	void theOpenNodesComeBackAtTheNextStart() throws Exception {
		// The expanded Work node is stored on closing and restored in the next window opened on
		// the same file.
		run(() -> jtree().expandPath(path(frame, "Work")));
		HostFixture.close(frame);
		final JFrame again = host.open(EDITOR, file);
		assertTrue(tree(again).mTree.isExpanded(path(again, "Work")));
	}
}
