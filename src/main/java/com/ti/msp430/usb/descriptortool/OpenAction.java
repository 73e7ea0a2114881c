/*
 * Implements the Open menu item: the user picks a file, FileIO.getSerialContent reads it, and the
 * result is cast to Master and swapped in for the current descriptor set. run first clears the
 * navigation tree nodes and empties the old configuration's interface list, using counts read from
 * the old Master. updateTree then adds tree nodes for the loaded interfaces, and only after that
 * are Activator's master descriptors replaced. updateTree reads newmstFile, so run must assign it
 * first. Any exception raised along the way is shown in an error dialog.
 */
package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.Master;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This Action provides the Implementation for the
 * Open Menu item.
 */
public class OpenAction extends Action {

	/** The window. */
	private final IWorkbenchWindow window;

	/** The selected file path. */
	private String selectedFilePath;

	/** The selected usb filename. */
	private String selectedUSBFileName;

	/** The current pathname. */
	private String currentPathname;

	/** The imported file. */
	private static File importedFile;

	/**
	 * Master read from the chosen file; run assigns it and updateTree reads it.
	 */
	Master newmstFile;
	
	/**
	 * The constructor.
	 * 
	 * @param newText
	 *            the new text
	 * @param newWindow
	 *            the window
	 */
	OpenAction(String newText, IWorkbenchWindow newWindow) {
		super(newText);
		window = newWindow;
		setId("com.ti.msp430.usb.descriptortool.open");
		// The action definition id links this action to the workbench command with that id, which
		// is how key bindings reach it.
		setActionDefinitionId("com.ti.msp430.usb.descriptortool.open");
	}

	/**
	 * Runs every time this Action is selected.
	 */
	public void run() {
		try {
			FileDialog fd = new FileDialog(window.getShell(), SWT.OPEN);
			fd.setText("Open");
			fd.setFilterPath(null);
			// The first filter shows .dat files, and *.* lets the user choose any file.
			String[] filterExt = { "*.dat", "*.*" };
			fd.setFilterExtensions(filterExt);
			// open returns null when the dialog is cancelled, and in that case nothing below runs.
			String selected = fd.open();
			
			NavigationView.TreeParent root = NavigationView.getConfigurationTreeLevel(); 

			if (selected != null) {
				selectedFilePath = fd.getFilterPath();
				selectedUSBFileName = fd.getFileName();
				currentPathname = selectedFilePath
						+ File.separator + selectedUSBFileName;
				
				//GET THE FILE
				importedFile = new File(currentPathname);
				// If this read throws, the catch below reports the error before any tree node or
				// descriptor has been removed.
				newmstFile=(Master) FileIO.getSerialContent(importedFile); 
				SaveAction.updateFileNamePath(importedFile);
				SaveAction.updateFirsttimeFlage(false);
				//REMOVE ALL EXISTING TREE NODES
				NavigationView.removeAllInterfaces();
				// The counts come from the current master before anything is removed, so each
				// remove loop runs once per existing node of that type.
				int interfaceTypeNosCDC = Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceCDCSize();
				int interfaceTypeNosHID = Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceHIDSize();
				int interfaceTypeNosMSC = Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSCSize();
				int interfaceTypeNosPHDC = Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfacePHDCSize();
				for(int i=0;i<interfaceTypeNosMSC;i++)
					root.removeMSC(null);
				for(int i=0;i<interfaceTypeNosCDC;i++)
					root.removeCDC(null);
				for(int i=0;i<interfaceTypeNosHID;i++)
					root.removeHID(null);
				for(int i=0;i<interfaceTypeNosPHDC;i++)
					root.removePHDC(null);
				int descriptorNos = Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceDesciptorSize();
				// Removing index 0 descriptorNos times empties the list as each removal shifts the
				// rest down.
				for(int i=0;i<descriptorNos;i++)
					Activator.masterDescriptors.getConfigurationDescriptor(0).removeInterfaceDescriptor(0);
				
				//UPDATE THE TREE
				updateTree();
				
				//SET THE MASTER DESCRIPTORS
				Activator.masterDescriptors.setisChanged(false);
				// Both the static field and the setter receive the loaded master, so code reading
				// either one sees the new object.
				Activator.masterDescriptors=newmstFile;
				Activator.setMasterDescriptors(newmstFile);
				
				window.getActivePage().getActivePart().setFocus();
				// Brings the MCU configuration view forward and resets the tree selection for the
				// new content.
				window.getActivePage().showView("com.ti.msp430.usb.descriptortool.MCUConfigurationView");
				NavigationView.setSelection();
					
			}

		} catch (Exception e) {
			MessageDialog.openError(window.getShell(), "Error", "Error:"
					+ e.getMessage());
		}
	}

