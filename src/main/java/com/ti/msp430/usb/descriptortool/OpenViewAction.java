package com.ti.msp430.usb.descriptortool;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Action to open a view.
 */
public class OpenViewAction extends Action {

	/** The window. */
	private final IWorkbenchWindow window;

	/**
	 * The id of the view to open.
	 */
	private final String viewId;

	/** The instance num. */
	private int instanceNum = 0;

	/**
	 * Instantiates a new open view action.
	 * 
	 * @param window
	 *            the window
	 * @param label
	 *            the label
	 * @param viewId
	 *            the view id
	 */
	public OpenViewAction(IWorkbenchWindow window, String label,
			String viewId) {
		this.window = window;
		this.viewId = viewId;
		setText(label);
		setId("com.ti.msp430.usb.descriptortool.open");
		setActionDefinitionId("com.ti.msp430.usb.descriptortool.open");

		setImageDescriptor(Activator.getImageDescriptor("/icons/sample2.gif"));
	}

	/**
	 * Run method.
	 */
	public void run() {
		if (window != null) {
			try {

				// Each run passes a new secondary id ("0", "1", ...), so every run opens a
				// separate instance of the view instead of reusing one.
				window.getActivePage().showView(viewId,
						Integer.toString(instanceNum++),
						IWorkbenchPage.VIEW_ACTIVATE);
			} catch (PartInitException e) {
				MessageDialog.openError(window.getShell(), "Error",
						"Error opening view:" + e.getMessage());
			}
		}
	}
}
