/*
 * Lists the activities of a diary that pass an optional filter, drawn by an activity cell renderer
 * that also takes the date format and level. setDiary and setFilter each rebuild the list model
 * through refilter, which reads the diary, so setDiary must come first.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import net.brirodor.modules.diary.Activity;
import net.brirodor.modules.diary.Diary;
import net.brirodor.util.filter.Filter;
import net.brirodor.util.filter.FilterIterator;

/**
 * A list to display the (filtered) activities in a diary.
 */
public class ActivityList extends JList<Activity>
{
   private static final long serialVersionUID = -2346952418081060726L;

   private Diary mDiary;
   private Filter<Activity> mFilter;

   private final DefaultListModel<Activity> mFilteredActivities = new DefaultListModel<Activity>();
   private final ActivityCellRenderer mRenderer = new ActivityCellRenderer();

   public ActivityList()
   {
      setModel(mFilteredActivities);
      setCellRenderer(mRenderer);
   }

   public final void setDiary(final Diary diary)
   {
      if (diary == null)
         throw new NullPointerException();

      mDiary = diary;

      refilter();
   }

   public final void setFilter(final Filter<Activity> filter)
   {
      mFilter = filter;

      refilter();
   }

   public final void setDateFormat(final String dateFormat)
   {
      mRenderer.setDateFormat(dateFormat);
   }

   void setLevel(int level)
   {
      if (mRenderer != null)
         mRenderer.setLevel(level);
   }

   void refilter()
   {
      Iterator<Activity> iterator = mDiary.getActivities();
      if (mFilter != null)
         iterator = new FilterIterator<Activity>(iterator, mFilter);

      // The model is emptied and refilled in the diary's iteration order, so each rebuild replaces
      // the whole shown list rather than merging into it.
      mFilteredActivities.removeAllElements();

      while (iterator.hasNext())
         mFilteredActivities.addElement(iterator.next());
   }
}
