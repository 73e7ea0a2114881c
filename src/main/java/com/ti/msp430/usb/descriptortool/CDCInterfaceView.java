package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.CdcInterface;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;

/**
 * View for one CDC interface; it edits the string descriptor of the CDC interface selected in the
 * navigation tree.
 */
public class CDCInterfaceView extends InterfaceView {

	public static final String ID = "com.ti.msp430.usb.descriptortool.CDCInterfaceView"; //$NON-NLS-1$

	public void createPartControl(Composite parent)
	{
		super.createPartControl(parent);
		// The selection is kept in its string form. The listener below later looks for the
		// interface type names in it.
		selection = NavigationView.viewer.getSelection().toString();
		// The default of CdcInterface, set before the modify listener is attached
		interfaceStringText.setText("Virtual COM Port (CDC)");
		interfaceStringText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				if(NavigationView.getNumOfInterfaceDescriptor(0) != 0)
				{
					int intNumber = NavigationView.getInterfaceIndex();
					selection = NavigationView.viewer.getSelection().toString();
					// A selection naming no interface type falls back to interface 0
					if(!(selection.contains("CDC")||selection.contains("HID")||selection.contains("MSC")||selection.contains("PHDC")))
					{
						intNumber = 0;
						if(ICommandIds.CMD_ADDCDC.equals(NavigationView.getInterfaceType(0, 0)))
						{
							selection = "CDC";
						}
					}
					
					// The string test alone is not enough. Interface intNumber must also be a CDC,
					// so the cast below only ever meets a CdcInterface.
					if(selection.contains("CDC")&&(ICommandIds.CMD_ADDCDC.equals(NavigationView.getInterfaceType(0, intNumber))))
					{
						// CDC interfaces follow the MSC interfaces in the tree
						int CDCInterfaceIndex = intNumber - Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSCSize();
						CdcInterface tempInterface = (CdcInterface)masterDescriptors.getConfigurationDescriptor(0).getInterfaceCDC(CDCInterfaceIndex);
						tempInterface.getStringDescriptor().setBString(interfaceStringText.getText());
					}
				}
			}
		});

		// This runs after the listener is attached. The setText in populateBox fires the listener,
		// which writes the model's own text back into the model.
		populateBox();
	}

	public void populateBox() {

		super.populateBox();
		
		// Read again on every call because OpenAction can replace the project. Without this the
		// inherited field would still edit the old one.
		masterDescriptors = Activator.masterDescriptors;
		
		//IStructuredSelection contains our selection
		IStructuredSelection selections = (IStructuredSelection) NavigationView.viewer.getSelection();
		selection = selections.toString();
		
		int intNumber = NavigationView.getInterfaceIndex();
		
		// When the selected interface is not a CDC, the fields stay as super.populateBox left
		// them.
		if(ICommandIds.CMD_ADDCDC.equals(NavigationView.getInterfaceType(0, intNumber)))
		{
			// For example, with one MSC at tree index 0 and CDCs at 1 and 2, tree index 2 gives
			// CDC index 2 - 1 = 1.
			int CDCInterfaceIndex = intNumber - Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSCSize();
			interfaceNumberText.setText(String.valueOf(intNumber));
			CdcInterface tempInterface = (CdcInterface)masterDescriptors.getConfigurationDescriptor(0).getInterfaceCDC(CDCInterfaceIndex);
			interfaceStringText.setText(tempInterface.getStringDescriptor().getBString());
			
			//update interface name change when string descp. changed
			Object obj = selections.getFirstElement();
			if(!(obj==null))
			{
				NavigationView.TreeObject treeObj = (NavigationView.TreeObject)obj;
				// Integer.valueOf throws NumberFormatException unless the field holds a decimal
				// integer. The line above writes one.
				treeObj.setNameFromIndex(Integer.valueOf(interfaceNumberText.getText()));
			}
			
			// Without the refresh, the tree keeps showing the node's old name.
			NavigationView.viewer.expandAll();
			NavigationView.viewer.refresh();
		}
	}
}
