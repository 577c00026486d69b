/*
 * Presents a diary in three bottom tabs: an activity chart with a two-line status label under it,
 * a list of activities, and a report setup panel. Diary and filter go to both the chart and the
 * list, and notifyDataModified makes both refilter. Moving the mouse over the chart updates the
 * label through a multi-line ActivityCellRenderer, which shows the activity under the cursor, the
 * time there, or a placeholder. The date pattern is kept both as text and as a formatter, and is
 * pushed to the label and the list.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import net.brirodor.modules.diary.Activity;
import net.brirodor.modules.diary.Diary;
import net.brirodor.util.filter.Filter;
import net.brirodor.util.lang.Message;

public class DiaryViewPanel extends JTabbedPane {

	private static final long serialVersionUID = -4455957154074138534L;
	private String mDateFormat = "yyyy-MM-dd HH:mm:ss";
	private SimpleDateFormat mFormat = new SimpleDateFormat(mDateFormat);
	private ActivityList mActivityList = new ActivityList();
	private final ActivityChart mActivityChart = new ActivityChart();
	private final ActivityReportSetupPanel mActivityReportSetup = new ActivityReportSetupPanel();
	private final ActivityCellRenderer mRenderer = new ActivityCellRenderer(true);

	public DiaryViewPanel() {
		super(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
		// Level 1 is used for category names here and in every formatActivity call below; the null
		// call fills the label with its dash placeholder before the mouse first moves.
		mRenderer.setLevel(1);
		mRenderer.formatActivity(null, 1);

		JPanel chartPanel = new JPanel();
		chartPanel.setLayout(new BorderLayout());
		chartPanel.add(new JScrollPane(mActivityChart), BorderLayout.CENTER);
		chartPanel.add(mRenderer, BorderLayout.SOUTH);

		mActivityChart.addMouseMotionListener(new MouseMotionAdapter() {

			private Point lastPoint;
			private long lastTime;

			@Override
			public void mouseMoved(MouseEvent e) {
				Point p = e.getPoint();
				// Repeated events at the same point, and points that map to the same time as
				// before, are skipped so the label is not reformatted needlessly.
				if (p.equals(lastPoint) == false) {
					lastPoint = p;
					long time = mActivityChart.getTimeForLocation(lastPoint);
					if (lastTime != time) {
						lastTime = time;
						final Activity activity = mActivityChart.getActivityForTime(lastTime);
						if (activity != null) {
							mRenderer.formatActivity(activity, 1);
						} else if (lastTime < 0L) {
							mRenderer.formatActivity(null, 1);
						} else {
							mRenderer.setText("<html>" + mFormat.format(new Date(lastTime))
									+ "<br>-</html>");
						}
					}
				}
			}
		});

		JScrollPane reportSetupScroller = new JScrollPane(mActivityReportSetup);
		reportSetupScroller.getViewport().setBackground(mActivityReportSetup.getBackground());

		addTab(new Message(DiaryViewPanel.class, "chart").format(), chartPanel);
		addTab(new Message(DiaryViewPanel.class, "activities").format(), new JScrollPane(mActivityList));
		addTab(new Message(DiaryViewPanel.class, "report-setup").format(), reportSetupScroller);
	}

	/**
	 * @return the activityChart
	 */
	public final ActivityChart getActivityChart() {
		return mActivityChart;
	}

	/**
	 * @return the activityReportSetup
	 */
	public final ActivityReportSetupPanel getActivityReportSetup() {
		return mActivityReportSetup;
	}

	public final void setDiary(Diary diary) {
		mActivityChart.setDiary(diary);
		mActivityList.setDiary(diary);
	}

	public final void setFilter(Filter<Activity> filter) {
		mActivityChart.setFilter(filter);
		mActivityList.setFilter(filter);
	}

	public final String getDateFormat() {
		return mDateFormat;
	}

	public final void setDateFormat(String dateFormat) {
		// SimpleDateFormat throws on a null or invalid pattern, before any field is changed.
		mFormat = new SimpleDateFormat(dateFormat);
		mDateFormat = dateFormat;
		mRenderer.setDateFormat(mDateFormat);
		mActivityList.setDateFormat(mDateFormat);
	}

	void notifyDataModified() {
		mActivityChart.refilter();
		mActivityList.refilter();
	}

	void setLevel(int level) {
		if (mActivityList != null)
			mActivityList.setLevel(level);
	}
}
