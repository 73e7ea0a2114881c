/*
 * Interface descriptor preset to class 0x03 with a HID class descriptor and two interrupt
 * endpoints, used as the entry for the "addmsc" interface type. The constructor fills every
 * default. generateDotCOutput adds the HID class bytes, the report-descriptor length and both
 * endpoint descriptors after the base interface text. generateDotHOutput emits the matching
 * #define lines for the interface number and endpoint addresses.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import java.io.Serializable;

public class MscInterface extends InterfaceDescriptor {
    private static final long serialVersionUID = 200L;
    private String eol = System.getProperty("line.separator");
    private static short bmaxlun = 1;
    EndpointDescriptor endpointDescriptor1;
    EndpointDescriptor endpointDescriptor2;
    HIDSpecificDescriptor hidSpecificDescriptor;

    /**
     * Sets all defaults: one alternate setting 0, two endpoints, class 0x03 with subclass and
     * protocol 0, and string index 5.
     */
    public MscInterface() {
	super();
	// Fill out default descriptors
	this.interfaceNameType = "com.ti.msp430.usb.descriptortool.addmsc";
	this.stringDescriptor = new StringDescriptor("MSC Interface");
	this.bDescriptorType = 0x04;
	this.bInterfaceNumber = 0x00;
	this.stringBInterfaceNumber = "INTERFACE_NUMBER_MSC";
	this.bAlternateSetting = 0x00;
	this.bNumEndpoints = 0x02;
	this.bInterfaceClass = 0x03;
	this.bInterfaceSubClass = 0x00;
	this.bInterfaceProtocol = 0x00;
	this.iInterface = 0x05;

	this.hidSpecificDescriptor = new HIDSpecificDescriptor();

	// Both endpoints use symbolic address and attribute names, interrupt transfers, 64-byte (0x40)
	// maximum packets and an interval of 1; they differ only in address name.
	this.endpointDescriptor1 = new EndpointDescriptor();
	this.endpointDescriptor1.setBDescriptorTypeString("DESC_TYPE_ENDPOINT");
	this.endpointDescriptor1.setBEndpointAddressString("HID_INEP_ADDR");
	this.endpointDescriptor1.setBmAttributesString("EP_DESC_ATTR_TYPE_INT");
	this.endpointDescriptor1.setWMaxPacketSize(0x0040);
	this.endpointDescriptor1.setBInterval((short) 0x0001);

	this.endpointDescriptor2 = new EndpointDescriptor();
	this.endpointDescriptor2.setBDescriptorTypeString("DESC_TYPE_ENDPOINT");
	this.endpointDescriptor2.setBEndpointAddressString("HID_OUTEP_ADDR");
	this.endpointDescriptor2.setBmAttributesString("EP_DESC_ATTR_TYPE_INT");
	this.endpointDescriptor2.setWMaxPacketSize(0x0040);
	this.endpointDescriptor2.setBInterval((short) 0x0001);

    }

    @Override
    public String generateDotCOutput(boolean moreOutput) {
	StringBuilder sb = new StringBuilder();
	sb.append(super.generateDotCOutput(true));

	Object[] bLength = { new Short(this.hidSpecificDescriptor.bLength) };
	Object[] bDescriptorType = { new Short(this.hidSpecificDescriptor.bDescriptorType) };
	// The 16-bit revision is split little-endian into two bytes: 0x0101 gives 0x01, 0x01, and
	// 0x0110 would give 0x10, 0x01.
	Object[] bHidRevision = { // Low byte, then high byte
	new Short((short) (this.hidSpecificDescriptor.bHidRevision & 0x00ff)),
		new Short((short) (this.hidSpecificDescriptor.bHidRevision >> 8)) };
	Object[] bCountryTarget = { new Short(this.hidSpecificDescriptor.bCountryTarget) };
	Object[] bNumHidClasses = { new Short(this.hidSpecificDescriptor.bNumHidClasses) };
	Object[] bReportDescriptorType = { new Short(this.hidSpecificDescriptor.bReportDescriptorType) };

	sb.append(eol);
	sb.append("// HID Specific Descriptor" + eol);
	sb.append(String.format("    %0#4x,    // bLength%n", bLength));
	sb.append(String.format("    %0#4x,    // bDescriptorType%n", bDescriptorType));
	sb.append(String.format("    %0#4x, %0#4x,    // bHidRevision%n", bHidRevision));
	sb.append(String.format("    %0#4x,    // bCountryTarget%n", bCountryTarget));
	sb.append(String.format("    %0#4x,    // bNumHidClasses%n", bNumHidClasses));
	sb.append(String.format("    %0#4x,    // bReportDescriptorType%n", bReportDescriptorType));
	// The endpoints follow the report length, so it always takes a comma; moreOutput only decides
	// the comma after the last bInterval.
	sb.append(
		"    (SIZEOF_REPORT_DESCRIPTOR& 0xFF),     // Total length of HID report descriptor" + eol);
	// No line separator is appended here; the next append supplies it.
	sb.append("    (SIZEOF_REPORT_DESCRIPTOR >> 8),");

	sb.append(eol);
	sb.append("    // End Point Descriptors #1" + eol);
	// Endpoint 1 always gets a trailing comma because endpoint 2 follows it.
	sb.append(endpointDescriptor1.generateOutput(true) + eol);
	sb.append("    // End Point Descriptors #2" + eol);
	sb.append(endpointDescriptor2.generateOutput(moreOutput) + eol);

	return sb.toString();
    }

    /**
     * An overload with no parameter, not an override of generateDotHOutput(boolean); the base call
     * returns an empty string.
     */
    public String generateDotHOutput() {
	StringBuilder sb = new StringBuilder();
	sb.append(super.generateDotHOutput(true));
	sb.append("#define _HID_          // Needed for HID inteface" + eol);
	sb.append("#define START_HID_DESCRIPTOR               18" + eol);
	sb.append("#define INTERFACE_NUMBER_MSC                0" + eol);
	// OUT address 0x01 and IN address 0x81 share endpoint number 1; bit 7 set marks the IN
	// direction.
	sb.append("#define HID_OUTEP_ADDR                      0x01" + eol);
	sb.append("#define HID_INEP_ADDR                       0x81" + eol);

	return sb.toString();
    }

    /**
     * Non-static inner class holding HID class descriptor defaults; instances are serialized
     * together with the enclosing interface.
     */
    class HIDSpecificDescriptor implements Serializable {
	private static final long serialVersionUID = 200L;
	private final short bLength = 0x09; // Length of the HID specific descriptor
	private short bDescriptorType = 0x21; // DESC_TYPE_HID
	private int bHidRevision = 0x0101; // HID specification release
	private short bCountryTarget = 0x00; // Country code of localized hardware
	private short bNumHidClasses = 0x01; // Number of HID class descriptors
	private short bReportDescriptorType = 0x22; // DESC_TYPE_REPORT
	/**
	 * The C output writes the SIZEOF_REPORT_DESCRIPTOR macro rather than this field.
	 */
	private int bSizeOfReportDescriptor = 0x0024; // Size of the report descriptor

	public int getBSizeOfReportDescriptor() {
	    return bSizeOfReportDescriptor;
	}

	public void setBSizeOfReportDescriptor(int bSizeOfReportDescriptor) {
	    this.bSizeOfReportDescriptor = bSizeOfReportDescriptor;
	}

    }
}
