/* Replacement of a part of the missing net.brirodor framework: a plain stand-in for the desktop program that loads the file handler plug-ins. */
package net.brirodor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.gui.widget.FileEditorHelperBase;
import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.PropertyFile;

/**
 * Opens a file with a file handler plug-in in a window with a status bar:
 * 
 * <pre>
 * java net.brirodor.gui.DesktopApplication &lt;handler class&gt; &lt;file&gt;
 * </pre>
 * 
 * The settings folder, the system property "desktop.settings" or else ~/.brirodor, holds
 * settings.properties (the dialog settings), state.properties (each file's state, under the
 * file's path and '#') and variables.properties (the host's variables, read at each start).
 */
public class DesktopApplication extends GuiApplication {

	private static final String STATUS_BAR = "desktop.statusbar";

	private DialogPropertyRegistry mDialogSettings;

	public static synchronized DesktopApplication getDesktopInstance() {
		final GuiApplication app = getGuiInstance();
		return app instanceof DesktopApplication ? (DesktopApplication) app : new DesktopApplication();
	}

	public static void main(String[] pArgs) throws Exception {
		if (pArgs.length != 2) {
			System.err.println("usage: DesktopApplication <file handler class> <file>");
			System.exit(2);
		}
		SwingUtilities.invokeAndWait(() -> {
			if (getDesktopInstance().open(pArgs[0], new File(pArgs[1])) == null)
				System.exit(1);
		});
	}

	private static File getSettingsFolder() {
		return new File(System.getProperty("desktop.settings", System.getProperty("user.home") + "/.brirodor"));
	}

	private static Properties load(String pName) {
		final File file = new File(getSettingsFolder(), pName);
		try {
			return file.exists() ? PropertyFile.loadProperties(file) : new Properties();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
	}

	private static void store(String pName, Properties pProperties) throws IOException {
		getSettingsFolder().mkdirs();
		PropertyFile.storeProperties(new File(getSettingsFolder(), pName), pProperties, "desktop " + pName, true);
	}

	public DialogPropertyRegistry getDialogSettings() {
		return mDialogSettings;
	}

	/**
	 * Opens the file with a new handler of the named class, in a new window. Returns the window, or
	 * null after showing the error.
	 */
	public JFrame open(String pHandlerClass, File pFile) {
		try {
			mDialogSettings = new DialogPropertyRegistry(load("settings.properties"));
			getVariableReplacer().clear();
			getVariableReplacer().setVariables(load("variables.properties"));
			final FileHandlerBase handler = (FileHandlerBase) Class.forName(pHandlerClass).getDeclaredConstructor()
					.newInstance();
			final Properties state = new Properties();
			final String prefix = pFile.getAbsolutePath() + "#";
			load("state.properties").forEach((key, value) -> {
				if (key.toString().startsWith(prefix))
					state.setProperty(key.toString().substring(prefix.length()), value.toString());
			});
			final Component ui = handler.open(pFile, state);
			final JFrame frame = new JFrame(pFile.getName());
			final JLabel statusBar = new JLabel(" ");
			frame.getRootPane().putClientProperty(STATUS_BAR, statusBar);
			frame.add(ui, BorderLayout.CENTER);
			frame.add(statusBar, BorderLayout.SOUTH);
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent pEvent) {
					close(frame, handler, ui, prefix, state);
				}
			});
			frame.setSize(900, 650);
			frame.setLocationByPlatform(true);
			setRootFrame(frame);
			frame.setVisible(true);
			return frame;
		} catch (Exception | Error e) {
			MessageDialog.showNotificationMessage(null, ExceptionTool.getMessageOf(e), pFile.getName(),
					MessageDialog.ERROR, e);
			return null;
		}
	}

	/**
	 * Closes the window when the handler allows it and the user does not cancel the offer to
	 * save; stores the settings and the file's state.
	 */
	private boolean close(JFrame pFrame, FileHandlerBase pHandler, Component pUI, String pPrefix, Properties pState) {
		if (!pHandler.isCloseAllowed())
			return false;
		try {
			if (pHandler.isModified()) {
				final int answer = MessageDialog.showConfirmationMessage(pFrame,
						"Save the changes to " + pFrame.getTitle() + "?", pFrame.getTitle(), MessageDialog.QUESTION,
						MessageDialog.YES_NO_BUTTONS | MessageDialog.CANCEL_BUTTON, MessageDialog.CANCEL);
				if (answer == MessageDialog.CANCEL)
					return false;
				if (answer == MessageDialog.YES)
					FileEditorHelperBase.getHelperOf(pUI).save();
			}
			pHandler.saveSettings();
			pHandler.storeState(pState);
			pHandler.close();
			store("settings.properties", mDialogSettings.getProperties());
			final Properties states = load("state.properties");
			states.keySet().removeIf(key -> key.toString().startsWith(pPrefix));
			pState.forEach((key, value) -> states.setProperty(pPrefix + key, value.toString()));
			store("state.properties", states);
		} catch (IOException e) {
			MessageDialog.showNotificationMessage(pFrame, ExceptionTool.getMessageOf(e), pFrame.getTitle(),
					MessageDialog.ERROR, e);
			return false;
		}
		pFrame.dispose();
		return true;
	}

	/**
	 * Shows the help text of each toolbar button's action in the status bar of its window while
	 * the mouse is over it.
	 */
	public void displayHelpTextInStatusbarForActionItemsOf(JToolBar pToolBar) {
		for (Component item : pToolBar.getComponents()) {
			if (item instanceof AbstractButton && ((AbstractButton) item).getAction() != null) {
				final AbstractButton button = (AbstractButton) item;
				button.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseEntered(MouseEvent pEvent) {
						showStatus(button, (String) button.getAction().getValue(Action.LONG_DESCRIPTION));
					}

					@Override
					public void mouseExited(MouseEvent pEvent) {
						showStatus(button, " ");
					}
				});
			}
		}
	}

	private static void showStatus(Component pComponent, String pText) {
		final javax.swing.JRootPane root = SwingUtilities.getRootPane(pComponent);
		if (root != null && root.getClientProperty(STATUS_BAR) instanceof JLabel)
			((JLabel) root.getClientProperty(STATUS_BAR)).setText(pText);
	}
}
