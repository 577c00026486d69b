package net.brirodor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Drives the plug-ins as a user does, through the host's stand-in: opens files, finds
 * components, clicks buttons and answers dialogs. Each fixture has its own settings folder.
 */
public class HostFixture {

	public final File mFolder;

	public HostFixture() throws IOException {
		mFolder = Files.createTempDirectory("plugin-test").toFile();
		System.setProperty("desktop.settings", new File(mFolder, "settings").getPath());
	}

	public File file(String pName, String pText) throws IOException {
		final File file = new File(mFolder, pName);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), pText);
		return file;
	}

	public static <T> T onEdt(Callable<T> pCall) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(pCall.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	public static void run(Runnable pRun) throws Exception {
		onEdt(() -> {
			pRun.run();
			return null;
		});
	}

	/**
	 * Runs on the event thread without waiting, for a step that opens a modal dialog.
	 */
	public static void later(Runnable pRun) {
		SwingUtilities.invokeLater(pRun);
	}

	public JFrame open(String pHandlerClass, File pFile) throws Exception {
		return onEdt(() -> DesktopApplication.getDesktopInstance().open(pHandlerClass, pFile));
	}

	/**
	 * Asks the window to close as its close box does.
	 */
	public static void close(JFrame pFrame) throws Exception {
		later(() -> pFrame.dispatchEvent(new WindowEvent(pFrame, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !pFrame.isDisplayable(), "the window to close");
	}

	public static <T extends Component> List<T> findAll(Container pRoot, Class<T> pType) {
		final List<T> found = new ArrayList<T>();
		for (Component child : pRoot.getComponents()) {
			if (pType.isInstance(child))
				found.add(pType.cast(child));
			if (child instanceof Container)
				found.addAll(findAll((Container) child, pType));
		}
		return found;
	}

	public static <T extends Component> T find(Container pRoot, Class<T> pType) {
		final List<T> found = findAll(pRoot, pType);
		if (found.isEmpty())
			throw new AssertionError("no " + pType.getSimpleName() + " in " + pRoot);
		return found.get(0);
	}

	/**
	 * The button whose text starts with the given one.
	 */
	public static AbstractButton button(Container pRoot, String pText) {
		for (AbstractButton button : findAll(pRoot, AbstractButton.class))
			if (button.getText() != null && button.getText().startsWith(pText))
				return button;
		throw new AssertionError("no button " + pText);
	}

	/**
	 * Waits for a modal dialog with the title to show and returns it.
	 */
	public static Dialog dialog(String pTitle) throws Exception {
		final AtomicReference<Dialog> found = new AtomicReference<Dialog>();
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof Dialog && window.isShowing() && pTitle.equals(((Dialog) window).getTitle()))
					found.set((Dialog) window);
			return found.get() != null;
		}, "the dialog " + pTitle);
		return found.get();
	}

	/**
	 * The texts of the labels in a component, such as a message dialog.
	 */
	public static String text(Container pRoot) {
		final StringBuilder text = new StringBuilder();
		for (javax.swing.JLabel label : findAll(pRoot, javax.swing.JLabel.class))
			text.append(label.getText()).append('\n');
		return text.toString();
	}

	/**
	 * Disposes every window, as after a test.
	 */
	public static void disposeAll() throws Exception {
		run(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}

	/**
	 * Clicks a button of the dialog and waits until it is gone and the code that showed it went on.
	 */
	public static void answer(Dialog pDialog, String pButton) throws Exception {
		run(() -> button(pDialog, pButton).doClick());
		waitFor(() -> !pDialog.isDisplayable(), "the dialog to close");
	}

	/**
	 * Returns what the code prints to standard output.
	 */
	public static String printedBy(Runnable pCode) {
		final java.io.PrintStream out = System.out;
		final java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(printed, true));
		try {
			pCode.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition pCondition, String pWhat) throws Exception {
		final long end = System.currentTimeMillis() + 10000;
		while (!onEdt(pCondition::holds)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + pWhat);
			Thread.sleep(20);
		}
	}
}
