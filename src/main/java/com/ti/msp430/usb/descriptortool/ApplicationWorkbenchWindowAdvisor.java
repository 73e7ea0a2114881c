/*
 * Shapes each workbench window before it opens: a 1024 by 768 start size, the cool bar shown, the
 * status line hidden, and a title. Building the menus and toolbar is handed to
 * ApplicationActionBarAdvisor.
 */
package com.ti.msp430.usb.descriptortool;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(1024, 768));
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(false);
		configurer.setTitle("MSP430 USB Descriptor Tool"); //$NON-NLS-1$
		// The views look up their page through this window while they are made
		Perspective.setWindow(configurer.getWindow());
		// NavigationView needs the same window as Perspective. preWindowOpen runs before the
		// window's contents exist, so this is early enough for the views made with it.
		NavigationView.setWindow(configurer.getWindow());
	}
}
