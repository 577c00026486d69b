/*
 * A Swing panel for viewing and editing a diary of timed activities grouped in a category tree.
 * The constructor places a CategoryTreePanel beside a DiaryViewPanel stacked over a
 * DiaryStatPanel, and adds a toolbar whose actions call back into methods such as startActivity,
 * deleteCategory, searchCategory and editSource. Selecting a category stores it in mCurCategory
 * and hands a matching activity filter to both right-hand panels; edits made here call
 * setModified, which refreshes the toolbar and notifies both panels. setFile loads one diary text
 * file or, in work-log viewer mode, merges the diaries that a properties file lists.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.gui.widget.DocumentModifiedAdapter;
import net.brirodor.gui.widget.FileEditorActionReload;
import net.brirodor.gui.widget.FileEditorActionSave;
import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.modules.diary.Activity;
import net.brirodor.modules.diary.ActivityCategoryFilter;
import net.brirodor.modules.diary.Category;
import net.brirodor.modules.diary.CategoryVisitor;
import net.brirodor.modules.diary.Diary;
import net.brirodor.modules.diary.DiaryTextFile;
import net.brirodor.util.EOL;
import net.brirodor.util.Logger;
import net.brirodor.util.ModificationEvent;
import net.brirodor.util.ModificationListener;
import net.brirodor.util.StreamTool;
import net.brirodor.util.StringTool;
import net.brirodor.util.TextFileData;
import net.brirodor.util.filter.Filter;
import net.brirodor.util.lang.Message;

public class DiaryEditor extends JPanel {
    
    private static final Logger logger = Logger.getLogger(DiaryEditor.class);
    private static final long serialVersionUID = -7217065903876781668L;
    
    /**
     * Holds the editable, modified, file and loaded-time state. It is read through getState,
     * written through getWriteableState, and also handed to the save and reload actions.
     */
    private final DiaryEditorHelper mHelper;
    /**
     * Replaced as a whole by setFile and editSource; each time, the new diary must be passed to
     * the view, statistics and tree panels, or they keep showing the old one.
     */
    private Diary mDiary;
    
    /* meta data */
    private String   mDiaryEncoding;
    /**
     * Line ending used by saveTo; setFile replaces the system default with the one detected in the
     * file, except in work-log mode.
     */
    private EOL mDiaryEOL = EOL.getSystemEOL();
    /**
     * When true, setFile reads a merged work log and the editing buttons are hidden.
     */
    private boolean mbWorkLogViewer;
    /**
     * Returned by getDateFormat; only setDateFormat passes a pattern on to the view and statistics
     * panels.
     */
    private String   mDateFormat = "yyyy-MM-dd HH:mm:ss";    
    
    /* current UI data */
    private Category mCurCategory;
    /**
     * Most recent activity: either the last one in the loaded diary or the one startActivity
     * created, and null for an empty diary. It drives the Last and Stop buttons and stopActivity.
     */
    private Activity mLastActivity;
    private final CategoryTreePanel mCategoryTree;
    private final DiaryViewPanel mDiaryView;
    private final DiaryStatPanel mDiaryStats;
    
    /* UI splitters */
    private final JSplitPane mVerticalSplitter, mHorizontalSplitter;
        
    /* UI toolbar */
    private final JButton mSaveBtn, mReloadBtn;
    /**
     * Unmarked reload caption, kept so setModified can append " *" when modified and restore the
     * plain text when not.
     */
    private final String mReloadBtnText; 
    private final JButton mStartBtn, mLastBtn, mNoneBtn;
    private final JButton mStopBtn, mDeleteBtn;
    private final JButton mEditBtn;
    private final JTextField mSearchEdit;
    private final JButton mSearchBtn;
    
    
    /**
     * Create a new file editor.
     * @param pRegistry - a registry to load the settings from.
     * 
     * @throws NullPointerException if argument is <code>null</code>.
     */
    public DiaryEditor(final DialogPropertyRegistry pRegistry
    ) {
        this.setLayout(new java.awt.BorderLayout());
        
        // The helper starts editable and unmodified, so the first setModified(true) is seen as a
        // change and adds the reload marker.
        this.mHelper = new DiaryEditorHelper(this);
        this.mHelper.getWriteableState().setEditable(true);
        this.mHelper.getWriteableState().setModified(false);
        
        // Placeholder diary so every panel has data before a file is loaded; setFile replaces it.
        this.mDiary = new Diary("NewDiary");
        
        this.mDiaryView = new DiaryViewPanel();
        this.mDiaryView.setDiary(this.mDiary);
        this.mDiaryStats = new DiaryStatPanel();
        this.mDiaryStats.setDiary(this.mDiary);
        this.mDiaryStats.loadSettings(pRegistry);
        
        this.mCategoryTree = new CategoryTreePanel();
        this.mCategoryTree.setEditable(true);
        this.mCategoryTree.setDiary(this.mDiary);
        
        // Layout: the diary view sits above the statistics on the right, and the category tree is
        // on the left.
        this.mVerticalSplitter   = new JSplitPane(
            JSplitPane.VERTICAL_SPLIT, true, 
            this.mDiaryView, this.mDiaryStats);
        this.mHorizontalSplitter = new JSplitPane(
            JSplitPane.HORIZONTAL_SPLIT, true, 
            this.mCategoryTree, this.mVerticalSplitter);
        // Splitter positions are restored under this class plus "SplitterH" or "SplitterV", the
        // same keys saveSettings stores them under.
        pRegistry.setupSplitter(this.getClass(), "SplitterH", this.mHorizontalSplitter, 200);
        pRegistry.setupSplitter(this.getClass(), "SplitterV", this.mVerticalSplitter, 130);
        this.add(this.mHorizontalSplitter, java.awt.BorderLayout.CENTER);
        
        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        
        this.mSaveBtn = new JButton(new FileEditorActionSave(this.mHelper));
        this.mReloadBtn = new JButton(new FileEditorActionReload(this.mHelper));
        // Read right after the action set the caption, so it holds the text without a modified
        // marker.
        this.mReloadBtnText = this.mReloadBtn.getText();
        
        // Each action gets this editor and calls back into its public methods; for example, the
        // delete action calls deleteCategory.
        this.mStartBtn = new JButton(new StartAction(this));
        this.mLastBtn  = new JButton(new LastAction(this));
        this.mNoneBtn  = new JButton(new NoneAction(this));
        this.mStopBtn  = new JButton(new StopAction(this));
        this.mDeleteBtn = new JButton(new DeleteAction(this));
        this.mEditBtn = new JButton(new EditSourceAction(this));
        this.mSearchEdit = new JTextField();
        this.mSearchBtn = new JButton(new SearchAction(this));
        
        toolBar.add(this.mSaveBtn);
        toolBar.add(this.mReloadBtn);
        toolBar.addSeparator();
        toolBar.add(this.mStartBtn);
        toolBar.add(this.mStopBtn);
        toolBar.addSeparator();
        toolBar.add(this.mLastBtn);
        toolBar.add(this.mNoneBtn);
        toolBar.addSeparator();
        toolBar.add(this.mDeleteBtn);
        toolBar.addSeparator();
        toolBar.add(this.mEditBtn);
        toolBar.addSeparator();
        toolBar.add(this.mSearchEdit);
        toolBar.add(this.mSearchBtn);

        DesktopApplication.getDesktopInstance().displayHelpTextInStatusbarForActionItemsOf(toolBar);
        // Runs before any category is selected and while unmodified, so every button it controls
        // starts disabled.
        this.updateButtons();

        this.add(toolBar, java.awt.BorderLayout.NORTH);
        
        final JLabel stateLabel = new JLabel();
        this.add(stateLabel, java.awt.BorderLayout.SOUTH);
        
        // Search stays disabled until the field holds non-blank text. The listener re-checks on
        // each document change, so "  " trims to empty and keeps it disabled.
        this.mSearchBtn.setEnabled(false);
        this.mSearchEdit.getDocument().addDocumentListener(new DocumentModifiedAdapter() {
            @Override
            public void modifiedUpdate() {
                DiaryEditor.this.mSearchBtn.setEnabled(DiaryEditor.this.mSearchEdit.getText().trim().length() > 0);
            }
        });
        
        this.mCategoryTree.addSelectionChangeListener(new CategoryTreeSelectionChangeListener() {
            
            public void selectionChanged(CategoryTreeSelectionChangeEvent pEvent) {
                DiaryEditor.this.mCurCategory = pEvent.getNewSelection();
                // The filter is null when no category is selected; the same filter goes to the
                // view and the statistics so both cover the same activities.
                final Filter<Activity> filter = createCategoryFilter();
                DiaryEditor.this.mDiaryView.setFilter(filter);
                // Level passed to the view is 1 without a selection, otherwise one below the
                // category; for example, a category at level 2 gives 3.
                DiaryEditor.this.mDiaryView.setLevel(DiaryEditor.this.mCurCategory==null 
                    ? 1 : DiaryEditor.this.mCurCategory.getLevel()+1);
                DiaryEditor.this.mDiaryStats.setFilter(filter);
                // The status label shows the category's absolute name from level 1, or "-" when
                // nothing is selected.
                stateLabel.setText(DiaryEditor.this.mCurCategory==null 
                    ? "-" : DiaryEditor.this.mCurCategory.getAbsoluteName(1));
                // Button states depend on mCurCategory, so they are recomputed after each
                // selection change.
                DiaryEditor.this.updateButtons();
            }
        });
        // Edits in the category tree mark the whole editor modified.
        this.mCategoryTree.getModificationMonitor().addModificationListener(new ModificationListener() {
            
            public void modified(ModificationEvent pEvent) {
                DiaryEditor.this.setModified(true);
            }
        });
        // Chart setup edited in the statistics panel is copied into the view's activity chart; the
        // report setup below is wired the other way round, from the view to the statistics.
        this.mDiaryStats.getActivityChartSetup().addChangeListener(new ChangeListener() {
            
            public void stateChanged(ChangeEvent pEvent) {
                DiaryEditor.this.mDiaryView.getActivityChart().setSetup(
                    DiaryEditor.this.mDiaryStats.getActivityChartSetup().getSetup());
            }
        });
        // Chart setup loaded from the registry; saveSettings stores it back, taken from the
        // statistics panel.
        CalendarViewSetup chartSetup = new CalendarViewSetup();
        chartSetup.loadSettings(pRegistry);
        this.mDiaryStats.getActivityChartSetup().setSetup(chartSetup);
        
        this.mDiaryView.getActivityReportSetup().addChangeListener(new ChangeListener() {
            
            public void stateChanged(ChangeEvent pEvent) {
                DiaryEditor.this.mDiaryStats.getActivityReport().setSetup(
                    DiaryEditor.this.mDiaryView.getActivityReportSetup().getSetup());
            }
        });
        // Report setup loaded from the registry; saveSettings stores it back, taken from the view
        // panel.
        ActivityReportSetup reportSetup = new ActivityReportSetup();
        reportSetup.loadSettings(pRegistry);
        this.mDiaryView.getActivityReportSetup().setSetup(reportSetup);
    }
    
    /**
     * Save current settings of this tool to a registry.
     * @param pRegistry - a registry.
     */
    public void saveSettings(final DialogPropertyRegistry pRegistry) {
        // Mirrors the constructor: splitters go under the same keys, the chart setup comes from
        // the statistics panel and the report setup from the view panel.
        this.mDiaryStats.saveSettings(pRegistry);
        pRegistry.storeSplitter(this.getClass(), "SplitterH", this.mHorizontalSplitter);
        pRegistry.storeSplitter(this.getClass(), "SplitterV", this.mVerticalSplitter);
        this.mDiaryStats.getActivityChartSetup().getSetup().saveSettings(pRegistry);
        this.mDiaryView.getActivityReportSetup().getSetup().saveSettings(pRegistry);
    }
    
    
    /**
     * Store state of editor components.
     * @param pState - a state instance.
     */
    public void storeStateInto(final Properties pState) {
        // Only the category tree contributes state.
        this.mCategoryTree.storeStateInto(pState);
    }
    
    /**
     * Restore state of editor components.
     * @param pState - a state instance.
     */
    public void restoreStateFrom(final Properties pState) {
        this.mCategoryTree.restoreStateFrom(pState);
    }
    
    
    /*#################################################################
     *   editable
     *#################################################################*/
    
    public final boolean isEditable() {
        return this.mHelper.getState().isEditable();
    }
    
    public final void setEditable(final boolean pbEditable) {
        // Only a real change writes the state and refreshes the buttons.
        if (this.isEditable() != pbEditable) {
            this.mHelper.getWriteableState().setEditable(pbEditable);
            this.updateButtons();
        }
    }
    
    /*#################################################################
     *   modified
     *#################################################################*/
    
    public final boolean isModified() {
        return this.mHelper.getState().isModified();
    }
    
    /**
     * The flag and reload caption change only on a real change, but buttons and both panels are
     * refreshed on every call, because callers use it after altering the diary; for example,
     * startActivity calls it after appending even when already modified.
     */
    void setModified(final boolean pbModified) {
        if (this.isModified() != pbModified) {
            this.mHelper.getWriteableState().setModified(pbModified);
            this.mReloadBtn.setText(this.mReloadBtnText + (pbModified ? " *" : ""));
        }
        this.updateButtons();
        this.mDiaryView.notifyDataModified();
        this.mDiaryStats.notifyDataModified();
    }
    
    /*#################################################################
     *   work log view
     *#################################################################*/
    
    public final boolean isWorkLogViewer() { return this.mbWorkLogViewer; }
    
    /**
     * Hides Save, Start, Stop, Delete and Edit in viewer mode, while Reload, Last, None and search
     * stay visible. It does not reload; setFile(File) applies the mode on its next call.
     */
    public final void setWorkLogViewer(final boolean pbWorkLogViewer) {
        if (this.mbWorkLogViewer != pbWorkLogViewer) {
            this.mbWorkLogViewer = pbWorkLogViewer;
            this.mSaveBtn.setVisible(!this.mbWorkLogViewer);
            this.mStartBtn.setVisible(!this.mbWorkLogViewer);
            this.mStopBtn.setVisible(!this.mbWorkLogViewer);
            this.mDeleteBtn.setVisible(!this.mbWorkLogViewer);
            this.mEditBtn.setVisible(!this.mbWorkLogViewer);
        }
    }
    
    private void updateButtons() {
        // Save needs a diary that is both editable and modified.
        this.mSaveBtn.setEnabled(this.isEditable() && this.isModified());
        // Start needs a category with a parent, so the root category cannot receive activities.
        this.mStartBtn.setEnabled(this.mCurCategory!=null && this.mCurCategory.getParent()!=null);
        // Last is offered only when it would move the selection to a different category.
        this.mLastBtn.setEnabled(this.mLastActivity != null 
            && this.mLastActivity.getCategory() != this.mCurCategory);
        this.mNoneBtn.setEnabled(mCurCategory != null);
        // Stop is enabled only while the most recent activity is still running.
        this.mStopBtn.setEnabled(this.mLastActivity != null 
            && this.mLastActivity.isRunning());
        // Delete excludes the root, matching the guard in deleteCategory.
        this.mDeleteBtn.setEnabled(this.mCurCategory != null && !this.mCurCategory.isRoot());
    }
    
    /*#################################################################
     *   diary file
     *#################################################################*/
    
    
    public final File getSourceFile() {
        return this.mHelper.getState().getFile();
    }
    
    /**
     * Keeps the current viewer mode.
     */
    public void setFile(final File pFile) throws IOException {
        setFile(pFile, mbWorkLogViewer);
    }
    
    public void setFile(final File pFile, final boolean pbWorkLogViewer) throws IOException {
        // The line ending is detected only for plain diary files; in work-log mode the previous
        // value stays.
        if (!pbWorkLogViewer) {
            this.mDiaryEOL = TextFileData.detectLineEnding(new FileReader(pFile));
        }
        final FileInputStream fis = new FileInputStream(pFile);
        try {
            // The file is recorded before loading because loadMergedDiary resolves relative diary
            // names against this file's folder.
            this.mHelper.getWriteableState().setFile(pFile);
            if (pbWorkLogViewer) {
                this.mDiary = this.loadMergedDiary(fis, pFile.getName());
            } else {
                // The encoding is taken from a Unicode byte order mark and kept so that saveTo
                // writes the same one.
                final InputStreamReader reader = StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(fis);
                this.mDiaryEncoding = reader.getEncoding();
                this.mDiary = DiaryTextFile.load(reader, pFile.getName());
            }
            final int count = this.mDiary.getActivityCount();
            // The last stored activity becomes the reference for Last and Stop; it is null for an
            // empty diary.
            this.mLastActivity = count>0 ? this.mDiary.getActivity(count-1) : null;
            this.mDiaryView.setDiary(this.mDiary);
            this.mDiaryStats.setDiary(this.mDiary);
            // The tree is told whether the diary came from a plain file (true) or a merged work
            // log (false).
            this.mCategoryTree.setDiary(this.mDiary, !pbWorkLogViewer);
            // The load time is recorded first, then the unmodified state clears the reload marker
            // and refreshes the panels.
            this.mHelper.getWriteableState().setTimeOfLoadedVersion(pFile.lastModified());
            this.setModified(false);
        } catch (ParseException e) {
            // Parse errors surface as an IOException carrying only the message; the stream is
            // still closed by the finally block.
            throw new IOException(e.getMessage());
        } finally {
            fis.close();
        }
    }
    
    /**
     * Reads a properties file whose "log" key lists diary files separated by commas, e.g.
     * "log=a.txt, /x/b.txt". Names are trimmed; "a.txt" is looked up in the work log's folder,
     * while the absolute "/x/b.txt" is used as is. Each diary's root becomes a child of the merged
     * root, and all activities are appended in start order. A missing key, an unreadable diary or
     * overlapping activities abort the whole load.
     */
    private Diary loadMergedDiary(final InputStream pInput, final String pDiaryName) 
    throws IOException, ParseException {
        final Properties props = new Properties();
        props.load(pInput);
        final String log = props.getProperty("log");
        if (log == null) {
            throw new IOException("no \"log\" key in " + pDiaryName);
        }
        final String[] diaryNames = log.split(",");
        final Diary mergedDiary = new Diary(pDiaryName);
        final int diaryCount = diaryNames.length;
        // The first pass only counts activities to size the array; the counter is reset below and
        // reused as the write index.
        int totalActivities = 0;
        if (diaryCount > 0) {
            final Diary[] diaries = new Diary[diaryCount];
            // Depends on setFile having stored the work-log file in the helper before calling
            // this.
            final File diaryFolder = this.mHelper.getState().getFile().getParentFile();
            for (int i=0; i < diaryCount; i++) {
                final String diaryName = diaryNames[i].trim();
                File input = new File(diaryName);
                if (!input.isAbsolute()) {
                    input = new File(diaryFolder, diaryName);
                }
                final FileInputStream fis = new FileInputStream(input);
                try {
                    // Each stream is closed even when parsing fails.
                    final Diary diary = DiaryTextFile.load(fis, input.getName());
                    totalActivities += diary.getActivityCount();
                    diaries[i] = diary;
                } finally {
                    fis.close();
                }
            }
            final Category rootCategory = mergedDiary.getRootCategory();
            final Activity[] activities = new Activity[totalActivities];
            totalActivities = 0;
            for (int i = 0; i < diaryCount; i++) {
                final Diary diary = diaries[i];
                // Each source diary's whole category tree hangs under the merged root.
                rootCategory.addChild(diary.getRootCategory());
                final int activityCount = diary.getActivityCount();
                for (int j = 0; j < activityCount; j++) {
                    activities[totalActivities++] = diary.getActivity(j);
                }
            }
            // Sorting by start lets appendActivity receive the activities in time order; equal
            // starts keep their collected order because Arrays.sort on objects is stable.
            Arrays.sort(activities, new ActivityStartComparator(this));
            for (int i=0; i < totalActivities; i++) {
                final Activity activity = activities[i];
                try {
                    mergedDiary.appendActivity(activity);
                } catch (IllegalArgumentException e) {
                    // The clash is reported against the last appended activity. The message names
                    // each activity and the absolute name of its category's parent, with the
                    // original exception as the cause.
                    final Activity before = mergedDiary.getActivity(mergedDiary.getActivityCount()-1);
                    final String message = "activities seem to overlap:\n" +
                        "- " + before.getCategory().getParent().getAbsoluteName(1) + "\n" +
                        "  " + before + "\n" +
                        "- " + activity.getCategory().getParent().getAbsoluteName(1) + "\n" +
                        "  " + activity;
                    throw new IllegalArgumentException(message, e);
                }
            }
        }
        return mergedDiary;
    }
    
    /**
     * Writes the byte order mark for the encoding found when loading, then the diary with the
     * detected line ending; the stream is flushed but left open for the caller.
     */
    public void saveTo(final OutputStream pOutput) throws IOException {
        DiaryTextFile.save(this.mDiary, 
            StreamTool.writeUnicodeByteOrderMark(pOutput, this.mDiaryEncoding), 
            this.mDiaryEOL);
        pOutput.flush();
    }
    
    
    /*#################################################################
     *   diary actions
     *#################################################################*/
    
    public void startActivity() {
        // The new activity takes the current category and becomes mLastActivity, so Stop and Last
        // refer to it; the toolbar enables Start only for a non-root category.
        this.mLastActivity = new Activity(this.mCurCategory);
        this.mDiary.appendActivity(this.mLastActivity, true);
        this.setModified(true);
    }

    public void stopActivity() {
        // Ends only a running last activity, at the current time in milliseconds; otherwise
        // nothing is marked modified.
        if (this.mLastActivity != null && this.mLastActivity.isRunning()) {
            this.mLastActivity.getTimeInterval().setEnd(new Date().getTime());
            this.setModified(true);
        }
    }

    public void selectLastActivity() {
        if (this.mLastActivity != null) {
            // Moves the tree selection to the last activity's category.
            this.mCategoryTree.setCurSelection(this.mLastActivity.getCategory());
        }
    }

    public void deselectActivity() {
        // Clears the tree selection.
        this.mCategoryTree.setCurSelection(null, false);
    }
    
    /**
     * Selects the next category after the current selection, in the root's visiting order, whose
     * name contains the search text, and wraps around to the first match before it. For example,
     * with order A, B (current), C and matches A and C, C is selected; if only A matches, A is
     * selected; with no match, the selection is cleared. The current category itself is never
     * matched, and without a selection the search starts at the root.
     */
    public void searchCategory() {
        final String goal = this.mSearchEdit.getText();
        final Category curCategory = this.mCategoryTree.getCurSelection();
        if (logger.isDebugEnabled()) {
            logger.debug("searching for '" + goal + "' ...");
            logger.debug("  starting at " + (curCategory==null ? "[root]" : curCategory.getAbsoluteName()));
        }
        // A one-element array, so the anonymous visitor can record the wrap-around candidate.
        final Category[] firstMatch = new Category[1];
        CategoryVisitor visitor = new CategoryVisitor() {
            
            // True once the current category has been visited, and true from the start when
            // nothing is selected.
            private boolean started = (curCategory==null);
            
            public boolean visit(Category pCategory) {
                if (logger.isDebugEnabled()) {
                    logger.debug("- " + pCategory.getAbsoluteName());
                }
                boolean result = true;
                final boolean wrapped; 
                // Here "wrapped" means the node may match. It is false for the current node, and
                // false for nodes before it once a wrap-around candidate exists, so only the first
                // such candidate is kept.
                if (!this.started && (firstMatch[0] != null || pCategory == curCategory)) {
                    /* before the current node: skip the current node itself
                     * and every node once a wrap-around match is known
                     */
                    wrapped = false;
                } else {
                    wrapped = true;
                }
                if (!started) {
                    started = (pCategory == curCategory);
                    if (started) 
                        logger.debug("  => passed current node");
                }
                if (wrapped && StringTool.indexOf(pCategory.getName(), goal, true) >= 0) {
                    if (started) {
                        logger.debug("  => match");
                        // Returning false stops the visit at this match, which is already
                        // selected.
                        result = false;
                        DiaryEditor.this.mCategoryTree.setCurSelection(pCategory);
                    } else {
                        logger.debug("  => wrap-around first match");
                        firstMatch[0] = pCategory;
                    }
                }
                return result;
            }
        };
        // A false result from accept is taken to mean that a match after the current node was
        // found and selected.
        boolean matchFound = !this.mDiary.getRootCategory().accept(visitor, true);
        if (logger.isDebugEnabled()) {
            logger.debug("found: " + matchFound);
        }
        if (!matchFound) {
            // Otherwise fall back to the first match before the current node, or clear the
            // selection when nothing matched.
            if (firstMatch[0] != null) {
                this.mCategoryTree.setCurSelection(firstMatch[0]);
            } else {
                this.mCategoryTree.setCurSelection(null, false);
            }
        }
    }
    
    
    /*#################################################################
     *   diary category
     *#################################################################*/
    
    public void deleteCategory() {
        if (this.mCurCategory == null || this.mCurCategory.isRoot()) {
            // Should not occur, but be secure about
            logger.warn("no category selected to delete"); 
        } else {
            // The same filter counts the affected activities for the confirmation and later
            // removes them.
            final ActivityCategoryFilter filter = new ActivityCategoryFilter(this.mCurCategory);
            final int activityCount = this.mDiary.countMatchingActivities(filter);
            // Asks with the category name and activity count; the dialog defaults to No, and only
            // Yes deletes.
            if (MessageDialog.showConfirmationMessage(
                this, new Message(DiaryEditor.class, "delete_query_message").format(
                    new Object[] { this.mCurCategory.getName(), activityCount }), 
                new Message(DiaryEditor.class, "delete_query_title").format(), 
                MessageDialog.QUESTION | MessageDialog.WARNING, MessageDialog.YES_NO_BUTTONS,
                MessageDialog.NO)==MessageDialog.YES) {
                // The category leaves the tree and its activities leave the diary before the
                // editor is marked modified.
                this.mCategoryTree.removeCategory(this.mCurCategory);
                this.mDiary.removeMatchingActivities(filter);
                this.setModified(true);
            }
        }
    }
    
    /**
     * Edit original diary source in a dialog, parse the edited text, 
     * and replace diary in this control.
     * 
     * @throws ParseException if text is not valid.
     */
    public void editSource() throws IOException, ParseException {
        // The diary is serialized with LF line endings for the dialog; the file's own line ending
        // stays in mDiaryEOL for saving.
        final StringWriter result = new StringWriter();
        DiaryTextFile.save(this.mDiary, result, EOL.LF);
        final String text = result.toString();
        final EditSourceDialog dialog = new EditSourceDialog(this, text);
        dialog.setVisible(true);
        if (dialog.isConfirmed()) {
            final String newText = dialog.getText();
            // Cancelled or unchanged text leaves the diary and the modified state untouched.
            if (!text.equals(newText)) {
                // A ParseException propagates before any field is replaced, so the old diary
                // remains.
                final Diary newDiary = DiaryTextFile.load(new StringReader(newText), 
                    this.mHelper.getWriteableState().getFile().getName());
                if (newDiary != null) {
                    this.mDiary = newDiary;
                    final int count = this.mDiary.getActivityCount();
                    // Same refresh as setFile: a new last activity and every panel switched to the
                    // new diary, then marked modified because the change is not yet saved.
                    this.mLastActivity = count > 0 ? this.mDiary.getActivity(count - 1) : null;
                    this.mDiaryView.setDiary(this.mDiary);
                    this.mDiaryStats.setDiary(this.mDiary);
                    this.mCategoryTree.setDiary(this.mDiary, !this.mbWorkLogViewer);
                    this.setModified(true);
                }
            }
        }
    }
    
    /*#################################################################
     *   diary date format
     *#################################################################*/
    
    public final String getDateFormat() { return this.mDateFormat; }
    
    public final void setDateFormat(final String pFormat) {
        // A null pattern is ignored.
        if (pFormat != null) {
            // The view refuses an invalid pattern before the format is kept.
            this.mDiaryView.setDateFormat(pFormat);
            this.mDateFormat = pFormat;
            // The statistics receive only a pattern the view accepted.
            this.mDiaryStats.setDateFormat(this.mDateFormat);
        }
    }
    
    /*#################################################################
     *   helper
     *#################################################################*/
    
    private Filter<Activity> createCategoryFilter() {
        // Null stands for no category filter.
        ActivityCategoryFilter filter = null;
        if (this.mCurCategory != null) {
            filter = new ActivityCategoryFilter(this.mCurCategory);
        }
        return filter;
    }
    
    
}
