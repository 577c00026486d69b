package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import net.brirodor.util.TimeInterval;

/**
 * Scrollable calendar grid. Each column covers columnDuration of time and is split into rows of
 * rowDuration, drawn with the earliest row at the bottom. Sizes come from the CalendarViewSetup;
 * times are absolute milliseconds.
 */
public class CalendarViewPanel extends JPanel implements Scrollable 
{
	private static final long serialVersionUID = -8244640076732150671L;
	/** The calendar view setup for this panel */
	private final CalendarViewSetup mSetup = new CalendarViewSetup();
	/** Start time for the visible time interval */
	private long mnStartTime;
	/** End time for the visible time interval */
	private long mnEndTime;
	/** The duration of each calendar view column in milliseconds*/
	private transient long columnDuration;
	/** The duration of each calendar view row in milliseconds*/
	private transient long rowDuration;
	/** The inter-column gap width in pixels, all column gaps the same */
	private transient int columnGapPixelWidth;
	/** The width of a single column in pixels, all columns the same */
	private transient int columnPixelWidth;
	/** The inter-row gap height in pixels, all row gaps the same */
	private transient int rowGapPixelHeight;
	/** The height of a single row in pixels, all rows the same */
	private transient int rowPixelHeight;
	/** total millis in the visible interval */
	private transient long visibleDuration;
	/** total number of columns required to represent the visible interval */
	private transient long columnCount;
	/** total number of rows required to represent each column in the visible interval */
	private transient long rowCount;
	/** Milliseconds per each pixel of displayed area */
	private transient long pixelDuration;
	/** Width required to represent a single column, in pixels */
	private transient int columnStride;
	/** Height required to represent a single row, in pixels */
	private transient int rowStride;
	
	/**
	 * Create a new Calendar view panel, set to the current Month by default
	 */
	public CalendarViewPanel()
	{
		setVisibleInterval(TimeInterval.thisMonth());
	}

	/**
	 * Sets the calendar viewable interval
	 * @param interval The interval to be shown
	 */
	public void setVisibleInterval(TimeInterval interval)
	{
		// All layout values derive from these bounds, so they are recomputed immediately.
		mnStartTime = interval.getStart();
		mnEndTime = interval.getEnd();
		updateLayout();
	}
	
	/**
     * @return The CalendarViewSetup object controlling this panel
	 */
    public final CalendarViewSetup getSetup() 
    {
        return mSetup;
    }
	
    /**
     * Sets the CalendarViewSetup object for this panel.
     * The given setup is copied into this panel's setup and the
     * panel is laid out and repainted. A null setup is ignored.
     * @param setup A CalendarViewSetup object controlling the size and placement
     * of the columns and rows in the panel
     */
    public final void setSetup(CalendarViewSetup setup) 
    {
        if (setup != null) 
        {
            mSetup.assign(setup);
            updateLayout();
            // The preferred size depends on the new setup, so the layout is redone before
            // repainting.
            revalidate();
            repaint();
        }
    }

    /**
     * Recomputes the derived layout values and must run after any change to the interval or the
     * setup. Column duration, row duration and row pixel height must be nonzero, or the divisions
     * throw ArithmeticException.
     */
    private void updateLayout()
    {
    	visibleDuration = mnEndTime - mnStartTime;
    	columnDuration = mSetup.getColumnDuration();
    	rowDuration = mSetup.getRowDuration();
    	columnGapPixelWidth = mSetup.getColumnGapPixelWidth();
    	columnPixelWidth = mSetup.getColumnPixelWidth();
    	rowGapPixelHeight = mSetup.getRowGapPixelHeight();
    	rowPixelHeight = mSetup.getRowPixelHeight();
    	// Counts round up so a partial last column or row is still drawn: 30.5 days with one-day
    	// columns gives 31 columns.
    	columnCount = visibleDuration / columnDuration;
    	if ( visibleDuration % columnDuration > 0) columnCount++;
    	rowCount = columnDuration / rowDuration;
    	if ( columnDuration % rowDuration > 0) rowCount++;
    	// Integer division drops any remainder: a one-hour row (3,600,000 ms) 20 pixels high gives
    	// 180,000 ms per pixel.
    	pixelDuration = rowDuration / rowPixelHeight;
    	// Strides include the gap after each column or row, so a width of 50 plus a gap of 5 gives
    	// a stride of 55.
    	columnStride = columnPixelWidth + columnGapPixelWidth;
    	rowStride = rowPixelHeight + rowGapPixelHeight;
    }
    
