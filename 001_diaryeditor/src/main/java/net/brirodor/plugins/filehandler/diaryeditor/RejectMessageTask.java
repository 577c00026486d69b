/*
 * Shows a warning dialog over the panel's parent, with the text for the given resource key and the
 * reject_title heading. The drop handler schedules it with SwingUtilities.invokeLater.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.util.lang.Message;

class RejectMessageTask implements Runnable
{

	final CategoryTreePanel	panel;
	final String						key;

	RejectMessageTask(CategoryTreePanel inPanel, String inKey)
	{
		panel = inPanel;
		key = inKey;
	}

	public void run()
	{
		MessageDialog.showNotificationMessage(
			panel.getParent(),
			new Message(
				CategoryTreePanel.class,
				key
			).format(),
			new Message(
				CategoryTreePanel.class,
				"reject_title"
			).format(),
			MessageDialog.WARNING
		);
	}
}
