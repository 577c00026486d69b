/*
 * Shows a text report built from a diary's filtered activities in a read-only text area. The
 * settings are held in an ActivityReportSetup, and applySetupToReport pushes them into the
 * ActivityReport. setDiary, setFilter and setSetup then call updateReport, which renders on a
 * background thread. Renders run one at a time under the object lock, and a render requested while
 * the area is hidden is skipped and remembered. The rendered text, or an error description, is
 * handed to the event thread, and setDiary has to run before any render because the render reads
 * the diary.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.Cursor;
import java.awt.Font;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.brirodor.afw.Application;
import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.modules.diary.Activity;
import net.brirodor.modules.diary.ActivityReport;
import net.brirodor.modules.diary.Diary;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementException;
import net.brirodor.util.TimeGranularity;
import net.brirodor.util.TimeInterval;
import net.brirodor.util.filter.Filter;
import net.brirodor.util.filter.FilterIterator;

/**
 * A text area showing an activity report rendered from the
 * (filtered) activities of a diary.
 */
public class ActivityReportArea extends JTextArea
{
   private static final Logger LOG = Logger.getLogger(ActivityReportArea.class);

   private static final long serialVersionUID = -6786039097162556098L;

   private final ActivityReportSetup mSetup = new ActivityReportSetup();
   private final ActivityReport mReport = new ActivityReport();
   private Diary mDiary;
   private Filter<Activity> mFilter;

   /**
    * Set when a forced render was skipped because the area was hidden. The next render while the
    * area shows then runs even if it is not forced, and clears the flag. For example, a hidden
    * call with forceUpdate true sets it, and a later visible call with false still renders and
    * resets it.
    */
   private boolean mbReportUpdateIgnored;

   public ActivityReportArea()
   {
      setEditable(false);
      // A fixed-width font, and a text cursor so that the non-editable report still shows that its
      // text can be selected.
      setFont(Font.decode("Monospaced-PLAIN-12"));
      setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
   }

   /**
    * Loads settings from the registry.
    * @param dialogPropertyRegistry source registry
    */
   public void loadSettings(final DialogPropertyRegistry dialogPropertyRegistry)
   {
      mSetup.loadSettings(dialogPropertyRegistry);

      // Reconfigures the report but does not render it; the loaded settings show on the next
      // updateReport.
      applySetupToReport();
   }

   /**
    * Saves settings to the registry.
    * @param dialogPropertyRegistry target registry
    */
   public void saveSettings(final DialogPropertyRegistry dialogPropertyRegistry)
   {
      mSetup.saveSettings(dialogPropertyRegistry);
   }

   public final void setDiary(final Diary diary)
   {
      if (diary == null)
         throw new NullPointerException();

      mDiary = diary;

      updateReport();
   }

   public final void setFilter(final Filter<Activity> filter)
   {
      mFilter = filter;

      updateReport();
   }

   public final ActivityReportSetup getSetup()
   {
      return mSetup;
   }

   public final void setSetup(ActivityReportSetup setup)
   {
      // A null setup is ignored. Otherwise its fields are copied into mSetup, and the report is
      // reconfigured and rerendered. The copy waits for a running render, which holds the lock.
      if (setup != null)
      {
         synchronized (this)
         {
            mSetup.assign(setup);
            applySetupToReport();
         }
         updateReport();
      }
   }

   private void applySetupToReport()
   {
      // A custom limit uses the stored start and end. Otherwise the named range is resolved, and a
      // name that resolves to null falls back to an unlimited interval.
      if (mSetup.isLimitCustom())
      {
         mReport.getLimits().setInterval(mSetup.getLimitStart(), mSetup.getLimitEnd());
      }
      else
      {
         TimeInterval limitInterval = TimeInterval.namedInterval(mSetup.getLimitRangeName());
         if (limitInterval != null)
            mReport.getLimits().assign(limitInterval);
         else
            mReport.getLimits().assign(TimeInterval.always());
      }

      TimeGranularity granularity = mSetup.getGranularity();
      // A null granularity leaves the report's current granularity in place.
      if (granularity != null)
         mReport.setGranularity(granularity);

      mReport.setShowCategories(mSetup.isShowCategories());
      mReport.setReverseGroups(mSetup.isReverseGroups());
      mReport.setSortCategories(mSetup.isSortCategories());
   }

   void updateReport()
   {
      updateReport(true);
   }

   void updateReport(final boolean inProgress)
   {
      // Every call starts a new low-priority thread. Because renderReport is synchronized, renders
      // run one at a time. Whether the area shows is read here, on the calling event thread.
      final boolean showing = isShowing();
      Thread thread = new Thread(new Runnable()
      {
         @Override
         public void run()
         {
            renderReport(inProgress, showing);
         }
      });
      thread.setPriority(Thread.NORM_PRIORITY - 2);
      thread.start();
   }

   private synchronized void renderReport(final boolean forceUpdate, final boolean showing)
   {
      if (!showing)
      {
         // A hidden area skips the work. OR-ing keeps an earlier forced request pending, so an
         // unforced call cannot erase it.
         mbReportUpdateIgnored |= forceUpdate;
         return;
      }

      if (mbReportUpdateIgnored || forceUpdate)
      {
         Iterator<Activity> iterator = mDiary.getActivities();

         if (mFilter != null)
            iterator = new FilterIterator<Activity>(iterator, mFilter);

         // The variables are cleared and reloaded from the application's replacer, and the report
         // is reset, before each analysis, so each render starts from the current application
         // variables.
         mReport.getVariables().clear();
         mReport.getVariables().setVariables(Application.getAppInstance().getVariableReplacer());
         mReport.reset();
         mReport.analyze(iterator);

         try
         {
            final String sRenderReport = mReport.render(mSetup.getVarPrefix());
            // read() replaces the whole text of the area with the rendered report, on the event
            // thread.
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  try
                  {
                     read(new StringReader(sRenderReport), null);
                  }
                  catch (IOException exc)
                  {
                     showError("io error while loading rendered report", exc);
                  }
               }
            });
         }
         catch (ReplacementException exc)
         {
            showError("replacing error while rendering report", exc);
         }
         catch (RuntimeException exc)
         {
            showError("runtime error while rendering report", exc);
         }

         // Also reached after a render fails, so an error does not leave the pending flag set.
         mbReportUpdateIgnored = false;
      }
   }

   private void showError(final String message, final Exception exc)
   {
      // Logs the failure and puts the message, the exception and its stack trace into the area in
      // place of the report, setting the text on the event thread.
      LOG.error(message, exc);

      final StringBuilder builder = new StringBuilder();
      builder.append("\n");
      builder.append(message);
      builder.append("\n\nCause: ");
      builder.append(exc.toString());
      builder.append("\n\nStack: ");
      final StringWriter stringWriter = new StringWriter();
      exc.printStackTrace(new PrintWriter(stringWriter));
      builder.append(stringWriter.toString());
      builder.append("\n");
      final String sError = builder.toString();
      SwingUtilities.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            setText(sError);
         }
      });
   }
}
