/*
 * Holds the options of an activity report: a variable prefix, a time limit given as a named range
 * or as a custom start and end, a granularity and three display flags. Instances are copied field
 * by field through the copy constructor, duplicate and assign. Equality compares every field, and
 * the hash code is built to agree with it. The settings are saved to and loaded from a dialog
 * property registry as strings, keyed by name and class. The report area keeps one instance,
 * copies a caller's setup into it and turns it into report settings.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.io.Serializable;

import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.util.Assignable;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.TimeGranularity;
import net.brirodor.util.TimeNamedRange;

public class ActivityReportSetup implements Assignable<ActivityReportSetup>, Duplicatable<ActivityReportSetup>, Serializable
{
   /**
    * Default variable prefix.
    * @see #getVarPrefix()
    */
   public static final String DEF_VAR_PREFIX = "DiaryEditorReport.";

   /**
    * Default named limit range.
    * @see #getLimitRangeName()        
    */
   public static final TimeNamedRange DEF_LIMIT_RANGE_NAME = TimeNamedRange.ALWAYS;

   /**
    * Default time granularity.
    * @see #getGranularity()
    */
   public static final TimeGranularity DEF_GRANULARITY = TimeGranularity.DAILY;

   /**
    * Default custom time limit flag.
    * @see #isLimitCustom()
    */
   public static final boolean DEF_CUSTOM_TIME_LIMIT = false;

   /**
    * Default show categories flag.
    * @see #isShowCategories()
    */
   public static final boolean DEF_SHOW_CATEGORIES = true;

   /**
    * Default reverse groups flag.
    * @see #isReverseGroups()
    */
   public static final boolean DEF_REVERSE_GROUPS = true;

   /**
    * Default sort categories flag.
    * @see #isSortCategories()
    */
   public static final boolean DEF_SORT_CATEGORIES = true;

   private static final long serialVersionUID = 4163808261164048653L;

   private String mVarPrefix = DEF_VAR_PREFIX;
   private TimeNamedRange mLimitRangeName = DEF_LIMIT_RANGE_NAME;
   private boolean mbLimitCustom = DEF_CUSTOM_TIME_LIMIT;
   /**
    * Bounds of the custom limit, used only when mbLimitCustom is set; both start at zero.
    */
   private long mnLimitStart;
   private long mnLimitEnd;
   private TimeGranularity mGranularity = DEF_GRANULARITY;
   private boolean mbShowCategories = DEF_SHOW_CATEGORIES;
   private boolean mbReverseGroups = DEF_REVERSE_GROUPS;
   private boolean mbSortCategories = DEF_SORT_CATEGORIES;

   public ActivityReportSetup()
   {
   }

   /**
    * Copies every field of setup; a null setup throws NullPointerException when copyFrom reads its
    * fields.
    */
   public ActivityReportSetup(final ActivityReportSetup setup)
   {
      copyFrom(setup);
   }

   public ActivityReportSetup duplicate()
   {
      // Builds the copy through the copy constructor and passes it, together with this instance,
      // to DuplicateTool.checkDuplicated, whose result is returned.
      return DuplicateTool.checkDuplicated(this, new ActivityReportSetup(this));
   }

   public final void assign(final ActivityReportSetup origin)
   {
      // Only an object of exactly the same runtime class may be assigned, so a subclass with extra
      // fields is never filled from a plain setup. A null origin throws NullPointerException here,
      // and assigning an instance to itself does nothing.
      if (getClass() != origin.getClass())
         throw new ClassCastException("cannot assign " + origin.getClass() + " to " + getClass());
      if (origin != this)
         doAssign(origin);
   }

   /**
    * Hook for subclasses to copy their own fields; this version copies the fields declared in this
    * class.
    */
   protected void doAssign(final Object origin)
   {
      copyFrom((ActivityReportSetup) origin);
   }

   /**
    * Returns the prefix for the variables replaced in this report.<br>
    * The default variable prefix is {@value #DEF_VAR_PREFIX}.
    * @return prefix for all variables.
    */
   public final String getVarPrefix()
   {
      return mVarPrefix;
   }

   public final void setVarPrefix(final String varPrefix)
   {
      mVarPrefix = varPrefix;
   }

   public final TimeNamedRange getLimitRangeName()
   {
      return mLimitRangeName;
   }

   public final void setLimitRangeName(final TimeNamedRange limitRangeName)
   {
      mLimitRangeName = limitRangeName;
   }

   public final boolean isLimitCustom()
   {
      return mbLimitCustom;
   }

   public final void setLimitCustom(final boolean bLimitCustom)
   {
      mbLimitCustom = bLimitCustom;
   }

   public final long getLimitStart()
   {
      return mnLimitStart;
   }

   public final void setLimitStart(final long nLimitStart)
   {
      mnLimitStart = nLimitStart;
   }

   public final long getLimitEnd()
   {
      return mnLimitEnd;
   }

   public final void setLimitEnd(final long nLimitEnd)
   {
      mnLimitEnd = nLimitEnd;
   }

   public final TimeGranularity getGranularity()
   {
      return mGranularity;
   }

   public final void setGranularity(final TimeGranularity granularity)
   {
      mGranularity = granularity;
   }

   /**
    * Returns whether the individual categories are shown as well or not.
    * @return true if the individual categories are shown as well, false if not.
    * @see #DEF_SHOW_CATEGORIES
    * @see #setShowCategories(boolean)
    */
   public final boolean isShowCategories()
   {
      return mbShowCategories;
   }

   public final void setShowCategories(final boolean showCategories)
   {
      mbShowCategories = showCategories;
   }

   /**
    * Returns whether the groups are output in reverse order.
    * Default is {@link #DEF_REVERSE_GROUPS}.
    * @return true if groups are output in reverse order, 
    *         false if groups are output in natural order.
    */
   public final boolean isReverseGroups()
   {
      return mbReverseGroups;
   }

   public final void setReverseGroups(final boolean reverseGroups)
   {
      mbReverseGroups = reverseGroups;
   }

   /**
    * Returns whether the categories are sorted.
    * Default is {@link #DEF_SORT_CATEGORIES}.
    * @return true if categories are sorted, false if not.
    */
   public final boolean isSortCategories()
   {
      return mbSortCategories;
   }

   public final void setSortCategories(final boolean sortCategories)
   {
      mbSortCategories = sortCategories;
   }

   /**
    * Loads report settings from the registry.
    * @param dialogPropertyRegistry source registry
    */
   public void loadSettings(final DialogPropertyRegistry dialogPropertyRegistry)
   {
      final Class<? extends ActivityReportSetup> clazz = getClass();
      // Every key falls back to a default when it is absent: the variable prefix keeps its current
      // value, and the limit name defaults to always.
      setVarPrefix(dialogPropertyRegistry.getProperty("VarPrefix", clazz, getVarPrefix()));
      final TimeNamedRange limit = TimeNamedRange.fromName(dialogPropertyRegistry.getProperty(
            "Limit", clazz, "always"));
      // A limit name that resolves to null leaves the current range in place.
      if (limit != null)
         setLimitRangeName(limit);
      final String sLimitStartEnd = dialogPropertyRegistry.getProperty("LimitStartEnd",
            clazz, "0,0");
      // The custom limit is stored as start,end in milliseconds. For example, 1000,5000 sets start
      // 1000 and end 5000. A value with another number of pieces, such as 1000 alone, or a piece
      // that is not a number, such as 1000,abc, leaves both bounds unchanged.
      String[] pieces = sLimitStartEnd.split(",");
      if (pieces.length == 2)
         try
         {
            long ms0 = Long.parseLong(pieces[0]);
            long ms1 = Long.parseLong(pieces[1]);
            setLimitStart(ms0);
            setLimitEnd(ms1);
         }
         catch (NumberFormatException exc)
         {
            // ignore
         }
      // The granularity defaults to the string form of the current value, and a name that resolves
      // to null keeps the current granularity.
      final TimeGranularity granularity = TimeGranularity.fromName(dialogPropertyRegistry
            .getProperty("Granularity", clazz, "" + getGranularity()));
      if (granularity != null)
         setGranularity(granularity);
      // A flag is true only for the exact string true; any other stored text, such as TRUE or yes,
      // reads as false.
      setLimitCustom("true".equals(dialogPropertyRegistry.getProperty("LimitCustom", clazz, "false")));
      setShowCategories("true".equals(dialogPropertyRegistry.getProperty("ShowCategories", clazz, "true")));
      setReverseGroups("true".equals(dialogPropertyRegistry.getProperty("ReverseGroups", clazz, "true")));
      setSortCategories("true".equals(dialogPropertyRegistry.getProperty("SortCategories", clazz, "true")));
   }

   /**
    * Saves settings to the registry.
    * @param dialogPropertyRegistry target registry
    */
   public void saveSettings(final DialogPropertyRegistry dialogPropertyRegistry)
   {
      final Class<? extends ActivityReportSetup> clazz = getClass();
      // Each value is written as its string form, and the custom limit as start,end, so that
      // loadSettings can split it back into two numbers. The custom bounds are written even while
      // the named range is in use.
      dialogPropertyRegistry.setProperty("VarPrefix", clazz, getVarPrefix());
      dialogPropertyRegistry
            .setProperty("Limit", clazz, "" + getLimitRangeName());
      dialogPropertyRegistry.setProperty("LimitCustom", clazz, "" + isLimitCustom());
      dialogPropertyRegistry.setProperty("LimitStartEnd", clazz, ""
            + getLimitStart() + "," + getLimitEnd());
      dialogPropertyRegistry.setProperty("Granularity", clazz, "" + getGranularity());
      dialogPropertyRegistry.setProperty("ShowCategories", clazz, "" + isShowCategories());
      dialogPropertyRegistry.setProperty("ReverseGroups", clazz, "" + isReverseGroups());
      dialogPropertyRegistry.setProperty("SortCategories", clazz, "" + isSortCategories());
   }

   public final boolean equals(final Object object)
   {
      if (object == this)
         return true;
      // Equality needs exactly the same runtime class, the same rule assign uses. It then compares
      // all nine fields in isEqual, which subclasses can extend.
      if (object == null || getClass() != object.getClass())
         return false;
      return isEqual(object);
   }

   protected boolean isEqual(final Object object)
   {
      ActivityReportSetup other = (ActivityReportSetup) object;
      return EqualTool.equals(mVarPrefix, other.mVarPrefix)
            && EqualTool.equals(mLimitRangeName, other.mLimitRangeName)
            && EqualTool.equals(mbLimitCustom, other.mbLimitCustom)
            && EqualTool.equals(mnLimitStart, other.mnLimitStart)
            && EqualTool.equals(mnLimitEnd, other.mnLimitEnd)
            && EqualTool.equals(mGranularity, other.mGranularity)
            && EqualTool.equals(mbShowCategories, other.mbShowCategories)
            && EqualTool.equals(mbReverseGroups, other.mbReverseGroups)
            && EqualTool.equals(mbSortCategories, other.mbSortCategories);
   }

   public final int hashCode()
   {
      // Mixes the class hash with the field hash, so equal setups of the same class get equal hash
      // codes, as equals requires.
      return HashTool.combine(
            getClass().hashCode(),
            computeHashCode());
   }

   protected int computeHashCode()
   {
      // Hashes the same nine fields that isEqual compares. A field added to one must also be added
      // to the other, to copyFrom, and to loadSettings and saveSettings.
      return HashTool.combine(new int[] {
            HashTool.compute(mVarPrefix),
            HashTool.compute(mLimitRangeName),
            HashTool.compute(mbLimitCustom),
            HashTool.compute(mnLimitStart),
            HashTool.compute(mnLimitEnd),
            HashTool.compute(mGranularity),
            HashTool.compute(mbShowCategories),
            HashTool.compute(mbReverseGroups),
            HashTool.compute(mbSortCategories)
            });
   }

   private void copyFrom(final ActivityReportSetup origin)
   {
      // Plain field-by-field copy shared by the copy constructor and assign. Both objects then
      // hold the same field values and references.
      mVarPrefix = origin.mVarPrefix;
      mLimitRangeName = origin.mLimitRangeName;
      mbLimitCustom = origin.mbLimitCustom;
      mnLimitStart = origin.mnLimitStart;
      mnLimitEnd = origin.mnLimitEnd;
      mGranularity = origin.mGranularity;
      mbShowCategories = origin.mbShowCategories;
      mbReverseGroups = origin.mbReverseGroups;
      mbSortCategories = origin.mbSortCategories;
   }
}
