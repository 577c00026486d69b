/* Replacement of a part of the missing net.brirodor framework: message and question dialogs. */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import net.brirodor.util.Logger;

/**
 * The kind of a message is a sum of ERROR, INFORMATION, WARNING and QUESTION; its buttons a sum of
 * OK_BUTTON, CANCEL_BUTTON and YES_NO_BUTTONS. A question answers YES, NO, OK or CANCEL, and the
 * default answer when the dialog is closed.
 */
public final class MessageDialog {

	public static final int ERROR = 1, INFORMATION = 2, WARNING = 4, QUESTION = 16;
	public static final int OK_BUTTON = 1, CANCEL_BUTTON = 2, YES_NO_BUTTONS = 16;
	public static final int NO = 2, YES = 3, OK = 4, CANCEL = 5;

	private static final Logger logger = Logger.getLogger(MessageDialog.class);

	private MessageDialog() {
	}

	public static void showNotificationMessage(Component pParent, String pMessage, String pTitle, int pnKind) {
		showConfirmationMessage(pParent, pMessage, pTitle, pnKind, OK_BUTTON, OK);
	}

	public static void showNotificationMessage(Component pParent, String pMessage, String pTitle, int pnKind,
			Throwable pError) {
		logger.warn(pMessage, pError);
		showNotificationMessage(pParent, pMessage, pTitle, pnKind);
	}

	public static int showConfirmationMessage(Component pParent, String pMessage, String pTitle, int pnKind,
			int pnButtons, int pnDefault) {
		final ArrayList<String> texts = new ArrayList<String>();
		final ArrayList<Integer> answers = new ArrayList<Integer>();
		if ((pnButtons & YES_NO_BUTTONS) != 0) {
			add(texts, answers, "OptionPane.yesButtonText", YES);
			add(texts, answers, "OptionPane.noButtonText", NO);
		}
		if ((pnButtons & OK_BUTTON) != 0)
			add(texts, answers, "OptionPane.okButtonText", OK);
		if ((pnButtons & CANCEL_BUTTON) != 0)
			add(texts, answers, "OptionPane.cancelButtonText", CANCEL);
		final int type = (pnKind & ERROR) != 0 ? JOptionPane.ERROR_MESSAGE
				: (pnKind & QUESTION) != 0 ? JOptionPane.QUESTION_MESSAGE
						: (pnKind & WARNING) != 0 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
		final int index = answers.indexOf(pnDefault);
		final int chosen = JOptionPane.showOptionDialog(pParent, pMessage, pTitle, JOptionPane.DEFAULT_OPTION, type,
				null, texts.toArray(), index < 0 ? null : texts.get(index));
		return chosen < 0 ? pnDefault : answers.get(chosen);
	}

	private static void add(ArrayList<String> pTexts, ArrayList<Integer> pAnswers, String pKey, int pnAnswer) {
		pTexts.add(UIManager.getString(pKey));
		pAnswers.add(pnAnswer);
	}
}
