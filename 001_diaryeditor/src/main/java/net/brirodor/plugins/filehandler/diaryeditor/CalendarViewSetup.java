/*
 * Holds the display settings of a calendar view: three colors, a column and a row duration in
 * milliseconds, pixel sizes and gaps for columns and rows, and an auto-scroll flag. The setters
 * check each value against the MIN_/MAX_ constants. The copy constructor, duplicate and assign all
 * copy fields through copyFrom. equals and hashCode require exactly the same runtime class and
 * leave the field work to the protected isEqual and computeHashCode hooks. loadSettings and
 * saveSettings move the same values to and from a DialogPropertyRegistry under keys scoped by the
 * runtime class, with durations kept as whole seconds.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.Color;
import java.awt.Point;
import java.io.Serializable;

import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.util.Assignable;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public class CalendarViewSetup implements Assignable<CalendarViewSetup>, Duplicatable<CalendarViewSetup>,
		Serializable
{
	private static final long serialVersionUID = 5862962225837565259L;
	public static final Color DEF_BACKGROUND_COLOR = Color.BLACK, DEF_FOREGROUND_COLOR = Color.RED,
	DEF_GRID_COLOR = Color.DARK_GRAY;
	/**
	 * Durations are in milliseconds, and each duration setter accepts a value only if MIN <= value
	 * <= MAX, bounds inclusive. The defaults lie inside these ranges, so a new instance starts out
	 * valid.
	 */
	public static final long MIN_COLUMN_DURATION = 1000L, DEF_COLUMN_DURATION = 86400000L,
			MAX_COLUMN_DURATION = 31622400000L, MIN_ROW_DURATION = 1, DEF_ROW_DURATION = 3600000L,
					MAX_ROW_DURATION = 604800000L;
	/**
	 * Gaps may be 0, while block widths and heights must be at least 1. CalendarViewSetupPanel
	 * builds its spinners from these same MIN/DEF/MAX triples, so changing them also changes the
	 * editor's limits.
	 */
	public static final int MIN_COLUMN_GAP_PIXEL_WIDTH = 0, DEF_COLUMN_GAP_PIXEL_WIDTH = 3,
			MAX_COLUMN_GAP_PIXEL_WIDTH = 500, MIN_COLUMN_PIXEL_WIDTH = 1, DEF_COLUMN_PIXEL_WIDTH = 5,
			MAX_COLUMN_PIXEL_WIDTH = 500, MIN_ROW_GAP_PIXEL_HEIGHT = 0, DEF_ROW_GAP_PIXEL_HEIGHT = 3,
					MAX_ROW_GAP_PIXEL_HEIGHT = 500, MIN_ROW_PIXEL_HEIGHT = 1, DEF_ROW_PIXEL_HEIGHT = 5,
					MAX_ROW_PIXEL_HEIGHT = 500;
	/**
	 * The color setters reject null, but loadSettings and copyFrom assign colors without that
	 * check.
	 */
	private Color mBackgroundColor, mForegroundColor, mGridColor;
	private long mnColumnDuration, mnRowDuration;
	private int mnColumnGapPixelWidth, mnColumnPixelWidth, mnRowGapPixelHeight, mnRowPixelHeight;
	private boolean mbAutoScrollToLastActivity;

	/**
	 * Every field starts from its DEF_ constant, and auto-scroll starts on.
	 */
	public CalendarViewSetup()
	{
		mBackgroundColor = DEF_BACKGROUND_COLOR;
		mForegroundColor = DEF_FOREGROUND_COLOR;
		mGridColor = DEF_GRID_COLOR;
		mnColumnDuration = DEF_COLUMN_DURATION;
		mnRowDuration = DEF_ROW_DURATION;
		mnColumnGapPixelWidth = DEF_COLUMN_GAP_PIXEL_WIDTH;
		mnColumnPixelWidth = DEF_COLUMN_PIXEL_WIDTH;
		mnRowGapPixelHeight = DEF_ROW_GAP_PIXEL_HEIGHT;
		mnRowPixelHeight = DEF_ROW_PIXEL_HEIGHT;
		mbAutoScrollToLastActivity = true;
	}

	/**
	 * Copies every field of pSetup. A null pSetup throws NullPointerException when its fields are
	 * read.
	 */
	public CalendarViewSetup(CalendarViewSetup pSetup)
	{
		copyFrom(pSetup);
	}

	/**
	 * Builds the copy through the copy constructor, passes it with this instance to
	 * DuplicateTool.checkDuplicated, and returns that call's result.
	 */
	@Override
	public CalendarViewSetup duplicate()
	{
		return (DuplicateTool.checkDuplicated(this, new CalendarViewSetup(this)));
	}

	/**
	 * pSetup must have exactly the same runtime class, so a subclass instance and a base instance
	 * cannot be assigned to each other. A null pSetup throws NullPointerException at getClass.
	 * Assigning an instance to itself does nothing.
	 */
	@Override
	public final void assign(CalendarViewSetup pSetup)
	{
		if (getClass() != pSetup.getClass())
		{
			throw new java.lang.ClassCastException("cannot assign "
					+ pSetup.getClass() + " to "
					+ this.getClass());
		}
		if (pSetup != this) {
			doAssign(pSetup);
		}
	}

	/**
	 * This hook for subclasses is reached only through assign, which has already matched the
	 * classes, so the cast cannot fail from there.
	 */
	protected void doAssign(Object pObject)
	{
		copyFrom((CalendarViewSetup)pObject);
	}

	/**
	 * Matching the exact class rather than using instanceof keeps equality symmetric between this
	 * class and any subclass.
	 */
	@Override
	public final boolean equals(Object pObject)
	{
		if (pObject == this)
		{
			return (true);
		}
		else if (   (pObject == null)
				|| (this.getClass() != pObject.getClass()))
		{
			return (false);
		}
		else
		{
			return (isEqual(pObject));
		}
	}

	/**
	 * Compares all ten fields. A subclass that adds fields must extend both this and
	 * computeHashCode, so that equal objects keep equal hash codes.
	 */
	protected boolean isEqual(Object pObject)
	{
		CalendarViewSetup setup = (CalendarViewSetup)pObject;
		return (   EqualTool.equals(mBackgroundColor, setup.mBackgroundColor)
				&& EqualTool.equals(mForegroundColor, setup.mForegroundColor)
				&& EqualTool.equals(mGridColor, setup.mGridColor)
				&& EqualTool.equals(mnColumnDuration, setup.mnColumnDuration)
				&& EqualTool.equals(mnRowDuration, setup.mnRowDuration)
				&& EqualTool.equals(mnColumnGapPixelWidth, setup.mnColumnGapPixelWidth)
				&& EqualTool.equals(mnColumnPixelWidth, setup.mnColumnPixelWidth)
				&& EqualTool.equals(mnRowGapPixelHeight, setup.mnRowGapPixelHeight)
				&& EqualTool.equals(mnRowPixelHeight, setup.mnRowPixelHeight)
				&& EqualTool.equals(mbAutoScrollToLastActivity, setup.mbAutoScrollToLastActivity));
	}

	/**
	 * Mixing in the runtime class hash follows the exact-class rule of equals.
	 */
	@Override
	public final int hashCode()
	{
		return (HashTool.combine(getClass().hashCode(),
				computeHashCode()));
	}

	protected int computeHashCode()
	{
		return (HashTool.combine(new int[] {
				HashTool.compute(mBackgroundColor),
				HashTool.compute(mForegroundColor),
				HashTool.compute(mGridColor),
				HashTool.compute(mnColumnDuration),
				HashTool.compute(mnRowDuration),
				HashTool.compute(mnColumnGapPixelWidth),
				HashTool.compute(mnColumnPixelWidth),
				HashTool.compute(mnRowGapPixelHeight),
				HashTool.compute(mnRowPixelHeight),
				HashTool.compute(mbAutoScrollToLastActivity)}));
	}

	public final Color getBackgroundColor()
	{
		return (mBackgroundColor);
	}

	/**
	 * Each setter checks before it assigns, so a rejected value throws IllegalArgumentException
	 * and leaves the old value in place.
	 */
	public final void setBackgroundColor(Color pBackgroundColor)
	{
		if (pBackgroundColor == null) {
			throw new IllegalArgumentException("pBackgroundColor = null");
		}
		mBackgroundColor = pBackgroundColor;
	}

	public final Color getForegroundColor()
	{
		return (mForegroundColor);
	}

	public final void setForegroundColor(Color pForegroundColor)
	{
		if (pForegroundColor == null) {
			throw new IllegalArgumentException("pForegroundColor = null");
		}
		mForegroundColor = pForegroundColor;
	}

	public final Color getGridColor()
	{
		return (mGridColor);
	}

	public final void setGridColor(Color pGridColor)
	{
		if (pGridColor == null) {
			throw new IllegalArgumentException("pGridColor = null");
		}
		mGridColor = pGridColor;
	}

	public final long getColumnDuration()
	{
		return (mnColumnDuration);
	}

	/**
	 * For example, 1000 is accepted and 999 throws.
	 */
	public final void setColumnDuration(long pnColumnDuration)
	{
		if (   (pnColumnDuration < MIN_COLUMN_DURATION)
				|| (pnColumnDuration > MAX_COLUMN_DURATION)) {
			throw new IllegalArgumentException("pnValue = " + pnColumnDuration);
		}
		mnColumnDuration = pnColumnDuration;
	}

	public final long getRowDuration()
	{
		return (mnRowDuration);
	}

	public final void setRowDuration(long pnRowDuration)
	{
		if (   (pnRowDuration < MIN_ROW_DURATION)
				|| (pnRowDuration > MAX_ROW_DURATION)) {
			throw new IllegalArgumentException("pnValue = " + pnRowDuration);
		}
		mnRowDuration = pnRowDuration;
	}

	public final int getColumnGapPixelWidth()
	{
		return (mnColumnGapPixelWidth);
	}

	public final void setColumnGapPixelWidth(int pnColumnGapPixelWidth)
	{
		if (   (pnColumnGapPixelWidth < MIN_COLUMN_GAP_PIXEL_WIDTH)
				|| (pnColumnGapPixelWidth > MAX_COLUMN_GAP_PIXEL_WIDTH)) {
			throw new IllegalArgumentException("pnValue = " + pnColumnGapPixelWidth);
		}
		mnColumnGapPixelWidth = pnColumnGapPixelWidth;
	}

	public final int getColumnPixelWidth()
	{
		return (mnColumnPixelWidth);
	}

	public final void setColumnPixelWidth(int pnColumnPixelWidth)
	{
		if (   (pnColumnPixelWidth < MIN_COLUMN_PIXEL_WIDTH)
				|| (pnColumnPixelWidth > MAX_COLUMN_PIXEL_WIDTH)) {
			throw new IllegalArgumentException("pnValue = " + pnColumnPixelWidth);
		}
		mnColumnPixelWidth = pnColumnPixelWidth;
	}

	public final int getRowGapPixelHeight()
	{
		return (mnRowGapPixelHeight);
	}

	public final void setRowGapPixelHeight(int pnRowGapPixelHeight)
	{
		if (   (pnRowGapPixelHeight < MIN_ROW_GAP_PIXEL_HEIGHT)
				|| (pnRowGapPixelHeight > MAX_ROW_GAP_PIXEL_HEIGHT)) {
			throw new IllegalArgumentException("pnValue = " + pnRowGapPixelHeight);
		}
		mnRowGapPixelHeight = pnRowGapPixelHeight;
	}

	public final int getRowPixelHeight()
	{
		return (mnRowPixelHeight);
	}

	public final void setRowPixelHeight(int pnRowPixelHeight)
	{
		if (   (pnRowPixelHeight < MIN_ROW_PIXEL_HEIGHT)
				|| (pnRowPixelHeight > MAX_ROW_PIXEL_HEIGHT)) {
			throw new IllegalArgumentException("pnValue = " + pnRowPixelHeight);
		}
		mnRowPixelHeight = pnRowPixelHeight;
	}

	public final boolean isAutoScrollToLastActivity()
	{
		return (mbAutoScrollToLastActivity);
	}

	public final void setAutoScrollToLastActivity(boolean pbAutoScrollToLastActivity)
	{
		mbAutoScrollToLastActivity = pbAutoScrollToLastActivity;
	}

	/**
	 * Reads each value from the registry with the current field value as the default. Colors and
	 * the auto-scroll flag are assigned directly, while durations and pixel sizes go through the
	 * range-checked setters.
	 */
	public void loadSettings(DialogPropertyRegistry pRegistry)
	{
		Class<?> cls = this.getClass();
		mBackgroundColor = pRegistry.getColor(cls, "Background", mBackgroundColor);
		mForegroundColor = pRegistry.getColor(cls, "Foreground", mForegroundColor);
		mGridColor = pRegistry.getColor(cls, "Grid", mGridColor);
		// Column duration is kept as x and row duration as y of one Point under "Durations", in
		// seconds, since 30 days in milliseconds overflow an int. The
		// same pairing is used for "BlockSize" (width, height) and "GridSpace" (gap width, gap
		// height).
		Point pos = pRegistry.getPosition(cls, "Durations",
				new Point((int)(mnColumnDuration / 1000),
						(int)(mnRowDuration / 1000)));
		Point size = pRegistry.getPosition(cls, "BlockSize",
				new Point(mnColumnPixelWidth,
						mnRowPixelHeight));
		Point gap = pRegistry.getPosition(cls, "GridSpace",
				new Point(mnColumnGapPixelWidth,
						mnRowGapPixelHeight));
		try {
			// The 1000L literal makes the multiplication long. The largest column duration,
			// 31622400 seconds, times 1000 is 31622400000, which would overflow int arithmetic.
			// Setters that ran before a failing one keep their values.
			setColumnDuration(pos.x * 1000L); setRowDuration(pos.y * 1000L);
			setColumnPixelWidth(size.x); setRowPixelHeight(size.y);
			setColumnGapPixelWidth(gap.x); setRowGapPixelHeight(gap.y);
		} catch (IllegalArgumentException e) {
			// an out-of-range stored value stops applying the remaining ones
		}
		// Any stored text other than "true", in any letter case, turns auto-scroll off. The
		// default handed to the registry is "true".
		mbAutoScrollToLastActivity = "true".equalsIgnoreCase(
				pRegistry.getProperty("AutoScroll", cls, "true"));
	}

	/**
	 * Writes the same keys that loadSettings reads, dividing durations by 1000 with integer
	 * division. For example, the default row duration of 3600000 ms is stored as 3600 and read
	 * back as 3600000.
	 */
	public void saveSettings(DialogPropertyRegistry pRegistry)
	{
		Class<?> cls = this.getClass();
		pRegistry.setColor(cls, "Background", mBackgroundColor);
		pRegistry.setColor(cls, "Foreground", mForegroundColor);
		pRegistry.setColor(cls, "Grid", mGridColor);
		pRegistry.setPosition(cls, "Durations", new Point(
				(int)(mnColumnDuration / 1000), (int)(mnRowDuration / 1000)));
		pRegistry.setPosition(cls, "BlockSize", new Point(
				mnColumnPixelWidth, mnRowPixelHeight));
		pRegistry.setPosition(cls, "GridSpace", new Point(
				mnColumnGapPixelWidth, mnRowGapPixelHeight));
		pRegistry.setProperty("AutoScroll", cls,
				(mbAutoScrollToLastActivity) ? "true" : "false");
	}

	/**
	 * Used by the copy constructor and doAssign. It copies the fields directly, without the
	 * setters' checks.
	 */
	private void copyFrom(CalendarViewSetup pSetup)
	{
		mBackgroundColor = pSetup.mBackgroundColor;
		mForegroundColor = pSetup.mForegroundColor;
		mGridColor = pSetup.mGridColor;
		mnColumnDuration = pSetup.mnColumnDuration;
		mnRowDuration = pSetup.mnRowDuration;
		mnColumnGapPixelWidth = pSetup.mnColumnGapPixelWidth;
		mnColumnPixelWidth = pSetup.mnColumnPixelWidth;
		mnRowGapPixelHeight = pSetup.mnRowGapPixelHeight;
		mnRowPixelHeight = pSetup.mnRowPixelHeight;
		mbAutoScrollToLastActivity = pSetup.mbAutoScrollToLastActivity;
	}

}
