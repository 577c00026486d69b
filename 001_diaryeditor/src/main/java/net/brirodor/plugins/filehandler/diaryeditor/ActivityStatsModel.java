/*
 * Adapts an ActivityStats object to a read-only seven-column Swing table with one row per range.
 * The column constants fix the indices shared by getColumnClass, getColumnName and getValueAt, and
 * the headers are resolved once in the constructor from localized messages. An out-of-range column
 * is logged as a warning and yields Object, "unknown" or null rather than an exception.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.text.SimpleDateFormat;

import javax.swing.table.AbstractTableModel;

import net.brirodor.modules.diary.ActivityStats;
import net.brirodor.modules.diary.ActivityStatsRange;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

/**
 * Table model for displaying activity statistics in a table.
 */
public final class ActivityStatsModel extends AbstractTableModel {

    public static final int COL_PERIOD = 0;
    public static final int COL_TOTAL_DAYS = 1;
    public static final int COL_ACTIVE_DAYS = 2;
    public static final int COL_TOTAL_HOURS = 3;
    public static final int COL_HOURS_PER_DAY = 4;
    public static final int COL_HOURS_PER_ACTIVE_DAY = 5;
    public static final int COL_PERCENTAGE = 6;
    /**
     * Must stay one more than the highest column index, since getColumnCount returns it and the
     * table asks for columns 0 to 6.
     */
    public static final int COLUMN_COUNT = 7;

    private static final Logger LOGGER = Logger.getLogger(ActivityStatsModel.class);

    private static final long serialVersionUID = -2039834371221814907L;

    private final ActivityStats mStats;

    /**
     * Null until setDateFormat is given a pattern, and null again after it is given null.
     */
    private SimpleDateFormat mDateFormat;

    private final String mPeriodColumnName;
    private final String mTotalDaysColumnName;
    private final String mActiveDaysColumnName;
    private final String mTotalHoursColumnName;
    private final String mHoursPerDayColumnName;
    private final String mHoursPerActiveDayColumnName;
    private final String mPercentageColumnName;

    /**
     * Rejects null at once so later row lookups need no check; the stats are held by reference, so
     * row counts follow whatever they report.
     */
    public ActivityStatsModel(ActivityStats aStats) {
	if (aStats == null) {
	    throw new NullPointerException();
	}
	mStats = aStats;

	final Class<ActivityStatsModel> lThis = ActivityStatsModel.class;
	mPeriodColumnName = new Message(lThis, "period").format();
	mTotalDaysColumnName = new Message(lThis, "total_days").format();
	mActiveDaysColumnName = new Message(lThis, "active_days").format();
	mTotalHoursColumnName = new Message(lThis, "total_hours").format();
	mHoursPerDayColumnName = new Message(lThis, "hours_per_day").format();
	mHoursPerActiveDayColumnName = new Message(lThis, "hours_per_active_day").format();
	mPercentageColumnName = new Message(lThis, "percentage").format();
    }

    public final void setDateFormat(String aDateFormat) {
	// A null pattern clears the format; an invalid pattern makes SimpleDateFormat throw
	// IllegalArgumentException.
	mDateFormat = aDateFormat == null ? null : new SimpleDateFormat(aDateFormat);
    }

    /**
     * Every cell is read-only, so the table never calls setValueAt.
     */
    public boolean isCellEditable(int aRow, int aCol) {
	return false;
    }

    /**
     * The classes must agree with the boxed values getValueAt returns, because JTable picks its
     * renderers from them, e.g. numeric alignment for the Integer and Double columns.
     */
    public Class getColumnClass(int aCol) {
	Class lClass = Object.class;
	switch (aCol) {
	case COL_PERIOD:
	    lClass = String.class;
	    break;
	case COL_TOTAL_DAYS:
	case COL_ACTIVE_DAYS:
	    lClass = Integer.class;
	    break;
	case COL_TOTAL_HOURS:
	case COL_HOURS_PER_DAY:
	case COL_HOURS_PER_ACTIVE_DAY:
	case COL_PERCENTAGE:
	    lClass = Double.class;
	    break;
	default:
	    LOGGER.warn("invalid column index: " + aCol);
	    break;
	}
	return lClass;
    }

    public String getColumnName(int aCol) {
	String lColumnName = "unknown";
	switch (aCol) {
	case COL_PERIOD:
	    lColumnName = mPeriodColumnName;
	    break;
	case COL_TOTAL_DAYS:
	    lColumnName = mTotalDaysColumnName;
	    break;
	case COL_ACTIVE_DAYS:
	    lColumnName = mActiveDaysColumnName;
	    break;
	case COL_TOTAL_HOURS:
	    lColumnName = mTotalHoursColumnName;
	    break;
	case COL_HOURS_PER_DAY:
	    lColumnName = mHoursPerDayColumnName;
	    break;
	case COL_HOURS_PER_ACTIVE_DAY:
	    lColumnName = mHoursPerActiveDayColumnName;
	    break;
	case COL_PERCENTAGE:
	    lColumnName = mPercentageColumnName;
	    break;
	default:
	    LOGGER.warn("invalid column index: " + aCol);
	    break;
	}
	return lColumnName;
    }

    /**
     * Asks the stats on every call instead of caching, one row per range.
     */
    public int getRowCount() {
	return mStats.getRangeCount();
    }

    public int getColumnCount() {
	return COLUMN_COUNT;
    }

    /**
     * A row at or past the range count returns null instead of throwing, and each column reads one
     * accessor of the range at that row.
     */
    public Object getValueAt(int aRow, int aCol) {
	Object lValue = null;
	if (aRow < mStats.getRangeCount()) {
	    ActivityStatsRange lRange = mStats.getRange(aRow);
	    switch (aCol) {
	    case COL_PERIOD:
		lValue = lRange.getName();
		break;
	    case COL_TOTAL_DAYS:
		lValue = lRange.getRangeDays();
		break;
	    case COL_ACTIVE_DAYS:
		lValue = lRange.getActiveDays();
		break;
	    case COL_TOTAL_HOURS:
		lValue = lRange.getActiveHours();
		break;
	    case COL_HOURS_PER_DAY:
		lValue = lRange.getActiveHoursPerDay();
		break;
	    case COL_HOURS_PER_ACTIVE_DAY:
		lValue = lRange.getActiveHoursPerActiveDay();
		break;
	    case COL_PERCENTAGE:
		lValue = lRange.getRangeActivityPercentage();
		break;
	    default:
		LOGGER.warn("invalid column index: " + aCol);
		break;
	    }
	}
	return lValue;
    }
}
