/*
 * Gathers shared string constants and limits: tree-action command ids, which InterfaceView also
 * compares against NavigationView.getInterfaceType to tell the CDC, HID, MSC or PHDC interface
 * type; a message for when no USB endpoints remain; and caps on interface counts.
 */
package com.ti.msp430.usb.descriptortool;

public interface ICommandIds {
	public static final String CMD_OPEN = "com.ti.msp430.usb.descriptortool.open"; 
	public static final String CMD_SAVE = "com.ti.msp430.usb.descriptortool.save"; 
	public static final String CMD_SAVEAS = "com.ti.msp430.usb.descriptortool.saveas"; 
	public static final String CMD_BUILD = "com.ti.msp430.usb.descriptortool.build"; 
	public static final String CMD_ADDCDC = "com.ti.msp430.usb.descriptortool.addcdc"; 
	public static final String CMD_ADDHID = "com.ti.msp430.usb.descriptortool.addhid"; 
	public static final String CMD_ADDMSC = "com.ti.msp430.usb.descriptortool.addmsc"; 
	public static final String CMD_ADDPHDC = "com.ti.msp430.usb.descriptortool.addphdc"; 
	public static final String CMD_ADDDESCSET = "com.ti.msp430.usb.descriptortool.addddescset"; 
	public static final String CMD_GENERATEOUTPUT = "com.ti.msp430.usb.descriptortool.generateOutput"; 
	public static final String CMD_DELETEITEM	= "com.ti.msp430.usb.descriptortool.deleteitem";
	public static final String CMD_PDFHELP	= "com.ti.msp430.usb.descriptortool.pdfhelp";

	/**
	 * User-facing text, shown as it stands, for when no endpoint is left to add another interface.
	 */
	public static final String MAX_INT_ERROR = "No more USB endpoints available for adding another interface!"; 
	
	/**
	 * Each of the three caps is 7: one for all interfaces and one each for CDC and HID.
	 */
	public final static int maxInterfaceAllowed = 7;
	public final static int maxCDCInterfaceAllowed = 7;
	public final static int maxHIDInterfaceAllowed = 7;
}
