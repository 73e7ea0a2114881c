/*
 * Describes a HID interface: the inherited interface descriptor fields, a nested HID class
 * descriptor, and two interrupt endpoints named HID_INEP_ADDR and HID_OUTEP_ADDR.
 * generateDotCOutput appends the HID bytes, the report-descriptor length macro and both endpoint
 * blocks to the base interface text. generateDotHOutput appends defines for the interface number
 * and endpoint addresses whose names the constructor wires into the endpoints. hidType selects the
 * report descriptor size and report length. For HID_CUSTOM, the size is counted from user-entered
 * report text.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import java.io.Serializable;
import java.util.StringTokenizer;

public class HidInterface extends InterfaceDescriptor
{   
	private static final long serialVersionUID = 200L;
	private String eol = System.getProperty("line.separator"); 

	/**
	 * Endpoint 1 is the IN endpoint and endpoint 2 the OUT endpoint; the packet-size and interval
	 * setters change both together.
	 */
	EndpointDescriptor endpointDescriptor1;
	EndpointDescriptor endpointDescriptor2;

	/**
	 * Each HID type has a type code, a report descriptor size in bytes, a report length and an
	 * interval value.
	 */
	public static final int HID_DATAPIPE = 0;
	public static final int HID_DATAPIPE_REPORT_DESC = 36;
	public static final int HID_DATAPIPE_REPORT_LEN = 64;
	public static final int DATAPIPE_INTERVAL = 1;

	public static final int HID_KEYBOARD = 1;
	public static final int HID_KEYBOARD_REPORT_DESC = 63;
	public static final int HID_KEYBOARD_REPORT_LEN = 8;
	public static final int KEYBOARD_INTERVAL = 15;

	public static final int HID_MOUSE = 2;
	public static final int HID_MOUSE_REPORT_DESC = 52;
	public static final int HID_MOUSE_REPORT_LEN = 4;
	public static final int MOUSE_INTERVAL = 20;

	public static final int HID_CUSTOM = 3;
	public static final int HID_CUSTOM_REPORT_LEN = 64;
	public static final int CUSTOM_INTERVAL = 1;

	/**
	 * Values other than 0–3 make getReportDesc and getReportLen return placeholder text instead of
	 * numbers.
	 */
	private int hidType;
	/**
	 * Read only when hidType is HID_CUSTOM; both stay null until their setters are called.
	 */
	private String customHIDText = null;
	private String customHIDLength = null;

	HIDSpecificDescriptor hidSpecificDescriptor;

	/**
	 * Call the constructor with a hidType.  hidType can be set to  
	 * HID_DATAPIPE, 
	 * HID_KEYBOARD,
	 * HID_MOUSE, or
	 * HID_CUSTOM
	 */
	public HidInterface()
	{
		// Defaults to the data-pipe type.
		this(HID_DATAPIPE);
	}


	/**
	 * Stores hidType and fills in the interface fields: class 0x03, two endpoints, string index 5,
	 * and the interface number printed as the INTERFACE_NUMBER_HID macro. Both endpoints start as
	 * interrupt endpoints with a packet size of 64 and an interval of 1.
	 */
	public HidInterface(int hidType)
	{
		super();

		this.hidType = hidType;
		eol = System.getProperty("line.separator");
		interfaceNameType = "com.ti.msp430.usb.descriptortool.addhid";
		stringDescriptor = new StringDescriptor("HID Interface");

		bDescriptorType = 4;
		bInterfaceNumber = 0;
		stringBInterfaceNumber = "INTERFACE_NUMBER_HID";
		bAlternateSetting = 0;
		bNumEndpoints = 2;
		bInterfaceClass = 0x03;
		bInterfaceSubClass = 0;
		bInterfaceProtocol = 0;
		iInterface = 5;

		hidSpecificDescriptor = new HIDSpecificDescriptor();
		endpointDescriptor1 = new EndpointDescriptor();
		endpointDescriptor1.setBDescriptorTypeString("DESC_TYPE_ENDPOINT");
		endpointDescriptor1.setBEndpointAddressString("HID_INEP_ADDR");
		endpointDescriptor1.setBmAttributesString("EP_DESC_ATTR_TYPE_INT");
		endpointDescriptor1.setWMaxPacketSize(64);
		endpointDescriptor1.setBInterval((short) 1);

		endpointDescriptor2 = new EndpointDescriptor();
		endpointDescriptor2.setBDescriptorTypeString("DESC_TYPE_ENDPOINT");
		endpointDescriptor2.setBEndpointAddressString("HID_OUTEP_ADDR");
		endpointDescriptor2.setBmAttributesString("EP_DESC_ATTR_TYPE_INT");
		endpointDescriptor2.setWMaxPacketSize(64);
		endpointDescriptor2.setBInterval((short) 1);
	}

	public int getHidType()
	{
		return hidType;
	}

	public void setHidType(int hidType)
	{
		this.hidType = hidType;
	}

	@Override
	public String generateDotCOutput(boolean moreDescriptors)
	{
		// Passes true because HID-specific bytes are always appended after the base interface
		// text.
		StringBuilder output = new StringBuilder(super.generateDotCOutput(true));
		Object[] bLengthArgs = {new Short(hidSpecificDescriptor.bLength)};
		Object[] bDescriptorTypeArgs = {new Short(hidSpecificDescriptor.bDescriptorType)};
		// Splits the HID revision low byte first: 0x0101 prints as "0x01, 0x01,".
		Object[] bHidRevisionArgs = {new Short((short) (hidSpecificDescriptor.bHidRevision & 0xFF)), new Short((short) (hidSpecificDescriptor.bHidRevision >> 8))};
		Object[] bCountryTargetArgs = {new Short(hidSpecificDescriptor.bCountryTarget)};
		Object[] bNumHidClasses = {new Short(hidSpecificDescriptor.bNumHidClasses)};
		Object[] bReportDescriptorType = {new Short(hidSpecificDescriptor.bReportDescriptorType)};

		output.append(eol);
		output.append("// HID Specific Descriptor" + eol);
		// With the defaults, bLength prints as 0x09, bDescriptorType as 0x21 and the report
		// descriptor type as 0x22.
		output.append(String.format("    %0#4x," + "    // bLength%n", bLengthArgs)); 
		output.append(String.format("    %0#4x," + "    // bDescriptorType%n", bDescriptorTypeArgs));
		output.append(String.format("    %0#4x, %0#4x," + "    // bHidRevision%n", bHidRevisionArgs));
		output.append(String.format("    %0#4x," + "    // bCountryTarget%n", bCountryTargetArgs));
		output.append(String.format("    %0#4x," + "    // bNumHidClasses%n", bNumHidClasses));
		output.append(String.format("    %0#4x," + "    // bReportDescriptorType%n", bReportDescriptorType));

		// The endpoints follow the report length, so it always takes a comma; moreDescriptors
		// only decides the comma after the last bInterval.
		output.append("    (SIZEOF_REPORT_DESCRIPTOR" + "& 0xFF),     // Total length of HID report descriptor" + eol
				+ "    (SIZEOF_REPORT_DESCRIPTOR >> 8)," );
		output.append(eol);

		output.append("    // End Point Descriptors #1" + eol);
		output.append(endpointDescriptor1.generateOutput(true) + eol);

		output.append("    // End Point Descriptors #2" + eol);
		output.append(endpointDescriptor2.generateOutput(moreDescriptors) + eol);

		return output.toString();
	}

	/**
	 * Generate the string to write into the header file associated with this
	 * descriptor.
	 */
	public String generateDotHOutput()
	{
		// The defines for INTERFACE_NUMBER_HID, HID_OUTEP_ADDR and HID_INEP_ADDR supply the macro
		// names that the constructor assigned to the interface and endpoint strings.
		StringBuilder output = new StringBuilder(super.generateDotHOutput(true));

		output.append("#define _HID_" + "          " + "// Needed for HID inteface" + eol);
		output.append("#define START_HID_DESCRIPTOR" + "               " + "18" + eol);
		output.append("#define INTERFACE_NUMBER_HID" + "                "  + "0" + eol);
		output.append("#define HID_OUTEP_ADDR" + "                      " + "0x01" + eol);
		output.append("#define HID_INEP_ADDR" + "                       " + "0x81" + eol);
		return output.toString();
	}

	public void setMaxPacketSize(int maxPacketSize)
	{
		endpointDescriptor1.setWMaxPacketSize(maxPacketSize);
		endpointDescriptor2.setWMaxPacketSize(maxPacketSize);
	}

	/**
	 * Reads endpoint 1 only, which matches endpoint 2 as long as both are set through
	 * setMaxPacketSize.
	 */
	public int getMaxPacketSize()
	{
		return endpointDescriptor1.getWMaxPacketSize();
	}

	public void setPollingInterval(short interval)
	{
		endpointDescriptor1.setBInterval(interval);
		endpointDescriptor2.setBInterval(interval);
	}

	/**
	 * Reads endpoint 1 only, which matches endpoint 2 as long as both are set through
	 * setPollingInterval.
	 */
	public short getPollingInterval()
	{
		return endpointDescriptor1.getBInterval();
	}

	/**
	 * An inner class holding the HID class descriptor fields, whose fixed values are printed by
	 * generateDotCOutput.
	 */
	class HIDSpecificDescriptor implements Serializable
	{
		private static final long serialVersionUID = 200L;
		private final short bLength = 9;
		private short bDescriptorType = 33;
		private int bHidRevision = 0x0101;
		private short bCountryTarget = 0;
		private short bNumHidClasses = 1;
		private short bReportDescriptorType = 0x22;
		/**
		 * Starts at the data-pipe size. It is not printed; the C output uses the
		 * SIZEOF_REPORT_DESCRIPTOR macro instead.
		 */
		private int bSizeOfReportDescriptor = HID_DATAPIPE_REPORT_DESC;

		public int getBSizeOfReportDescriptor()
		{
			return bSizeOfReportDescriptor;
		}

		public void setBSizeOfReportDescriptor(int sizeOfReportDescriptor)
		{
			bSizeOfReportDescriptor = sizeOfReportDescriptor;
		}
	}

	public HIDSpecificDescriptor getHidSpecificDescriptor()
	{
		return hidSpecificDescriptor;
	}

	/**
	 * @return the reportDesc
	 */
	public String getReportDesc()
	{
		// Returns the report descriptor size as a decimal string chosen by hidType; a custom type
		// counts the bytes in the custom report text.
		if (hidType == HID_DATAPIPE)
		{
			return Integer.toString(HID_DATAPIPE_REPORT_DESC);
		}
		else if (hidType == HID_KEYBOARD)
		{
			return Integer.toString(HID_KEYBOARD_REPORT_DESC);
		}
		else if (hidType == HID_MOUSE)
		{
			return Integer.toString(HID_MOUSE_REPORT_DESC);
		}
		else if (hidType == HID_CUSTOM)
		{
			return Integer.toString(getSizeFromCustomHIDText());
		}
		return "UNKNOWN_REPORT_DESCRIPTOR_SIZE";
	}

	/**
	 * Counts the bytes in the custom report text as the non-empty comma-separated tokens on each
	 * line, after dropping any // comment. For example, "0x05, 0x01, // Usage Page" and "0xA1,
	 * 0x01" give 2 + 2 = 4.
	 */
	private int getSizeFromCustomHIDText()
	{
		int size = 0;
		// The custom text must be set first, since StringTokenizer throws NullPointerException on
		// a null string. Splitting on \n only is enough for CRLF text, because trim removes a
		// trailing \r.
		StringTokenizer stLines = new StringTokenizer(getCustomHIDText(), "\n");

		while (stLines.hasMoreElements())
		{
			String nextLine = (String)stLines.nextElement();
			int commentIndex = nextLine.indexOf("//");
			if (commentIndex > -1)
			{
				nextLine = nextLine.substring(0, commentIndex);
			}

			StringTokenizer st2 = new StringTokenizer(nextLine, ",");
			// Only tokens with text are bytes: "0x05, 0x01,   " and "0x05, 0x01," both count 2,
			// and a line of only spaces counts 0.
			int numTokens = 0;
			while (st2.hasMoreTokens())
				if (st2.nextToken().trim().length() > 0)
					numTokens++;
			size += numTokens;
		}

		return size;
	}

	public String getCustomHIDLength()
	{
		return customHIDLength;
	}

	public void setCustomHIDLength(String customHIDLength)
	{
		this.customHIDLength = customHIDLength;
	}

	public String getCustomHIDText()
	{
		return customHIDText;
	}

	public void setCustomHIDText(String customHIDText)
	{
		this.customHIDText = customHIDText;
	}

	/**
	 * @return the report length for the current hidType
	 */
	public String getReportLen()
	{
		if (hidType == HID_DATAPIPE)
		{
			return Integer.toString(HID_DATAPIPE_REPORT_LEN);
		}
		else if (hidType == HID_KEYBOARD)
		{
			return Integer.toString(HID_KEYBOARD_REPORT_LEN);
		}
		else if (hidType == HID_MOUSE)
		{
			return Integer.toString(HID_MOUSE_REPORT_LEN);
		}
		else if (hidType == HID_CUSTOM)
		{
			// Returns the custom length exactly as stored, which is null until setCustomHIDLength
			// is called.
			return getCustomHIDLength();
		}
		return "UNKNOWN_REPORT_LENGTH";
	}
}
