/*
 * Builds an Eclipse view whose form edits the first configuration descriptor (index 0) of the
 * shared Master held by Activator. The form has a self-powered checkbox, a remote-wakeup checkbox,
 * a max-power combo and a configuration string field. Each widget's listener writes its value
 * straight into that descriptor, and hovering or clicking a widget sets a help string in
 * HelpViewer. populateBox copies the descriptor back into the widgets; it runs at the end of
 * createPartControl and on every setFocus, so the widgets must already exist when it runs.
 */
package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.Master;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Manages the configuration descriptor form for Descriptor Wizard.
 */
public class ConfigDescriptorView extends ViewPart {

	/**
	 * FIELDS
	 */
	public static final String ID = "com.ti.msp430.usb.descriptortool.ConfigDescriptorView"; //$NON-NLS-1$
	
	/**
	 * Outer container with a vertical RowLayout; it holds the single "Configuration Parameters"
	 * group.
	 */
	private Composite top = null;

	private Label label = null;
	private Button selfPoweredCheckBox = null;

	private Label label2 = null;
	private Label label3 = null;
	private Button remoteWakeUpCheckBox = null;
	private Label label8 = null;
	private Text ConfigStringText = null;
	private Combo maxPowerCombo = null;

	/**
	 * Reassigned from Activator.masterDescriptors in createPartControl, populateBox and
	 * createMaxPowerCombo, so the listeners act on whichever Master was current at the last
	 * reassignment.
	 */
	private Master masterDescriptors;

	/**
	 * CONSTRUCTORS
	 */
	public ConfigDescriptorView() {
		// The value taken here is only used until createPartControl or populateBox reassigns the
		// field.
		masterDescriptors = Activator.masterDescriptors;
	} 

