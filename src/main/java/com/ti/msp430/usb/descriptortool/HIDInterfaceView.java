/*
 * Adds HID-specific controls (a polling interval field and a report type combo) beneath those
 * built by InterfaceView, and links them to one HID interface in configuration 0 of
 * Activator.masterDescriptors. populateBox copies the selected HID interface's values into the
 * widgets, and the listeners write user edits back to the model. Both populateBox and the
 * listeners need createPartControl to have run first, because they use its widgets. A tree
 * position becomes an index into the HID list by subtracting the CDC and MSC interface counts.
 * This works because the tree lists those types ahead of the HID interfaces.
 */
package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.CustomHIDReportDialog;
import com.ti.msp430.usb.descriptortool.descriptors.HidInterface;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * <p>This HIDInterfaceView class handles all the right 'side controls' for a particular
 *	HID configuration.
 *</p>
 *
 */
public class HIDInterfaceView extends InterfaceView{

	public Text pollingIntervalText = null;
	public Label hidTypeLabel = null;
	public Combo hidTypeCombo = null;
	/**
	 * Static, so every HIDInterfaceView instance shares the label that the most recently built
	 * view created.
	 */
	public static Label pollingIntervalWarningLabel = null;
	public Label endPointPollingIntervalLabel = null;
	public static final String ID = "com.ti.msp430.usb.descriptortool.HIDInterfaceView";


	@Override
	public void createPartControl(Composite parent)
	{
		super.createPartControl(parent);
		interfaceStringText.setText("HID Interface");
		Group intfGroup = new Group(top, SWT.SHADOW_IN);
		intfGroup.setText("HID Parameters");
		GridLayout groupLayout = new GridLayout();
		GridData groupLayoutData = new GridData(150, 20);
		groupLayout.numColumns = 2;
		intfGroup.setLayout(groupLayout);
		//polling interval
		endPointPollingIntervalLabel = new Label(intfGroup, SWT.NONE);
		endPointPollingIntervalLabel.setText("Polling Interval (ms)");
		pollingIntervalText = new Text(intfGroup, SWT.BORDER);
		// Three characters allow inputs up to 999, which the parser below turns into the
		// out-of-range message. The limit also keeps any parsed value inside the range of a short.
		pollingIntervalText.setTextLimit(3);
		pollingIntervalText.setLayoutData(groupLayoutData);

		// Parented to top rather than intfGroup, so the message appears below the parameter group.
		pollingIntervalWarningLabel = new Label(top, SWT.NONE);
		pollingIntervalWarningLabel.setText("PollingIntervalWarningLabel");
		pollingIntervalWarningLabel.setForeground(JFaceResources.getColorRegistry().get("ERROR_COLOR"));
		pollingIntervalWarningLabel.setVisible(false);
		//HID type and combo

		hidTypeLabel = new Label(intfGroup, SWT.NONE);
		hidTypeLabel.setText("HID Report Type");
		hidTypeCombo = new Combo(intfGroup, SWT.READ_ONLY);
		hidTypeCombo.add("Datapipe");
		hidTypeCombo.add("Keyboard");
		hidTypeCombo.add("Mouse");
		hidTypeCombo.add("Custom");
		// Each combo index is passed directly to setHidType and compared against the HidInterface
		// type constants. The order of the add calls above must therefore match those constants,
		// with Datapipe at index 0.
		hidTypeCombo.select(0);
		hidTypeCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				System.out.println("Default " + e);
			}

