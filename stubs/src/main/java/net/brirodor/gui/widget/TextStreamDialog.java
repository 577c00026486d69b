/* Replacement of a part of the missing net.brirodor framework: a dialog that shows or edits a text. */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import net.brirodor.util.lang.Message;

/**
 * OK closes the dialog when confirmContents agrees; Cancel closes it unconfirmed.
 */
public class TextStreamDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextArea mText;
	private boolean mbConfirmed;

	public TextStreamDialog(Frame pOwner, String pText, String pTitle, boolean pbModal, boolean pbEditable,
			Font pFont) {
		super(pOwner, pTitle, pbModal);
		mText = new JTextArea(pText, 25, 80);
		mText.setEditable(pbEditable);
		mText.setFont(pFont != null ? pFont : new Font(Font.MONOSPACED, Font.PLAIN, 12));
		final JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		final JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		ok.addActionListener(e -> {
			if (confirmContents()) {
				mbConfirmed = true;
				dispose();
			}
		});
		cancel.addActionListener(e -> dispose());
		final JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		add(new JScrollPane(mText), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(pOwner);
	}

	public static Frame getParentFrameOf(Component pComponent) {
		return JOptionPane.getFrameForComponent(pComponent);
	}

	/**
	 * Returns the text of this dialog's class (see {@link Message}).
	 */
	public String getResourceString(String pKey, Object[] pArgs) {
		return new Message(getClass(), pKey).format(pArgs);
	}

	public JTextArea getContentsTextArea() {
		return mText;
	}

	/**
	 * Decides whether OK may close the dialog.
	 */
	protected boolean confirmContents() {
		return true;
	}

	public String getText() {
		return mText.getText();
	}

	public boolean isConfirmed() {
		return mbConfirmed;
	}
}
