package net.brirodor.plugins.filehandler.diaryeditor;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

/**
 * Toolbar action that only delegates. DiaryEditor.deleteCategory checks the selection and asks for
 * confirmation itself.
 */
public final class DeleteAction extends DesktopAction {
 
    private static final long serialVersionUID = -2698785913138100143L;
    private DiaryEditor mEditor;
    
    
    /**
     * Create a new delete action. 
     * @param pEditor - the control listening to this action.
     */
    public DeleteAction(final DiaryEditor pEditor) {
        super(true);
        this.mEditor = pEditor;
    }
    
    @Override
    protected void performAction(final ActionEvent pEvent) {
        this.mEditor.deleteCategory();
    }
    
    
}