			public void widgetSelected(SelectionEvent e) {
				int myNode;
				myNode = NavigationView.getInterfaceIndex();
				// Reacts only when the selected tree node is a HID interface. Other interface
				// types leave the model untouched.
				if(NavigationView.getInterfaceType(0, myNode).equals("com.ti.msp430.usb.descriptortool.addhid"))
				{
					int interfacesBeforeHID = Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceCDCSize() +
					Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSCSize();
					// For example, with 1 CDC and 1 MSC interface, tree position 3 becomes HID
					// index 1.
					int hidNode = myNode - interfacesBeforeHID;
					HidInterface myHidInterface = null;
					myHidInterface = (HidInterface) masterDescriptors.getConfigurationDescriptor(0).getInterfaceHID(hidNode);
					myHidInterface.setHidType(hidTypeCombo.getSelectionIndex());

					//Set default values based on HID type	
					if (hidTypeCombo.getSelectionIndex() == HidInterface.HID_KEYBOARD) {
						myHidInterface.setPollingInterval((short) HidInterface.KEYBOARD_INTERVAL);
						// Calling setText fires this view's modify listener, which parses the new
						// value and stores it on the interface a second time.
						pollingIntervalText.setText(Integer.toString(myHidInterface.getPollingInterval()));
					}
					else if (hidTypeCombo.getSelectionIndex() == HidInterface.HID_MOUSE) {
						myHidInterface.setPollingInterval((short) HidInterface.MOUSE_INTERVAL);
						pollingIntervalText.setText(Integer.toString(myHidInterface.getPollingInterval()));
					}
					else if (hidTypeCombo.getSelectionIndex() == HidInterface.HID_CUSTOM) {
						myHidInterface.setPollingInterval((short) HidInterface.CUSTOM_INTERVAL);
						pollingIntervalText.setText(Integer.toString(myHidInterface.getPollingInterval()));
						// The dialog opens with the interface's current custom report text. A null
						// result leaves the stored text unchanged, while the default polling
						// interval has already been applied above.
						CustomHIDReportDialog cr = new CustomHIDReportDialog(
								(HIDInterfaceView.this).getParent().getDisplay(), myHidInterface.getCustomHIDText());
						String newtext = cr.showDialog(myHidInterface);
						if (newtext != null) {
							myHidInterface.setCustomHIDText(newtext);
						}
					}
					else {  //Datapipe
						myHidInterface.setPollingInterval((short) HidInterface.DATAPIPE_INTERVAL);
						pollingIntervalText.setText(Integer.toString(myHidInterface.getPollingInterval()));
					}
					// The type is stored both on the interface object and through the
					// configuration descriptor, using the same HID index.
					masterDescriptors.getConfigurationDescriptor(0).setHidType(hidTypeCombo.getSelectionIndex(), hidNode);
				}
			}
		});

		hidTypeCombo.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e)
			{
				// A click fills the help pane with the entry titled "HID Report Type".
				HelpViewer.setHelperString("HID Report Type");
			}
		});

		pollingIntervalText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				short pollingInterval;
				// An empty field is ignored, so clearing the text changes neither the model nor
				// the warning.
				if(!pollingIntervalText.getText().equals("")) {
					try{
						pollingInterval = (short) Integer.parseInt(pollingIntervalText.getText());
						if(pollingInterval > 255) {
							pollingIntervalWarningLabel.setText("Error: Must be less than 255");
						}
						else {
							int numInterfaces = 0;
							HidInterface myHidInterface;
							int myNode;
							int interfacesBeforeHID;
							int interfaceNumber;

							numInterfaces = NavigationView.getNumOfInterfaceDescriptor(0);

							// The interface type is found by searching the viewer selection's
							// string form for a type name.
							selection = NavigationView.viewer.getSelection().toString();
							// Handle the number of interface 0 case
							if (numInterfaces == 0) {
								return;
							}
							myNode = NavigationView.getInterfaceIndex();

							// When the selection text names no interface type, the check falls
							// back to the type of interface 0 and treats position 0 as the target.
							if ((!selection.contains("CDC") && !selection.contains("HID") && !selection.contains("MSC"))) {
								if(NavigationView.getInterfaceType(0, 0).equals("com.ti.msp430.usb.descriptortool.addcdc")) {
									selection = "CDC";
								}
								else if(NavigationView.getInterfaceType(0, 0).equals("com.ti.msp430.usb.descriptortool.addhid")) {
									selection = "HID";
								}
								else if(NavigationView.getInterfaceType(0, 0).equals("com.ti.msp430.usb.descriptortool.addmsc")) {
									selection = "MSC";
								}
								else if(NavigationView.getInterfaceType(0, 0).equals("com.ti.msp430.usb.descriptortool.addphdc")) {
									selection = "PHDC";
								}


								myNode = 0;
							}
							//	if HID
							if (selection.contains("HID")) {
								if(NavigationView.getInterfaceType(0, myNode).equals("com.ti.msp430.usb.descriptortool.addhid")) {
									interfacesBeforeHID = Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceCDCSize() +
									Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSCSize();
									interfaceNumber = myNode - interfacesBeforeHID;

									// Set polling interval at the correct HID interface
									myHidInterface = (HidInterface) masterDescriptors.getConfigurationDescriptor(0).getInterfaceHID(interfaceNumber);
									// A valid value also overwrites the warning with blanks, which
									// hides any earlier error message.
									myHidInterface.setPollingInterval((short) Integer.parseInt(pollingIntervalText.getText()));
									pollingIntervalWarningLabel.setText("                      ");
								}
							}
						}
					}
					catch(NumberFormatException e1) {
						// Text that is not an integer only updates the warning. The interface
						// keeps its last valid interval.
						pollingIntervalWarningLabel.setText("Error: Must be decimal numbers");
					}
				}
			}
		});

		pollingIntervalText.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e)
			{
				HelpViewer.setHelperString("Polling Interval");
			}
		});

		// Mirrors the polling interval listener, but copies the interface name into the HID
		// interface's string descriptor. Its fallback check also recognises PHDC and falls back
		// only when interface 0 is a HID interface.
		interfaceStringText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				int numInterfaces = 0;
				HidInterface myHidInterface;
				int myNode;
				int interfacesBeforeHID;
				int interfaceNumber;

				numInterfaces = NavigationView.getNumOfInterfaceDescriptor(0);

				// Handle the number of interface 0 case
				if (numInterfaces == 0) {
					// With no interfaces in configuration 0 there is nothing to update, so edits
					// made before any interface exists are discarded.
					return;
				}
				myNode = NavigationView.getInterfaceIndex();
				selection = NavigationView.viewer.getSelection().toString();

				if ((!selection.contains("CDC") && !selection.contains("HID") && !selection.contains("MSC") && !selection.contains("PHDC"))) {
					if(NavigationView.getInterfaceType(0, 0).equals("com.ti.msp430.usb.descriptortool.addhid")) {
						selection = "HID";
					}
					myNode = 0;
				}

				// if HID
				if (selection.contains("HID")) {
					if(NavigationView.getInterfaceType(0, myNode).equals("com.ti.msp430.usb.descriptortool.addhid")) {
						interfacesBeforeHID = Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceCDCSize() +
						Activator.masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSCSize();
						interfaceNumber = myNode - interfacesBeforeHID;

						myHidInterface = (HidInterface) masterDescriptors.getConfigurationDescriptor(0).getInterfaceHID(interfaceNumber);
						myHidInterface.getStringDescriptor().setBString(interfaceStringText.getText());
					}
				}
			}
		});

	}

	@Override
	public void populateBox()
	{
		// Lets InterfaceView fill in the shared fields first, then refreshes masterDescriptors
		// from Activator before any HID-specific lookups.
		super.populateBox();
		masterDescriptors = Activator.masterDescriptors;
		String stringNumber = null;
		int interfaceCDCSize = 0;
		int myNode = 0;
		int interfaceMSCSize = 0;
		int interfacesBeforeHID = 0;
		int interfaceNumber = 0;
		HidInterface myHidInterface = null;

		myNode = NavigationView.getInterfaceIndex();
		// Non-HID nodes leave the HID widgets as they were.
		if(NavigationView.getInterfaceType(0, myNode).equals("com.ti.msp430.usb.descriptortool.addhid")) {
			interfaceCDCSize = masterDescriptors.getConfigurationDescriptor(0).getInterfaceCDCSize();
			interfaceMSCSize = masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSCSize();
			interfacesBeforeHID = interfaceCDCSize + interfaceMSCSize;
			interfaceNumber = myNode - interfacesBeforeHID;

			// interfaceNumberText receives interfaceNumber plus interfacesBeforeHID, which is the
			// tree position myNode again. The setText calls that follow fire the modify listeners,
			// which write the same values back into the model.
			myHidInterface = (HidInterface) masterDescriptors.getConfigurationDescriptor(0).getInterfaceHID(interfaceNumber);

			// Fill the string in
			interfaceNumberText.setText(String.valueOf(interfaceNumber + interfacesBeforeHID));
			stringNumber = myHidInterface.getStringDescriptor().getBString();
			interfaceStringText.setText(stringNumber);

			pollingIntervalText.setText(String.valueOf(myHidInterface.getPollingInterval()));
			pollingIntervalText.setEditable(true);
			pollingIntervalText.setVisible(true);
			pollingIntervalWarningLabel.setVisible(true);
			this.endPointPollingIntervalLabel.setVisible(true);
			this.hidTypeLabel.setVisible(true);
			int hidIndex = myHidInterface.getHidType();
			// Selecting programmatically does not raise a selection event, so refreshing the view
			// never opens the custom report dialog.
			this.hidTypeCombo.select(hidIndex);
			this.hidTypeCombo.setVisible(true);
			pollingIntervalWarningLabel.setVisible(true);

		}
	}

	/**
	 * GenerateOutputAction treats a true result as a descriptor error. This method always returns
	 * false, so HID settings never block output generation.
	 */
	public static boolean errorCheck() {
		return false;
	}
}
