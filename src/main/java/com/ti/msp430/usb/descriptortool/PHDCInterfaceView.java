/*
 * Shows and edits the string descriptor of one PHDC interface in configuration 0 of the shared
 * master descriptors, building on the base interface view's widgets. populateBox reads the
 * selected tree node's interface index, converts it to a position in the PHDC list, and loads the
 * interface number and string into the text fields. The modify listener added in createPartControl
 * writes each edit of the string field back into the PHDC interface found the same way.
 */
package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.PhdcInterface;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;

public class PHDCInterfaceView extends InterfaceView {

	public static final String ID = "com.ti.msp430.usb.descriptortool.PHDCInterfaceView"; //$NON-NLS-1$
	

	public void createPartControl(Composite parent)
	{

		super.createPartControl(parent);
		selection = NavigationView.viewer.getSelection().toString();				
		// Set before the listener is attached, so this default is not written into any descriptor;
		// populateBox below then replaces it with the stored string.
		interfaceStringText.setText("Medical Virtual COM Port (PHDCDC)");
		interfaceStringText.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
				if(NavigationView.getNumOfInterfaceDescriptor(0) != 0)
				{
					int intNumber = NavigationView.getInterfaceIndex();
					
					selection = NavigationView.viewer.getSelection().toString();  //frist delete single node, this will still return last selection
					// If the selection no longer names an interface node, interface 0 is used
					// instead, and it is treated as PHDC only when its type is PHDC.
					if(!(selection.contains("CDC")||selection.contains("HID")||selection.contains("MSC")||selection.contains("PHDC")))
					{
						intNumber = 0;
						if(NavigationView.getInterfaceType(0, 0).equals("com.ti.msp430.usb.descriptortool.addphdc"))
						{
							selection = "PHDC";
						}
					}
					
					if(selection.contains("PHDC")&&(NavigationView.getInterfaceType(0, intNumber).equals("com.ti.msp430.usb.descriptortool.addphdc")))
					{
						// Global interface index minus the CDC, MSC and HID counts gives the
						// position among PHDC interfaces: with 2 CDC, 1 MSC and 1 HID, interface 5
						// maps to PHDC entry 1.
						int PHDCInterfaceIndex = intNumber - (Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceCDCSize()+ 
																Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSCSize()+
																Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceHIDSize());
						PhdcInterface tempInterface = (PhdcInterface)masterDescriptors.getConfigurationDescriptor(0).getInterfacePHDC(PHDCInterfaceIndex);
						tempInterface.getStringDescriptor().setBString((interfaceStringText.getText()));
					}
				}
			}        	
        });

		populateBox();
	}

		
	public void populateBox() {

		super.populateBox();
		
		masterDescriptors = Activator.masterDescriptors;
		
		//IStructuredSelection contains our selection
		IStructuredSelection selections = (IStructuredSelection) NavigationView.viewer.getSelection();
		selection = selections.toString();
			
		
		int intNumber = NavigationView.getInterfaceIndex();
							
		if(NavigationView.getInterfaceType(0, intNumber).equals("com.ti.msp430.usb.descriptortool.addphdc"))
		{
			int PHDCInterfaceIndex = intNumber - (Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceCDCSize()+ 
					Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSCSize()+
					Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceHIDSize());
			interfaceNumberText.setText(String.valueOf(intNumber));
			PhdcInterface tempInterface = (PhdcInterface)masterDescriptors.getConfigurationDescriptor(0).getInterfacePHDC(PHDCInterfaceIndex);
			interfaceStringText.setText(tempInterface.getStringDescriptor().getBString());
			
			//update interface name change when string descp. changed
			Object obj = selections.getFirstElement();
			if(!(obj==null))
			{
				NavigationView.TreeObject treeObj = (NavigationView.TreeObject)obj;
				// Renames the selected tree node from the interface number just written to the
				// field, so its label matches this view.
				treeObj.setNameFromIndex(Integer.valueOf(interfaceNumberText.getText()));
			}
			
			NavigationView.viewer.expandAll();
			NavigationView.viewer.refresh();
		}
		
	}
	
	public void dispose()
	{
		System.out.println(this.getClass().getName() + " disposed...");
		super.dispose();
	}
}
