/*
 * Callback for a category tree whose selection changed; DiaryEditor implements it to refilter its
 * panels.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

public interface CategoryTreeSelectionChangeListener {
    
    public void selectionChanged(CategoryTreeSelectionChangeEvent pEvent);
}
