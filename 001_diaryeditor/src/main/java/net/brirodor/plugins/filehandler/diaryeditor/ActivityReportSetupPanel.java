/*
 * Builds a Swing form that edits one activity report setup and converts it to and from an
 * ActivityReportSetup object. The constructor fills the report list from the comma-separated
 * "DiaryEditor.reports" variable and lays out labelled rows. Every combo box, check box and text
 * field is wired through one shared listener to fireChangeEvent. setSetup copies a setup into the
 * widgets while the mbUpdating flag suppresses the per-widget events, then sends a single change
 * event; getSetup reads the widgets back into a new setup object. The custom-range check box
 * enables or disables the start and end date fields.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.brirodor.afw.Application;
import net.brirodor.gui.widget.ComponentFactory;
import net.brirodor.gui.widget.DocumentModifiedAdapter;
import net.brirodor.gui.widget.GridLayoutTool;
import net.brirodor.gui.widget.JListItem;
import net.brirodor.util.DateTool;
import net.brirodor.util.TimeGranularity;
import net.brirodor.util.TimeNamedRange;
import net.brirodor.util.lang.Message;

/**
 * Records and displays activity report setup settings for one report.
 */
public class ActivityReportSetupPanel extends JPanel {

    private static final long serialVersionUID = 2669362594571535553L;

    /**
     * Created lazily on the first add and set back to null when the last listener is removed, so
     * null simply means there are no listeners.
     */
    private ArrayList<ChangeListener> mChangeListeners;

    /**
     * True only while setSetup runs; fireChangeEvent returns early while it is set, so the many
     * widget events caused by programmatic updates collapse into one event at the end.
     */
    private boolean mbUpdating;

    /**
     * Shared by the combo boxes, check boxes and text fields (on Enter), so any user edit notifies
     * the change listeners.
     */
    private final ActionListener mActionListener;

    private final JComboBox mVarPrefixList;
    private final JComboBox mLimitRangeName;
    private final JLabel[] mLimitLabels;
    private final JCheckBox mLimitCustom;
    private final JTextField mLimitRangeStart;
    private final JTextField mLimitRangeEnd;
    private final JComboBox mGranularity;
    private final JCheckBox mShowCategories;
    private final JCheckBox mReverseGroups;
    private final JCheckBox mSortCategories;