	/**
	 * This method initializes composite.
	 * This is where the GUI is created.
	 * 
	 * @param parent	Places the view on the form.
	 */
	@Override
	public void createPartControl(Composite parent) {
		masterDescriptors = Activator.masterDescriptors;

		top = new Composite(parent, SWT.NONE);
		top.setLayout(new RowLayout(SWT.VERTICAL));

		// Width and height hints of 100 by 17, applied to both the power combo and the string
		// field.
		GridData fieldSize = new GridData(100,17);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 20;
		// Two columns so that each label is laid out beside the control created right after it,
		// giving one label/control pair per row.
		layout.numColumns = 2;
		
		Group configParams = new Group(top, SWT.SHADOW_IN);
	    configParams.setText("Configuration Parameters");
		configParams.setLayout(layout);
		
		// Self powered?
		label = new Label(configParams, SWT.NONE);
		label.setText("Self-Powered");
		selfPoweredCheckBox = new Button(configParams, SWT.CHECK);
		selfPoweredCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Copies the checkbox state straight into descriptor 0 each time the user toggles
				// it.
				if (selfPoweredCheckBox.getSelection()) masterDescriptors.getConfigurationDescriptor(0).setUSB_SUPPORT_SELF_POWERED(true);
				else masterDescriptors.getConfigurationDescriptor(0).setUSB_SUPPORT_SELF_POWERED(false);
			}
		});
		selfPoweredCheckBox.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
			    HelpViewer.setHelperString("Self-powered?");
			}
		});

		// Remote wakeup?
		label2 = new Label(configParams, SWT.NONE);
		label2.setText("Remote Wakeup Supported");
		remoteWakeUpCheckBox = new Button(configParams, SWT.CHECK);
		remoteWakeUpCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (remoteWakeUpCheckBox.getSelection()) masterDescriptors.getConfigurationDescriptor(0).setUSB_SUPPORT_REM_WAKE(true);
				else masterDescriptors.getConfigurationDescriptor(0).setUSB_SUPPORT_REM_WAKE(false);
			}
		});
		remoteWakeUpCheckBox.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				HelpViewer.setHelperString("Remote wakeup supported?");
			}
		});
		
		// Maximum power consumed by the device
		label3 = new Label(configParams, SWT.NONE);
		label3.setText("Max. Power Drawn from Host (mA)");
		// createMaxPowerCombo assigns the maxPowerCombo field, so it must run before the next line
		// uses that field.
		createMaxPowerCombo(configParams); 
		maxPowerCombo.setLayoutData(fieldSize);
		
		// Type the string to assign to this configuration
		label8 = new Label(configParams, SWT.NONE);
		label8.setText("Configuration String");
		ConfigStringText = new Text(configParams, SWT.BORDER);
		ConfigStringText.setLayoutData(fieldSize);
		// Caps the configuration string at 255 characters.
		ConfigStringText.setTextLimit(255);
		ConfigStringText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Runs on every edit, so the string descriptor always matches the field, and the
				// Master is flagged as changed.
				masterDescriptors.getConfigurationDescriptor(0).getStringConfigDescriptor().setBString(ConfigStringText.getText());
				Activator.masterDescriptors.setisChanged(true);
			}
		});
		ConfigStringText.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent me) {
				HelpViewer.setHelperString("Configuration String");
			}
		});
		
		// Called last because it needs every widget created above to fill them from the
		// descriptor.
		populateBox();
	}

	/**
	 * This method populates the box with previously entered data.
	 */
	public void populateBox () {
		// Re-reads the shared Master so a refresh shows the current descriptor data.
		masterDescriptors = Activator.masterDescriptors;
		selfPoweredCheckBox.setSelection(masterDescriptors.getConfigurationDescriptor(0).getUSB_SUPPORT_SELF_POWERED());
		remoteWakeUpCheckBox.setSelection(masterDescriptors.getConfigurationDescriptor(0).getUSB_SUPPORT_REM_WAKE());
		ConfigStringText.setText(masterDescriptors.getConfigurationDescriptor(0).getStringConfigDescriptor().getBString());
		
		// Builds the same "<n> mA" text used for the combo items and selects the item that matches
		// it. For example, 100 gives "100 mA", which is item 200, since (500 - 100) / 2 = 200. An
		// odd value or a value above 500 matches no item and leaves the selection unchanged.
		short power = masterDescriptors.getConfigurationDescriptor(0).getBMaxPower();
		String selectString = String.valueOf(power) + " mA";
		int itemCount = maxPowerCombo.getItemCount();
		for (int i = 0; i < itemCount; i++) {
			String s = maxPowerCombo.getItem(i);
			if (selectString.equals(s)) maxPowerCombo.select(i);
		}
	}
	
	/**
	 * Refreshes the form with the current descriptor data.
	 */
	public void setFocus() {
		// Reloading on focus lets the form pick up changes made elsewhere to the shared
		// descriptor.
		populateBox();
	}
	
	/**
	 * dispose() this view and all its contents
	 */
	@Override
	public void dispose() {
		// Logs to standard output before the superclass releases the view.
		System.out.println("ConfigDescripterView disposed...");
		super.dispose();
	}


	// PRIVATE METHODS
	private void createMaxPowerCombo(Group parent) {
		masterDescriptors = Activator.masterDescriptors;
		
		// Construct the combo menu
		maxPowerCombo = new Combo(parent, SWT.READ_ONLY);
		
		maxPowerCombo.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent me) {
				HelpViewer.setHelperString("Max power drawn from the host");
			}
		});
		// Strips the " mA" suffix and parses the rest. For example, "250 mA" becomes 250, which
		// fits in a short because the items never exceed 500.
		maxPowerCombo.addSelectionListener(new SelectionListener () {
            public void widgetSelected(SelectionEvent e) {
            	// Set the new value of max power
            	int index = maxPowerCombo.getSelectionIndex();
        		String power = maxPowerCombo.getItem(index);
        		power = power.replace(" mA", "");
            	short milliamps = (short) Integer.parseInt(power);
            	masterDescriptors.getConfigurationDescriptor(0).setBMaxPower(milliamps);
            }
            
            public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		// Add the items into the menu
		for (int i = 500; i >= 0; i-=2) {
			String power = String.valueOf(i);
			maxPowerCombo.add(power + " mA");
		}
		
		// Select the item already in the database
		short power = masterDescriptors.getConfigurationDescriptor(0).getBMaxPower();
		String selectString = String.valueOf(power) + " mA";
		int itemCount = maxPowerCombo.getItemCount();
		for (int i = 0; i < itemCount; i++) {
			String s = maxPowerCombo.getItem(i);
			if (selectString.equals(s)) maxPowerCombo.select(i);
		}
	}

}
