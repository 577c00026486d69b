/*
 * Carries the categories selected before and after a selection change, with the CategoryTreePanel
 * that raised it as the source. The constructor accepts only that panel type, so the cast in
 * getTreeSource holds. DiaryEditor reads getNewSelection and treats null as no selection.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.util.EventObject;

import net.brirodor.modules.diary.Category;

public final class CategoryTreeSelectionChangeEvent extends EventObject {
    private static final long serialVersionUID = -5745121582773556122L;
    private final Category mOldSelection, mNewSelection;
    
    CategoryTreeSelectionChangeEvent(
        final CategoryTreePanel pSource, 
        final Category pOldSelection, final Category pNewSelection) {
        super(pSource);
        this.mOldSelection = pOldSelection;
        this.mNewSelection = pNewSelection;
    }
    
    public final CategoryTreePanel getTreeSource() {
        return (CategoryTreePanel)super.getSource();
    }
    
    public final Category getOldSelection() {
        return this.mOldSelection;
    }
    
    public final Category getNewSelection() {
        return this.mNewSelection;
    }
}