    /**
     * Returns the number of milliseconds of time represented by a single pixel
     * height within the panel. It takes into account the row duration and the
     * row pixel height, so, if either value is changed, this value should not
     * be counted on to remain the same.
     * @return The number of milliseconds per vertical pixel in the panel
     */
    protected final long getPixelDuration()
    {
    	return pixelDuration;
    }

    /**
     * Calculates the time represented by the CalendarView panel at a given
     * panel location. Returns -1 if the location does not fall within a calendar cell.
     * @param location Location of interest
     * @return Time represented by the location in absolute milliseconds
     */
    public long getTimeForLocation(Point location)
    {
    	long result = -1L;

    	Dimension d = getSize();
    	Insets insets = getInsets();
        int visibleHeight = d.height - insets.bottom - insets.top;
        // x0, y0 represent logical coordinates
        // with the origin at the bottom left hand corner and positive y
        // going up
        int x0 = insets.left;
        int y0 = insets.top + visibleHeight - 1;
        // rectx0, recty0
        // are logical coordinates relative to x0, y0
        int rectx0 = location.x - x0;
        int recty0 = y0 - location.y;
        
        // With a stride of 55 and a width of 50, x = 52 gives column 0, whose cells end at 49. The
        // point falls in the gap and -1 is returned. Points left of the insets or below the
        // bottom line give a negative rectx0 or recty0 and fail the checks as well.
        int col = rectx0 / columnStride;
        int left = col * columnStride;
        int right = left + columnPixelWidth - 1;
        // verify x is in the column area
        if ( 0 <= rectx0 &&
        	 rectx0 <= right)
        {
        	// find the time represented by the column
        	long startTime = mnStartTime + col * columnDuration;
        	if ( startTime < mnEndTime)
        	{
        		long endTime = startTime + columnDuration;
	        	// Rows count upward from the bottom edge, so a larger recty0 means a later time
	        	// within the column.
	        	int row = recty0 / rowStride;
	        	int top = row * rowStride;
	        	int bot = top + rowPixelHeight - 1;
	        	// verify y is in the row area
	        	if ( 0 <= recty0 &&
	        		 recty0 <= bot)
	        	{
	        		// find the time represented by the row
	        		startTime += row * rowDuration;
	        		if ( startTime < endTime)
	        		{
	        			// take into account the pixel offset within the row
	        			result = startTime + (recty0 - top) * pixelDuration;
	        		}
	        	}
        	}
        }
    	
    	return result;
    }
    