    public ActivityReportSetupPanel() {
	mActionListener = new ActionListener() {
	    public void actionPerformed(ActionEvent aEvent) {
		fireChangeEvent();
	    }
	};

	// An undefined variable (null) yields a single "empty" entry; otherwise the text is split on
	// commas, e.g. "work,home" gives items whose values are "DiaryEditor.work." and
	// "DiaryEditor.home." paired with "work" and "home".
	String lReports = Application.getAppInstance().getVariableReplacer().expandVariable("DiaryEditor.reports",
		null, false);
	String[] lReportArray = lReports == null ? new String[] { "empty", } : lReports.split(",");
	JListItem[] lPrefixItems = new JListItem[lReportArray.length];
	for (int i = 0; i < lReportArray.length; i++) {
	    String lReport = lReportArray[i];
	    lPrefixItems[i] = new JListItem("DiaryEditor." + lReport + ".", lReport);
	}
	mVarPrefixList = createComboBox(lPrefixItems);
	mVarPrefixList.setMaximumRowCount(10);

	mLimitRangeName = createComboBox(new JListItem[] {
		new JListItem(TimeNamedRange.ALWAYS, TimeNamedRange.ALWAYS.getUIString()),
		new JListItem(TimeNamedRange.YESTERDAY, TimeNamedRange.YESTERDAY.getUIString()),
		new JListItem(TimeNamedRange.TODAY, TimeNamedRange.TODAY.getUIString()),
		new JListItem(TimeNamedRange.LAST_WEEK, TimeNamedRange.LAST_WEEK.getUIString()),
		new JListItem(TimeNamedRange.THIS_WEEK, TimeNamedRange.THIS_WEEK.getUIString()),
		new JListItem(TimeNamedRange.LAST_MONTH, TimeNamedRange.LAST_MONTH.getUIString()),
		new JListItem(TimeNamedRange.THIS_MONTH, TimeNamedRange.THIS_MONTH.getUIString()),
		new JListItem(TimeNamedRange.LAST_YEAR, TimeNamedRange.LAST_YEAR.getUIString()),
		new JListItem(TimeNamedRange.THIS_YEAR, TimeNamedRange.THIS_YEAR.getUIString()), });
	mLimitRangeName.setMaximumRowCount(10);

	mLimitCustom = createCheckBox("range_custom");
	mLimitRangeStart = createTextField("");
	mLimitRangeEnd = createTextField("");
	// Kept as a field so updateCustomLimitState can enable and disable these labels together with
	// the two date fields.
	mLimitLabels = new JLabel[] { ComponentFactory.createUnregisteredLabel(message("range_start")),
		ComponentFactory.createUnregisteredLabel(message("range_end")), };
	JPanel lCustomLimitPanel = GridLayoutTool.createGridPanel(mLimitLabels, new Component[] { mLimitRangeStart,
		mLimitRangeEnd }, false);
	Box lCheckBoxPanel = Box.createHorizontalBox();
	lCheckBoxPanel.add(mLimitCustom);
	lCheckBoxPanel.add(Box.createHorizontalGlue());
	Box lLimitPanel = Box.createVerticalBox();
	lLimitPanel.add(lCheckBoxPanel);
	lLimitPanel.add(lCustomLimitPanel);
	// This is a second listener on the check box beside the shared one, so a toggle both notifies
	// listeners and updates which date fields are enabled.
	mLimitCustom.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent aEvent) {
		updateCustomLimitState();
	    }
	});

	mGranularity = createComboBox(new JListItem[] {
		new JListItem(TimeGranularity.DAILY, TimeGranularity.DAILY.getUIString()),
		new JListItem(TimeGranularity.WEEKLY, TimeGranularity.WEEKLY.getUIString()),
		new JListItem(TimeGranularity.MONTHLY, TimeGranularity.MONTHLY.getUIString()),
		new JListItem(TimeGranularity.YEARLY, TimeGranularity.YEARLY.getUIString()), });

	mShowCategories = createCheckBox("display");
	mReverseGroups = createCheckBox("reverse");
	mSortCategories = createCheckBox("by_category");

	// The third label is empty because its row holds the custom-range panel under the named-range
	// combo; labels and components are parallel arrays of seven, index i of one labelling index i
	// of the other.
	JLabel[] lLabels = new JLabel[] { ComponentFactory.createUnregisteredLabel(message("var_prefix")),
		ComponentFactory.createUnregisteredLabel(message("included_range")),
		ComponentFactory.createUnregisteredLabel(""),
		ComponentFactory.createUnregisteredLabel(message("granularity")),
		ComponentFactory.createUnregisteredLabel(message("categories")),
		ComponentFactory.createUnregisteredLabel(message("group_order")),
		ComponentFactory.createUnregisteredLabel(message("sort")), };
	Component[] lComponents = new Component[] { mVarPrefixList, mLimitRangeName, lLimitPanel, mGranularity,
		mShowCategories, mReverseGroups, mSortCategories, };
	for (int i = 0; i < lLabels.length; i++) {
	    lLabels[i].setLabelFor(lComponents[i]);
	}
	GridLayoutTool.layoutGridPanel(this, lLabels, lComponents, false);

	// Syncs the initial state: the check box starts unselected, so the date fields start disabled.
	updateCustomLimitState();
    }

    private void updateCustomLimitState() {
	boolean lbEnable = mLimitCustom.isSelected();
	mLimitLabels[0].setEnabled(lbEnable);
	mLimitLabels[1].setEnabled(lbEnable);
	mLimitRangeStart.setEnabled(lbEnable);
	mLimitRangeEnd.setEnabled(lbEnable);
    }

    /**
     * Builds a fresh setup on each call; the selected items are cast to the value types placed in
     * each combo box by the constructor, and date text that does not parse is stored as 0.
     */
    public final synchronized ActivityReportSetup getSetup() {
	ActivityReportSetup lReportSetup = new ActivityReportSetup();
	lReportSetup.setVarPrefix((String) ((JListItem) mVarPrefixList.getSelectedItem()).getListItem());
	lReportSetup.setLimitRangeName((TimeNamedRange) ((JListItem) mLimitRangeName.getSelectedItem())
		.getListItem());
	lReportSetup.setLimitCustom(mLimitCustom.isSelected());
	lReportSetup.setLimitStart(parseDate(mLimitRangeStart.getText()));
	lReportSetup.setLimitEnd(parseDate(mLimitRangeEnd.getText()));
	lReportSetup.setGranularity((TimeGranularity) ((JListItem) mGranularity.getSelectedItem()).getListItem());
	lReportSetup.setShowCategories(mShowCategories.isSelected());
	lReportSetup.setReverseGroups(mReverseGroups.isSelected());
	lReportSetup.setSortCategories(mSortCategories.isSelected());
	return lReportSetup;
    }

    /**
     * Matches the prefix with equals but range and granularity by identity, which works because
     * the combo boxes hold those same constants; if nothing matches, the previous selection stays.
     * The setup and its prefix must be non-null.
     */
    public final synchronized void setSetup(ActivityReportSetup aReportSetup) {
	mbUpdating = true;
	for (int i = 0; i < mVarPrefixList.getItemCount(); i++) {
	    JListItem lItem = (JListItem) mVarPrefixList.getItemAt(i);
	    if (aReportSetup.getVarPrefix().equals(lItem.getListItem())) {
		mVarPrefixList.setSelectedIndex(i);
		break;
	    }
	}
	for (int i = 0; i < mLimitRangeName.getItemCount(); i++) {
	    JListItem lItem = (JListItem) mLimitRangeName.getItemAt(i);
	    if (aReportSetup.getLimitRangeName() == lItem.getListItem()) {
		mLimitRangeName.setSelectedIndex(i);
		break;
	    }
	}
	mLimitCustom.setSelected(aReportSetup.isLimitCustom());
	mLimitRangeStart.setText(formatDate(aReportSetup.getLimitStart()));
	mLimitRangeEnd.setText(formatDate(aReportSetup.getLimitEnd()));
	// Called explicitly because setSelected fires no action event, so the check box's own listener
	// would not run here.
	updateCustomLimitState();
	for (int i = 0; i < mGranularity.getItemCount(); i++) {
	    JListItem lItem = (JListItem) mGranularity.getItemAt(i);
	    if (aReportSetup.getGranularity() == lItem.getListItem()) {
		mGranularity.setSelectedIndex(i);
		break;
	    }
	}
	mShowCategories.setSelected(aReportSetup.isShowCategories());
	mReverseGroups.setSelected(aReportSetup.isReverseGroups());
	mSortCategories.setSelected(aReportSetup.isSortCategories());
	mbUpdating = false;
	// Sent after the flag is cleared so listeners receive exactly one event for the whole update.
	fireChangeEvent();
    }

    /**
     * Patterns are tried from most to least specific, so a date-only entry falls through to the
     * third; empty or unparsable text returns 0 instead of failing.
     */
    private long parseDate(String aDateText) {
	try {
	    return DateTool.parseLax(aDateText, new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", })
		    .getTime();
	} catch (ParseException e) {
	    return 0;
	}
    }

    /**
     * Always writes the full seconds pattern, which the first pattern in parseDate reads back; a
     * stored 0 shows as the epoch instant rather than as empty text.
     */
    private String formatDate(long aTime) {
	return DateTool.format("yyyy-MM-dd HH:mm:ss", new Date(aTime));
    }

    /**
     * Null is ignored; adding the same listener twice makes it be notified twice.
     */
    public final synchronized void addChangeListener(ChangeListener aListener) {
	if (aListener == null) {
	    return;
	}
	if (mChangeListeners == null) {
	    mChangeListeners = new ArrayList<ChangeListener>();
	}
	mChangeListeners.add(aListener);
    }

    /**
     * Removes one occurrence and drops the list once it is empty, keeping the null-means-none
     * rule.
     */
    public final synchronized void removeChangeListener(ChangeListener aListener) {
	if (aListener == null) {
	    return;
	}
	if (mChangeListeners != null) {
	    mChangeListeners.remove(aListener);
	    if (mChangeListeners.size() == 0) {
		mChangeListeners = null;
	    }
	}
    }

    /**
     * The event object is created only once at least one listener exists and is then shared by all
     * of them.
     */
    protected final void fireChangeEvent() {
	if (mbUpdating) {
	    return;
	}
	if (mChangeListeners != null) {
	    ChangeEvent lEvent = null;
	    for (ChangeListener lListener : mChangeListeners) {
		if (lEvent == null) {
		    lEvent = new ChangeEvent(this);
		}
		lListener.stateChanged(lEvent);
	    }
	}
    }

    private JComboBox createComboBox(JListItem[] aItems) {
	JComboBox lComboBox = new JComboBox(aItems);
	lComboBox.addActionListener(mActionListener);
	return lComboBox;
    }

    private JTextField createTextField(String aText) {
	JTextField lTextField = new JTextField(aText);
	lTextField.addActionListener(mActionListener);
	// Unlike the action listener, which reacts only to Enter, the document listener reports edits
	// to the text as they happen.
	lTextField.getDocument().addDocumentListener(new DocumentModifiedAdapter() {
	    public void modifiedUpdate() {
		fireChangeEvent();
	    }
	});
	return lTextField;
    }

    private JCheckBox createCheckBox(String aKey) {
	JCheckBox lComponent = new JCheckBox(message(aKey));
	lComponent.addActionListener(mActionListener);
	return lComponent;
    }

    /**
     * Looks up localized text by this class and the given key.
     */
    private String message(String aKey) {
	return new Message(ActivityReportSetupPanel.class, aKey).format();
    }
}
