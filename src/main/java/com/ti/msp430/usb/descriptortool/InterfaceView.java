package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.Master;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Form showing the number and string of the interface selected in the navigation tree.
 */
public class InterfaceView extends ViewPart{
	
	public static final String ID = "com.ti.msp430.usb.descriptortool.InterfaceView"; //$NON-NLS-1$
	public Master masterDescriptors;
	public Composite top = null;
	public Text interfaceNumberText = null;
	public Label interfaceNumber = null;
	public Label interfaceStringLabel = null;
	public Text interfaceStringText = null;
	public Text interfaceType = null;
	String selection = null;
	/**
	 * This is static, so all instances share it. Each constructor call adds one, so the first view
	 * shows 0 and the second shows 1. createPartControl writes the value into the read-only number
	 * field.
	 */
	public static int intNum = -1;
	public Composite parent = null;
	public Composite getParent() { return parent; }
	public InterfaceView(){
		masterDescriptors = Activator.masterDescriptors;
		intNum++;
	}
	
	public void createPartControl(Composite parent) {
		selection = NavigationView.viewer.getSelection().toString();
		this.parent = parent;
		masterDescriptors = Activator.masterDescriptors;
		//The GridLayout will hold 2 items, the labels will be on the left side
		//and the text fields on the right side.
		GridLayout columnLayout = new GridLayout();
		columnLayout.numColumns = 2;
		columnLayout.makeColumnsEqualWidth = true;
		final GridData firstColumnData = new GridData(150, 20);
		

		//Composite that will hold everything
		top = new Composite(parent, SWT.NONE);		
		//Make the top composite use a RowLayout
		top.setLayout(new RowLayout(SWT.VERTICAL));
		
		Group group = new Group(top, SWT.SHADOW_IN);
		group.setText("Common Interface Options");
		group.setLayout(columnLayout);
		
		interfaceNumber = new Label(group,SWT.NONE);
		interfaceNumber.setText("Interface Number (intfNum)");
		interfaceNumber.addMouseTrackListener(new MouseTrackAdapter(){
			public void mouseEnter(MouseEvent e) {
				HelpViewer.setHelperString("Interface Number");
				
			}
		});
		interfaceNumberText = new Text(group,SWT.BORDER);
		interfaceNumberText.setEditable(false);
		interfaceNumberText.setLayoutData(firstColumnData);
		interfaceNumberText.addMouseTrackListener(new MouseTrackAdapter(){
			public void mouseEnter(MouseEvent e) {
				// selection is the tree selection when the form was made or last filled. The tests
				// run in order, so a text holding both "CDC" and "HID" gets the CDC help.
				if(selection.contains("CDC"))
					HelpViewer.setHelperString("Interface Number CDC");
				else if(selection.contains("HID"))
					HelpViewer.setHelperString("Interface Number HID");
				else if(selection.contains("MSC"))
					HelpViewer.setHelperString("Interface Number MSC");
				else if(selection.contains("PHDC")) {
					//PHDC shows no help text
				}
				
			}
		});
		
		interfaceStringLabel = new Label(group,SWT.NONE);
		interfaceStringLabel.setText("Interface String"); 
		
		interfaceStringText = new Text(group,SWT.BORDER);
		interfaceStringText.setTextLimit(255);
		interfaceStringText.setLayoutData(firstColumnData);

		interfaceNumberText.setText(Integer.toString(intNum));

		interfaceStringText.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if(selection.contains("CDC"))
					HelpViewer.setHelperString("Interface String CDC");
				else if(selection.contains("HID"))
					HelpViewer.setHelperString("Interface String HID");
				else if(selection.contains("MSC"))
					HelpViewer.setHelperString("Interface String MSC");
				else if(selection.contains("PHDC")) {
					//PHDC shows no help text
				}
			}
		});

	}

	public void populateBox(){
		masterDescriptors = Activator.masterDescriptors;
		top.setVisible(true);

		// A size of 0 means configuration 0 has no interfaces, so the whole form is hidden.
		int interfaceDesciptorSize = masterDescriptors.getConfigurationDescriptor(0).getInterfaceDesciptorSize();
		// The tree selection's text is matched by substring, not by type.
		selection = NavigationView.viewer.getSelection().toString();

		if(interfaceDesciptorSize==0){
			top.setVisible(false);
		}
		else{
			//find the type of interface desired to fill out the form
			if(selection.contains("CDC") ||
					selection.contains("HID") ||
					selection.contains("MSC") ||
					selection.contains("PHDC")){
				//Right clicked item is the interface
			}
			else{
				//Right clicked item is a sub item of interface. Find the interface type
				if(NavigationView.getInterfaceType(0,0).equals(ICommandIds.CMD_ADDCDC))
					selection = "CDC";
				else if(NavigationView.getInterfaceType(0,0).equals(ICommandIds.CMD_ADDHID))
					selection = "HID";
				else if(NavigationView.getInterfaceType(0,0).equals(ICommandIds.CMD_ADDMSC))
					selection = "MSC";
				else if(NavigationView.getInterfaceType(0,0).equals(ICommandIds.CMD_ADDPHDC))
					selection = "PHDC";
			}
		}
	}
	
	//change all the names of the "classItems" to the proper text
	public void setDescriptorNumbers() {
		// Each child of the configuration level is renamed from its position 0..n-1. Names
		// therefore follow the current order after items are added or removed.
		NavigationView.TreeObject [] to = NavigationView.getConfigurationTreeLevel().getChildren();
		for (int i = 0; i < to.length; i++) {
			to[i].setNameFromIndex(i);
		} // for
	   	// Expand and refresh so the renamed items are shown.
	   	NavigationView.viewer.expandAll();
		NavigationView.viewer.refresh();	
	}
	
	/**
	 * Every focus re-reads the model and renumbers the tree.
	 */
	public void setFocus() {
		populateBox();
		setDescriptorNumbers();
	}
	
	public void dispose(){
		super.dispose();
		System.gc();
	}
	
} // class
