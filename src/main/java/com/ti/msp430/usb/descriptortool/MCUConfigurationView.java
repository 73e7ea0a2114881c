/*
 * Builds an SWT form of check boxes and read-only combos for the MSP430 settings held in the
 * shared Master from Activator. Each widget's listener writes its new value straight into that
 * model. populateBox does the reverse and copies the model back into the widgets, both at the end
 * of createPartControl and whenever the view gains focus, so edits made elsewhere show up. Mouse
 * enter or mouse down on a control puts a topic into HelpViewer. The static errorCheck reads the
 * static error labels and reports whether any of them shows a message.
 */
package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.Master;
import com.ti.msp430.usb.descriptortool.descriptors.MspFourThirtyConfig;

import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class MCUConfigurationView extends ViewPart{
	
	/**
	 * Fetched again from Activator in the constructor, createPartControl and populateBox, so the
	 * listeners write into whichever Master was current at the most recent fetch.
	 */
	private  Master masterDescriptors;
	public static final String ID = "com.ti.msp430.usb.descriptortool.MCUConfigurationView"; //$NON-NLS-1$
	private Composite top = null;
	public Text textVendorString = null;
	/**
	 * The error labels are static, so every instance shares them and the static errorCheck can
	 * read them without a view reference.
	 */
	private static Label VIDErrorLabel = null;
	String selection = null;
	private static Label PIDErrorLabel = null;
	private static Label deviceReleaseErrorLabel = null;
	public Composite parent = null;
	
	//Labels
	private Label labelDisableCrystalOnSuspend = null;
	private Label labelUSBCrystalFrequency = null;
	private Label labelUsingSYSBIOS = null;
	private Label labelDMATXChannel = null;
	
	//Check Boxes
	private Button checkBoxDisableCrystalOnSuspend = null;
	private Button checkBoxUsingSYSBIOS = null;
	
	//Combo Boxes
	private Combo comboDMATxChannel = null;
	private Combo comboCrystalFrequency =null;
	
	//Error Labels
	private static Label clockFrequencyErrorLabel = null;
	
	//LDO Labels	
	private Label labelUseLDO = null;
	private Button checkBoxUseLDO = null;
	
	public MCUConfigurationView(){
		masterDescriptors = Activator.masterDescriptors;
	}
	
	/**
	 * Every widget must exist before the populateBox call at the end, because populateBox calls
	 * select and setSelection on the combos and check boxes.
	 */
	public void createPartControl(Composite parent){
		selection = null;
		this.parent = parent;
		masterDescriptors = Activator.masterDescriptors;
		
		GridLayout columnLayout = new GridLayout();
		columnLayout.numColumns = 2;
		columnLayout.horizontalSpacing = 50;
		columnLayout.makeColumnsEqualWidth = true;
		final GridData firstColumnData = new GridData(100, 20);
		
		//Composite that will hold everything
		top = new Composite(parent, SWT.NONE);		

		top.setLayout(new RowLayout(SWT.VERTICAL));
	
		Group group = new Group(top, SWT.SHADOW_IN);
		group.setText("MSP430 Configuration");
		group.setLayout(columnLayout);
		
		//--------------------------------------------------------------------------------------------
		labelDisableCrystalOnSuspend = new Label(group, SWT.NONE);
		labelDisableCrystalOnSuspend.setText("Disable Crystal on Suspend");

		checkBoxDisableCrystalOnSuspend = new Button(group, SWT.CHECK);
		checkBoxDisableCrystalOnSuspend.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				System.out.println("Disable Crystal on Suspend was selected");
				masterDescriptors.getMsp430Config().setCrystalSuspend(checkBoxDisableCrystalOnSuspend.getSelection());
			}
		});
		checkBoxDisableCrystalOnSuspend.addMouseTrackListener(new MouseTrackAdapter(){
			public void mouseEnter(MouseEvent e) {
				HelpViewer.setHelperString("Disable XT2 Oscillator on Suspend");
			}
		});
		
		//--------------------------------------------------------------------------------------------

		labelUSBCrystalFrequency = new Label(group, SWT.NONE);
		labelUSBCrystalFrequency.setText("XT2 Oscillator Frequency");
		
		// This call assigns the comboCrystalFrequency field, so setLayoutData can only come after
		// it; the DMA combo below follows the same order.
		createComboCrystalFrequency(group);
		comboCrystalFrequency.setLayoutData(firstColumnData);
		 
		//--------------------------------------------------------------------------------------------
		
		labelDMATXChannel = new Label(group, SWT.NONE);
		labelDMATXChannel.setText("DMA Channel");

		createComboDMATxChannel(group);
		comboDMATxChannel.setLayoutData(firstColumnData);
		
		labelUsingSYSBIOS = new Label(group, SWT.NONE);
		labelUsingSYSBIOS.setText("Using SYSBIOS");

		checkBoxUsingSYSBIOS = new Button(group, SWT.CHECK);
		checkBoxUsingSYSBIOS.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				System.out.println("Using SYSBIOS was selected");
				masterDescriptors.getMsp430Config().setUsingSYSBIOS(checkBoxUsingSYSBIOS.getSelection());
			}
		});
		checkBoxUsingSYSBIOS.addMouseTrackListener(new MouseTrackAdapter(){
			public void mouseEnter(MouseEvent e) {
				HelpViewer.setHelperString("Using SYSBIOS");
			}
		});
		
		labelUseLDO = new Label(group, SWT.NONE);
		labelUseLDO.setText("Drive VUSB from External Supply");
		
		checkBoxUseLDO = new Button(group, SWT.CHECK);
		checkBoxUseLDO.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				System.out.println("Use LDO was selected");
			// The LDO flag is kept on the Master itself and not on the MSP430 config, and
			// populateBox reads it back from the same place.
			masterDescriptors.setUseLDO(checkBoxUseLDO.getSelection());
			}
		});
		checkBoxUseLDO.addMouseTrackListener(new MouseTrackAdapter(){
			public void mouseEnter(MouseEvent e) {
				HelpViewer.setHelperString("Drive VUSB from External Supply");
			}
		});
		
		//Error Label Layout
		clockFrequencyErrorLabel = new Label(top,SWT.NONE);
		// A blank run of spaces counts as "no error" in errorCheck, which looks for five spaces in
		// a row, so the label starts out clear; the spaces also give the label room for a later
		// message.
		clockFrequencyErrorLabel.setText("                             ");
		clockFrequencyErrorLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		
		
		populateBox();
	
		
	}
	
	/**
	 * Pulls the model into the widgets again each time the view is focused.
	 */
	public void setFocus() {
		populateBox();
	}
	
	public void dispose(){
		System.out.println("MCUDescriptorView disposed...");
		super.dispose();
	}
	
	public void populateBox(){
		masterDescriptors = Activator.masterDescriptors;
		short dmaChannel = 0;
		
		// Combo index 0 means NO_DMA and index n+1 means channel n, so channel 3 selects index 4.
		dmaChannel = masterDescriptors.getMsp430Config().getDmaTXChannel();
		if(dmaChannel==MspFourThirtyConfig.NO_DMA)
			comboDMATxChannel.select(0);
		else
			comboDMATxChannel.select(dmaChannel+1);
		
		
		comboCrystalFrequency.select(masterDescriptors.getMsp430Config().getCrystalFrequencyIndex());
		checkBoxDisableCrystalOnSuspend.setSelection(masterDescriptors.getMsp430Config().isCrystalSuspend());
		checkBoxUsingSYSBIOS.setSelection(masterDescriptors.getMsp430Config().isUsingSYSBIOS());
		// The LDO value is read through Activator.getMasterDescriptors() and not through the field
		// refreshed above.
		checkBoxUseLDO.setSelection(Activator.getMasterDescriptors().isUsingLDO());
		

		
	}
	
	
	
	private void createComboDMATxChannel(Group group){
		comboDMATxChannel = new Combo(group, SWT.READ_ONLY);
		comboDMATxChannel.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				System.out.println("DMA Channel Selected");
				// Reverses the mapping used in populateBox: index 0 stores NO_DMA, and index 5
				// stores channel 4 (5 - 1), cast to short.
				if(comboDMATxChannel.getSelectionIndex()==0)
					masterDescriptors.getMsp430Config().setDmaTXChannel(MspFourThirtyConfig.NO_DMA);
				else
					masterDescriptors.getMsp430Config().setDmaTXChannel((short)(comboDMATxChannel.getSelectionIndex()-1));
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		comboDMATxChannel.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				HelpViewer.setHelperString("DMA Channel");
			}
		});
		
		comboDMATxChannel.add("No DMA");
		// The combo holds 9 items, "No DMA" followed by 0 through 7, so the index-to-channel
		// mapping covers channels 0 to 7.
		for(int i=0; i<8;i++)
			comboDMATxChannel.add(Integer.toString(i));
		
		short dmaChannel = 0;
		dmaChannel = masterDescriptors.getMsp430Config().getDmaTXChannel();
		// Gives the combo its initial selection from the model right away, using the same mapping
		// as populateBox.
		if(dmaChannel==MspFourThirtyConfig.NO_DMA)
			comboDMATxChannel.select(0);
		else
			comboDMATxChannel.select(dmaChannel+1);
	 }
	
	private void createComboCrystalFrequency(Group group){
		 comboCrystalFrequency = new Combo(group,SWT.READ_ONLY);
		 comboCrystalFrequency.addSelectionListener(new SelectionListener(){
			 public void widgetSelected(SelectionEvent e) {
				 // Stores the raw list position and not the frequency text, so the index only has
				 // meaning against the list set on the combo below.
				 masterDescriptors.getMsp430Config().setCrystalFrequencyIndex(comboCrystalFrequency.getSelectionIndex());
				}

				public void widgetDefaultSelected(SelectionEvent e) {}
		});
		 comboCrystalFrequency.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					HelpViewer.setHelperString("XT2 Oscillator Frequency");
				}
			});
		 // Items come from the model's own frequency list, which keeps combo positions aligned
		 // with the stored index.
		 comboCrystalFrequency.setItems(masterDescriptors.getMsp430Config().getCyrstalFrequencyList());
	
		 comboCrystalFrequency.select(masterDescriptors.getMsp430Config().getCrystalFrequencyIndex());
	 }
	 
	//returns true if any error label shows an error message
	public static boolean errorCheck(){
		try {
			// A label counts as clear only when its text contains five consecutive spaces; the
			// method returns false only if all four labels are clear, and true as soon as any one
			// of them holds other text.
			if(VIDErrorLabel.getText().contains("     ")
					&& PIDErrorLabel.getText().contains("     ")
					&& deviceReleaseErrorLabel.getText().contains("     ")
					&& clockFrequencyErrorLabel.getText().contains("     "))
				return false;
			else 
				return true;
		} catch (NullPointerException e) {
			// If any of the four labels is null, getText throws, and the method then reports no
			// error instead of failing.
			return false;
		}		
	}
	

}
