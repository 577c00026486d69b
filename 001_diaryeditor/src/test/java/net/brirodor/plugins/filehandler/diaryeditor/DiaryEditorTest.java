/*
 * Exercises the diary editor window that the shared fixture opens on the sample diary. The tests
 * cover what it shows on opening, saving with the file's own charset, byte order mark and line
 * endings, and reloading. They also cover the close prompt, starting and stopping activities,
 * selection and filtering, deleting, searching, editing the raw text, the read-only merged work
 * log and the date format variable. Actions run on the event thread through run, or are queued
 * with later when the test then has to find a dialog by title and answer it. Results are read back
 * from the tree selection, the activity list, button states and the file on disk.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import static net.brirodor.gui.HostFixture.answer;
import static net.brirodor.gui.HostFixture.button;
import static net.brirodor.gui.HostFixture.dialog;
import static net.brirodor.gui.HostFixture.find;
import static net.brirodor.gui.HostFixture.later;
import static net.brirodor.gui.HostFixture.onEdt;
import static net.brirodor.gui.HostFixture.run;
import static net.brirodor.gui.HostFixture.text;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.brirodor.gui.HostFixture;
import net.brirodor.modules.diary.Activity;

class DiaryEditorTest extends DiaryFixture {

	@Test
	void openShowsTheCategoriesActivitiesAndChartAndSelectsTheLastActivitysCategory() throws Exception {
		// The root category takes the file's name, and its children are sorted by name, not by
		// their order in the file.
		assertEquals("work.diary", root(frame).getName());
		assertEquals(Arrays.asList("Home", "Work"), Arrays.asList(childNames("")));
		assertEquals(Arrays.asList("Garden", "Reading"), Arrays.asList(childNames("Home")));
		// On opening, the category of the activity that starts last is selected, so only that
		// activity is listed until None clears the filter; unfiltered, the list keeps time order,
		// and the bare category line adds no activity.
		assertEquals("Home:Garden", selected(frame));
		assertEquals(List.of("Home:Garden"), listedNames(frame));
		run(() -> button(frame, "None").doClick());
		assertEquals(List.of("Work:Meetings", "Work:Coding", "Home:Garden"), listedNames(frame));
		final ActivityChart chart = find(frame.getContentPane(), ActivityChart.class);
		final Activity meeting = listed(frame).get(0);
		// One hour into the meeting the chart must hand back the very same activity object that
		// the list holds.
		assertSame(meeting, onEdt(() -> chart.getActivityForTime(meeting.getStart() + 3600000L)));
	}

	private String[] childNames(String pPath) {
		// An empty path stands for the root, which is read directly instead of through the path
		// lookup.
		final java.util.ArrayList<String> names = new java.util.ArrayList<String>();
		(pPath.isEmpty() ? root(frame) : category(frame, pPath)).getChildNames().forEachRemaining(names::add);
		return names.toArray(new String[0]);
	}

	/**
	 * The two cases are UTF-8 without a byte order mark and with LF endings, and UTF-16LE with a
	 * leading mark and CRLF endings.
	 */
	@ParameterizedTest
	@CsvSource({ "UTF-8, '', '\n'", "UTF-16LE, '\uFEFF', '\r\n'" })
	void saveKeepsEncodingByteOrderMarkAndLineEndings(String pCharset, String pMark, String pEol) throws Exception {
		final Charset charset = Charset.forName(pCharset);
		final File other = new File(host.mFolder, "other.diary");
		// Renaming Garden to a name with an umlaut checks that non-ASCII text survives the round
		// trip in the chosen charset.
		Files.write(other.toPath(), (pMark + DIARY.replace("Garden", "Gärten").replace("\n", pEol)).getBytes(charset));
		final JFrame edited = host.open(EDITOR, other);
		assertFalse(button(edited, "Save").isEnabled());
		select(edited, "Work:Coding");
		// Starting an activity is the only edit here; it enables Save and marks Reload with an
		// asterisk until the save.
		run(() -> button(edited, "Start").doClick());
		assertTrue(button(edited, "Save").isEnabled());
		assertEquals("Reload *", button(edited, "Reload").getText());
		run(() -> button(edited, "Save").doClick());
		assertFalse(button(edited, "Save").isEnabled());
		assertEquals("Reload", button(edited, "Reload").getText());
		final String saved = new String(Files.readAllBytes(other.toPath()), charset);
		// The saved text must begin with the same mark and end its lines the same way as the file
		// that was read.
		assertTrue(saved.startsWith(pMark + "2026-01-05 09:00:00 | 2026-01-05 12:00:00 | Work:Meetings" + pEol), saved);
		assertTrue(saved.contains("| Home:Gärten" + pEol), saved);
		// A running activity is written with a dash in place of its end time.
		assertTrue(saved.contains(" | - | Work:Coding" + pEol), saved);
		// The LF file may contain no carriage return, while the CRLF file must contain at least
		// one.
		assertEquals(pEol.equals("\n"), !saved.contains("\r"));
	}

	@Test
	void reloadReadsTheFileAgain() throws Exception {
		// The appended Home:Reading activity starts after all others, so after reloading it is the
		// last one and its category is selected.
		Files.writeString(file.toPath(), DIARY + "2026-01-07 08:00:00 | 2026-01-07 09:00:00 | Home:Reading\n");
		run(() -> button(frame, "Reload").doClick());
		assertEquals("Home:Reading", selected(frame));
		assertEquals(List.of("Home:Reading"), listedNames(frame));
	}

	@Test
	void closingOffersToSaveTheChanges() throws Exception {
		// Home:Garden is selected from opening, so Start leaves an unsaved running activity for
		// the close prompt to offer.
		run(() -> button(frame, "Start").doClick());
		// The closing event is queued through later, and the save question is then looked up by
		// the file's name.
		later(() -> frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		final Dialog question = dialog("work.diary");
		assertTrue(text(question).contains("Save the changes to work.diary?"), text(question));
		answer(question, "Yes");
		assertFalse(frame.isDisplayable());
		// Yes saves before disposing: the running activity follows the timed ones and the bare
		// category line stays last.
		assertTrue(Files.readString(file.toPath()).endsWith(" | - | Home:Garden\nHome:Reading\n"));
	}

	@Test
	void startAndStopShowAtOnceAndSurviveSaveAndReload() throws Exception {
		select(frame, "Work:Coding");
		run(() -> button(frame, "Start").doClick());
		// A started activity shows at once in the filtered list, marked as running, and Stop
		// becomes enabled.
		assertEquals(List.of("Work:Coding", "Work:Coding running"), listedNames(frame));
		assertTrue(button(frame, "Stop").isEnabled());
		select(frame, "Home");
		// Starting on another category while one runs ends the running activity at the new start
		// time, as the following assertion checks.
		run(() -> button(frame, "Start").doClick());
		final List<Activity> home = listed(frame);
		select(frame, "Work:Coding");
		assertEquals(home.get(1).getStart(), listed(frame).get(1).getEnd(), "the running activity ends where the new one starts");
		run(() -> button(frame, "Stop").doClick());
		assertFalse(button(frame, "Stop").isEnabled());
		select(frame, "Home");
		// Selecting a parent lists its sub-categories' activities too, here the garden activity
		// before the stopped one of Home itself.
		assertEquals(List.of("Home:Garden", "Home"), listedNames(frame));
		run(() -> button(frame, "Start").doClick());
		run(() -> button(frame, "Save").doClick());
		run(() -> button(frame, "Reload").doClick());
		run(() -> button(frame, "None").doClick());
		// After saving and reloading the last Home activity is still running, so the running state
		// survives the file.
		assertEquals(List.of("Work:Meetings", "Work:Coding", "Home:Garden", "Work:Coding", "Home", "Home running"),
				listedNames(frame));
	}

	@Test
	void lastAndNoneSelectAndTheSelectionFiltersTheViews() throws Exception {
		// The editor panel's third component is the label that names the selected category and
		// shows a dash when none is selected.
		final JLabel state = (JLabel) find(frame.getContentPane(), DiaryEditor.class).getComponent(2);
		select(frame, "Work");
		assertEquals(List.of("Work:Meetings", "Work:Coding"), listedNames(frame));
		assertEquals("Work", state.getText());
		assertTrue(button(frame, "Last").isEnabled());
		run(() -> button(frame, "Last").doClick());
		assertEquals("Home:Garden", selected(frame));
		// Last becomes disabled once the last activity's category is already selected.
		assertFalse(button(frame, "Last").isEnabled());
		run(() -> button(frame, "None").doClick());
		assertNull(selected(frame));
		assertEquals("-", state.getText());
		assertEquals(3, listed(frame).size());
	}

	@Test
	void deleteAsksAndRemovesTheCategoryWithItsActivitiesOnlyOnYes() throws Exception {
		select(frame, "Work");
		later(() -> button(frame, "Delete").doClick());
		Dialog question = dialog("Delete category");
		// The question counts the activities of the whole branch, Meetings and Coding under Work.
		assertTrue(text(question).contains("\"Work\" with its sub-categories and their 2 activities"), text(question));
		answer(question, "No");
		assertNotNull(category(frame, "Work:Coding"));
		assertFalse(button(frame, "Save").isEnabled());
		later(() -> button(frame, "Delete").doClick());
		answer(dialog("Delete category"), "Yes");
		assertNull(category(frame, "Work"));
		// After the deletion the root is selected, shown as the empty path, and only the garden
		// activity is left to list.
		assertEquals("", selected(frame));
		assertEquals(List.of("Home:Garden"), listedNames(frame));
		assertTrue(button(frame, "Save").isEnabled());
	}

	@Test
	void searchFindsTheNextMatchIgnoringCaseAndWrapsAround() throws Exception {
		final JTextField search = find(find(frame.getContentPane(), JToolBar.class), JTextField.class);
		// Search stays disabled while the search field is empty.
		assertFalse(button(frame, "Search").isEnabled());
		run(() -> search.setText("IN"));
		final StringBuilder found = new StringBuilder();
		// Starting after Home:Garden, case-insensitive matches for IN follow tree order: Reading,
		// Coding, Meetings, then a fourth click wraps back to Reading, while Garden, Home and Work
		// do not match.
		for (int i = 0; i < 4; i++) {
			run(() -> button(frame, "Search").doClick());
			found.append(selected(frame)).append(' ');
		}
		assertEquals("Home:Reading Work:Coding Work:Meetings Home:Reading ", found.toString());
		run(() -> search.setText("nothing like it"));
		run(() -> button(frame, "Search").doClick());
		// A text that matches nothing clears the selection.
		assertNull(selected(frame));
	}

	@Test
	void editSourceReplacesTheDiaryOnValidTextAndShowsTheParseError() throws Exception {
		later(() -> button(frame, "Edit").doClick());
		Dialog source = dialog("Diary source");
		final JTextArea area = find(source, JTextArea.class);
		assertEquals(DIARY, area.getText());
		run(() -> area.setText(DIARY + "2026-01-07 08:00:00 | 2026-01-07 07:00:00 | Music\n"));
		later(() -> button(source, "OK").doClick());
		final Dialog error = dialog("Invalid diary");
		assertTrue(text(error).contains("line 5"), text(error));
		answer(error, "OK");
		// The source dialog stays open after the error so the text can be corrected, and Cancel
		// then discards the edit entirely.
		assertTrue(source.isShowing());
		answer(source, "Cancel");
		assertNull(category(frame, "Music"));
		assertFalse(button(frame, "Save").isEnabled());

		later(() -> button(frame, "Edit").doClick());
		final Dialog again = dialog("Diary source");
		run(() -> find(again, JTextArea.class).setText(DIARY + "2026-01-07 08:00:00 | 2026-01-07 09:00:00 | Music\n"));
		answer(again, "OK");
		// Valid text replaces the diary: Music becomes a new top-level category and, holding the
		// latest activity, the selection.
		assertEquals("Music", selected(frame));
		assertTrue(button(frame, "Save").isEnabled());
	}

	@Test
	void workLogShowsTheDiariesMergedAndReadOnly() throws Exception {
		host.file("home.diary", "2026-01-05 12:30:00 | 2026-01-05 12:45:00 | Lunch\n");
		// The log file names the diaries; merged entries carry their diary's name as a prefix and
		// are sorted by start time, so the lunch falls between the meeting and the coding.
		final JFrame log = host.open(WORK_LOG, host.file("log.properties", "log=work.diary, home.diary\n"));
		run(() -> button(log, "None").doClick());
		assertEquals(List.of("work.diary:Work:Meetings", "home.diary:Lunch", "work.diary:Work:Coding",
				"work.diary:Home:Garden"), listedNames(log));
		// The viewer hides each editing button instead of only disabling it.
		for (String editing : new String[] { "Save", "Start", "Stop", "Delete", "Edit" })
			assertFalse(button(log, editing).isVisible(), editing);

		// Moving the lunch start to half an hour before the meeting ends makes the two activities
		// overlap, so opening the log must fail.
		host.file("home.diary", "2026-01-05 11:30:00 | 2026-01-05 12:45:00 | Lunch\n");
		final AtomicReference<JFrame> overlapping = new AtomicReference<JFrame>();
		// The open goes through the desktop instance inside later, and the test then answers the
		// error dialog; no frame gets stored, as the final assertion checks.
		later(() -> overlapping.set(net.brirodor.gui.DesktopApplication.getDesktopInstance().open(WORK_LOG,
				new File(host.mFolder, "log.properties"))));
		final Dialog error = dialog("log.properties");
		assertTrue(text(error).contains("activities seem to overlap"), text(error));
		answer(error, "OK");
		assertNull(overlapping.get());
	}

	@Test
	void theDateFormatVariableChangesHowDatesShow() throws Exception {
		// The variables file under settings sets the DateFormat pattern that the activity list
		// then uses for its dates.
		host.file("settings/variables.properties", "DateFormat=dd.MM.yyyy HH:mm\n");
		final JFrame formatted = host.open(EDITOR, file);
		@SuppressWarnings("unchecked")
		final JList<Activity> list = find(formatted.getContentPane(), ActivityList.class);
		// Element 0 is the garden activity, the only one listed under the initial selection; its
		// cell shows start .. end followed by a dash.
		final JLabel cell = onEdt(() -> (JLabel) list.getCellRenderer().getListCellRendererComponent(list,
				list.getModel().getElementAt(0), 0, false, false));
		assertEquals("06.01.2026 18:00 .. 06.01.2026 19:00 - ", cell.getText());
	}
}
