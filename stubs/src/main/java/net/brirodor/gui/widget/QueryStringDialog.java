/* Replacement of a part of the missing net.brirodor framework: a dialog that asks for a name. */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class QueryStringDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField mNameEdit = new JTextField(25);
	private String mNewName;

	public QueryStringDialog(Frame pOwner, String pQuery, String pTitle) {
		super(pOwner, pTitle, true);
		final JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(new EmptyBorder(10, 10, 10, 10));
		content.add(new JLabel(pQuery), BorderLayout.NORTH);
		content.add(mNameEdit, BorderLayout.CENTER);
		final JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		final JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		final ActionListener confirm = e -> {
			mNewName = mNameEdit.getText();
			dispose();
		};
		ok.addActionListener(confirm);
		mNameEdit.addActionListener(confirm);
		cancel.addActionListener(e -> dispose());
		final JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(pOwner);
	}

	public void setOldName(String pName) {
		mNameEdit.setText(pName);
		mNameEdit.selectAll();
	}

	/**
	 * Returns the name entered, or null when the dialog was cancelled.
	 */
	public String getNewName() {
		return mNewName;
	}
}
