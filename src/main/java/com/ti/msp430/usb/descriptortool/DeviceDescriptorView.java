/*
 * Builds an Eclipse view holding a form for a USB device's vendor ID, product ID, vendor and
 * product strings, serial-number flag and device release number, and writes each edit straight
 * into the shared Master held by Activator. The VID, PID and release fields are parsed as hex on
 * every change. Values up to 0xFFFF go into the device descriptor, and for VID and PID also into
 * the INF file data; bad input only sets text on a red error label below the group, which the
 * static errorCheck reads. populateBox copies the model back into the widgets when the form is
 * built and each time the view gets focus. On Windows XP an extra button deletes registry keys
 * that match the entered VID and PID.
 */
package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.Master;
import com.ti.msp430.usb.descriptortool.registry.RegistryCleaningManager;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class DeviceDescriptorView extends ViewPart {
	
	
	/**
	* The ID of the view as specified by the extension.
	*/
	public static final String ID = "com.ti.msp430.usb.descriptortool.deviceDescriptorView";

	/**
	 * Reassigned from Activator here, in createPartControl and in every populateBox, so the
	 * listeners always write into whichever Master was read most recently.
	 */
	private Master masterDescriptors;
	public DeviceDescriptorView(){
		masterDescriptors = Activator.masterDescriptors;
		
	}

	private Composite top = null;

	public Text textVendorString = null;

	private Label labelPID = null;

	private Label labelVendorString = null;

	private Label labelProductString = null;

	private Label labelUseSerialNumber = null;

	private Button cleanRegistryButton = null;

	private Button checkBox = null;

	private Text textPID = null;

	private Label labelDeviceReleaseNumber = null;

	private Text textVID = null;

	private Text textProductString = null;

	private Text textDeviceReleaseNumber = null;

	private Label labelVID = null;
	
	/**
	 * Static so that errorCheck can read them without an instance; each call to createPartControl
	 * replaces them with the new labels.
	 */
	private static Label VIDErrorLabel = null;
	
	private static Label PIDErrorLabel = null;
	
	private static Label deviceReleaseErrorLabel = null;
	

	/**
	* This is a callback that will allow us
	* to create the viewer and initialize it.
	*/
	public void createPartControl(Composite parent) {
		
		/*
		 * Keep a reference to the Master device descriptor structure in a field
		 */
		masterDescriptors = Activator.masterDescriptors;
		
	    //gridlayout declaration
		GridLayout gridLayout = new GridLayout();
		
		// Two columns pair each label with its input control, in creation order.
		gridLayout.numColumns = 2;
	    gridLayout.horizontalSpacing = 50;
	    gridLayout.makeColumnsEqualWidth = true;
	       
	    GridData textFieldSize = new GridData(125, 20);
	    top = new Composite(parent, SWT.NONE);
		top.setLayout(new RowLayout(SWT.VERTICAL));
	        		
		Group dialogRegion = new Group(top, SWT.SHADOW_IN);
		dialogRegion.setText("Device Properties");
		dialogRegion.setLayout(gridLayout);
		            
		labelVID = new Label(dialogRegion, SWT.NONE);
		labelVID.setText("Vendor ID (VID)");
	
		textVID = new Text(dialogRegion, SWT.BORDER);
		textVID.setTextLimit(6);
		textVID.setToolTipText("Enter your Vendor ID <0xAAAA>");
        textVID.setLayoutData(textFieldSize);    
        
        // Parented to top, not to the group, so the vertical RowLayout stacks the VID, PID and
        // release error labels beneath the group in the order they are created.
        VIDErrorLabel = new Label(top, SWT.NONE);
        VIDErrorLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
               
        textVID.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
							
				DataConversion dataCon = new DataConversion();
				int vendorId = 0;
				// Only one prefix form is removed: "0x1234" becomes "1234" and "x12" becomes "12".
				// Because the checks are if/else, "0xx1" keeps its second x and fails the hex
				// test.
				String input = textVID.getText();
				
				//strips the HEX indicators 0x and x from the text
				//so the conversion is still valid
				if(input.contains("0x")){
					input = input.replace("0x", "");
				}else if(input.contains("x")){
					input = input.replace("x", "");
				}
				if(dataCon.isHexDigit(input)){
					try{
						//parse the Vendor ID entered by the user
						vendorId = Integer.parseInt(input,16);
					}catch(NumberFormatException exc){
						// This path returns before the changed flag and the LUN copies, so the
						// model keeps its previous VID.
						VIDErrorLabel.setText("Invalid VID");
						VIDErrorLabel.pack(true);
						return;
					}
					// Example: "0x1FFFF" strips to "1FFFF", which is 131071 and above 65535, so
					// the error is shown and neither the descriptor nor the INF data changes.
					if (vendorId <= 0xFFFF){
						VIDErrorLabel.setText("");
						masterDescriptors.getDeviceDescriptor().setIdVendor(vendorId);
						masterDescriptors.getInfFIle().setIdVendor(vendorId);
						VIDErrorLabel.pack(true);
					}else{
						VIDErrorLabel.setText("Invalid VID");
						VIDErrorLabel.pack(true);
					}					
				}
				else{
					VIDErrorLabel.setText("Invalid HEX VID");
					VIDErrorLabel.pack(true);
				}
				// Reached on both valid and rejected values, so any edit that does not throw marks
				// the Master as changed.
				Activator.masterDescriptors.setisChanged(true);
				// For each of the four LUN entries set to use VID/PID, the raw field text,
				// including any "0x" prefix and even when invalid, is copied into its T10 vendor
				// field.
				for(int lun=0; lun < 4; lun++)
				{ 
					LUNInformation existingLunObj = Activator.masterDescriptors.getLunInformation(lun);
					if(existingLunObj.isUseVidPid() == true )
					{
						existingLunObj.setT10Vendor(textVID.getText());							
					}
				}
			}
	    });
        textVID.addMouseListener(new MouseAdapter(){
			/*
			* (non-Javadoc)
			* @see
			* org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events
			* .MouseEvent)
			*/
			public void mouseDown(MouseEvent e){
				// Clicking the field points the help view at this topic; the other fields do the
				// same for their own topics.
				HelpViewer.setHelperString("Vendor ID");
				
			}
		});

		labelPID = new Label(dialogRegion, SWT.NONE);
		labelPID.setText("Product ID (PID)");
		
		
		textPID = new Text(dialogRegion, SWT.BORDER);
        textPID.setToolTipText("Enter your Product ID <0xAAAA>");
		textPID.setTextLimit(6);
		textPID.setLayoutData(textFieldSize);
		textPID.addModifyListener(new ModifyListener(){
			
			public void modifyText(ModifyEvent e) {
				
	    		DataConversion dataCon = new DataConversion();
				int productId = 0;
				String input = textPID.getText();
				
				//strips the HEX indicators 0x and x from the text
				//so the conversion is still valid
				if(input.contains("0x")){
					input = input.replace("0x", "");
				}else if(input.contains("x")){
					input = input.replace("x", "");
				}
				if(dataCon.isHexDigit(input)){
					try{
						//parse the Product ID entered by the user
						productId = Integer.parseInt(input,16);
					}catch(NumberFormatException exc){
						PIDErrorLabel.setText("Invalid PID");
						PIDErrorLabel.pack(true);
						return;
					}
					if(productId <= 0xFFFF){
						PIDErrorLabel.setText("");
						masterDescriptors.getDeviceDescriptor().setIdProduct(productId);
						masterDescriptors.getInfFIle().setIdProduct(productId);
						PIDErrorLabel.pack(true);
					}else{
						PIDErrorLabel.setText("Invalid PID");
						PIDErrorLabel.pack(true);
					}					
				}
				else{
					PIDErrorLabel.setText("Invalid HEX PID");
					PIDErrorLabel.pack(true);
				}
				Activator.masterDescriptors.setisChanged(true);
				for(int lun=0; lun < 4; lun++)
				{ 
					LUNInformation existingLunObj = Activator.masterDescriptors.getLunInformation(lun);
					if(existingLunObj.isUseVidPid() == true )
					{
						existingLunObj.setT10Product(textPID.getText());						
					}
				}
			}
	    });
		
		textPID.addMouseListener(new MouseAdapter(){
			/*
			* (non-Javadoc)
			* @see
			* org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events
			* .MouseEvent)
			*/
			public void mouseDown(MouseEvent e){
				HelpViewer.setHelperString("Product ID");
				
			}
		});
		
		// Unlike the VID label, this colour comes from the JFace colour registry entry
		// "ERROR_COLOR" rather than the system red.
		PIDErrorLabel = new Label(top, SWT.NONE);
		PIDErrorLabel.setForeground(JFaceResources.getColorRegistry().get("ERROR_COLOR"));
				
		labelVendorString = new Label(dialogRegion, SWT.NONE);
		labelVendorString.setText("Vendor String");
		
		
		
		textVendorString = new Text(dialogRegion, SWT.BORDER);
		textVendorString.setLayoutData(textFieldSize);
		// Caps the string field at 255 characters.
		textVendorString.setTextLimit(0xFF);
		textVendorString.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
	    		// String fields are written through without validation and do not set the changed
	    		// flag.
	    		masterDescriptors.getstringDescriptorVendorString().setBString(textVendorString.getText());
	    	}
	    });
		textVendorString.addMouseListener(new MouseAdapter(){
			/*
			* (non-Javadoc)
			* @see
			* org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events
			* .MouseEvent)
			*/
			public void mouseDown(MouseEvent e){
				HelpViewer.setHelperString("Vendor String");
				
			}
		});
                  

		
		labelProductString = new Label(dialogRegion, SWT.NONE);
		labelProductString.setText("Product String");
		
		textProductString = new Text(dialogRegion, SWT.BORDER);
		textProductString.setTextLimit(0xFF);
		textProductString.setLayoutData(textFieldSize);
		textProductString.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
	    		masterDescriptors.getstringDescriptorProductString().setBString(textProductString.getText());
	    	}
	    });
		textProductString.addMouseListener(new MouseAdapter(){
			/*
			* (non-Javadoc)
			* @see
			* org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events
			* .MouseEvent)
			*/
			public void mouseDown(MouseEvent e){
				HelpViewer.setHelperString("Product String");
				
			}
		});
                                  

		labelUseSerialNumber = new Label(dialogRegion, SWT.NONE);
		labelUseSerialNumber.setText("Use Serial Number");
		
		
		checkBox = new Button(dialogRegion, SWT.CHECK);
		checkBox.addMouseTrackListener(new MouseTrackAdapter(){
			/*
			* (non-Javadoc)
			*
			* @see
			* org.eclipse.swt.events.MouseTrackAdapter#mouseEnter(org.eclipse.swt
			* .events.MouseEvent)
			*/
			public void mouseEnter(MouseEvent e) {
				HelpViewer.setHelperString("Use Serial Number?");
			}	
		});
		checkBox.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// The check state maps directly to the device descriptor's serial-number flag.
				if (checkBox.getSelection())
					masterDescriptors.getDeviceDescriptor().setISerialNumber(true);
				else
					masterDescriptors.getDeviceDescriptor().setISerialNumber(false);
			}	
		});
		
		// The button exists only on Windows XP. When present it takes a grid cell, so the release
		// label and field that follow move along in the two-column flow.
		if(System.getProperty("os.name").contains("Windows XP")){
			cleanRegistryButton = new Button(dialogRegion, SWT.NONE);
			cleanRegistryButton.setText("Clean Registry");
			cleanRegistryButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					// Both IDs must be non-blank, because they form the key pattern that selects
					// which registry entries to delete.
					if (textPID.getText().trim().isEmpty() || textVID.getText().trim().isEmpty()){
						MessageDialog.openError(top.getShell(), "Error", "Please enter a PID and VID before cleaning the registry");
						return;
					}
									
					String regVID = textVID.getText().replace("0x", "");
					String regPID = textPID.getText().replace("0x", "");
					// Only "0x" is stripped here, then each ID is left-padded with zeros to four
					// characters. For example, VID "0x2047" and PID "3DF" give
					// "Vid_2047&Pid_03DF". Longer strings are kept as they are.
					regVID = String.format("%4s", regVID).replace(' ', '0');
					regPID = String.format("%4s", regPID).replace(' ', '0');
					String regID = "Vid_" + regVID + "&Pid_" + regPID;
					
					RegistryCleaningManager manager;
					
					// Nothing is deleted unless the user confirms the dialog listing the two IDs.
					if(!(MessageDialog.openConfirm(top.getShell(), "Registry Cleaner" , 
							"This will remove all registry entries for items: " + "\n\nVID 0x" + regVID + " \nPID 0x" + regPID +
							"\n\nThis will allow a USB device to be tested on this PC as if it were the first time it were attached." +
							"  (See the Programmer\u2019s Guide for more information.")))
						return;
					
					manager = new RegistryCleaningManager();
					try {
						// Every key returned under the USB root whose path contains the ID string
						// is deleted. An exception stops the loop and shows a failure, but keys
						// already deleted stay deleted.
						for (String thisReg : manager.queryRegistry(RegistryCleaningManager.USB_REGROOT)){
							if (thisReg.contains(regID)){
								manager.deleteRegistryFolder(thisReg);				
							}
						}
						
					} catch (Exception e) {
						MessageDialog.openError(top.getShell(), "Failed", "Failed to clean registry");
						return;
					}					
					MessageDialog.openInformation(top.getShell(), "Registry Cleaned", "Registry entries successfully cleaned.");
				}
			});
		}
							
	    
		labelDeviceReleaseNumber = new Label(dialogRegion, SWT.NONE);
		labelDeviceReleaseNumber.setText("Device Release Number");
	
		textDeviceReleaseNumber = new Text(dialogRegion, SWT.BORDER);
		textDeviceReleaseNumber.setTextLimit(6);
		textDeviceReleaseNumber.setLayoutData(textFieldSize);
			
		// This label starts with non-empty text, so errorCheck reports an error until the listener
		// runs. The setText in populateBox triggers the listener, which clears the label when the
		// stored release is valid.
		deviceReleaseErrorLabel = new Label(top, SWT.NONE);
		deviceReleaseErrorLabel.setForeground(JFaceResources.getColorRegistry().get("ERROR_COLOR"));
		deviceReleaseErrorLabel.setText("Device Error Label");
		textDeviceReleaseNumber.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
			
				DataConversion dataCon= new DataConversion();
				int release;
				String input = textDeviceReleaseNumber.getText();
				//strips the HEX indicators 0x and x from the text
				//so the conversion is still valid
				if(input.contains("0x")){
					input = input.replace("0x", "");
				}else if(input.contains("x")){
					input = input.replace("x", "");
				}
				if(dataCon.isHexDigit(input)){
					try{
						release = Integer.parseInt(input,16);
					}catch(NumberFormatException exc){
						deviceReleaseErrorLabel.setText("Invalid Device Release");
						deviceReleaseErrorLabel.pack(true);
						return;
					}
					// Any value from 0 to 0xFFFF is stored as bcdDevice. For example, "0x0210"
					// parses to 528.
					if(release <= 0xFFFF){
						deviceReleaseErrorLabel.setText("");
						deviceReleaseErrorLabel.pack(true);
						masterDescriptors.getDeviceDescriptor().setBcdDevice(release);
					}else{
						deviceReleaseErrorLabel.setText("Invalid Device Release");
						deviceReleaseErrorLabel.pack(true);
					}					
				}
				else{
					deviceReleaseErrorLabel.setText("Invalid HEX Device Release");
					deviceReleaseErrorLabel.pack(true);
				}
				// Mirrors the VID and PID listeners by copying the raw text into the T10 revision
				// of each LUN that uses VID/PID.
				for(int lun=0; lun < 4; lun++)
				{ 
					LUNInformation existingLunObj = Activator.masterDescriptors.getLunInformation(lun);
					if(existingLunObj.isUseVidPid() == true )
					{
						existingLunObj.setT10Revision(textDeviceReleaseNumber.getText());							
					}
				}
			}
	    });   	
		
		textDeviceReleaseNumber.addMouseListener(new MouseAdapter(){
			/*
			* (non-Javadoc)
			* @see
			* org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events
			* .MouseEvent)
			*/
			public void mouseDown(MouseEvent e){
				HelpViewer.setHelperString("Device Release Number");
				
			}
		});
		
		// Must run last. setText fires the modify listeners, and those write to error labels that
		// only exist once all of them have been created above.
		populateBox();
	}
	
	/**
	* Passing the focus request to the viewer's control.
	*/
	public void setFocus() {	
		// Reloads the widgets from the model each time the view gains focus. Through setText this
		// also re-runs the field listeners, which re-validate the values and write them back.
		populateBox();
	}
	
	@Override
	public void dispose()
	{
		System.out.println("DeviceDescripterView disposed...");
		super.dispose();
		// Runs after the part has been released by super.dispose().
		System.gc();
	}
	
	
	public void populateBox(){
		String hexStr;
		
		/*
		 * Keep a reference to the Master device descriptor structure in a field
		 */
		masterDescriptors = Activator.masterDescriptors;
		
		int value = 0;
		value = masterDescriptors.getDeviceDescriptor().getIdProduct();
		// The # flag adds "0x", and the width of 4 includes that prefix. So 0x2047 gives "0x2047",
		// 5 gives "0x05" and 0 gives "0x00".
		hexStr = String.format("%0#4x", value);
		// A zero PID leaves the field as it was (empty on first build), whereas VID and release
		// are always written, even as "0x00".
		if(value != 0){
			textPID.setText(hexStr);
		}
		
		value = masterDescriptors.getDeviceDescriptor().getIdVendor();
		hexStr = String.format("%0#4x", value);
		textVID.setText(hexStr);
		
		value = masterDescriptors.getDeviceDescriptor().getBcdDevice();
		hexStr = String.format("%0#4x", value);
		textDeviceReleaseNumber.setText(hexStr);
		
		textVendorString.setText(masterDescriptors.getstringDescriptorVendorString().getBString());
		textProductString.setText(masterDescriptors.getstringDescriptorProductString().getBString());	
		// Setting the check state programmatically sends no selection event, so the model is not
		// written back here.
		checkBox.setSelection(masterDescriptors.getDeviceDescriptor().getISerialNumber());
	}
	
	/**
	 * True while one of the VID, PID and device release error labels shows an error; an empty
	 * label means no error. Before the form is created, or after it is closed, there is nothing
	 * to report.
	 */
	public static boolean errorCheck(){
		// Only the VID label is checked for null and disposal, because all three labels are
		// created and disposed together with the form.
		if (VIDErrorLabel == null || VIDErrorLabel.isDisposed())
			return false;
		return !VIDErrorLabel.getText().isEmpty() || !PIDErrorLabel.getText().isEmpty()
				|| !deviceReleaseErrorLabel.getText().isEmpty();
	}	
}
