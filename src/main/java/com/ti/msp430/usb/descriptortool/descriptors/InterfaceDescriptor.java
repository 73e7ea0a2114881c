/*
 * Base USB interface descriptor that emits the C initializer text for the nine standard
 * interface-descriptor fields. Subclasses set the field values in their constructors, call
 * generateDotCOutput, and then append their class-specific descriptors and endpoints.
 * generateDotHOutput returns an empty string here; subclasses add their own header defines.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import java.io.Serializable;

public class InterfaceDescriptor implements Serializable {
    private static final long serialVersionUID = 200L;
    /**
     * Set in the constructor to the host line separator; fields with initializers in subclasses
     * run after this constructor.
     */
    private String eol;

    public InterfaceDescriptor() {
	super();
	this.eol = System.getProperty("line.separator");
    }

    /**
     * Fixed at 9, the byte size of a standard USB interface descriptor.
     */
    final short bLength = 9;
    short bDescriptorType;
    short bInterfaceNumber;
    /**
     * Emitted in place of the numeric bInterfaceNumber, so the C output refers to a symbolic
     * constant.
     */
    String stringBInterfaceNumber;
    short bAlternateSetting;
    short bNumEndpoints;
    short bInterfaceClass;
    short bInterfaceSubClass;
    short bInterfaceProtocol;
    short iInterface;
    protected StringDescriptor stringDescriptor;
    protected String interfaceNameType;

    /**
     * moreInterfaces only decides whether iInterface ends with a comma, which is needed when more
     * initializer bytes follow.
     */
    public String generateDotCOutput(boolean moreInterfaces) {
	StringBuilder sb = new StringBuilder();
	// Each value is wrapped in a one-element array for String.format's varargs. %0#4x prints a
	// zero-padded 0x value four characters wide, e.g. 9 becomes "0x09".
	Object[] bLength = { new Short(this.bLength) };
	Object[] bAlternateSetting = { new Short(this.bAlternateSetting) };
	Object[] bNumEndpoints = { new Short(this.bNumEndpoints) };
	Object[] bInterfaceClass = { new Short(this.bInterfaceClass) };
	Object[] bInterfaceSubClass = { new Short(this.bInterfaceSubClass) };
	Object[] bInterfaceProtocol = { new Short(this.bInterfaceProtocol) };

	sb.append("    //-------- Interface Descriptor -------------------------------------" + eol);
	sb.append(String.format("    %0#4x,                                   // bLength%n", bLength));
	// The descriptor type and, below, the string index are written as symbolic constants rather
	// than from the bDescriptorType and iInterface fields.
	sb.append("    DESC_TYPE_INTERFACE,                    // bDescriptorType" + eol);
	sb.append("    " + this.stringBInterfaceNumber + ",                   // bInterfaceNumberl" + eol);
	sb.append(String.format("    %0#4x,                                   // bAlternateSetting%n", bAlternateSetting));
	sb.append(String.format("    %0#4x,                                   // bNumEndpoints%n", bNumEndpoints));
	sb.append(
		String.format("    %0#4x,                                   // bInterfaceClass%n", bInterfaceClass));
	sb.append(String.format("    %0#4x,                                   // bInterfaceSubClass%n",
		bInterfaceSubClass));
	sb.append(
		String.format("    %0#4x,                                   // bInterfaceProtocol%n", bInterfaceProtocol));
	if (moreInterfaces) {
	    sb.append("    INTF_STRING_INDEX,                      // iInterface" + eol);
	} else {
	    sb.append("    INTF_STRING_INDEX                       // iInterface" + eol);
	}
//	Subclasses must add .h defines and descriptor elements
	return sb.toString();
    }

    /**
     * Returns an empty string and ignores its argument.
     */
    public String generateDotHOutput(boolean b) {
//	Subclasses must add .h defines and descriptor elements
	StringBuilder sb = new StringBuilder();
	return sb.toString();
    }

    public short getBInterfaceNumber() {

	return bInterfaceNumber;
    }

    public short getIInterface() {
	return iInterface;
    }

    public void setIInterface(short iInterface) {
	this.iInterface = iInterface;
    }

    public StringDescriptor getStringDescriptor() {
	return stringDescriptor;
    }

    public String getInterfaceNameType() {
	return interfaceNameType;
    }

}
