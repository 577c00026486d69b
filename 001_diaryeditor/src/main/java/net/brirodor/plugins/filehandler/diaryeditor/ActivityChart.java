/*
 * Draws a diary's activities as intervals on a calendar view and maps a point in time back to the
 * activity drawn there. setDiary stores the diary, sizes the visible range to span its activities
 * and calls refilter. refilter collects the activities that pass the current filter into an array,
 * and painting, auto-scrolling and lookup all read that array. setDiary has to run before
 * setFilter or refilter, because both read the diary. Running activities are drawn and matched up
 * to the current time.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import net.brirodor.modules.diary.Activity;
import net.brirodor.modules.diary.Category;
import net.brirodor.modules.diary.Diary;
import net.brirodor.util.TimeInterval;
import net.brirodor.util.filter.Filter;
import net.brirodor.util.filter.FilterIterator;

public class ActivityChart extends CalendarViewPanel
{
   private static final long serialVersionUID = 490947765380172474L;

   private Diary mDiary;
   private Filter<Activity> mFilter;
   /**
    * Activities that passed the filter, in the diary's iteration order, and null until the first
    * refilter. The binary search in getActivityForTime needs this order to ascend by start time.
    */
   private Activity[] mFilteredActivities;

   public final void setDiary(final Diary diary)
   {
      if (diary == null)
         throw new NullPointerException();

      mDiary = diary;

      // With no activities the chart shows the current month. Otherwise the range runs from the
      // start of the month of activity 0 to the end of the month that lies one week past the last
      // activity's end. For example, a last activity ending on the 28th of a 30-day month pushes
      // the end to the 5th of the next month, so that whole month stays visible.
      TimeInterval visibleInterval = TimeInterval.thisMonth();
      final int activityCount = mDiary.getActivityCount();
      if (activityCount > 0)
      {
         final Activity firstActivity = mDiary.getActivity(0);
         final Activity lastActivity = mDiary
               .getActivity(activityCount - 1);
         final TimeInterval startMonth = TimeInterval
               .monthOf(firstActivity.getTimeInterval().getStart());
         // one week (in ms) past the end of the last activity
         final TimeInterval endMonth = TimeInterval.monthOf(lastActivity
               .getTimeInterval().getEnd()
               + 604800000L);
         visibleInterval.setStart(startMonth.getStart());
         visibleInterval.setEnd(endMonth.getEnd());
      }

      setVisibleInterval(visibleInterval);

      refilter();
   }

   public final void setFilter(final Filter<Activity> filter)
   {
      mFilter = filter;

      refilter();

      // Scrolls so the last filtered activity is visible, from its start to its end or, while it
      // runs, to now; the rectangle grows to cover both end points.
      if (getSetup().isAutoScrollToLastActivity()
            && mFilteredActivities != null && mFilteredActivities.length > 0)
      {
         final Activity last = mFilteredActivities[mFilteredActivities.length - 1];
         final TimeInterval interval = last.getTimeInterval();
         final Rectangle showRect = getRectangleForTime(interval.getStart());
         showRect.add(getRectangleForTime(last.isRunning() ? new Date()
               .getTime() : interval.getEnd()));
         scrollRectToVisible(showRect);
      }
   }

   @Override
   protected void paintComponent(final Graphics graphics)
   {
      super.paintComponent(graphics);

      if (mFilteredActivities != null)
      {
         graphics.setColor(getSetup().getForegroundColor());

         for (int i = 0; i < mFilteredActivities.length; i++)
         {
            final Activity activity = mFilteredActivities[i];
            final TimeInterval interval = activity.getTimeInterval();
            final long in = interval.getStart();
            // A running activity has no end yet, so it is painted up to the moment of this paint.
            final long out = activity.isRunning() ? new Date().getTime()
                  : interval.getEnd();
            paintInterval(graphics, in, out);
         }
      }
   }

   public Activity getActivityForTime(final long time)
   {
      final long now = new Date().getTime();

      if (mFilteredActivities != null && mFilteredActivities.length > 0)
      {
         // The lookup window is the pixel cell that contains time: it starts at the time of the
         // cell's origin and spans one pixel's duration, so any time within a cell matches the
         // same activities.
         final Rectangle r0 = getRectangleForTime(time);
         long dt0 = getTimeForLocation(r0.getLocation());
         final long duration = getPixelDuration();
         long dt1 = dt0 + duration;
         final Activity firstActivity = mFilteredActivities[0];
         final Activity lastActivity = mFilteredActivities[mFilteredActivities.length - 1];
         long lastEnd = lastActivity.isRunning() ? now : lastActivity.getEnd();
         // Quick reject when the window lies wholly before the first start or wholly after the
         // last end, with a running last activity counted as ending now.
         if (firstActivity.getStart() <= dt1 && dt0 <= lastEnd)
         {
            final TimeInterval lookupInterval = new TimeInterval(dt0, dt1);

            // here, we search for the activity, time = interval.start
            final Activity template = new Activity(time, new Category("dummy"));

            // comparator orders by start time
            int index = Arrays.binarySearch(mFilteredActivities, template,
                  new Comparator<Activity>()
                  {
                     @Override
                     public int compare(final Activity a0, final Activity a1)
                     {
                        final long t0 = a0.getTimeInterval().getStart();
                        final long t1 = a1.getTimeInterval().getStart();
                        return (t0 < t1) ? -1 : (t0 == t1) ? 0 : 1;
                     }
                  });

            // normalize not found index
            if (index < 0)
               index = -index;

            int length = mFilteredActivities.length;

            // search for a "matching" activity in the vicinity
            int i0 = Math.max(index - 2, 0);
            int i1 = Math.min(index + 2, length);
            // A miss returns minus the insertion point minus one, so the negated value is one past
            // the insertion point. For insertion point 4 the index becomes 5 and entries 3 to 6
            // are tested, clamped to the array bounds, and the first one whose interval overlaps
            // the window is returned.
            for (int i = i0; i < i1; i++)
            {
               final Activity candidate = mFilteredActivities[i];
               TimeInterval interval = candidate.getTimeInterval()
                     .duplicate();
               // An empty interval is extended to now before the overlap test, so it can match
               // windows up to the present.
               if (interval.isEmpty())
                  interval.setEnd(now);
               if (interval.overlaps(lookupInterval))
                  return candidate;
            }
         }
      }

      // No candidate overlapped.
      return null;
   }

   void refilter()
   {
      // Rebuilds the array from the diary, passing through the filter when one is set, and
      // repaints; a null filter keeps every activity.
      Iterator<Activity> iterator = mDiary.getActivities();
      if (mFilter != null)
         iterator = new FilterIterator<Activity>(iterator, mFilter);

      final ArrayList<Activity> arrayList = new ArrayList<Activity>();
      while (iterator.hasNext())
         arrayList.add(iterator.next());

      mFilteredActivities = arrayList.toArray(new Activity[arrayList.size()]);

      repaint();
   }
}
