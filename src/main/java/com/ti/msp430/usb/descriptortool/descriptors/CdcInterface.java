/*
 * Builds the descriptor data for a fixed CDC (virtual COM port) interface and renders it as C
 * source text. The constructor sets the class codes and creates three functional descriptors and
 * three endpoints. generateDotCOutput writes the base interface bytes, then the header, call
 * management and abstract control management descriptors, then the three endpoint blocks. Endpoint
 * addresses and the interface number appear in that text only as symbol names, which
 * generateDotHOutput defines. The packet-size setter writes to all three endpoints, but the
 * getters read only the first endpoint.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import java.io.Serializable;

public class CdcInterface extends InterfaceDescriptor {
	private static final long serialVersionUID = 200L;
	/**
	 * Taken from the platform property when each instance is built; lines that String.format ends
	 * with %n also use the platform separator, so the two kinds of line match.
	 */
	private String eol = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * Field order is the order of output: interrupt endpoint, bulk OUT, then bulk IN.
	 */
	EndpointDescriptor endpointDescriptor1;
	EndpointDescriptor endpointDescriptor2;
	EndpointDescriptor endpointDescriptor3;


	/**
	 * Each of these holds only constant final fields, so a new instance always carries the same
	 * bytes.
	 */
	HeaderFunctionalDescriptor headerFunctionalDescriptor;
	CallManagementFunctionalDescriptor callManagementFunctionalDescriptor;
	AcmFunctionalDescriptor acmFunctionalDescriptor;

	/**
	 * Constructor to create a new CDC interface
	 */
	public CdcInterface() {
		// Base interface information
		this.interfaceNameType = "com.ti.msp430.usb.descriptortool.addcdc"; //$NON-NLS-1$
		this.stringDescriptor = new StringDescriptor("Virtual COM Port (CDC)");					 //$NON-NLS-1$

		// Set up the CDC class specific variables
		bDescriptorType = 		0x04;
		bInterfaceNumber = 		0x00;
		// Symbolic name written into the C text; generateDotHOutput defines it as 0, the same
		// value as bInterfaceNumber.
		stringBInterfaceNumber="INTERFACE_NUMBER_CDC";                         //$NON-NLS-1$
		bAlternateSetting = 	0x00;
		// Matches the three endpoint blocks that generateDotCOutput emits.
		bNumEndpoints = 		0x03;
		bInterfaceClass = 		0x02;
		bInterfaceSubClass = 	0x02;
		bInterfaceProtocol = 	0x01;
		iInterface =  			0x05;

		headerFunctionalDescriptor = new HeaderFunctionalDescriptor();
		callManagementFunctionalDescriptor = new CallManagementFunctionalDescriptor();
		acmFunctionalDescriptor = new AcmFunctionalDescriptor();

		// Addresses are given as symbol names; generateDotHOutput defines CDC_INTEP_ADDR as 0x82,
		// CDC_OUTEP_ADDR as 0x03 and CDC_INEP_ADDR as 0x83.
		endpointDescriptor1 = new EndpointDescriptor();
		endpointDescriptor1.setBDescriptorTypeString("DESC_TYPE_ENDPOINT"); //$NON-NLS-1$
		endpointDescriptor1.setBEndpointAddressString("CDC_INTEP_ADDR"); //$NON-NLS-1$
		endpointDescriptor1.setBmAttributesString("EP_DESC_ATTR_TYPE_INT");	  //$NON-NLS-1$
		endpointDescriptor1.setWMaxPacketSize(0x40);
		// All three endpoints start at 255, and getPollingInterval reports only this first
		// endpoint's value.
		endpointDescriptor1.setBInterval((short) 255);

		endpointDescriptor2 = new EndpointDescriptor();
		endpointDescriptor2.setBDescriptorTypeString("DESC_TYPE_ENDPOINT"); //$NON-NLS-1$
		endpointDescriptor2.setBEndpointAddressString("CDC_OUTEP_ADDR");  //$NON-NLS-1$
		endpointDescriptor2.setBmAttributesString("EP_DESC_ATTR_TYPE_BULK");	  //$NON-NLS-1$
		endpointDescriptor2.setWMaxPacketSize(0x40);
		endpointDescriptor2.setBInterval((short) 255);

		endpointDescriptor3 = new EndpointDescriptor();
		endpointDescriptor3.setBDescriptorTypeString("DESC_TYPE_ENDPOINT"); //$NON-NLS-1$
		endpointDescriptor3.setBEndpointAddressString("CDC_INEP_ADDR"); //$NON-NLS-1$
		endpointDescriptor3.setBmAttributesString("EP_DESC_ATTR_TYPE_BULK");	  //$NON-NLS-1$
		endpointDescriptor3.setWMaxPacketSize(0x40);
		endpointDescriptor3.setBInterval((short) 255);

	}

	@Override
	public String generateDotCOutput(boolean endWithComma) {
		// Passes true because the CDC descriptors always follow the base interface block, so that
		// block must end with a comma.
		StringBuilder sb = new StringBuilder(super.generateDotCOutput(true));

		Object [] args  = new Object [1];
		args[0]=Short.valueOf(headerFunctionalDescriptor.bFunctionLength);

		Object [] args1  = new Object [1];
		args1[0]=Short.valueOf(headerFunctionalDescriptor.bDescriptorType);

		Object [] args2  = new Object [1];
		args2[0]=Short.valueOf(headerFunctionalDescriptor.bDescriptorSubtype);

		Object [] args3  = new Object [2];
		// bcdCDC is written low byte first: 0x0110 gives 0x10 and then 0x01, and %0#4x prints each
		// byte zero-padded to four characters as "0x10, 0x01,".
		args3[0]=Short.valueOf((short) (headerFunctionalDescriptor.bcdCDC & 0xFF));
		args3[1]=Short.valueOf((short) (headerFunctionalDescriptor.bcdCDC >> 8));

		sb.append(eol); //$NON-NLS-1$
		sb.append("    // Header Functional Descriptor"+eol);  //$NON-NLS-1$
		sb.append(String.format("    %0#4x,                                   // bFunctionLength%n", args)); 		 //$NON-NLS-1$
		sb.append(String.format("    %0#4x,                                   // bDescriptorType%n", args1)); //$NON-NLS-1$
		sb.append(String.format("    %0#4x,                                   // bDescriptorSubtype%n", args2)); //$NON-NLS-1$
		sb.append(String.format("    %0#4x, %0#4x,                             // bcdCDC%n", args3)); //$NON-NLS-1$

		Object [] args4  = new Object [1];
		args4[0]=Short.valueOf(callManagementFunctionalDescriptor.bFunctionLength);

		Object [] args5  = new Object [1];
		args5[0]=Short.valueOf(callManagementFunctionalDescriptor.bDescriptorType);

		Object [] args6  = new Object [1];
		args6[0]=Short.valueOf(callManagementFunctionalDescriptor.bDescriptorSubtype);

		Object [] args7  = new Object [1];
		args7[0]=Short.valueOf(callManagementFunctionalDescriptor.bmCapabilities);

		sb.append("    // Call Management Functional Descriptor"+eol); //$NON-NLS-1$
		sb.append(String.format("    %0#4x,                                   // bFunctionLength%n", args4)); 		 //$NON-NLS-1$
		sb.append(String.format("    %0#4x,                                   // bDescriptorType%n", args5)); //$NON-NLS-1$
		sb.append(String.format("    %0#4x,                                   // bDescriptorSubtype%n", args6)); //$NON-NLS-1$
		sb.append(String.format("    %0#4x,                                   // bmCapabilities%n", args7)); //$NON-NLS-1$

		// bDataInterface is written as the symbol INTERFACE_NUMBER_CDC, not read from the field,
		// so the value comes from the #define in the .h text.
		sb.append("    INTERFACE_NUMBER_CDC,       // bDataInterface"+eol); //$NON-NLS-1$

		Object [] args8  = new Object [1];
		args8[0]=Short.valueOf(acmFunctionalDescriptor.bFunctionLength);

		Object [] args9  = new Object [1];
		args9[0]=Short.valueOf(acmFunctionalDescriptor.bDescriptorType);

		Object [] args10 = new Object [1];
		args10[0]=Short.valueOf(acmFunctionalDescriptor.bDescriptorSubtype);

		Object [] args11 = new Object [1];
		args11[0]=Short.valueOf(acmFunctionalDescriptor.bmCapabilities);

		sb.append("    // Abstract Control Management Functional Descriptor"+eol);  //$NON-NLS-1$
		sb.append(String.format("    %0#4x,                                   // bFunctionLength%n", args8)); 		 //$NON-NLS-1$
		sb.append(String.format("    %0#4x,                                   // bDescriptorType%n", args9)); //$NON-NLS-1$
		sb.append(String.format("    %0#4x,                                   // bDescriptorSubtype%n", args10)); //$NON-NLS-1$
		// The endpoint descriptors follow, so bmCapabilities always takes a comma.
		sb.append(String.format("    %0#4x,                                   // bmCapabilities%n", args11));  //$NON-NLS-1$
		sb.append(eol); //$NON-NLS-1$

		// End point
		sb.append("    // End Point Descriptors #1"+eol);   //$NON-NLS-1$
		// Endpoints 1 and 2 always take a trailing comma because another endpoint follows each of
		// them.
		sb.append(endpointDescriptor1.generateOutput(true) + eol);
		sb.append("    // End Point Descriptors #2"+eol);  //$NON-NLS-1$
		sb.append(endpointDescriptor2.generateOutput(true) + eol);
		sb.append("    // End Point Descriptors #3"+eol);   //$NON-NLS-1$
		// Only endWithComma decides the comma after the last endpoint, where further interfaces
		// may follow.
		sb.append(endpointDescriptor3.generateOutput(endWithComma));

		return sb.toString();
	}

	/**
	 * Generate the replacement text for the .h file
	 *
	 * @return the .h file text for this interface
	 */
	public String generateDotHOutput() {
		StringBuilder sb = new StringBuilder(super.generateDotHOutput(true));
		sb.append("#define _CDC_          // Needed for CDC inteface"+eol); //$NON-NLS-1$
		// These values must agree with the symbol names used in the constructor's endpoint setup
		// and with the bDataInterface line in the .c output.
		sb.append("#define INTERFACE_NUMBER_CDC                0"+eol); //$NON-NLS-1$
		sb.append("#define CDC_INTEP_ADDR                      0x82"+eol); //$NON-NLS-1$
		sb.append("#define CDC_OUTEP_ADDR                      0x03"+eol); //$NON-NLS-1$
		sb.append("#define CDC_INEP_ADDR                       0x83"+eol); //$NON-NLS-1$

		return sb.toString();
	}

	/**
	 * Set the max packet size for all endpoints in the interface
	 *
	 * @param maxPacketSize Max packet size
	 */
	public void setMaxPacketSize(int maxPacketSize) {
		// Writing all three keeps getMaxPacketSize correct even though it reads only endpoint 1.
		endpointDescriptor1.setWMaxPacketSize(maxPacketSize);
		endpointDescriptor2.setWMaxPacketSize(maxPacketSize);
		endpointDescriptor3.setWMaxPacketSize(maxPacketSize);
	}
	/**
	 * Get the max packet size from the interface
	 *
	 * @return Max packet size
	 */
	public int getMaxPacketSize() {
		// Reads endpoint 1 only; the value holds for all three when setMaxPacketSize is the only
		// path that changes sizes.
		return endpointDescriptor1.getWMaxPacketSize();
	}
	/**
	 * Gets the polling interval
	 *
	 * @return {@link EndpointDescriptor#bInterval}
	 */
	public short getPollingInterval() {
		return endpointDescriptor1.getBInterval();
	}


