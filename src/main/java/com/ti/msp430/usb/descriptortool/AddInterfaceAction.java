package com.ti.msp430.usb.descriptortool;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Adds a CDC, HID, MSC or PHDC interface to the configuration; the command id says which.
 */
public class AddInterfaceAction extends Action {
	private final IWorkbenchWindow window;

	/**
	 * The command id serves as both the action id and the key-binding definition id. run() chooses
	 * the interface kind by it, and any id other than the CDC, HID or MSC id adds a PHDC.
	 */
	AddInterfaceAction(String text, IWorkbenchWindow window, String commandId, String icon) {
		super(text);
		this.window = window;
		setId(commandId);
		setActionDefinitionId(commandId);
		setImageDescriptor(Activator.getImageDescriptor(icon));
	}

	public void run() {
		NavigationView.TreeParent root = NavigationView.getConfigurationTreeLevel();
		// A CDC and a PHDC interface each count two, as addCDC and addPHDC count them
		boolean countsTwo = getId().equals(ICommandIds.CMD_ADDCDC) || getId().equals(ICommandIds.CMD_ADDPHDC);
		// The check comes before any add, so a refused add leaves the tree and model unchanged.
		// With a limit of 7, six counted interfaces refuse a CDC (6 + 2) but accept a HID (6 + 1).
		if (root.getNumIntf() + (countsTwo ? 2 : 1) > ICommandIds.maxInterfaceAllowed) {
			MessageDialog.openError(window.getShell(), "Error", ICommandIds.MAX_INT_ERROR);
			return;
		}
		if (getId().equals(ICommandIds.CMD_ADDCDC))
			root.addCDC();
		else if (getId().equals(ICommandIds.CMD_ADDHID))
			root.addHID();
		else if (getId().equals(ICommandIds.CMD_ADDMSC))
			root.addMSC();
		else
			root.addPHDC();
	}
}
