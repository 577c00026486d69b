/*
 * A Swing panel that edits a CalendarViewSetup with three color previews, two combo boxes of
 * preset durations, four spinners and a checkbox. Every widget's listener calls fireChangeEvent,
 * which passes edits on to the registered ChangeListeners. getSetup builds a new setup from the
 * widgets' current values. setSetup pushes a setup into the widgets while mbUpdating silences
 * those events, then sends one change event. Listeners are held in a list that exists only while
 * at least one is registered.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.brirodor.gui.widget.ComponentFactory;
import net.brirodor.gui.widget.GridLayoutTool;
import net.brirodor.gui.widget.JColorPreview;
import net.brirodor.gui.widget.JListItem;
import net.brirodor.util.ModificationEvent;
import net.brirodor.util.ModificationListener;
import net.brirodor.util.lang.Message;

public class CalendarViewSetupPanel extends JPanel
{
	private static final long serialVersionUID = 1190881871184716565L;
	/**
	 * Created by the first addChangeListener and set back to null when the last listener is
	 * removed. While it is null, fireChangeEvent does nothing.
	 */
	private ArrayList<ChangeListener> mChangeListeners;
	/**
	 * True only while setSetup fills the widgets, so events the widgets raise meanwhile are
	 * dropped and listeners get a single event at the end.
	 */
	private boolean mbUpdating;

	private JColorPreview mBackgroundColor, mForegroundColor, mGridColor;
	/**
	 * Each item pairs a duration in milliseconds with a localized label, and getSetup and setSetup
	 * read its Long value. A JComboBox built from an array selects its first item, so a new panel
	 * shows the month column duration and the week row duration until setSetup runs. Every listed
	 * value lies inside CalendarViewSetup's duration ranges, so any selection passes getSetup's
	 * setters.
	 */
	private final JComboBox mColumnDuration = createComboBox(new JListItem[] {
			new JListItem(Long.valueOf(2592000000L), message("month_duration")),
			new JListItem(Long.valueOf(604800000L), message("week_duration")),
			new JListItem(Long.valueOf(86400000L), message("day_duration")) }),
			mRowDuration = createComboBox(new JListItem[] {
			new JListItem(Long.valueOf(604800000L), message("week_duration")),
			new JListItem(Long.valueOf(86400000L), message("day_duration")),
			new JListItem(Long.valueOf(43200000L), message("twelve_hours")),
			new JListItem(Long.valueOf(28800000L), message("eight_hours")),
			new JListItem(Long.valueOf(21600000L), message("six_hours")),
			new JListItem(Long.valueOf(14400000L), message("four_hours")),
			new JListItem(Long.valueOf(10800000L), message("three_hours")),
			new JListItem(Long.valueOf(7200000L), message("two_hours")),
			new JListItem(Long.valueOf(3600000L), message("hour_duration")) });
	/**
	 * The spinners take CalendarViewSetup's MIN/DEF/MAX constants with a step of 1, so any value
	 * they hold passes the matching setter in getSetup.
	 */
	private final JSpinner mColumnGapPixelWidth = createSpinner(
			CalendarViewSetup.DEF_COLUMN_GAP_PIXEL_WIDTH, CalendarViewSetup.MIN_COLUMN_GAP_PIXEL_WIDTH,
			CalendarViewSetup.MAX_COLUMN_GAP_PIXEL_WIDTH),
			mColumnPixelWidth = createSpinner(
					CalendarViewSetup.DEF_COLUMN_PIXEL_WIDTH, CalendarViewSetup.MIN_COLUMN_PIXEL_WIDTH,
					CalendarViewSetup.MAX_COLUMN_PIXEL_WIDTH),
			mRowGapPixelHeight = createSpinner(
					CalendarViewSetup.DEF_ROW_GAP_PIXEL_HEIGHT, CalendarViewSetup.MIN_ROW_GAP_PIXEL_HEIGHT,
					CalendarViewSetup.MAX_ROW_GAP_PIXEL_HEIGHT),
					mRowPixelHeight = createSpinner(
							CalendarViewSetup.DEF_ROW_PIXEL_HEIGHT, CalendarViewSetup.MIN_ROW_PIXEL_HEIGHT,
							CalendarViewSetup.MAX_ROW_PIXEL_HEIGHT);
	private final JCheckBox mAutoScrollToLastActivity = createCheckBox(message("auto_scroll"));

	public CalendarViewSetupPanel()
	{
		mBackgroundColor = new JColorPreview();
		mForegroundColor = new JColorPreview();
		mGridColor = new JColorPreview();
		// The three color previews share one ModificationListener, so a change to any color fires
		// a change event.
		ModificationListener ml = new ModificationListener() {public void modified(ModificationEvent pEvent) {fireChangeEvent();}};
		mBackgroundColor.getModifiable().addModificationListener(ml);
		mForegroundColor.getModifiable().addModificationListener(ml);
		mGridColor.getModifiable().addModificationListener(ml);
		Box b = Box.createHorizontalBox();
		b.add(mBackgroundColor);
		b.add(Box.createHorizontalStrut(10));
		b.add(mForegroundColor);
		b.add(Box.createHorizontalStrut(10));
		b.add(mGridColor);
		b.add(Box.createHorizontalStrut(10));
		b.add(Box.createHorizontalGlue());
		// labs and fills are parallel arrays: labs[i] labels fills[i], so both must keep the same
		// order and length when a row is added.
		JLabel[] labs = new JLabel[] {
				ComponentFactory.createUnregisteredLabel(message("col_duration")),
				ComponentFactory.createUnregisteredLabel(message("row_duration")),
				ComponentFactory.createUnregisteredLabel(message("col_width")),
				ComponentFactory.createUnregisteredLabel(message("row_height")),
				ComponentFactory.createUnregisteredLabel(message("col_gap_width")),
				ComponentFactory.createUnregisteredLabel(message("row_gap_height")),
				ComponentFactory.createUnregisteredLabel(message("select_behavior")),
				ComponentFactory.createUnregisteredLabel(message("colors"))
		};
		Component[] fills = new Component[] {
				mColumnDuration, mRowDuration, mColumnPixelWidth, mRowPixelHeight,
				mColumnGapPixelWidth, mRowGapPixelHeight, mAutoScrollToLastActivity, b
		};
		for (int i = 0; i < labs.length; i++) {
			labs[i].setLabelFor(fills[i]);
		}
		GridLayoutTool.layoutGridPanel(this, labs, fills, false);
	}


	/**
	 * Builds a new CalendarViewSetup on each call, so the caller can change it without affecting
	 * the panel. The setters still run their checks, so a null color from a preview would throw
	 * IllegalArgumentException.
	 */
	public final synchronized CalendarViewSetup getSetup()
	{
		CalendarViewSetup setup = new CalendarViewSetup();
		setup.setBackgroundColor(mBackgroundColor.getColor());
		setup.setForegroundColor(mForegroundColor.getColor());
		setup.setGridColor(mGridColor.getColor());
		setup.setColumnDuration((Long)((JListItem)mColumnDuration.getSelectedItem()).getListItem());
		setup.setRowDuration((Long)((JListItem)mRowDuration.getSelectedItem()).getListItem());
		setup.setColumnGapPixelWidth(((Number)mColumnGapPixelWidth.getValue()).intValue());
		setup.setColumnPixelWidth(((Number)mColumnPixelWidth.getValue()).intValue());
		setup.setRowGapPixelHeight(((Number)mRowGapPixelHeight.getValue()).intValue());
		setup.setRowPixelHeight(((Number)mRowPixelHeight.getValue()).intValue());
		setup.setAutoScrollToLastActivity(mAutoScrollToLastActivity.isSelected());
		return (setup);
	}

	/**
	 * Raises mbUpdating while copying pSetup into the widgets, then lowers it and sends each
	 * listener a single change event.
	 */
	public final synchronized void setSetup(CalendarViewSetup pSetup)
	{
		mbUpdating = true;
		mBackgroundColor.setColor(pSetup.getBackgroundColor());
		mForegroundColor.setColor(pSetup.getForegroundColor());
		mGridColor.setColor(pSetup.getGridColor());
		// Comparing the long with the unboxed Long compares values. If no item matches, the combo
		// keeps its current selection, and a later getSetup returns that item's duration instead
		// of the one in pSetup.
		for (int i = 0; i < mColumnDuration.getItemCount(); i++) {
			JListItem item = (JListItem)mColumnDuration.getItemAt(i);
			if (pSetup.getColumnDuration() == (Long)item.getListItem()) {
				mColumnDuration.setSelectedIndex(i); break;
			}
		}
		for (int i = 0; i < mRowDuration.getItemCount(); i++) {
			JListItem item = (JListItem)mRowDuration.getItemAt(i);
			if (pSetup.getRowDuration() == (Long)item.getListItem()) {
				mRowDuration.setSelectedIndex(i); break;
			}
		}
		mColumnGapPixelWidth.setValue(pSetup.getColumnGapPixelWidth());
		mColumnPixelWidth.setValue(pSetup.getColumnPixelWidth());
		mRowGapPixelHeight.setValue(pSetup.getRowGapPixelHeight());
		mRowPixelHeight.setValue(pSetup.getRowPixelHeight());
		mAutoScrollToLastActivity.setSelected(pSetup.isAutoScrollToLastActivity());
		mbUpdating = false;
		fireChangeEvent();
	}

	/**
	 * Null is ignored. A listener added twice is stored twice and notified twice.
	 */
	public final synchronized void addChangeListener(ChangeListener pListener)
	{
		if (pListener != null) {
			if (mChangeListeners == null) {
				mChangeListeners = new ArrayList<ChangeListener>();
			}
			mChangeListeners.add(pListener);
		}
	}

	/**
	 * Removes one occurrence of pListener, and drops the list once it is empty.
	 */
	public final synchronized void removeChangeListener(ChangeListener pListener)
	{
		if (   (pListener != null)
				&& (mChangeListeners != null)) {
			mChangeListeners.remove(pListener);
			if (mChangeListeners.size() == 0) {
				mChangeListeners = null;
			}
		}
	}

	/**
	 * Sends one ChangeEvent, with this panel as its source, to each listener in the order they
	 * were added.
	 */
	protected final void fireChangeEvent()
	{
		if (   (!mbUpdating)
				&& (mChangeListeners != null)) {
			ChangeEvent ce = new ChangeEvent(this);
			Iterator<ChangeListener> iter = mChangeListeners.iterator();
			while (iter.hasNext()) {
				iter.next().stateChanged(ce);
			}
		}
	}

	/**
	 * Each widget factory wires its widget to fireChangeEvent. The factories run from field
	 * initializers, before the constructor body.
	 */
	private JComboBox createComboBox(JListItem[] pItems)
	{
		JComboBox box = new JComboBox(pItems);
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent pEvent) {
				fireChangeEvent();
			}
		});
		return (box);
	}

	private JSpinner createSpinner(int pnValue, int pnMin, int pnMax)
	{
		JSpinner spin = new JSpinner(new SpinnerNumberModel(pnValue, pnMin, pnMax, 1));
		spin.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent pEvent) {
				fireChangeEvent();
			}
		});
		return (spin);
	}

	private JCheckBox createCheckBox(String pText)
	{
		JCheckBox ckbox = new JCheckBox(pText);
		ckbox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent pEvent) {
				fireChangeEvent();
			}
		});
		return (ckbox);
	}

	/**
	 * Looks up localized text by key, scoped to this panel's class.
	 */
	private String message(String pKey)
	{
		return (new Message(CalendarViewSetupPanel.class, pKey).format());
	}

}
