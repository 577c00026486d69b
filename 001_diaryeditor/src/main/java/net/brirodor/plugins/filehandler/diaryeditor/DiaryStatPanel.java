/*
 * Shows statistics for a diary in a bottom-tabbed pane with three scrollable pages: a summary
 * table, a text report and a chart setup panel. Diary, filter, settings and data-change notices
 * fan out to the summary table and the report only; the chart setup panel is reached only through
 * its getter.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.modules.diary.Activity;
import net.brirodor.modules.diary.Diary;
import net.brirodor.util.filter.Filter;
import net.brirodor.util.lang.Message;

public class DiaryStatPanel extends JTabbedPane {

	private static final long serialVersionUID = -2408609768350010571L;
	private final ActivityStatsTable mStatsSummary = new ActivityStatsTable();
	private final ActivityReportArea mReport = new ActivityReportArea();
	private final CalendarViewSetupPanel mActivityChartSetup = new CalendarViewSetupPanel();

	public DiaryStatPanel() {
		super(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);

		// Each viewport takes the background of its content, so empty space below short content
		// matches the content's colour.
		final JScrollPane statsSummaryScroller = new JScrollPane(mStatsSummary);
		statsSummaryScroller.getViewport().setBackground(mStatsSummary.getBackground());
		final JScrollPane reportScroller = new JScrollPane(mReport);
		reportScroller.getViewport().setBackground(mReport.getBackground());
		final JScrollPane activityChartScroller = new JScrollPane(mActivityChartSetup);
		activityChartScroller.getViewport().setBackground(mActivityChartSetup.getBackground());

		addTab(new Message(DiaryStatPanel.class, "summary").format(), statsSummaryScroller);
		addTab(new Message(DiaryStatPanel.class, "report").format(), reportScroller);
		addTab(new Message(DiaryStatPanel.class, "chart-setup").format(), activityChartScroller);

		// Any tab switch, not only one to the report tab, asks the report to update with a false
		// argument, unlike the argument-less update used after data changes.
		addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				mReport.updateReport(false);
			}
		});
	}

	/**
	 * @return the activityReport
	 */
	public final ActivityReportArea getActivityReport() {
		return mReport;
	}

	/**
	 * @return the activityChartSetup
	 */
	public final CalendarViewSetupPanel getActivityChartSetup() {
		return mActivityChartSetup;
	}

	public void loadSettings(DialogPropertyRegistry map) {
		mStatsSummary.loadSettings(map);
		mReport.loadSettings(map);
	}

	public void saveSettings(DialogPropertyRegistry map) {
		mStatsSummary.saveSettings(map);
		mReport.saveSettings(map);
	}

	public final void setDiary(Diary diary) {
		mStatsSummary.setDiary(diary);
		mReport.setDiary(diary);
	}

	public final void setFilter(Filter<Activity> filter) {
		mStatsSummary.setFilter(filter);
		mReport.setFilter(filter);
	}

	public final void setDateFormat(String dateFormat) {
	}

	/**
	 * Called after the diary's data changes; recomputes the summary statistics and then
	 * regenerates the report.
	 */
	void notifyDataModified() {
		mStatsSummary.updateStats();
		mReport.updateReport();
	}
}
