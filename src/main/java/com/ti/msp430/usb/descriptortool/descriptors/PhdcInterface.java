/*
 * Describes a USB interface with three endpoints and three functional descriptors, and turns it
 * into C source text for a descriptor tool. The constructor fills the inherited interface fields
 * and builds the endpoint and functional descriptor objects. generateDotCOutput then appends their
 * bytes in a fixed order after the text the superclass produces. generateDotHOutput emits the
 * #define lines for the address and interface macro names used in that C text. setMaxPacketSize
 * keeps the three endpoints' packet sizes in step, and the getters read the interrupt endpoint.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import java.io.Serializable;

/**
 * This class represents the PHDC interface
 */
public class PhdcInterface extends InterfaceDescriptor 
{
	private static final long serialVersionUID = VersionControl.versionNumber1_0_0;
	/**
	 * Captured once per instance and appended between emitted lines, matching the platform
	 * separator that %n produces in the format strings below.
	 */
	private String eol = System.getProperty("line.separator");
	/**
	 * generateDotCOutput emits the three endpoints in this order: the interrupt one, then the two
	 * bulk ones.
	 */
	EndpointDescriptor endpointDescriptor1;
	EndpointDescriptor endpointDescriptor2;
	EndpointDescriptor endpointDescriptor3;
	
	/**
	 * Each of these holds only constants, and generateDotCOutput reads their fields to print the
	 * header, call management and ACM blocks.
	 */
	HeaderFunctionalDescriptor headerFunctionalDescriptor;
	CallManagementFunctionalDescriptor callManagementFunctionalDescriptor;
	AcmFunctionalDescriptor acmFunctionalDescriptor;

	
	/**
	 * Create our default implementation of the PHDC Interface
	 */
	public PhdcInterface()
	{
		interfaceNameType = "com.ti.msp430.usb.descriptortool.addphdc"; 

		stringDescriptor = new StringDescriptor("PHDC Interface");

		// Create default implementation of this descriptor
		bDescriptorType = 0x4;
		bInterfaceNumber = 0;
		// This macro name appears in the generated C text, and generateDotHOutput defines it as 0,
		// matching bInterfaceNumber above.
		stringBInterfaceNumber = "INTERFACE_NUMBER_CDC";
		
		bAlternateSetting = 0;
		// Must equal the number of endpoint descriptors that generateDotCOutput appends, which is
		// three.
		bNumEndpoints = 3;
		bInterfaceClass = 0x02;
		bInterfaceSubClass = 2;
		bInterfaceProtocol = 1;
		iInterface = 0x5;
		
		headerFunctionalDescriptor = new HeaderFunctionalDescriptor();
		callManagementFunctionalDescriptor = new CallManagementFunctionalDescriptor();
		acmFunctionalDescriptor = new AcmFunctionalDescriptor();
		
		endpointDescriptor1 = new EndpointDescriptor();
		// These setters store macro names, not numbers. generateDotHOutput defines the address
		// names (CDC_INTEP_ADDR becomes 0x82 there), so both methods must use the same spelling.
		endpointDescriptor1.setBDescriptorTypeString("DESC_TYPE_ENDPOINT");
		endpointDescriptor1.setBEndpointAddressString("CDC_INTEP_ADDR");
		endpointDescriptor1.setBmAttributesString("EP_DESC_ATTR_TYPE_INT");
		endpointDescriptor1.setWMaxPacketSize(64);
		// The cast is needed because 0xFF is an int literal; the stored interval is 255.
		endpointDescriptor1.setBInterval((short) 0xFF);
		
		
		endpointDescriptor2 = new EndpointDescriptor();
		endpointDescriptor2.setBDescriptorTypeString("DESC_TYPE_ENDPOINT");
		endpointDescriptor2.setBEndpointAddressString("CDC_OUTEP_ADDR");
		endpointDescriptor2.setBmAttributesString("EP_DESC_ATTR_TYPE_BULK");
		endpointDescriptor2.setWMaxPacketSize(64);
		endpointDescriptor2.setBInterval((short) 0xFF);
		
		
		endpointDescriptor3 = new EndpointDescriptor();
		endpointDescriptor3.setBDescriptorTypeString("DESC_TYPE_ENDPOINT");
		endpointDescriptor3.setBEndpointAddressString("CDC_INEP_ADDR");
		endpointDescriptor3.setBmAttributesString("EP_DESC_ATTR_TYPE_BULK");
		endpointDescriptor3.setWMaxPacketSize(64);
		endpointDescriptor3.setBInterval((short) 0xFF);
		
	}

	
	