	//Updating the tree nodes
	private void updateTree(){
		// Adds a tree node for each interface in the loaded master whose type string matches its
		// kind, in the order MSC, CDC, HID, PHDC.
		NavigationView.TreeParent root = NavigationView.getConfigurationTreeLevel();
		int interfaceTypeNosCDC = newmstFile.getConfigurationDescriptor(0).getInterfaceCDCSize();
		int interfaceTypeNosHID = newmstFile.getConfigurationDescriptor(0).getInterfaceHIDSize();
		int interfaceTypeNosMSC = newmstFile.getConfigurationDescriptor(0).getInterfaceMSCSize();
		int interfaceTypeNosPHDC = newmstFile.getConfigurationDescriptor(0).getInterfacePHDCSize();
		for (int interfaceRunningNos=0;interfaceRunningNos < interfaceTypeNosMSC;interfaceRunningNos++){
			if(newmstFile.getConfigurationDescriptor(0).getInterfaceStringMSC(interfaceRunningNos).equals("com.ti.msp430.usb.descriptortool.addmsc")){
				new NavigationView.TreeObject(interfaceRunningNos, NavigationView.MSC);
				root.addMSC();
				root.setFileOpenstatus(true);	
			}
		}
		for (int interfaceRunningNos=0;interfaceRunningNos < interfaceTypeNosCDC;interfaceRunningNos++){
			if(newmstFile.getConfigurationDescriptor(0).getInterfaceStringCDC(interfaceRunningNos).equals("com.ti.msp430.usb.descriptortool.addcdc")){
				// Tree indices continue after the earlier types: with 1 MSC and 2 CDC interfaces,
				// the CDC nodes get 1 and 2, and the first HID node gets 3.
				new NavigationView.TreeObject((interfaceRunningNos+interfaceTypeNosMSC), NavigationView.CDC); 
				root.setFileOpenstatus(true);	
				root.addCDC();
			}
		}
		for (int interfaceRunningNos=0;interfaceRunningNos < interfaceTypeNosHID;interfaceRunningNos++){
			if(newmstFile.getConfigurationDescriptor(0).getInterfaceStringHID(interfaceRunningNos).equals("com.ti.msp430.usb.descriptortool.addhid")){
				new NavigationView.TreeObject((interfaceRunningNos+interfaceTypeNosCDC+interfaceTypeNosMSC), NavigationView.HID);
				root.setFileOpenstatus(true);	
				root.addHID();
			}
		}
		for (int interfaceRunningNos=0;interfaceRunningNos < interfaceTypeNosPHDC;interfaceRunningNos++){
			if(newmstFile.getConfigurationDescriptor(0).getInterfaceStringPHDC(interfaceRunningNos).equals("com.ti.msp430.usb.descriptortool.addphdc")){
				new NavigationView.TreeObject((interfaceRunningNos+interfaceTypeNosCDC+interfaceTypeNosMSC+interfaceTypeNosHID), NavigationView.PHDC);
				root.setFileOpenstatus(true);	
				root.addPHDC();
			}
		}
		
		// Shows the rebuilt tree fully expanded.
		NavigationView.viewer.expandAll();
		NavigationView.viewer.refresh();
	}
	

}
