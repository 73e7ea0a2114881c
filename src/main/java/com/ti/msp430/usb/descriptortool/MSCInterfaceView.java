/*
 * Builds the editor panel for a mass-storage interface and keeps its widgets in step with the
 * shared Master descriptor set. createPartControl lays out the inherited controls, a LUN-count
 * combo with hard-drive and CD-ROM radio buttons, and a per-LUN group with a removable check and
 * three T10 text fields, then calls populateBox to load stored values. The LUN-count combo decides
 * which items the LUN-select combo holds. The selected LUN index is what every per-LUN listener
 * and fillT10Info use to read and write a LUNInformation through getLunInformation and updateLUN.
 * The radio listener and the LUN-count listener both refuse to combine CD-ROM mode with more than
 * one LUN.
 */
package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.Master;
import com.ti.msp430.usb.descriptortool.descriptors.MscInterface;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MSCInterfaceView extends InterfaceView {

	public static final String ID = "com.ti.msp430.usb.descriptortool.MSCInterfaceView";
	private Combo comboMSCLUNs = null;
	
	public static Label maxPacketSizeErrorLabel = null;
	private Label labelMSCLUNs= null;
	/**
	 * Index 0 is hard-drive mode and index 1 is CD-ROM mode; both sit in the same group, so SWT
	 * keeps only one of them selected.
	 */
	Button[] radioButtons = new Button[2];
	/**
	 * Holds one entry per configured LUN; its selection index is the LUN index that every per-LUN
	 * listener below reads and writes.
	 */
	private Combo comboLUNSelect = null;
	private Label labelLUNSelect = null;
	private Button checkRemovable = null;

	private Text textVendor = null;
	private Label labelVendor = null;
	
	private Text textProduct = null;
	private Label labelProduct = null;
	
	private Text textRevision = null;
	private Label labelRevision = null;
	
	private Button checkUseVidPid = null;
	
	private Label filler = null;
	private Label filler1 = null;
	/**
	 * The constructor.
	 */
	public MSCInterfaceView() {

	}

	/**
	 * Adds the MSC groups below the controls built by the superclass and wires each control
	 * directly to the master descriptors, finishing with populateBox so the widgets show stored
	 * values.
	 */
	public void createPartControl(Composite parent) {

		/* Derived from InterfaceView.java */
		super.createPartControl(parent);
		// The interface-name listener further down tests this tree selection text for an interface
		// type name.
		selection = NavigationView.viewer.getSelection().toString();
		interfaceStringText.setText("MSC Interface");

		// top is the container built by the superclass, so the superclass call must come first.
		Group groupMSCConfig = new Group(top,SWT.SHADOW_ETCHED_IN);
		groupMSCConfig.setText("Mass Storage Device Parameters");
		GridLayout mscLayout = new GridLayout();
		mscLayout.numColumns = 2;
		mscLayout.makeColumnsEqualWidth=true;
		groupMSCConfig.setLayout(mscLayout);

		labelMSCLUNs = new Label(groupMSCConfig, SWT.NONE);
		labelMSCLUNs.setText("Number of LUNs");
		createComboMSCLUNs(groupMSCConfig);
		
		radioButtons[0] = new Button(groupMSCConfig,SWT.RADIO);
		radioButtons[0].setText("Hard Drive Mode");
		radioButtons[0].setSelection(true);

		radioButtons[1] = new Button(groupMSCConfig,SWT.RADIO);
		radioButtons[1].setText("CD-ROM Mode");
		radioButtons[1].addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Index 0 of the LUN-count combo means one LUN, so any other index rejects CD-ROM
				// mode: the hard-drive button is restored and the method returns before the model
				// is touched.
				if ((radioButtons[1].getSelection())==true &&
						comboMSCLUNs.getSelectionIndex() != 0){
					MessageDialog.openError(top.getShell(), "Cannot Have Multiple Luns", "Multiple LUNs are not supported in CD-ROM mode.");
					radioButtons[1].setSelection(false);
					radioButtons[0].setSelection(true);
					return;
				}
				
				
				// The flag comes from the button's own state because SWT also sends this event
				// when the button is deselected, which stores false for hard-drive mode.
				Activator.getMasterDescriptors().setUseCDRom(radioButtons[1].getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		radioButtons[1].addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent arg0) {
				HelpViewer.setHelperString("CD-ROM Mode");
			}
		});

		radioButtons[0].addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent arg0) {
				HelpViewer.setHelperString("CD-ROM Mode");
			}
		});
		
		
		Group groupLUNConfig = new Group(top,SWT.SHADOW_ETCHED_IN);
		groupLUNConfig.setText("Logical Unit Configuration");
		GridLayout lunLayout = new GridLayout();
		lunLayout.numColumns = 2;
		lunLayout.makeColumnsEqualWidth=false;
		groupLUNConfig.setLayout(lunLayout);
		
		labelLUNSelect = new Label(groupLUNConfig, SWT.NONE);
		labelLUNSelect.setText("Logical Unit Number:");
		
		comboLUNSelect = new Combo(groupLUNConfig, SWT.READ_ONLY ) ;
		
		// Seeds the combo with item 0 of the LUN-count combo, the string "1", so an index exists
		// before fillT10Info and the listeners read it; createComboMSCLUNs must already have run,
		// and populateBox later rebuilds the list for the real count.
		comboLUNSelect.removeAll();
		comboLUNSelect.add(comboMSCLUNs.getItem(0));
		comboLUNSelect.select(0); // do this after you have populated the combo box.
		comboLUNSelect.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Switching LUN reloads the removable, VID/PID and T10 widgets from that LUN's
				// stored information.
				fillT10Info(comboLUNSelect.getSelectionIndex());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		comboLUNSelect.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
			HelpViewer.setHelperString("LUN Select");
			}
		});
		
		checkRemovable = new Button(groupLUNConfig ,SWT.CHECK | SWT.LEFT);
		checkRemovable.setText("Removable Media");
		checkRemovable.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent arg0) {
			HelpViewer.setHelperString("Removable Media");
			}
		});
		checkRemovable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			// Reads the selected LUN's information, sets its removable flag from the check box and
			// writes it back at the same index.
			Master m = Activator.getMasterDescriptors();
			int index = comboLUNSelect.getSelectionIndex();
			LUNInformation l = m.getLunInformation(index);
			l.setRemovable(checkRemovable.getSelection());
			m.updateLUN(comboLUNSelect.getSelectionIndex(), l);
			}
		});
		filler = new Label(groupLUNConfig,SWT.NONE);

		Group groupT10 = new Group(groupLUNConfig,SWT.SHADOW_ETCHED_IN);
		GridLayout t10Layout = new GridLayout();
		t10Layout.numColumns = 2;
		t10Layout.makeColumnsEqualWidth=false;
		groupT10.setLayout(t10Layout);
		groupT10.setText("T10 Strings");
		groupT10.setLayout(t10Layout);
		groupT10.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent arg0) {
			HelpViewer.setHelperString("T10 Strings");
			}
		});
		GridData textSize = new GridData( 150,20);
		
		labelVendor = new Label(groupT10, SWT.NONE);
		labelVendor.setText("Vendor: ");
		textVendor = new Text(groupT10, SWT.BORDER | SWT.LEFT);
		textVendor.setLayoutData(textSize);
		textVendor.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			// Runs on every edit, and also when fillT10Info or the VID/PID option sets the text in
			// code; in that case it writes back the same value it was given.
			Master m = Activator.getMasterDescriptors();
			int index = comboLUNSelect.getSelectionIndex();
			LUNInformation l = m.getLunInformation(index);
			l.setT10Vendor(textVendor.getText());
			Activator.getMasterDescriptors().updateLUN(comboLUNSelect.getSelectionIndex(), l);
			}
		});
		
		
		labelProduct = new Label(groupT10, SWT.NONE);
		labelProduct.setText("Product: ");
		textProduct = new Text(groupT10, SWT.BORDER | SWT.LEFT);
		textProduct.setLayoutData(textSize);
		textProduct.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			Master m = Activator.getMasterDescriptors();
			int index = comboLUNSelect.getSelectionIndex();
			LUNInformation l = m.getLunInformation(index);
			l.setT10Product(textProduct.getText());
			Activator.getMasterDescriptors().updateLUN(comboLUNSelect.getSelectionIndex(), l);
			}
		});
		
		labelRevision = new Label(groupT10, SWT.NONE);
		labelRevision.setText("Revision: ");
		textRevision = new Text(groupT10, SWT.BORDER | SWT.LEFT);
		textRevision.setLayoutData(textSize);
		textRevision.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			Master m = Activator.getMasterDescriptors();
			int index = comboLUNSelect.getSelectionIndex();
			LUNInformation l = m.getLunInformation(index);
			l.setT10Revision(textRevision.getText());
			Activator.getMasterDescriptors().updateLUN(comboLUNSelect.getSelectionIndex(), l);
			}
		});
		filler1 = new Label(groupLUNConfig,SWT.NONE);
		checkUseVidPid = new Button(groupLUNConfig, SWT.CHECK);
		checkUseVidPid.setText("Use USB Device's VID/PID/Rev for T10 Strings");
		checkUseVidPid.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			Master m = Activator.getMasterDescriptors();
			boolean yes = checkUseVidPid.getSelection();
			textVendor.setEnabled(!yes);
			textProduct.setEnabled(!yes);
			textRevision.setEnabled(!yes);
			LUNInformation l = m.getLunInformation(comboLUNSelect.getSelectionIndex());
			l.setUseVidPid(yes);
			// Replaces the T10 strings with the device descriptor's vendor ID, product ID and
			// bcdDevice as lowercase hex with a 0x prefix; a vendor ID of 8263, for example,
			// becomes "0x2047".
			l.setT10Vendor("0x" + Integer.toHexString(m.getDeviceDescriptor().getIdVendor()));
			l.setT10Product("0x" + Integer.toHexString(m.getDeviceDescriptor().getIdProduct()));
			l.setT10Revision("0x" + Integer.toHexString(m.getDeviceDescriptor().getBcdDevice()));
			// These setText calls fire the modify listeners above, which store the same strings;
			// updateLUN then writes the finished object.
			textVendor.setText(l.getT10Vendor());
			textProduct.setText(l.getT10Product());
			textRevision.setText(l.getT10Revision());
			m.updateLUN(comboLUNSelect.getSelectionIndex(), l);
			}
			});
		// Loads LUN index 0 into the per-LUN widgets, so every one of them must exist before this
		// call.
		fillT10Info(comboLUNSelect.getSelectionIndex());

		
		
		interfaceStringText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (NavigationView.getNumOfInterfaceDescriptor(0) == 0) {

				} else {
					int interfaceNo = NavigationView.getInterfaceIndex();
					selection = NavigationView.viewer.getSelection()
							.toString();
					// When the tree selection text names no interface type, the name is applied to
					// interface 0, and only if that slot holds an MSC interface.
					if (!(selection.contains("CDC")||
							selection.contains("HID")||
							selection.contains("MSC")||
							selection.contains("PHDC"))) {
							if (NavigationView.getInterfaceType(0, 0).equals("com.ti.msp430.usb.descriptortool.addmsc")) {
								selection = "MSC";
							}
							interfaceNo = 0;
						}
					if (selection.contains("MSC")) {
						// The type check guarantees that the cast on the next line holds before
						// the typed name becomes the bString of the interface's string descriptor.
						if (NavigationView.getInterfaceType(0, interfaceNo).equals("com.ti.msp430.usb.descriptortool.addmsc")) {
							MscInterface mscInterface = (MscInterface) masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSC(interfaceNo);
							mscInterface.getStringDescriptor().setBString(interfaceStringText.getText());
						}
					}
				}
			}
		});
		
		// Overwrites the placeholder name and the combo selections with values from the model.
		populateBox();
	}

	/**
	 * Refreshes every widget from the model when the selected tree node is an MSC interface; for
	 * any other type, only the superclass refresh runs.
	 */
	public void populateBox() {
		super.populateBox();
		// Re-reads the field from Activator because OpenAction can replace that object when a file
		// is opened.
		masterDescriptors = Activator.masterDescriptors;
		IStructuredSelection selection1 = (IStructuredSelection) NavigationView.viewer
				.getSelection();
		selection = selection1.toString();

		int typeNo = NavigationView.getInterfaceIndex();
		if (NavigationView.getInterfaceType(0, typeNo).equals("com.ti.msp430.usb.descriptortool.addmsc")) {
			// Combo index is max LUN minus one, so a max LUN of 2 selects index 1, item "2".
			comboMSCLUNs.select(
					masterDescriptors.getDeviceDescriptor().getMaxLun()-1);
			radioButtons[0].setSelection(!masterDescriptors.isUseCDRom());
			radioButtons[1].setSelection(masterDescriptors.isUseCDRom());
			
			// Rebuilds the items as "1" up to the chosen count and keeps the previous index when
			// it still fits, falling back to 0 otherwise; old index 3 with a new count of 2
			// selects index 0.
			int oldindex = comboLUNSelect.getSelectionIndex();
			comboLUNSelect.removeAll();
			for (int i=0; i < Integer.parseInt(comboMSCLUNs.getItem(comboMSCLUNs.getSelectionIndex())); i++) {
				comboLUNSelect.add(Integer.toString(i+1));
				}
			comboLUNSelect.select(oldindex < comboLUNSelect.getItemCount() ? oldindex : 0); // do this after you have populated the combo box. 
			fillT10Info(comboLUNSelect.getSelectionIndex());
			
			MscInterface mscInterface = (MscInterface) masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSC(typeNo);
			String stringBString = mscInterface.getStringDescriptor().getBString();
			interfaceStringText.setText(stringBString);

			int totalInterfacesOfTypeMSC = masterDescriptors.getConfigurationDescriptor(0).getInterfaceMSCSize();
			// (typeNo - n) + n reduces to typeNo, so the number shown equals the navigation
			// interface index.
			int INumber = (typeNo - totalInterfacesOfTypeMSC)+totalInterfacesOfTypeMSC;
			interfaceNumberText.setText(String.valueOf(INumber));

			// Renames the selected tree node after the interface number just shown, then expands
			// and refreshes the tree so the new label appears.
			NavigationView.TreeObject treeobject = (NavigationView.TreeObject) selection1.getFirstElement();
			if (treeobject != null) {
				treeobject.setNameFromIndex(Integer
						.valueOf(interfaceNumberText.getText()));
			}
			NavigationView.viewer.expandAll();
			NavigationView.viewer.refresh();
			
		}
	}
	/**
	 * Builds the LUN-count combo with items "1" to "4" and selects the model's current max LUN;
	 * its listener enforces the single-LUN rule for CD-ROM mode and resizes the LUN-select list.
	 */
	private void createComboMSCLUNs(Composite parent) {
		comboMSCLUNs = new Combo(parent, SWT.READ_ONLY ) ;
		comboMSCLUNs.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// In CD-ROM mode any choice is undone by reselecting one LUN, and the model is
				// left unchanged.
				if (masterDescriptors.isUseCDRom()) {
					MessageDialog.openError(top.getShell(), "Cannot Have Multiple LUNs", "Multiple LUNs are not supported in CD-ROM mode.");
					comboMSCLUNs.select(0);
					return;
				}
				// Combo index 0 to 3 stores a max LUN of 1 to 4.
				masterDescriptors.getDeviceDescriptor().setMaxLun(
						(short)(comboMSCLUNs.getSelectionIndex()+1));
				// Lists items 0 through the chosen index, so choosing "3" gives "1", "2", "3"; if
				// the old LUN no longer exists, the last remaining one is selected, so old index 3
				// with two LUNs selects index 1.
				int oldindex = comboLUNSelect.getSelectionIndex();
				comboLUNSelect.removeAll();
				for (int i=0; i < comboMSCLUNs.getSelectionIndex()+1; i++) {
					comboLUNSelect.add(comboMSCLUNs.getItem(i));
					}
				if (oldindex + 1 > comboLUNSelect.getItemCount()) {
					comboLUNSelect.select(comboLUNSelect.getItemCount()-1); // do this after you have populated the combo box.
				}
				else {
					comboLUNSelect.select(oldindex);				
				}
				fillT10Info(comboLUNSelect.getSelectionIndex());
				
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		comboMSCLUNs.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				HelpViewer.setHelperString("Number of LUNs");
			}
		});
		
		// The loop bound of 5 makes "4" the largest LUN count offered.
		for (int i=1; i < 5; i++) {
			comboMSCLUNs.add(Integer.toString(i));
		}
		// the combo items start at one LUN, so index = max LUN - 1
		comboMSCLUNs.select(
				masterDescriptors.getDeviceDescriptor().getMaxLun()-1);

	}
	/**
	 * Copies the stored T10 strings and flags of the LUN at index into the widgets and disables
	 * the text fields when that LUN uses the device's VID/PID; the setText calls fire the modify
	 * listeners, which store the same values back.
	 */
	private void fillT10Info(int index) {
		Master m = masterDescriptors;
		LUNInformation l = m.getLunInformation(index);
		textProduct.setText(l.getT10Product());
		textVendor.setText(l.getT10Vendor());
		textRevision.setText(l.getT10Revision());
		checkRemovable.setSelection(l.isRemovable());
		checkUseVidPid.setSelection(l.isUseVidPid());
		textProduct.setEnabled(!l.isUseVidPid());
		textVendor.setEnabled(!l.isUseVidPid());
		textRevision.setEnabled(!l.isUseVidPid());
	}
	public void dispose() {
		// Logs the class name to standard output before the superclass releases the view.
		System.out.println(getClass().getName() + " disposed...");
		super.dispose();
	}
	
}