	/**
	 * Generate the custom _config.c output for this item
	 * @param lastInList whether this interface ends the list, so its last endpoint descriptor takes no comma
	 * @return a string containing the custom output
	 */
	@Override
	public String generateDotCOutput(boolean lastInList) 
	{
		// The inherited interface text starts the buffer, so everything appended below follows it
		// in the emitted array.
		StringBuilder descriptorSource = new StringBuilder(super.generateDotCOutput(true));

		// %0#4x prints a zero-padded hex value with a 0x prefix in four characters, so a
		// bFunctionLength of 5 becomes 0x05.
		String headerFuncionalFormat = "    %0#4x,                                   // bFunctionLength%n";
		String headerFuncionalFormat2 = "    %0#4x,                                   // bDescriptorType%n";
		String headerFuncionalFormat3 = "    %0#4x,                                   // bDescriptorSubtype%n";
		String headerFuncionalFormat4 = "    %0#4x, %0#4x,                             // bcdCDC%n";
		
		
		Object[] header1 = {new Short(headerFunctionalDescriptor.bFunctionLength)};
		Object[] header2 = {new Short(headerFunctionalDescriptor.bDescriptorType)};
		Object[] header3 = {new Short(headerFunctionalDescriptor.bDescriptorSubtype)};
		// Splits the two-byte bcdCDC into its low byte then its high byte, so 0x0110 prints as
		// 0x10, 0x01.
		Object[] header4 = {new Short((short) ((headerFunctionalDescriptor.bcdCDC)&0xff)), new Short((short) ((headerFunctionalDescriptor.bcdCDC)>>8))};
		
		
		descriptorSource.append(eol);
		descriptorSource.append("    // Header Functional Descriptor" + eol);
		descriptorSource.append(String.format(headerFuncionalFormat, header1));
		descriptorSource.append(String.format(headerFuncionalFormat2, header2));
		descriptorSource.append(String.format(headerFuncionalFormat3, header3));
		descriptorSource.append(String.format(headerFuncionalFormat4, header4));
		

		
		String callManagFunctionalFormat = "    %0#4x,                                   // bFunctionLength%n";
		String callManagFunctionalFormat2 = "    %0#4x,                                   // bDescriptorType%n";
		String callManagFunctionalFormat3 = "    %0#4x,                                   // bDescriptorSubtype%n";
		String callManagFunctionalFormat4 = "    %0#4x,                                   // bmCapabilities%n";
		
		Object[] callMan1 = {new Short(callManagementFunctionalDescriptor.bFunctionLength)};
		Object[] callMan2 = {new Short(callManagementFunctionalDescriptor.bDescriptorType)};
		Object[] callMan3 = {new Short(callManagementFunctionalDescriptor.bDescriptorSubtype)};
		Object[] callMan4 = {new Short(callManagementFunctionalDescriptor.bmCapabilities)};
		
		
		descriptorSource.append("    // Call Management Functional Descriptor" + eol);
		descriptorSource.append(String.format(callManagFunctionalFormat, callMan1));
		descriptorSource.append(String.format(callManagFunctionalFormat2, callMan2));
		descriptorSource.append(String.format(callManagFunctionalFormat3, callMan3));
		descriptorSource.append(String.format(callManagFunctionalFormat4, callMan4));
		// Written as the INTERFACE_NUMBER_CDC macro, so its value comes from the definition in
		// generateDotHOutput.
		descriptorSource.append("    INTERFACE_NUMBER_CDC,       // bDataInterface" + eol);
		
		
		
		
		String acmFunctionalFormat = "    %0#4x,                                   // bFunctionLength%n";
		String acmFunctionalFormat2 = "    %0#4x,                                   // bDescriptorType%n";
		String acmFunctionalFormat3 = "    %0#4x,                                   // bDescriptorSubtype%n";
		String acmFunctionalFormat4Comma = "    %0#4x,                                   // bmCapabilities%n";
		
		Object[] acm1 = {new Short(acmFunctionalDescriptor.bFunctionLength)};
		Object[] acm2 = {new Short(acmFunctionalDescriptor.bDescriptorType)};
		Object[] acm3 = {new Short(acmFunctionalDescriptor.bDescriptorSubtype)};
		Object[] acm4 = {new Short(acmFunctionalDescriptor.bmCapabilities)};

		descriptorSource.append("    // Abstract Control Management Functional Descriptor" + eol);
		descriptorSource.append(String.format(acmFunctionalFormat, acm1));
		descriptorSource.append(String.format(acmFunctionalFormat2, acm2));
		descriptorSource.append(String.format(acmFunctionalFormat3, acm3));
		// The endpoint descriptors follow, so bmCapabilities always takes a comma.
		descriptorSource.append(String.format(acmFunctionalFormat4Comma, acm4));
		
		
		
		
		descriptorSource.append(eol);
		descriptorSource.append("    // End Point Descriptors #1" + eol);	
		
		// The first two endpoints always get true, because another endpoint is written after each
		// of them.
		descriptorSource.append(endpointDescriptor1.generateOutput(true) + eol);

		descriptorSource.append("    // End Point Descriptors #2" + eol);	
		
		descriptorSource.append(endpointDescriptor2.generateOutput(true) + eol);

		descriptorSource.append("    // End Point Descriptors #3" + eol);	
		
		// The final endpoint takes a comma unless this interface ends the list.
		descriptorSource.append(endpointDescriptor3.generateOutput(!lastInList));
		
		return descriptorSource.toString();
	}

