/*
 * Holds the fields of a USB device descriptor and renders them as C source text: the body of a
 * byte-array initializer for the .c file and #define lines for the .h file. Some bytes are printed
 * as numbers and others as macro names; USB_VID, USB_PID, VER_FW_H/L and USB_STR_INDEX_SERNUM are
 * defined by generateDotHOutput. Both C generators overwrite the class, subclass and protocol
 * fields before printing them, so after a call those fields hold whatever that generator chose.
 * generateDotCOutput bases that choice on interface counts read from the shared navigation tree.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import com.ti.msp430.usb.descriptortool.NavigationView;
import com.ti.msp430.usb.descriptortool.NonCompositeEntity;

import java.io.Serializable;

public class DeviceDescriptor implements Serializable
{
	private static final long serialVersionUID = 200L;
	final short bLength = 18;
	short bDescriptorType;
	/**
	 * A BCD value kept in an int; the C output prints it low byte first, then high byte.
	 */
	int bcdUSB;
	short bDeviceClass;
	short bDeviceSubClass;
	short bDeviceProtocol;
	short bMaxPacketSize0;
	/**
	 * The header output prints idVendor and idProduct as 16-bit hex defines, and bcdDevice is
	 * split into the VER_FW_H and VER_FW_L defines.
	 */
	int idVendor;
	int idProduct;
	int bcdDevice;
	short iManufacturer;
	short iProduct;
	/**
	 * A string-descriptor index that is exposed as a boolean: the setter stores 3 for true and 0
	 * for false, and the getter reports true only for 3.
	 */
	short iSerialNumber;  
	short bNumConfigurations;
	/**
	 * Read through getMaxLun, which turns a stored 0 into 1.
	 */
	short bmaxlun;
	String sManufacturer;
	String sProduct;
	String sSerialNumber;

	/**
	 * The platform line separator, the same one %n yields in String.format, so appended literal
	 * lines and formatted lines end the same way.
	 */
	private String eol = System.getProperty("line.separator");

	/**
	 * Defaults to the class triple 239/2/1, the one generateDotCOutput also picks when CDC is
	 * combined with other interfaces or repeated; string index 3 means a serial number is
	 * reported.
	 */
	public DeviceDescriptor()
	{
		bDescriptorType = 1;
		bcdUSB = 0x0200;  //  USB 2.0
		bDeviceClass = 239;
		bDeviceSubClass = 2;
		bDeviceProtocol = 1;
		bMaxPacketSize0 = 8;
		idVendor = 0x2047;
		bcdDevice = 0X0200;
		iManufacturer = 1;
		iProduct = 2;
		iSerialNumber = 3;
		bNumConfigurations = 1;
		bmaxlun = 1;
	}

	/**
	 * Builds the device descriptor body for a single-function device. It resets class, subclass
	 * and protocol to 0 and sets the class to 2 only when infoString equals
	 * NonCompositeEntity.getCdcType(); these writes stay in the object. infoString must not be
	 * null, because equals is called on it, and it is spliced into the macro names. For example,
	 * "X" yields "USB_VID_X&0xFF, USB_VID_X>>8,".
	 */
	public String generateDotCOutputNonComp (String infoString)
	{
		StringBuilder output = new StringBuilder();
		bDeviceClass = 0;
		bDeviceSubClass = 0;
		bDeviceProtocol = 0;
		if (infoString.equals(NonCompositeEntity.getCdcType()))
		{
			bDeviceClass = 2;
		}

		// Splits bcdUSB into two bytes: 0x0200 gives low 0x00 and high 0x02, printed as "0x00,
		// 0x02,".
		Object[] bcdUsbArgs = {new Short((short) ( bcdUSB & 0xFF )), new Short((short) (bcdUSB >> 8 ))};
		Object[] bDeviceClassArgs = {new Short(bDeviceClass)};
		Object[] bDeviceSubClassArgs = {new Short(bDeviceSubClass)};
		Object[] bDeviceProtocolArgs = {new Short(bDeviceProtocol)};
		Object[] iManufacturerArgs = {new Short(iManufacturer)};
		Object[] iProductArgs = {new Short(iProduct)};
		Object[] bNumConfigurationsArgs = {new Short(bNumConfigurations)};

		output.append("    " + "SIZEOF_DEVICE_DESCRIPTOR," + "               " + "// Length of this descriptor" + eol);
		output.append("    " + "DESC_TYPE_DEVICE," + "                       " + "// Type code of this descriptor" + eol);
		// %0#4x pads to four characters including the 0x prefix, so 2 prints as "0x02" and 239 as
		// "0xef".
		output.append(String.format("    %0#4x, %0#4x," + "                             // Release of USB spec%n", bcdUsbArgs));
		output.append(String.format("    %0#4x," + "                                   // Device's base class code%n", bDeviceClassArgs));
		output.append(String.format("    %0#4x," + "                                   // Device's sub class code%n", bDeviceSubClassArgs));
		output.append(String.format("    %0#4x," + "                                   // Device's protocol type code%n", bDeviceProtocolArgs));
		output.append("    " + "EP0_PACKET_SIZE," + "                        " + "// End point 0's packet size" + eol);

		output.append("    " + "USB_VID_" + infoString + "&0xFF, USB_VID_" + infoString + ">>8," + "               "
		+ "// Vendor ID for device, TI=0x0451" + eol);
		output.append("                                            " + "// You can order your own VID at www.usb.org"
		+ eol);
		output.append("    " + "USB_PID_" + infoString + "&0xFF, USB_PID_" + infoString + ">>8," + "               "
		+ "// Product ID for device," + eol);
		output.append("                                            " + "// this ID is to only with this example"
		+ eol);

		output.append("    " + "VER_FW_L, VER_FW_H," + "                     " + "// Revision level of device" + eol);
		// The string indexes and configuration count are printed in decimal, so the default 1
		// prints as "1,".
		output.append(String.format("    %d," + "                                      // Index of manufacturer name string desc%n", iManufacturerArgs));
		output.append(String.format("    %d," + "                                      // Index of product name string desc%n", iProductArgs));
		output.append("    " + "USB_STR_INDEX_SERNUM," + "                   " + "// Index of serial number string desc" + eol);
		// This last entry has no trailing comma, so the returned text ends the initializer list.
		output.append(String.format("    %d" + "                                       //  Number of configurations supported%n", bNumConfigurationsArgs));

		return output.toString();

	} 

	/**
	 * Builds the device descriptor body for the project as a whole. Class, subclass and protocol
	 * come from the CDC, HID and MSC counts in the navigation tree. A single CDC with nothing else
	 * gives 2/0/0, no CDC gives 0/0/0, and every other mix that includes CDC gives 239/2/1.
	 */
	public String generateDotCOutput(boolean cdcSupport)
	{
		StringBuilder output = new StringBuilder();
		NavigationView.TreeParent root = getRootTree();
		// Examples: 1 CDC with 0 HID and 0 MSC takes the first branch; 0 CDC with 2 HID takes the
		// second; 1 CDC with 1 HID, or 2 CDC, falls through to the third.
		if (root.getNumCDC() == 1 && root.getNumHID() == 0 && root.getNumMSC() == 0)
		{
			//	CDC only device
			bDeviceClass = 2;
			bDeviceSubClass = 0;
			bDeviceProtocol = 0;
		}
		else if (root.getNumCDC() == 0)
		{
			bDeviceClass = 0;
			bDeviceSubClass = 0;
			bDeviceProtocol = 0;
		}
		else
		{
			bDeviceClass = 239;
			bDeviceSubClass = 2;
			bDeviceProtocol = 1;
		}

		Object[] bcdUsbArgs = {new Short((short) ( bcdUSB & 0xFF )), new Short((short) (bcdUSB >> 8 ))};
		Object[] bDeviceClassArgs = {new Short(bDeviceClass)};
		Object[] bDeviceSubClassArgs = {new Short(bDeviceSubClass)};
		Object[] bDeviceProtocolArgs = {new Short(bDeviceProtocol)};
		Object[] iManufacturerArgs = {new Short(iManufacturer)};
		Object[] iProductArgs = {new Short(iProduct)};
		Object[] bNumConfigurationsArgs = {new Short(bNumConfigurations)};

		output.append("    " + "SIZEOF_DEVICE_DESCRIPTOR," + "               " + "// Length of this descriptor" + eol);
		output.append("    " + "DESC_TYPE_DEVICE," + "                       " + "// Type code of this descriptor" + eol);
		output.append(String.format("    %0#4x, %0#4x," + "                             // Release of USB spec%n", bcdUsbArgs));
		output.append(String.format("    %0#4x," + "                                   // Device's base class code%n", bDeviceClassArgs));
		output.append(String.format("    %0#4x," + "                                   // Device's sub class code%n", bDeviceSubClassArgs));
		output.append(String.format("    %0#4x," + "                                   // Device's protocol type code%n", bDeviceProtocolArgs));
		output.append("    " + "EP0_PACKET_SIZE," + "                        " + "// End point 0's packet size" + eol);
		output.append("    " + "USB_VID&0xFF, USB_VID>>8," + "               " + "// Vendor ID for device, TI=0x0451" + eol);
		output.append("                                            " + "// You can order your own VID at www.usb.org" + eol);
		output.append("    " + "USB_PID&0xFF, USB_PID>>8," + "               " + "// Product ID for device," + eol);
		output.append("                                            " + "// this ID is to only with this example" + eol);
		output.append("    " + "VER_FW_L, VER_FW_H," + "                     " + "// Revision level of device" + eol);
		output.append(String.format("    %d," + "                                      // Index of manufacturer name string desc%n", iManufacturerArgs));
		output.append(String.format("    %d," + "                                      // Index of product name string desc%n", iProductArgs));
		output.append("    " + "USB_STR_INDEX_SERNUM," + "                   " + "// Index of serial number string desc" + eol);
		// When cdcSupport is true, a comma follows the configuration count so that more bytes can
		// be appended; otherwise the list ends here.
		if (cdcSupport) 
			output.append(String.format("    %d," + "                                      //  Number of configurations supported%n", bNumConfigurationsArgs));
		else
			output.append(String.format("    %d" + "                                       //  Number of configurations supported%n", bNumConfigurationsArgs));

		return output.toString();
	} 

	/**
	 * Generate the string to write into the header file associated with this
	 * descriptor.
	 */
	public String generateDotHOutput()
	{
		StringBuilder output = new StringBuilder();
		// %0#6x pads to six characters, so 0x0300 prints as "0x0300". Because the width is only a
		// minimum, values above 0xFFFF print with more digits.
		Object[] idVendorArgs = {new Integer(idVendor)};
		Object[] idProductArgs = {new Integer(idProduct)};
		// Splits the firmware release into two bytes: 0x0200 gives VER_FW_H 0x02 and VER_FW_L
		// 0x00.
		Object[] bcdDeviceH = {new Short((short) (bcdDevice >> 8))};
		Object[] bcdDeviceL = {new Short((short) (bcdDevice & 0xFF))};
		Object[] iSerialNumberArgs = {new Short(iSerialNumber)};
		Object[] bmaxlunArgs = {new Short(bmaxlun )};

		output.append(String.format("#define USB_VID               %0#6x        // Vendor ID (VID)%n", idVendorArgs));
		output.append(String.format("#define USB_PID               %0#6x        // Product ID (PID)%n", idProductArgs));
		output.append("/*----------------------------------------------------------------------------+" + eol
				+ "| Firmware Version                                                            |" + eol
				+ "| How to detect version number of the FW running on MSP430?                   |" + eol
				+ "| on Windows Open ControlPanel->Systems->Hardware->DeviceManager->Ports->     |" + eol
				+ "|         Msp430->ApplicationUART->Details                                    |" + eol
				+ "+----------------------------------------------------------------------------*/" + eol);
		output.append(String.format("#define VER_FW_H              %0#4x          // Device release number, in binary-coded decimal%n", bcdDeviceH));
		output.append(String.format("#define VER_FW_L              %0#4x          // Device release number, in binary-coded decimal%n", bcdDeviceL));
		output.append("// If a serial number is to be reported, set this to the index within the string descriptor" + eol
				+ "//of the dummy serial number string.  It will then be automatically handled by the API." + eol
				+ "// If no serial number is to be reported, set this to 0." + eol);
		// Prints the serial index in decimal: 3 after setISerialNumber(true), 0 after
		// setISerialNumber(false).
		output.append(String.format("#define USB_STR_INDEX_SERNUM  %d             %n", iSerialNumberArgs));
		output.append(" #define PHDC_ENDPOINTS_NUMBER               2  // bulk in, bulk out" + eol);

		return output.toString();
	} 

	public int getIdProduct()
	{
		return idProduct;
	}

	public void setIdProduct(int idProduct)
	{
		this.idProduct = idProduct;
	}

	public int getIdVendor()
	{
		return idVendor;
	}

	public void setIdVendor(int idVendor)
	{
		this.idVendor = idVendor;
	}

	public int getBcdDevice()
	{
		return this.bcdDevice;
	}

	public void setBcdDevice(int bcdDevice)
	{
		this.bcdDevice = bcdDevice;
	}

	/**
	 * Returns true only when the index is exactly 3, so any other nonzero index also reads as
	 * false.
	 */
	public boolean getISerialNumber()
	{
		if (iSerialNumber == 3)
			return true;
		else
			return false;
	}

	/**
	 * Maps the checkbox-style flag to an index: true stores 3 and false stores 0.
	 */
	public void setISerialNumber(boolean serialNumber)
	{
		if (serialNumber == true)
			iSerialNumber = 3;
		else
			iSerialNumber = 0;
	}

	/**
	 * A stored 0 is replaced by 1 and written back, so this getter can change the field; any other
	 * value is returned unchanged, widened to int.
	 */
	public int getMaxLun()
	{

		if(bmaxlun == 0)

			bmaxlun = 1;

		return this.bmaxlun;

	}
	/**
	 * Delegates to the static tree held by NavigationView, so every descriptor reads the same
	 * project-wide interface counts.
	 */
	public static NavigationView.TreeParent getRootTree()
	{
		return NavigationView.getRootTree();
	}

	public void setMaxLun(short maxlunCount)
	{
		this.bmaxlun = maxlunCount;
	}
}
