/* Replacement of a part of the missing net.brirodor framework: the application with a user interface. */
package net.brirodor.gui;

import java.awt.Frame;

import net.brirodor.afw.Application;

public abstract class GuiApplication extends Application {

	private Frame mRootFrame;

	public static GuiApplication getGuiInstance() {
		return (GuiApplication) getAppInstance();
	}

	/**
	 * The window opened last, the owner of dialogs.
	 */
	public Frame getRootFrame() {
		return mRootFrame;
	}

	protected void setRootFrame(Frame pFrame) {
		mRootFrame = pFrame;
	}
}
