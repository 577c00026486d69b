/*
 * Shows activity statistics from a diary in a table with one row per fixed time range: all time,
 * recent days, weeks, months and years. The constructor creates one range per label, fills in
 * their intervals and wraps the shared ActivityStats in the table model. setDiary and setFilter
 * both go through updateStats, which refreshes the intervals, runs the diary's activities through
 * the optional filter into the statistics and tells the model to redraw. loadSettings and
 * saveSettings persist each column's view position and width to a registry. A nested renderer
 * formats hour values as hours and minutes and formats percentages.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.Component;
import java.awt.Point;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.gui.widget.TableHeaderColumnWidthAdapter;
import net.brirodor.modules.diary.Activity;
import net.brirodor.modules.diary.ActivityStats;
import net.brirodor.modules.diary.ActivityStatsRange;
import net.brirodor.modules.diary.Diary;
import net.brirodor.util.TimeGranularity;
import net.brirodor.util.TimeInterval;
import net.brirodor.util.filter.Filter;
import net.brirodor.util.filter.FilterIterator;
import net.brirodor.util.lang.Message;

public class ActivityStatsTable extends JTable 
{
	private static final long serialVersionUID = 689772608143432682L;
	/**
	 * Indices passed to mStats.getRange; each equals the position at which the constructor adds
	 * that range, because the loop adds ranges in label order.
	 */
	private static final int RANGE_TOTALS = 0;
	private static final int RANGE_THIS_DAY = RANGE_TOTALS + 1;
	private static final int RANGE_YESTERDAY = RANGE_TOTALS + 2;
	private static final int RANGE_DAY_BEFORE_1 = RANGE_TOTALS + 3;
	private static final int RANGE_DAY_BEFORE_2 = RANGE_TOTALS + 4;
	private static final int RANGE_DAY_BEFORE_3 = RANGE_TOTALS + 5;
	private static final int RANGE_DAY_BEFORE_4 = RANGE_TOTALS + 6;
	private static final int RANGE_DAY_BEFORE_5 = RANGE_TOTALS + 7;
	private static final int RANGE_CURRENT_WEEK = RANGE_TOTALS + 8;
	private static final int RANGE_PAST_7_DAYS = RANGE_TOTALS + 9;
	private static final int RANGE_WEEK_BEFORE_1 = RANGE_TOTALS + 10;
	private static final int RANGE_WEEK_BEFORE_2 = RANGE_TOTALS + 11;
	private static final int RANGE_WEEK_BEFORE_3 = RANGE_TOTALS + 12;
	private static final int RANGE_CURRENT_MONTH = RANGE_TOTALS + 13;
	private static final int RANGE_PAST_30_DAYS = RANGE_TOTALS + 14;
	private static final int RANGE_MONTH_BEFORE_1 = RANGE_TOTALS + 15;
	private static final int RANGE_MONTH_BEFORE_2 = RANGE_TOTALS + 16;
	private static final int RANGE_MONTH_BEFORE_3 = RANGE_TOTALS + 17;
	private static final int RANGE_CURRENT_YEAR = RANGE_TOTALS + 18;
	private static final int RANGE_PAST_365_DAYS = RANGE_TOTALS + 19;
	private static final int RANGE_YEAR_BEFORE_1 = RANGE_TOTALS + 20;
	private static final int RANGE_YEAR_BEFORE_2 = RANGE_TOTALS + 21;
	private static final int RANGE_YEAR_BEFORE_3 = RANGE_TOTALS + 22;
	/**
	 * Sizes the constructor loop, so it must equal the number of labels in the lang array, 23.
	 */
	private static final int RANGE_COUNT = RANGE_TOTALS + 23;
	/**
	 * 86,400,000 ms, used to build the rolling 7-, 30- and 365-day windows.
	 */
	private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;
	private static final long TWO_DAYS_MILLIS = 2L * DAY_MILLIS;
	/**
	 * JTable.getColumn finds columns by identifier, which here is the header name, so these cached
	 * names are the lookup keys for every column.
	 */
	private final String mPeriodColumnName;
	private final String mTotalDaysColumnName;
	private final String mActiveDaysColumnName;
	private final String mTotalHoursColumnName;
	private final String mHoursPerDayColumnName;
	private final String mHoursPerActiveDayColumnName;
	private final String mPercentageColumnName;
	/**
	 * The model reads this same object, so updateStats only has to refresh it in place and fire a
	 * data change.
	 */
	private final ActivityStats mStats = new ActivityStats();
	private final ActivityStatsModel mModel;
	/**
	 * Null until setDiary is called; updateStats dereferences it.
	 */
	private Diary mDiary;
	/**
	 * Null means every activity is counted.
	 */
	private Filter<Activity> mFilter;
	public ActivityStatsTable()
	{
		// Message keys for the row labels, in the same order as the RANGE_ constants;
		// updateRanges relies on this order when it assigns intervals by index.
		String[] lang =
		{
			"report_totals",
			"during_this_day",
			"during_yesterday",
			"during_day_before_1",
			"during_day_before_2",
			"during_day_before_3",
			"during_day_before_4",
			"during_day_before_5",
			"during_current_week",
			"during_past_7_days",
			"during_week_before_1",
			"during_week_before_2",
			"during_week_before_3",
			"during_current_month",
			"during_past_30_days",
			"during_month_before_1",
			"during_month_before_2",
			"during_month_before_3",
			"during_current_year",
			"during_past_365_days",
			"during_year_before_1",
			"during_year_before_2",
			"during_year_before_3",
		};
		
		// Each range starts with a new TimeInterval; updateRanges replaces its value in place
		// rather than swapping the object.
		for (int count = 0; count < RANGE_COUNT; count++)
		{
			mStats.addRange(new ActivityStatsRange(new Message(ActivityStatsTable.class, lang[count]).format(), new TimeInterval()));
		}
		
		// Compares today with the freshly created interval of the RANGE_THIS_DAY row and assigns
		// all intervals when they differ.
		updateRanges();
		
		// Built after all ranges are added, so the model sees every row.
		mModel = new ActivityStatsModel(mStats);
		setModel(mModel);
		setAutoResizeMode(AUTO_RESIZE_OFF);
		setColumnSelectionAllowed(true);
		setRowSelectionAllowed(true);
		getTableHeader().addMouseListener(new TableHeaderColumnWidthAdapter());
		// Read back from the model so the names match the identifiers that getColumn searches.
		mPeriodColumnName = mModel.getColumnName(ActivityStatsModel.COL_PERIOD);
		mTotalDaysColumnName = mModel.getColumnName(ActivityStatsModel.COL_TOTAL_DAYS);
		mActiveDaysColumnName = mModel.getColumnName(ActivityStatsModel.COL_ACTIVE_DAYS);
		mTotalHoursColumnName = mModel.getColumnName(ActivityStatsModel.COL_TOTAL_HOURS);
		mHoursPerDayColumnName = mModel.getColumnName(ActivityStatsModel.COL_HOURS_PER_DAY);
		mHoursPerActiveDayColumnName = mModel.getColumnName(ActivityStatsModel.COL_HOURS_PER_ACTIVE_DAY);
		mPercentageColumnName = mModel.getColumnName(ActivityStatsModel.COL_PERCENTAGE);
		// The same widths appear as the loadSettings defaults.
		getColumn(mPeriodColumnName).setPreferredWidth(120);
		getColumn(mTotalDaysColumnName).setPreferredWidth(35);
		getColumn(mActiveDaysColumnName).setPreferredWidth(35);
		getColumn(mTotalHoursColumnName).setPreferredWidth(50);
		getColumn(mHoursPerDayColumnName).setPreferredWidth(50);
		getColumn(mHoursPerActiveDayColumnName).setPreferredWidth(50);
		getColumn(mPercentageColumnName).setPreferredWidth(50);
		setDefaultRenderer(Double.class,new StatsCellRenderer());
	}
	
	/**
	 * Each stored Point holds the column's target view index in x and its width in y; the defaults
	 * reproduce the constructor's layout.
	 */
	public void loadSettings(DialogPropertyRegistry registry)
	{
		Class cls = getClass();
		final String[] colKey = new String[] 
    	{ 	
        	mPeriodColumnName, 
        	mTotalDaysColumnName,
        	mActiveDaysColumnName,
        	mTotalHoursColumnName,
        	mHoursPerDayColumnName,
        	mHoursPerActiveDayColumnName,
        	mPercentageColumnName,
        };
        Point[] xy = new Point[]
        {
        	registry.getPosition(cls, "PeriodColumn",new Point(0, 120)),
        	registry.getPosition(cls, "TotalDaysColumn",new Point(1, 35)),
        	registry.getPosition(cls, "ActiveDaysColumn",new Point(2, 35)),
        	registry.getPosition(cls, "TotalHoursColumn",new Point(3, 50)),
        	registry.getPosition(cls, "HoursPerDayColumn",new Point(4, 50)),
        	registry.getPosition(cls, "HoursPerActiveDayColumn",new Point(5, 50)),
        	registry.getPosition(cls, "PercentageColumn",new Point(6, 50)),
        };
		// Targets are placed in ascending order. Moving a column to index count only shifts
		// columns at count or later, so slots already filled stay put. For example, if TotalDays
		// is saved at 0, pass 0 moves it from view 1 to 0, and Period shifts to 1. If no entry has
		// x equal to count, that pass does nothing.
		for ( int count = 0; count < xy.length; count++)
		{
			for ( int idx = 0; idx < xy.length; idx++)
			{
				if ( xy[idx].x == count)
				{
					TableColumn col = getColumn(colKey[idx]);
					col.setPreferredWidth(xy[idx].y);
					
            		// check if the column is in the correct place
            		// if not, then move it there
					int srcIndex = convertColumnIndexToView(col.getModelIndex());

					if ( srcIndex != xy[idx].x )
                		moveColumn(srcIndex, xy[idx].x);
				}
			}
		}		
	}
	
	/**
	 * Writes the same keys that loadSettings reads, each as Point(current view index, current
	 * actual width), so order and widths come back on the next load.
	 */
	public void saveSettings(DialogPropertyRegistry registry)
	{
        Class cls = this.getClass();
        TableColumn colPeriod = getColumn(mPeriodColumnName);
        TableColumn colTotalDays = getColumn(mTotalDaysColumnName);
        TableColumn colActiveDays = getColumn(mActiveDaysColumnName);
        TableColumn colTotalHours = getColumn(mTotalHoursColumnName);
        TableColumn colHoursPerDay = getColumn(mHoursPerDayColumnName);
        TableColumn colHoursPerActive = getColumn(mHoursPerActiveDayColumnName);
        TableColumn colPercentage = getColumn(mPercentageColumnName);
        int idxPeriod = convertColumnIndexToView(colPeriod.getModelIndex());
        int idxTotalDays = convertColumnIndexToView(colTotalDays.getModelIndex());
        int idxActiveDays = convertColumnIndexToView(colActiveDays.getModelIndex());
        int idxTotalHours = convertColumnIndexToView(colTotalHours.getModelIndex());
        int idxHoursPerDay = convertColumnIndexToView(colHoursPerDay.getModelIndex());
        int idxHoursPerActive = convertColumnIndexToView(colHoursPerActive.getModelIndex());
        int idxPercentage = convertColumnIndexToView(colPercentage.getModelIndex());
        int wPeriod = colPeriod.getWidth();
        int wTotalDays = colTotalDays.getWidth();
        int wActiveDays = colActiveDays.getWidth();
        int wTotalHours = colTotalHours.getWidth();
        int wHoursPerDay = colHoursPerDay.getWidth();
        int wHoursPerActive = colHoursPerActive.getWidth();
        int wPercentage = colPercentage.getWidth();

        registry.setPosition(cls, "PeriodColumn",new Point(idxPeriod, wPeriod));
        registry.setPosition(cls, "TotalDaysColumn",new Point(idxTotalDays, wTotalDays));
        registry.setPosition(cls, "ActiveDaysColumn",new Point(idxActiveDays, wActiveDays));
        registry.setPosition(cls, "TotalHoursColumn",new Point(idxTotalHours, wTotalHours));
        registry.setPosition(cls, "HoursPerDayColumn",new Point(idxHoursPerDay, wHoursPerDay));
        registry.setPosition(cls, "HoursPerActiveDayColumn",new Point(idxHoursPerActive, wHoursPerActive));
        registry.setPosition(cls, "PercentageColumn",new Point(idxPercentage, wPercentage));
	}
	
	public final void setDiary(Diary diary)
	{
		// A null diary is rejected here, before updateStats would dereference it.
		if (diary == null) throw new NullPointerException();
		mDiary = diary;
		updateStats();
	}
	
	public final void setFilter(Filter<Activity> filter)
	{
		// updateStats reads mDiary, so setDiary must be called first or this throws a
		// NullPointerException.
		mFilter = filter;
		updateStats();
	}
	
	/**
	 * Ranges are refreshed first so a day change is applied before counting. reset clears the old
	 * totals before analyze, finishAnalysis follows the full pass, and the event makes the table
	 * re-read the model.
	 */
	void updateStats()
	{
		updateRanges();
		Iterator<Activity> iter = mDiary.getActivities();
		// Wraps the iterator so only activities the filter accepts reach analyze.
		if (mFilter != null) iter = new FilterIterator<Activity>(iter,mFilter);
		mStats.reset();
		mStats.analyze(iter);
		mStats.finishAnalysis();
		mModel.fireTableDataChanged();
	}
	
	private void updateRanges()
	{
		// Recalculation depends only on the calendar day, so repeated calls on the same day keep
		// the existing intervals.
		TimeInterval current = TimeInterval.today();
		TimeInterval previous = mStats.getRange(RANGE_THIS_DAY).getRange();
		// ranges only need recalculating once the day has changed
		if (!current.equals(previous))
		{
			// now is the start of today and end0 is its end. Subtracting 6 whole days from the
			// start makes the window run from six days ago through today: if today is the 10th, it
			// runs from the 4th to the 10th, which is 7 days. 29 and 364 days back give 30 and 365
			// days in the same way.
			long now = current.getStart();
			long end0 = current.getEnd();
			// ti[k] is assigned to the range at index k + 1, so this order must follow the RANGE_
			// constants after RANGE_TOTALS. Day entries each step one more day back from today;
			// week, month and year entries step back from the current calendar period.
			TimeInterval[] ti =
			{
				current,
				current.previousInterval(TimeGranularity.DAILY),
				current.previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY),
				current.previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY),
				current.previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY),
				current.previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY),
				current.previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY).previousInterval(TimeGranularity.DAILY),
				TimeInterval.thisWeek(),
				new TimeInterval(now - 6L * DAY_MILLIS, end0),
				TimeInterval.thisWeek().previousInterval(TimeGranularity.WEEKLY),
				TimeInterval.thisWeek().previousInterval(TimeGranularity.WEEKLY).previousInterval(TimeGranularity.WEEKLY),
				TimeInterval.thisWeek().previousInterval(TimeGranularity.WEEKLY).previousInterval(TimeGranularity.WEEKLY).previousInterval(TimeGranularity.WEEKLY),
				TimeInterval.thisMonth(),
				new TimeInterval(now - 29L * DAY_MILLIS, end0),
				TimeInterval.thisMonth().previousInterval(TimeGranularity.MONTHLY),
				TimeInterval.thisMonth().previousInterval(TimeGranularity.MONTHLY).previousInterval(TimeGranularity.MONTHLY),
				TimeInterval.thisMonth().previousInterval(TimeGranularity.MONTHLY).previousInterval(TimeGranularity.MONTHLY).previousInterval(TimeGranularity.MONTHLY),
				TimeInterval.thisYear(),
				new TimeInterval(now - 364L * DAY_MILLIS, end0),
				TimeInterval.thisYear().previousInterval(TimeGranularity.YEARLY),
				TimeInterval.thisYear().previousInterval(TimeGranularity.YEARLY).previousInterval(TimeGranularity.YEARLY),
				TimeInterval.thisYear().previousInterval(TimeGranularity.YEARLY).previousInterval(TimeGranularity.YEARLY).previousInterval(TimeGranularity.YEARLY),
			};

			// Assigned in place because the ActivityStatsRange objects hold these interval
			// instances.
			mStats.getRange(RANGE_TOTALS).getRange().assign(TimeInterval.always());
			mStats.getRange(RANGE_THIS_DAY).getRange().assign(ti[0]);
			mStats.getRange(RANGE_YESTERDAY).getRange().assign(ti[1]);
			mStats.getRange(RANGE_DAY_BEFORE_1).getRange().assign(ti[2]);
			mStats.getRange(RANGE_DAY_BEFORE_2).getRange().assign(ti[3]);
			mStats.getRange(RANGE_DAY_BEFORE_3).getRange().assign(ti[4]);
			mStats.getRange(RANGE_DAY_BEFORE_4).getRange().assign(ti[5]);
			mStats.getRange(RANGE_DAY_BEFORE_5).getRange().assign(ti[6]);
			mStats.getRange(RANGE_CURRENT_WEEK).getRange().assign(ti[7]);
			mStats.getRange(RANGE_PAST_7_DAYS).getRange().assign(ti[8]);
			mStats.getRange(RANGE_WEEK_BEFORE_1).getRange().assign(ti[9]);
			mStats.getRange(RANGE_WEEK_BEFORE_2).getRange().assign(ti[10]);
			mStats.getRange(RANGE_WEEK_BEFORE_3).getRange().assign(ti[11]);
			mStats.getRange(RANGE_CURRENT_MONTH).getRange().assign(ti[12]);
			mStats.getRange(RANGE_PAST_30_DAYS).getRange().assign(ti[13]);
			mStats.getRange(RANGE_MONTH_BEFORE_1).getRange().assign(ti[14]);
			mStats.getRange(RANGE_MONTH_BEFORE_2).getRange().assign(ti[15]);
			mStats.getRange(RANGE_MONTH_BEFORE_3).getRange().assign(ti[16]);
			mStats.getRange(RANGE_CURRENT_YEAR).getRange().assign(ti[17]);
			mStats.getRange(RANGE_PAST_365_DAYS).getRange().assign(ti[18]);
			mStats.getRange(RANGE_YEAR_BEFORE_1).getRange().assign(ti[19]);
			mStats.getRange(RANGE_YEAR_BEFORE_2).getRange().assign(ti[20]);
			mStats.getRange(RANGE_YEAR_BEFORE_3).getRange().assign(ti[21]);
	    }
    }
	
    /**
     * Inner class, so the convertColumnIndexToModel call below uses the enclosing table.
     */
    private final class StatsCellRenderer extends DefaultTableCellRenderer
    {
  	  	private static final long serialVersionUID = 4812455312683675534L;
  	  	private final Message mHourFormat = new Message(ActivityStatsTable.class,"hour_format");
  	  	private final Message mPercentFmt = new Message(ActivityStatsTable.class,"percent_format");
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			Object val = value;
			
			// Switching on the model index keeps the formatting tied to the right column after the
			// user reorders columns.
			switch(convertColumnIndexToModel(column))
			{
			case ActivityStatsModel.COL_TOTAL_HOURS:
			case ActivityStatsModel.COL_HOURS_PER_DAY:
			case ActivityStatsModel.COL_HOURS_PER_ACTIVE_DAY:
				int hours;
				int minutes;
				// Installed only as the renderer for Double columns, so hour cells are expected to
				// hold Double values.
				Double hrs = (Double) value;
				
				// Both parts are truncated, not rounded: 2.75 gives 2 hours and 45 minutes, and
				// 1.999 gives 1 hour and 59 minutes.
				hours   = hrs.intValue();
				minutes = (int)((hrs - hours) * 60);
				
				val = mHourFormat.format(new Object[]{Integer.valueOf(hours),Integer.valueOf(minutes)});
				break;
			case ActivityStatsModel.COL_PERCENTAGE:
				// The raw value is passed to the percent_format message unchanged.
				val = mPercentFmt.format(new Object[]{value});
				break;
			default:
				break;
			}
			super.getTableCellRendererComponent(table, val, isSelected, hasFocus, row, column);
			// Every cell this renderer draws, formatted or not, is right-aligned.
			setHorizontalAlignment(SwingConstants.RIGHT);
			return this;
		}
	
    }

}
