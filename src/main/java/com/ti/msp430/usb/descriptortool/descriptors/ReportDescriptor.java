/*
 * Produces the C source text of a HID report descriptor array, choosing one of four templates by
 * the type the given HidInterface reports. Every branch writes the same array opening, named from
 * reportId, and the same closing brace, so the caller gets a complete declaration and only the
 * bytes in between differ. The keyboard, mouse and fallback templates are fixed text, while the
 * custom branch copies the interface's stored text unchanged. No header output is produced.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import java.io.Serializable;

/**
 * This class generates the report descriptor
 */
public class ReportDescriptor implements Serializable
{
	private static final long serialVersionUID = VersionControl.versionNumber1_0_0;
	/**
	 * Appended after every emitted line, so the generated file uses the platform's line endings.
	 */
	protected String eol = System.getProperty("line.separator");

	/**
	 * Generate the source for this interface
	 * @param lastInList not used
	 * @param hidData the class containing our report information
	 * @param reportId the number appended to the report descriptor array name
	 * @return our source output
	 */
	public String generateDotCOutput(boolean lastInList, HidInterface hidData, int reportId) 
	{
		// Starts empty, because this class has no inherited descriptor text to build on.
		StringBuilder descriptorSource = new StringBuilder();
		
		// Read once and compared in order against HidInterface's type constants. A value that
		// matches none of them, including an unknown one, falls through to the vendor-defined
		// template.
		int hidType = hidData.getHidType();
		
		// keyboard
		if(hidType == HidInterface.HID_KEYBOARD)
		{
			// The array name carries reportId, so a reportId of 1 yields report_desc_HID1.
			// Distinct ids give distinct C symbols, and repeating an id would declare the same
			// array twice.
			descriptorSource.append("BYTE const report_desc_HID" + reportId +"[]=" + eol + "{" + eol);
			descriptorSource.append("    0x05, 0x01,                         // Usage Page (Generic Desktop)" + eol);

			descriptorSource.append("    0x09, 0x06,                        // Usage (Keyboard)" + eol);

			descriptorSource.append("    0xA1, 0x01,                        // Collection (Application)" + eol);

			descriptorSource.append("    0x05, 0x07,                        // Usage Page (Key Codes)" + eol);

			descriptorSource.append("    0x19, 0xE0,                        // Usage Minimum (224)" + eol);

			descriptorSource.append("    0x29, 0xE7,                        // Usage Maximum (231)" + eol);

			descriptorSource.append("    0x15, 0x00,                        // Logical Minimum (0)" + eol);

			descriptorSource.append("    0x25, 0x01,                        // Logical Maximum (1)" + eol);

			descriptorSource.append("    0x75, 0x01,                        // Report Size (1)" + eol);

			descriptorSource.append("    0x95, 0x08,                        // Report Count (8)" + eol);

			// Every entry up to the last ends in a comma, because more initializer bytes follow
			// it.
			descriptorSource.append("    0x81, 0x02,                        // Input (Data, Variable, Absolute) -- Modifier byte" + eol);

			descriptorSource.append("    0x95, 0x01,                        // Report Count (1)" + eol);

			descriptorSource.append("    0x75, 0x08,                         // Report Size (8)" + eol);

			descriptorSource.append("    0x81, 0x03,                         // (81 01) Input (Constant) -- Reserved byte" + eol);

			descriptorSource.append("    0x95, 0x05,                          // Report Count (5)" + eol);

			descriptorSource.append("    0x75, 0x01,                        // Report Size (1)" + eol);

			descriptorSource.append("    0x05, 0x08,                        // Usage Page (Page# for LEDs)" + eol);

			descriptorSource.append("    0x19, 0x01,                        // Usage Minimum (1)" + eol);

			descriptorSource.append("    0x29, 0x05,                        // Usage Maximum (5)" + eol);

			descriptorSource.append("    0x91, 0x02,                        // Output (Data, Variable, Absolute) -- LED report" + eol);

			descriptorSource.append("    0x95, 0x01,                        // Report Count (1)" + eol);

			descriptorSource.append("    0x75, 0x03,                        // Report Size (3)" + eol);

			descriptorSource.append("    0x91, 0x03,                        // (91 03) Output (Constant) -- LED report padding" + eol);

			descriptorSource.append("    0x95, 0x06,                        // Report Count (6)" + eol);

			descriptorSource.append("    0x75, 0x08,                        // Report Size (8)" + eol);

			descriptorSource.append("    0x15, 0x00,                        // Logical Minimum (0)" + eol);

			descriptorSource.append("    0x25, 0x66,                        // Logical Maximum(102)  // was 0x65" + eol);

			descriptorSource.append("    0x05, 0x07,                        // Usage Page (Key Codes)" + eol);

			descriptorSource.append("    0x19, 0x00,                        // Usage Minimum (0)" + eol); 

			descriptorSource.append("    0x29, 0x66,                        // Usage Maximum (102) // was 0x65" + eol);

			descriptorSource.append("    0x81, 0x00,                        // Input (Data, Array) -- Key arrays (6 bytes)" + eol);

			// The final byte has no trailing comma, since the initializer closes on the next line.
			descriptorSource.append("    0xC0                                // End Collection" + eol);  

			//end the report
			descriptorSource.append("};" + eol);
		}
		// mouse
		else if (hidType == HidInterface.HID_MOUSE)
		{
			
			// Uses the same array header as the other branches, so the mouse array is named from
			// reportId in the same way.
			descriptorSource.append("BYTE const report_desc_HID" + reportId +"[]=" + eol + "{" + eol);
			
			
			descriptorSource.append("    0x05, 0x01,                // Usage Pg (Generic Desktop)" + eol);
			descriptorSource.append("    0x09, 0x02,                // Usage (Mouse)" + eol);
			descriptorSource.append("    0xA1, 0x01,                // Collection: (Application)" + eol);
			descriptorSource.append("    0x09, 0x01,                 // Usage Page (Vendor Defined)" + eol);
			// Opens a second collection inside the first. The two end-collection bytes at the
			// bottom close them in reverse order, and only the outer one, written last, drops its
			// comma.
			descriptorSource.append("    0xA1, 0x00,                // Collection (Linked)" + eol);
			descriptorSource.append("    0x05, 0x09,                // Usage (Button)" + eol);
			descriptorSource.append("    0x19, 0x01,                // Usage Min (#)" + eol);
			descriptorSource.append("    0x29, 0x05,                // Usage Max (#)" + eol);
			descriptorSource.append("    0x15, 0x00,                // Log Min (0)" + eol);
			descriptorSource.append("    0x25, 0x01,                 // Usage Maximum" + eol);
			descriptorSource.append("    0x95, 0x05,                // Report count (5)" + eol);
			descriptorSource.append("    0x75, 0x01,                // Report Size (1)" + eol);
			descriptorSource.append("    0x81, 0x02,                 // Input (Data,Var,Abs)" + eol);
			descriptorSource.append("    0x95, 0x01,                // Report Count (1)" + eol);
			descriptorSource.append("    0x75, 0x03,                // Report Size (3)" + eol);
			descriptorSource.append("    0x81, 0x01,                // Input: (Constant)" + eol);
			descriptorSource.append("    0x05, 0x01,                // Usage Pg (Generic Desktop)" + eol);
			descriptorSource.append("    0x09, 0x30,                // Usage (X)" + eol);
			descriptorSource.append("    0x09, 0x31,                // Usage (Y)" + eol);
			descriptorSource.append("    0x09, 0x38,                // Usage (Wheel)" + eol);
			descriptorSource.append("    0x15, 0x81,                // Log Min (-127)" + eol);
			descriptorSource.append("    0x25, 0x7F,                // Log Max (127)" + eol);
			descriptorSource.append("    0x75, 0x08,                 // Report Size" + eol);
			descriptorSource.append("    0x95, 0x03,                // Report Count (3)" + eol);
			descriptorSource.append("    0x81, 0x06,                // Input: (Data, Variable, Relative)" + eol);
			descriptorSource.append("    0xC0,                      // End Collection" + eol);
			descriptorSource.append("    0xC0                       // End Collection" + eol);

			descriptorSource.append("};" + eol);		

		}
		// custom report text
		else if (hidType == HidInterface.HID_CUSTOM)
		{
			
			descriptorSource.append("BYTE const report_desc_HID" + reportId +"[]=" + eol + "{" + eol);
			
			// Inserted verbatim with no checking or comma handling, so the text must already be a
			// valid comma-separated initializer list. A null value would appear as the word null,
			// because it is concatenated into a string.
			String hidText = hidData.getCustomHIDText();
			
			descriptorSource.append(hidText + eol);
			
			descriptorSource.append("};" + eol);
		}
		// any other type gets the vendor defined report
		else
		{
			// setup the report descriptor
			descriptorSource.append("BYTE const report_desc_HID" + reportId +"[]=" + eol + "{" + eol);

			// This branch also catches unrecognised types, so every hidType yields some array.
			descriptorSource.append("    0x06, 0x00, 0xff,    // Usage Page (Vendor Defined)" + eol);
			descriptorSource.append("    0x09, 0x01,    // Usage Page (Vendor Defined)" + eol);
			descriptorSource.append("    0xa1, 0x01,    // COLLECTION (Application)" + eol);

			descriptorSource.append("    0x85, 0x3f,    // Report ID (Vendor Defined)" + eol);
			// MAX_PACKET_SIZE-1 is written as text, not computed here. The C compiler evaluates it
			// where the generated file is built, so the macro must be defined there.
			descriptorSource.append("    0x95, MAX_PACKET_SIZE-1,    // Report Count" + eol);
			descriptorSource.append("    0x75, 0x08,    // Report Size" + eol);
			descriptorSource.append("    0x25, 0x01,    // Usage Maximum" + eol);
			descriptorSource.append("    0x15, 0x01,    // Usage Minimum" + eol);
			descriptorSource.append("    0x09, 0x01,    // Vendor Usage" + eol);
			descriptorSource.append("    0x81, 0x02,    // Input (Data,Var,Abs)" + eol);

			// The second block repeats the report ID and sizes of the first but ends in an output
			// item, so both directions share the same report layout.
			descriptorSource.append("    0x85, 0x3f,    // Report ID (Vendor Defined)" + eol);
			descriptorSource.append("    0x95, MAX_PACKET_SIZE-1,    // Report Count" + eol);
			descriptorSource.append("    0x75, 0x08,    // Report Size" + eol);
			descriptorSource.append("    0x25, 0x01,    // Usage Maximum" + eol);
			descriptorSource.append("    0x15, 0x01,    // Usage Minimum" + eol);
			descriptorSource.append("    0x09, 0x01,    // Vendor Usage" + eol);
			descriptorSource.append("    0x91 ,0x02,    // Ouput (Data,Var,Abs)" + eol);

			//end the report
			descriptorSource.append("    0xc0    // end Application Collection" + eol);
			
			descriptorSource.append("};" + eol);
		}

		// Only one branch runs, so the result holds exactly one array declaration.
		return descriptorSource.toString();
	}

	/**
	 * This implemetation generates nothing
	 */
	public String generateDotHOutput()
	{
		// An empty string rather than null, so concatenating it into header text adds nothing.
		return "";
	}

	

}