	/**
	 * Generate the contents of the .h file
	 * @return the .h file contents
	 */
	public String generateDotHOutput() 
	{
		// Appends fixed macro lines after the superclass header text. The values are literals and
		// do not follow the fields set in the constructor or by setMaxPacketSize.
		StringBuilder descriptorSource = new StringBuilder(super.generateDotHOutput(true));

		descriptorSource.append("#define _CDC_          // Needed for CDC inteface" + eol);
		descriptorSource.append("#define INTERFACE_NUMBER_CDC                0" + eol);
		descriptorSource.append("#define CDC_INTEP_ADDR                      0x82" + eol);
		descriptorSource.append("#define CDC_OUTEP_ADDR                      0x03" + eol);
		descriptorSource.append("#define CDC_INEP_ADDR                       0x83" + eol);
		
		return descriptorSource.toString();
	}

	
	
	
	/**
	 * Set the num bytes for each packet in all three endpoints
	 */
	public void setMaxPacketSize(int packetSize)
	{
		// All three endpoints get the same size, and no range check is made here.
		endpointDescriptor1.setWMaxPacketSize(packetSize);
		endpointDescriptor2.setWMaxPacketSize(packetSize);
		endpointDescriptor3.setWMaxPacketSize(packetSize);
		
	}

	/**
	 * Get the num bytes for each packet in the interrupt CDC endpoint
	 * @return the max packet size in bytes
	 */
	public int getMaxPacketSize()
	{
		// Reads only the interrupt endpoint. It matches the other two only while sizes are changed
		// through setMaxPacketSize, because the package-visible endpoint fields can also be set
		// directly.
		return endpointDescriptor1.getWMaxPacketSize();
	}
	
	/**
	 * Get the configured polling interval of the interrupt endpoint
	 * @return the polling interval
	 */
	public short getPollingInterval()
	{
		// Returns the interrupt endpoint's interval, which the constructor sets to 255.
		return endpointDescriptor1.getBInterval();
	}
	

	/**
	 * Non-static inner class holding fixed header values. bcdCDC is an int because it spans two
	 * bytes, which generateDotCOutput splits when printing.
	 */
	class HeaderFunctionalDescriptor implements Serializable
	{
		private static final long serialVersionUID = VersionControl.versionNumber1_0_0;
		/**
		 * Counts the bytes printed for this block: length, type, subtype and the two bcdCDC bytes
		 * make 5.
		 */
		final short bFunctionLength = 0x05;
		final short bDescriptorType = 0x24;
		final short bDescriptorSubtype = 0x00;
		final int bcdCDC = 0x0110;
		
	}

	class CallManagementFunctionalDescriptor implements Serializable
	{
		private static final long serialVersionUID = VersionControl.versionNumber1_0_0;
		/**
		 * Counts 5 bytes: length, type, subtype, bmCapabilities and the INTERFACE_NUMBER_CDC byte
		 * written by generateDotCOutput.
		 */
		final short bFunctionLength =  0x05;
		final short bDescriptorType = 0x24;
		final short bDescriptorSubtype = 0x01;
		final short bmCapabilities = 0x00;
		final short bDataInterface = 0x00;
		
	}

	class AcmFunctionalDescriptor implements Serializable
	{
		private static final long serialVersionUID = VersionControl.versionNumber1_0_0;
		/**
		 * Counts 4 bytes: length, type, subtype and bmCapabilities, one fewer than the other two
		 * blocks.
		 */
		final short bFunctionLength =  0x04;
		final short bDescriptorType = 0x24;
		final short bDescriptorSubtype = 0x02;
		final short bmCapabilities = 0x02;
		
	}


	

}