    /**
     * Calculates the rectangle corresponding to a time in the panel.
     * If the specified time is not visible, returns a zero-size
     * rectangle with origin at -1,-1.
     * @param time the time value
     * @return The corresponding rectangle in the panel
     */
    public Rectangle getRectangleForTime(long time)
    {
    	// Start with an invalid visible rectangle result
    	Rectangle visible = new Rectangle(-1,-1,0,0);
    	
    	// If time is within our range,
    	// calculate which rectangle represents it and
    	// return it
    	
        if ( mnStartTime <= time && time <= mnEndTime )
        {
	    	Dimension d = getSize();
	    	Insets insets = getInsets();
	        int visibleHeight = d.height - insets.bottom - insets.top;
	        // y0 is the logical bottom line, with positive y going up
	        int y0 = insets.top + visibleHeight - 1;
	        
	        long offset = time - mnStartTime;
	        
	        long col = offset / columnDuration;
	        
	        long offsetWithinCol = offset - (col * columnDuration);
	        
	        long row = offsetWithinCol / rowDuration;
	        // offsetWithinRow is the start of the row measured from the column start; subtracting
	        // it leaves the time elapsed within the row. With one-hour rows, a row stride of 22
	        // and 180,000 ms per pixel, a time 2 h 30 min into a column lands in row 2, 44 + 10 =
	        // 54 pixels above the bottom line.
	        long offsetWithinRow = row * rowDuration;
	        
	        long left = col * columnStride;
	        long rowOffset = row * rowStride;
	        long offsetWithinHour = offsetWithinCol - offsetWithinRow;
	        long offsetHeight = offsetWithinHour / pixelDuration;
	        long height = rowOffset + offsetHeight;
	        
	        visible.x = insets.left + (int)left;
	        visible.y = y0 - (int)height;
	        visible.width = columnPixelWidth - 1;
	        // The result is a zero-height horizontal line across the column at the time's
	        // position.
	        visible.height = 0;
        }
    	
    	return visible;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
	protected void paintComponent(Graphics g) 
    {
    	// The background comes from the setup on each paint and must be set before the superclass
    	// fills it.
    	setBackground(mSetup.getBackgroundColor());
    	super.paintComponent(g);

    	Dimension d = getSize();
    	Insets insets = getInsets();
        int visibleWidth = d.width - insets.right - insets.left;
        int visibleHeight = d.height - insets.top - insets.bottom;
        // x0, y0, x1, y1, represent the drawable area of the panel
        int x0 = insets.left;
        int x1 = x0 + visibleWidth - 1;
        int y0 = insets.top;
        int y1 = y0 + visibleHeight - 1;
        // rectx0, recty0, rectx1, recty1
        // bound the clipping area
        Rectangle clip = g.getClipBounds();
        int rectx0 = (clip == null ? x0 : clip.x);
        // The clip's far edges are widened by one pixel so cells touching the clip border are
        // still redrawn.
        int rectx1 = (clip == null ? x1 : clip.x + clip.width + 1);
        int recty0 = (clip == null ? y0 : clip.y);
        int recty1 = (clip == null ? y1 : clip.y + clip.height + 1);
        
        g.setColor(mSetup.getGridColor());
        int days = 0;
        int left = x0;
        int right = left + columnPixelWidth - 1;
        // Columns are walked left to right and stop at the clip's right edge or after the last
        // column. Rows are walked bottom up and stop above the clip's top.
        while ( left <= rectx1 &&
        		days < columnCount)
        {
            days++;
            if ( right >= rectx0)
            {
	        	// draw the grid cell for each row, from the bottom up
	        	int hours = 0;
	        	int bot = y1;
	        	int  top = bot - rowPixelHeight + 1;
	        	while ( bot >= recty0 &&
	        			hours < rowCount)
	        	{
	        		hours++;
	        		if ( top <= recty1 )
	        		{
	        			g.drawRect(left, top, columnPixelWidth-1, rowPixelHeight-1);
	        		}
		        	bot = top - rowGapPixelHeight - 1;
		        	top = bot - rowPixelHeight + 1;
	        	}
            }
            
            left = right + columnGapPixelWidth + 1;
            right = left + columnPixelWidth - 1;
        }
    }
    
    /**
     * Fills the parts of cells that lie within startTime to endTime, using the current color of g.
     * Partial rows are trimmed in pixels: earlier times lie lower in a row, so a late start
     * shortens the fill from the bottom and an early end shortens it from the top.
     */
    public void paintInterval(Graphics g,long startTime,long endTime)
    {
    	Dimension d = getSize();
    	Insets insets = getInsets();
        int visibleWidth = d.width - insets.right - insets.left;
        int visibleHeight = d.height - insets.bottom - insets.top;
        // x0, y0, x1, y1, represent the drawable area of the panel
        int x0 = insets.left;
        int x1 = x0 + visibleWidth - 1;
        int y0 = insets.top;
        int y1 = y0 + visibleHeight - 1;
        // rectx0, recty0, rectx1, recty1
        // bound the clipping area
        Rectangle clip = g.getClipBounds();
        int rectx0 = (clip == null ? x0 : clip.x);
        int rectx1 = (clip == null ? x1 : clip.x + clip.width + 1);
        int recty0 = (clip == null ? y0 : clip.y);
        int recty1 = (clip == null ? y1 : clip.y + clip.height + 1);

        
        // A column is skipped without walking its rows while the end of its first row is earlier
        // than one column before startTime.
        long sTime = startTime - columnDuration;
        long s0 = mnStartTime;
        long s1 = s0 + rowDuration;
        int days = 0;
        int left = x0;
        int right = left + columnPixelWidth - 1;
        while ( left < x1 &&
        		days < columnCount)
        {
            days++;
            
            // Quickly determine if the current day is within the paint range
            if (s1 < sTime) 
            {
            	s0 += columnDuration;
            	s1 += columnDuration;
            }
            else
            {
            	// Columns are in time order, so once one starts after endTime, no later column can
            	// overlap the interval.
            	if ( s0 > endTime) break;
            	// A partial last row ends past the column, so the next column starts from here.
            	long c0 = s0;
	            int hours = 0;
	        	int bot0 = y1;
	        	// read top1 as "height - 1"
	        	int top1 = rowPixelHeight - 1;
	        	int  top0 = bot0 - top1;
	        	while ( bot0 > y0 &&
	        			hours < rowCount)
	        	{
	        		if ( s0 < endTime &&
	        			s1 >= startTime )
	        		{
	        			int height = top1;
	        			// With 20-pixel one-hour rows at 180,000 ms per pixel, starting 15 minutes
	        			// into the row removes 5 pixels. Ending 15 minutes before the row's end
	        			// removes 5 more, leaving a fill 10 pixels high.
	        			if ( s0 < startTime )
	        			{
	        				int start = (int)((startTime - s0) / pixelDuration);
	        				
	        				height -= start;
	        			}
	        			int top = top0;
	        			if ( s1 > endTime ) 
	        			{
	        				int end = (int)((s1 - endTime) / pixelDuration);
	        				
	        				height -= end;
	        				top += end;
	        			}
	            		// Rows outside the clip are still walked so the times stay in step, but
	            		// they are not painted.
	            		if ( left <= rectx1 && right >= rectx0 && 
	            			bot0 >= recty0 && top0 <= recty1 )
	            		{
		                	g.fillRect(left,top,columnPixelWidth,height+1);
		                }
	        		}
	        		
		        	bot0 = top0 - rowGapPixelHeight - 1;
		        	top0 = bot0 - rowPixelHeight + 1;
		        	hours++;
		        	
		        	s0 += rowDuration;
		        	s1 += rowDuration;
	        	}
	        	s0 = c0 + columnDuration;
	        	s1 = s0 + rowDuration;
            }
        	
            left = right + columnGapPixelWidth + 1;
            right = left + columnPixelWidth - 1;
        }
    }

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() 
	{
		Dimension size = new Dimension();
		Insets insets = getInsets();
		long w = insets.left + insets.right;
		long h = insets.top + insets.bottom;
		
		// No gap follows the last column or row: 31 columns of width 50 with a gap of 5 need 31 ×
		// 55 − 5 = 1700 pixels.
		w += columnCount * columnStride - columnGapPixelWidth;
		h += rowCount * rowStride - rowGapPixelHeight;
		size.width = (int)w;
		size.height = (int)h;
		Component c = getParent();
		// Inside a larger parent the panel grows to fill it. Because it does not track the
		// viewport size, a scroll pane scrolls only when the grid is larger than the view.
		if (c != null)
		{
			int viewableWidth = c.getWidth() - (insets.left + insets.right);
			int viewableHeight = c.getHeight() - (insets.top + insets.bottom);
	
	        if (size.width < viewableWidth) 
	        {
	            size.width = viewableWidth;
	        }
	        if (size.height < viewableHeight) 
	        {
	            size.height = viewableHeight;
	        }
		}
		return size;
	}

    /* (non-Javadoc)
	 * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
	 */
	public Dimension getPreferredScrollableViewportSize() 
	{
		return getPreferredSize();
	}

	/* (non-Javadoc)
	 * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
	 */
	
	public int getScrollableUnitIncrement
		(Rectangle visibleRect,int orientation,int direction) 
	{
		int currentPosition = 0;
        int maxUnitIncrement = 1;
        boolean isHorizontal = SwingConstants.HORIZONTAL == orientation;
        if ( isHorizontal) 
        {
            currentPosition = visibleRect.x;
            maxUnitIncrement = columnStride;
        } 
        else 
        {
        	currentPosition = visibleRect.y;
        	maxUnitIncrement = rowStride;
        }

        // Unit scrolling snaps to stride boundaries. With a stride of 55 at position 120,
        // scrolling forward moves 45 to reach 165 and scrolling back moves 10 to reach 110. At
        // exactly 110, a whole stride is moved.
        if (direction < 0) 
        {
            int newPosition = currentPosition - (currentPosition / maxUnitIncrement)
                              * maxUnitIncrement;
            return (newPosition == 0) ? maxUnitIncrement : newPosition;
        } 
        else 
        {
            return ((currentPosition / maxUnitIncrement) + 1)
                   * maxUnitIncrement
                   - currentPosition;
        }
		
	}

	/* (non-Javadoc)
	 * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
	 */
	public int getScrollableBlockIncrement
		(Rectangle visibleRect,int orientation,int direction) 
	{
		// A block scroll keeps one column or row of the previous view visible.
		if (SwingConstants.HORIZONTAL == orientation) 
		{
            return visibleRect.width - columnStride;
        } 
		else 
		{
            return visibleRect.height - rowStride;
        }
	}

	/* (non-Javadoc)
	 * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
	 */
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