/**
 * Five bytes are emitted: length, type, subtype and two bcdCDC bytes. This matches bFunctionLength
 * 0x05.
 */
class HeaderFunctionalDescriptor  implements Serializable {
	private static final long serialVersionUID = 200L;
	final short bFunctionLength =		0x05;								// Descriptor size
	final short bDescriptorType =		0x24;								// CS_INTERFACE
	final short bDescriptorSubtype =	0x00;								// Header functional descriptor
	final int bcdCDC = 					0x0110;								// BCD value for release number 1.10
}

/**
 * Five bytes in the output: length, type, subtype, bmCapabilities and the bDataInterface symbol,
 * matching bFunctionLength 0x05.
 */
class CallManagementFunctionalDescriptor  implements Serializable {
	private static final long serialVersionUID = 200L;
	final short bFunctionLength =		0x05;								// Descriptor size
	final short bDescriptorType =		0x24;								// CS_INTERFACE
	final short bDescriptorSubtype =	0x01;								// Call management functional descriptor
	final short bmCapabilities =		0x00;

	final short bDataInterface =	0x00;
}

/**
 * Four bytes are emitted: length, type, subtype and bmCapabilities. This matches bFunctionLength
 * 0x04.
 */
class AcmFunctionalDescriptor implements Serializable
{
	private static final long serialVersionUID = 200L;
	final short bFunctionLength =		0x04;								// Descriptor size
	final short bDescriptorType =		0x24;								// CS_INTERFACE
	final short bDescriptorSubtype =	0x02;								// Abstract control management functional descriptor
	final short bmCapabilities =			0x02;
}
}
