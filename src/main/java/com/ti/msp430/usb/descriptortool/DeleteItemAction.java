/*
 * Provides a JFace action that deletes the interfaces selected in NavigationView's tree after the
 * user confirms. For each selected item whose name contains "Interface", run removes the tree node
 * and the first matching CDC, HID, MSC or PHDC entity from the Master. It then removes the
 * interface descriptor at the node's index from configuration 0, removes the node from the
 * parent's class-specific list, and resets the tree selection. Any selected item that is not an
 * interface produces its own information dialog.
 */
package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.Master;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This action deletes an interface, or multiple interfaces.
 *
 */
public class DeleteItemAction extends Action {
	/**
	 * Supplies the shell that parents the information and confirmation dialogs.
	 */
	private final IWorkbenchWindow window; 

	/**
	 * Delete item action constructor.
	 * 
	 * @param text				String to display for delete item action
	 * @param window			Where to display the action
	 */
	DeleteItemAction(String text, IWorkbenchWindow window) {
		super(text);
		this.window = window;
		// The same identifier is used as both the action id and the command definition id, which
		// ties the action to the workbench command of that id.
		setId("com.ti.msp430.usb.descriptortool.deleteitem"); //$NON-NLS-1$
		setActionDefinitionId("com.ti.msp430.usb.descriptortool.deleteitem"); //$NON-NLS-1$
		setImageDescriptor(Activator.getImageDescriptor("/icons/delete.png")); //$NON-NLS-1$
	}

	/**
	 * Delete the interfaces selected in the navigation tree after confirmation
	 */
	public void run() {
		// Assumes the tree viewer's selection is an IStructuredSelection.
		Object[] items = ((IStructuredSelection) NavigationView.viewer.getSelection()).toArray();
	
		// With nothing selected, the user is told to pick an interface and nothing is deleted.
		if (items.length == 0) {
			MessageDialog.openInformation(window.getShell(), "Delete Interface", "Select an interface to delete");
			return;
		}
			
		// Each name is preceded by a newline, so two items give "\nA\nB" and the dialog lists one
		// per line.
		String names = ""; //$NON-NLS-1$
		
		for (int i = 0 ; i < items.length ; i++) {
		    NavigationView.TreeObject obj = (NavigationView.TreeObject) items[i];
		    names += "\n" + obj.toString();
		}
		
		// Cancelling returns before anything in the tree or the Master is modified.
		if (!MessageDialog.openConfirm(
				window.getShell(),
				"Confirm Deletion",
				"Are you sure you want to delete the following interfaces?" + "\n" + names)) {
			return;
		}
		
		// =================
		// Delete the items
		// =================
		Master masterDescriptors = Activator.getMasterDescriptors();
		for (int i = 0 ; i < items.length ; i++) {			
		    NavigationView.TreeObject obj = (NavigationView.TreeObject) items[i];
		    String name = obj.getName();
		
		    // Make sure the selected item is an interface
		    if (name.contains("Interface")) {
				// Remove interface from the navigation tree
				NavigationView.getConfigurationTreeLevel().removeChild(obj);

				// Determine what type of USB interface the user selected
				if (name.contains("CDC") && masterDescriptors.containsType(NonCompositeEntity.getCdcType()))
					masterDescriptors.removeNonComposite(masterDescriptors.getTypeEntity((NonCompositeEntity.getCdcType())));
				else if (name.contains("HID") && masterDescriptors.containsType(NonCompositeEntity.getHidType()))
					masterDescriptors.removeNonComposite(masterDescriptors.getTypeEntity(NonCompositeEntity.getHidType()));
				else if (name.contains("MSC") && masterDescriptors.containsType(NonCompositeEntity.getMscType()))
					masterDescriptors.removeNonComposite(masterDescriptors.getTypeEntity(NonCompositeEntity.getMscType()));
				else if (name.contains("PHDC") && masterDescriptors.containsType(NonCompositeEntity.getPhdcType()))
					masterDescriptors.removeNonComposite(masterDescriptors.getTypeEntity(NonCompositeEntity.getPhdcType()));
		
				
				// Removes the interface descriptor by the tree node's stored index, whatever its
				// class.
				NavigationView.TreeParent parent = NavigationView.getConfigurationTreeLevel();
				Activator.masterDescriptors.getConfigurationDescriptor(0).removeInterfaceDescriptor(obj.index);
							
				// These checks are independent of one another, unlike the else-if chain above.
				if (name.contains("CDC")) 
					parent.removeCDC(obj);
		
				if (name.contains("HID")) 
					parent.removeHID(obj);
		
				if (name.contains("MSC")) {
					parent.removeMSC(obj);
					// Deleting the MSC interface also turns off CD-ROM use in the Master.
					Activator.getMasterDescriptors().setUseCDRom(false);
				}
	
				if (name.contains("PHDC")) 
					parent.removePHDC(obj);
					
			    // Resets the navigation tree's selection after each removal.
			    NavigationView.setSelection();
		    }
		    else
		    	MessageDialog.openInformation(window.getShell(), "Delete Interface", "Select an interface to delete");
		}
	}
}
