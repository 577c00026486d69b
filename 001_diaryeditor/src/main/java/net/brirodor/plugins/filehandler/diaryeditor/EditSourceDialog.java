/*
 * Text dialog for editing diary source, opening with the caret at the end of the given text. On
 * confirm, after the base check passes, the text is parsed as a diary file; a parse failure shows
 * an error message with the exception's text and keeps the dialog open.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.io.StringReader;

import javax.swing.JComponent;

import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.gui.widget.TextStreamDialog;
import net.brirodor.modules.diary.DiaryTextFile;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.lang.Message;

public class EditSourceDialog extends TextStreamDialog {

	private static final long serialVersionUID = -7232759356496818890L;

	public EditSourceDialog(JComponent c, String text) {
		super(getParentFrameOf(c), text, null, true, true, null);
		setTitle(getResourceString("title", null));
		getContentsTextArea().setCaretPosition(text.length());
	}

	@Override
	protected boolean confirmContents() {
		if (super.confirmContents() == false)
			return false;
		try {
			// A null result from the parser rejects the text without showing any message.
			if (DiaryTextFile.load(new StringReader(getText()), "dummy-file-name.diary") != null)
				return true;
		} catch (Exception e) {
			MessageDialog.showConfirmationMessage(this, new Message(EditSourceDialog.class, "invalid_format_error_message").format(new Object[] { ExceptionTool.getMessageOf(e) }), new Message(EditSourceDialog.class, "invalid_format_error_title").format(), MessageDialog.ERROR, MessageDialog.OK_BUTTON, MessageDialog.OK);
		}
		return false;
	}
}
