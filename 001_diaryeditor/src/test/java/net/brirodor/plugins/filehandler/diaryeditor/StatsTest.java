/*
 * Checks the statistics and report parts of the diary editor: range totals in the statistics
 * table, the report text as its setup changes, and report layouts defined by host variables. It
 * also covers the chart setup, hovering over the chart, and settings restored when the file is
 * opened again. Report text may appear some time after the change that causes it, so report checks
 * poll through waitForReport. Setup controls are picked by their index among the combo boxes, text
 * fields, spinners or colour previews of a setup panel, so the tests depend on that order.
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
import static net.brirodor.gui.HostFixture.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import net.brirodor.gui.HostFixture;
import net.brirodor.gui.widget.JColorPreview;
import net.brirodor.gui.widget.JListItem;

class StatsTest extends DiaryFixture {

	private static String at(Calendar pDay, int pnDays, int pnHour, int pnMinute) {
		// Works on a copy so the caller's day stays unchanged: the day offset is added before hour
		// and minute are set, seconds are zeroed, and the text uses the diary's date-time format.
		final Calendar cal = (Calendar) pDay.clone();
		cal.add(Calendar.DAY_OF_MONTH, pnDays);
		cal.set(Calendar.HOUR_OF_DAY, pnHour);
		cal.set(Calendar.MINUTE, pnMinute);
		cal.set(Calendar.SECOND, 0);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
	}

	private double hours(JFrame pFrame, int pnRow) {
		// Reads the total hours of one row of the statistics model; the cast expects a Double in
		// that column.
		return (Double) find(pFrame.getContentPane(), ActivityStatsTable.class).getModel().getValueAt(pnRow,
				ActivityStatsModel.COL_TOTAL_HOURS);
	}

	@Test
	void summaryCountsTheHoursOfEachRangeForTheSelectedCategory() throws Exception {
		final Calendar today = Calendar.getInstance();
		final Calendar lastYear = (Calendar) today.clone();
		lastYear.add(Calendar.YEAR, -1);
		// One two-hour activity a year back and one from 23:00 yesterday to 00:30 today, built
		// from the current clock so the ranges always contain them.
		final JFrame stats = host.open(EDITOR, host.file("stats.diary",
				at(lastYear, 0, 10, 0) + " | " + at(lastYear, 0, 12, 0) + " | Home:Garden\n" + at(today, -1, 23, 0)
						+ " | " + at(today, 0, 0, 30) + " | Work:Coding\n"));
		run(() -> button(stats, "None").doClick());
		final ActivityStatsTable table = find(stats.getContentPane(), ActivityStatsTable.class);
		assertEquals("Today", table.getModel().getValueAt(1, 0));
		// Only the half hour after midnight counts for the Today row; row 2 expects one hour and
		// row 20 the two hours of last year, and row 0 adds 1.5 and 2.0 to 3.5.
		assertEquals(0.5, hours(stats, 1), 1e-9);
		assertEquals(1, table.getModel().getValueAt(1, ActivityStatsModel.COL_ACTIVE_DAYS));
		assertEquals(1.0, hours(stats, 2), 1e-9);
		assertEquals(2.0, hours(stats, 20), 1e-9);
		assertEquals(3.5, hours(stats, 0), 1e-9);
		select(stats, "Work");
		// Filtering on Work leaves only the hour and a half of coding in the total, and nothing in
		// row 20.
		assertEquals(1.5, hours(stats, 0), 1e-9);
		assertEquals(0.0, hours(stats, 20), 1e-9);
	}

	private String report(JFrame pFrame) {
		return find(pFrame.getContentPane(), ActivityReportArea.class).getText();
	}

	private void waitForReport(JFrame pFrame, String pText) throws Exception {
		waitFor(() -> report(pFrame).contains(pText), "the report to show " + pText + " but it shows " + report(pFrame));
	}

	@SuppressWarnings("unchecked")
	private void choose(JFrame pFrame, int pnCombo, Object pItem) throws Exception {
		run(() -> {
			// The combo box is picked by its index within the report setup panel, and the item
			// whose list item equals the wanted one is selected; if none matches, the selection
			// stays as it was.
			final JComboBox<JListItem> combo = findAll(find(pFrame.getContentPane(), ActivityReportSetupPanel.class),
					JComboBox.class).get(pnCombo);
			for (int i = 0; i < combo.getItemCount(); i++)
				if (combo.getItemAt(i).getListItem().equals(pItem))
					combo.setSelectedIndex(i);
		});
	}

	@Test
	void theReportFollowsItsSetupAtOnce() throws Exception {
		final java.util.Set<String> replacedOffTheEventThread = java.util.concurrent.ConcurrentHashMap.newKeySet();
		// The listener records any thread that replaces the report's document off the event
		// thread, and the test ends by expecting none.
		find(frame.getContentPane(), ActivityReportArea.class).addPropertyChangeListener("document", e -> {
			if (!javax.swing.SwingUtilities.isEventDispatchThread())
				replacedOffTheEventThread.add(Thread.currentThread().getName());
		});
		// Index 1 of the statistics panel shows the report.
		run(() -> find(frame.getContentPane(), DiaryStatPanel.class).setSelectedIndex(1));
		select(frame, "Work");
		// Under Work the report lists four hours of coding and three of meetings, seven in total.
		waitForReport(frame, "    4:00:00   Work:Coding\n    3:00:00   Work:Meetings\n\nTotal   7:00:00\n");
		run(() -> button(frame, "None").doClick());
		choose(frame, 2, net.brirodor.util.TimeGranularity.DAILY);
		// Daily groups come newest first, so the later day leads.
		waitForReport(frame, "2026-01-06 Tue   1:00:00\n    1:00:00   Home:Garden\n2026-01-05 Mon   7:00:00\n");
		run(() -> button(frame, "Newest first").doClick());
		// The button turns newest first off, so the earlier day now leads.
		waitForReport(frame, "2026-01-05 Mon   7:00:00\n    4:00:00   Work:Coding\n");
		run(() -> button(frame, "By category").doClick());
		// Sorting by category puts Meetings before Coding within the day, unlike the order just
		// before.
		waitForReport(frame, "    3:00:00   Work:Meetings\n    4:00:00   Work:Coding\n");
		run(() -> button(frame, "Show a line per category").doClick());
		// With category lines turned off, each day takes one line.
		waitForReport(frame, "2026-01-05 Mon   7:00:00\n2026-01-06 Tue   1:00:00\n");
		run(() -> {
			// The range starts after the meeting, and its end is a date without a time, which
			// leaves out the evening activity of that day, so only the four coding hours remain.
			button(frame, "Custom range").doClick();
			final java.util.List<JTextField> fields = findAll(find(frame.getContentPane(), ActivityReportSetupPanel.class),
					JTextField.class);
			fields.get(0).setText("2026-01-05 12:30");
			fields.get(1).setText("2026-01-06");
		});
		waitForReport(frame, "2026-01-05 Mon   4:00:00\n\nTotal   4:00:00\n");
		assertEquals("[]", replacedOffTheEventThread.toString());
	}

	@Test
	void theReportLayoutComesFromTheHostVariables() throws Exception {
		// The reports variable names three layouts: brief prints the user variable in its header,
		// a line per group and no category lines, and broken's footer refers to a variable that is
		// not defined.
		host.file("settings/variables.properties", "DiaryEditor.reports=empty,brief,broken\n"
				+ "DiaryEditor.brief.header=${user} worked\\n\nDiaryEditor.brief.group=${group}: ${total}\\n\n"
				+ "DiaryEditor.brief.category=\nuser=Sam\nDiaryEditor.broken.footer=${nothing}\n");
		final JFrame variable = host.open(EDITOR, file);
		run(() -> find(variable.getContentPane(), DiaryStatPanel.class).setSelectedIndex(1));
		// The first combo box lists the layouts by their variable prefix.
		choose(variable, 0, "DiaryEditor.brief.");
		waitForReport(variable, "Sam worked\n");
		// The empty category layout leaves out category lines, so Garden never appears.
		assertFalse(report(variable).contains("Garden"));
		choose(variable, 0, "DiaryEditor.broken.");
		// The undefined variable shows up as an error message inside the report text.
		waitForReport(variable, "unknown variable: ${nothing}");
	}

	@Test
	void theChartSetupChangesTheChartAtOnce() throws Exception {
		final ActivityChart chart = find(frame.getContentPane(), ActivityChart.class);
		final CalendarViewSetupPanel setup = find(frame.getContentPane(), CalendarViewSetupPanel.class);
		run(() -> findAll(setup, JComboBox.class).get(0).setSelectedIndex(1));
		// Item 1 of the first combo sets columns of 604800000 ms, which is seven days.
		assertEquals(604800000L, chart.getSetup().getColumnDuration());
		run(() -> findAll(setup, javax.swing.JSpinner.class).get(0).setValue(12));
		assertEquals(12, chart.getSetup().getColumnPixelWidth());
		// The second colour preview opens a chooser dialog, and its choice becomes the chart's
		// foreground colour.
		later(() -> findAll(setup, JColorPreview.class).get(1).doClick());
		final java.awt.Dialog chooser = dialog("Colour");
		run(() -> find(chooser, JColorChooser.class).setColor(Color.GREEN));
		answer(chooser, "OK");
		assertEquals(Color.GREEN, chart.getSetup().getForegroundColor());
	}

	@Test
	void hoveringOverTheChartShowsTheActivityOrTheTime() throws Exception {
		run(() -> button(frame, "None").doClick());
		final ActivityChart chart = find(frame.getContentPane(), ActivityChart.class);
		final ActivityCellRenderer below = find(frame.getContentPane(), ActivityCellRenderer.class);
		// One hour after the meeting's start, a time inside the first activity.
		final long meeting = listed(frame).get(0).getStart() + 3600000L;
		run(() -> {
			final Rectangle r = chart.getRectangleForTime(meeting);
			// A mouse move one pixel inside that time's rectangle fills the renderer below the
			// chart with the activity's range, duration and category.
			chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 1, r.y, 0, false));
		});
		assertTrue(below.getText().contains("2026-01-05 09:00:00 .. 2026-01-05 12:00:00 = 3:00:00<br>Work:Meetings"),
				below.getText());
		run(() -> {
			// 144 minutes later is about 12:24, between the meeting's end at noon and the coding
			// at 13:00, so only a time and a dash are shown; the pattern fixes the tens of the
			// minutes only.
			final Rectangle r = chart.getRectangleForTime(meeting + 144 * 60000L);
			chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 1, r.y, 0, false));
		});
		assertTrue(below.getText().matches("<html>2026-01-05 12:2.:..<br>-</html>"), below.getText());
		final Rectangle r = chart.getRectangleForTime(meeting);
		final CalendarViewSetup setup = chart.getSetup();
		// A stride is a column's width or a row's height plus its gap; one stride left of the
		// chart or below its bottom edge lies outside it, where -1 is expected.
		final int columnStride = setup.getColumnPixelWidth() + setup.getColumnGapPixelWidth();
		final int rowStride = setup.getRowPixelHeight() + setup.getRowGapPixelHeight();
		assertEquals(-1L, chart.getTimeForLocation(new java.awt.Point(-columnStride, r.y)), "left of the chart");
		assertEquals(-1L, chart.getTimeForLocation(new java.awt.Point(r.x + 1, chart.getHeight() - 1 + rowStride)),
				"below the chart");
	}

	@Test
	void settingsComeBackAtTheNextStart() throws Exception {
		// Monthly grouping, newest first turned off, column duration, split position and the first
		// table column moved to third place must all be stored on close and restored by the next
		// window.
		choose(frame, 2, net.brirodor.util.TimeGranularity.MONTHLY);
		run(() -> {
			button(frame, "Newest first").doClick();
			findAll(find(frame.getContentPane(), CalendarViewSetupPanel.class), JComboBox.class).get(0).setSelectedIndex(0);
			find(frame.getContentPane(), JSplitPane.class).setDividerLocation(260);
			find(frame.getContentPane(), ActivityStatsTable.class).moveColumn(0, 2);
		});
		HostFixture.close(frame);
		final JFrame again = host.open(EDITOR, file);
		final ActivityReportSetup report = find(again.getContentPane(), ActivityReportSetupPanel.class).getSetup();
		assertEquals(net.brirodor.util.TimeGranularity.MONTHLY, report.getGranularity());
		assertFalse(report.isReverseGroups());
		// Index 0 of the chart combo gives 2592000000 ms, which is 30 days.
		assertEquals(2592000000L, find(again.getContentPane(), ActivityChart.class).getSetup().getColumnDuration());
		assertEquals(260, find(again.getContentPane(), JSplitPane.class).getDividerLocation());
		// moveColumn works on view positions, so the Period column, first before, now shows at
		// index 2.
		assertEquals("Period", find(again.getContentPane(), ActivityStatsTable.class).getColumnName(2));
	}
}
