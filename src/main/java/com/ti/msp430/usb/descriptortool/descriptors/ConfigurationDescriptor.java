/*
 * Builds a USB configuration descriptor for an MSP430 device and writes it out as C source: an
 * initializer for the descriptor bytes, and a header that defines the power and wakeup macros. It
 * holds the descriptor fields plus four raw lists of interface objects, one per class (MSC, CDC,
 * HID, PHDC). Callers fill the lists through addInterfaceDescriptor and trim them through
 * removeInterfaceDescriptor, which takes a single flat index. Two generators write the
 * initializer. One emits a separate struct for each class found in the master descriptor set; the
 * other emits one composite struct whose groups are sized by counts from the navigation tree. Both
 * use the class order MSC, CDC, HID, PHDC and number interface strings with one running offset.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import com.ti.msp430.usb.descriptortool.Activator;
import com.ti.msp430.usb.descriptortool.NavigationView;
import com.ti.msp430.usb.descriptortool.NonCompositeEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so every non-transient field is written when an instance is serialized,
 * including eol and the four interface lists. Every element stored in those lists must therefore
 * be serializable too, or writing fails with NotSerializableException.
 */
public class ConfigurationDescriptor implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the stream class identity stable across recompiles. Changing
	 * it makes instances written earlier fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 200L;

    /**
     * The configuration descriptor is 9 bytes long. The field is final and initialized in place,
     * so it cannot change. The generated C writes the SIZEOF_CONFIG_DESCRIPTOR macro in this
     * position rather than the number.
     */
    final short                 bLength         = 9;
    short bDescriptorType;
    /**
     * Only the high byte of this value reaches the generated C, as wTotalLength >> 8. The low byte
     * comes from a sizeof expression or from the DESCRIPTOR_TOTAL_LENGTH macro. With the default
     * 53 the high byte is 0, printed as 0x00.
     */
    int wTotalLength = 53;
    short bNumInterfaces;
    short bConfigurationvalue;
    short iConfiguration;
    /**
     * Holds the two flag fields ORed together as they stood in the constructor. The flag setters
     * below change only USB_SUPPORT_SELF_POWERED and USB_SUPPORT_REM_WAKE, and the generated C
     * composes bmAttributes from the macros of those names.
     */
    short bmAttributes;
    /**
     * Stored in 2 mA units, as the descriptor byte is. getBMaxPower and setBMaxPower convert to
     * and from milliamps, so 0x32 here means 100 mA.
     */
    short bMaxPower;
    /**
     * Takes only 0x80 or 0xC0 through the setter. Bit 7 is set in both, as the USB standard
     * requires in bmAttributes, and bit 6 (0x40) marks the device as self-powered.
     * generateDotHOutput prints the value unchanged as the USB_SUPPORT_SELF_POWERED macro.
     */
    short USB_SUPPORT_SELF_POWERED;
    /**
     * Takes only 0x00 or 0x20 through the setter. 0x20 is the remote-wakeup bit of bmAttributes.
     * generateDotHOutput prints the value as the USB_SUPPORT_REM_WAKE macro.
     */
    short USB_SUPPORT_REM_WAKE;
    /**
     * Seven integer slots, read and written by index through getHidType and setHidType. An index
     * outside 0..6 throws ArrayIndexOutOfBoundsException.
     */
    int[] hidType;
    /**
     * The platform line separator ends every generated line. The String.format calls use %n, which
     * yields the same separator, so all output lines end alike.
     */
    private String eol=System.getProperty("line.separator");
    /**
     * Raw lists, one per class, each kept in insertion order. Read in the order MSC, CDC, HID,
     * PHDC, they form the single flat index space that removeInterfaceDescriptor works on.
     */
    private ArrayList arrayOfInterfaceCDC = new ArrayList();
    private ArrayList arrayOfInterfaceHID = new ArrayList();
    private ArrayList arrayOfInterfaceMSC = new ArrayList();
	private ArrayList arrayOfInterfacePHDC = new ArrayList();	//PHDC Device
    /**
     * Returned by reference from getStringConfigDescriptor, so changes a caller makes to it are
     * seen here.
     */
    private StringDescriptor stringConfigDescriptor;
    
    /**
     * Sets the defaults: descriptor type 2 (configuration), one interface, configuration value 1,
     * and a configuration string index of 0. Self-powered and remote wakeup are both off.
     * bmAttributes is 0x80 | 0x00 = 0x80, and bMaxPower is 0x32, that is 50 units of 2 mA, so
     * getBMaxPower reports 100.
     */
    public ConfigurationDescriptor(){
    	
    		hidType = new int[7];
    		
    		this.bDescriptorType = 0x02;
    		this.bNumInterfaces = 0x01;
    		this.bConfigurationvalue = 0x01;
    		this.iConfiguration = 0;
    		this.USB_SUPPORT_SELF_POWERED = 0x80;
    		this.USB_SUPPORT_REM_WAKE = 0x00;
    		// The cast is needed because | on two shorts produces an int in Java. Both operands
    		// fit in one byte, so nothing is lost.
    		this.bmAttributes = (short) (USB_SUPPORT_SELF_POWERED | USB_SUPPORT_REM_WAKE);
    		this.bMaxPower = 0x32;
    		//Set a temporary default value
    		stringConfigDescriptor = new StringDescriptor("MSP430 USB");
    		//Set HID type to none
        	for(int i=0; i<7; i++){
        		// Zero marks "no HID type" in each of the seven slots.
        		hidType[i] = 0;
        	}
    }
    
    /**
     * Emits one complete C struct for each class the master descriptor set contains, in the order
     * MSC, CDC, HID, PHDC. Each struct has its own 9-byte configuration header with a fixed
     * bNumInterfaces: 1 for MSC, HID and PHDC, and 2 for CDC. Only the first instance of each
     * class is described, so every macro carries index 0. The structs are simply concatenated;
     * nothing wraps them, and an empty master set yields only the end-of-MSC banner.
     */
    public String generateDotCOutputNonComp()
	{
		// The master set alone decides which class structs appear. containsType is asked once per
		// class.
		Master NavMaster = Activator.getMasterDescriptors();
		StringBuilder newOutput = new StringBuilder();
		Object[] wTotalLengthArgs = new Object[1];
	    // Boxed as a Short for the %0#4x pattern, which prints a 0x prefix and zero-pads to four
	    // characters. For example, 53 >> 8 = 0 prints as 0x00 and 300 >> 8 = 1 prints as 0x01. The
	    // same boxed value is reused by every struct header below.
	    wTotalLengthArgs[0] = new Short((short) (wTotalLength>> 8));
		
	    NavigationView.getRootTree();
	    // running interface index shared by all classes
		int intCdc0=0;
		// MSC Configuration
		if(NavMaster.containsType(NonCompositeEntity.getMscType()))//add MSC
		{
			// The struct's own sizeof supplies the first wTotalLength byte, followed by the high
			// byte taken from this object. The header therefore tracks whatever the struct ends up
			// holding.
			newOutput.append("const struct abromConfigurationDescriptorGroupMSC " +
					"abromConfigurationDescriptorGroupMSC=" + eol);
			newOutput.append("{" + eol);

			newOutput.append("    /* Generic part */" + eol);
			newOutput.append("    {" + eol);
			newOutput.append("        // CONFIGURATION DESCRIPTOR (9 bytes)" + eol);
			newOutput.append("        SIZEOF_CONFIG_DESCRIPTOR,                          // bLength" + eol);
			newOutput.append("        DESC_TYPE_CONFIG,                                  // bDescriptorType" + eol);
			newOutput.append(String.format("        sizeof(abromConfigurationDescriptorGroupMSC), %0#4x,                     // wTotalLength%n", wTotalLengthArgs));
			newOutput.append("        1,                                // bNumInterfaces" + eol);
			newOutput.append(String.format("        USB_CONFIG_VALUE,                                  // bConfigurationvalue%n"));
			newOutput.append("        CONFIG_STRING_INDEX,                               // iConfiguration Description offset" + eol);
			newOutput.append("        USB_SUPPORT_SELF_POWERED | USB_SUPPORT_REM_WAKE,   // bmAttributes, bus power, remote wakeup" + eol);
			newOutput.append("        USB_MAX_POWER                                      // Max. Power Consumption" +eol);
			newOutput.append("    },"+eol+eol);

			newOutput.append("    /******************************************************* start of MSC*************************************/"+eol);
			newOutput.append("    {"+eol);
			// Class 0x08, subclass 0x06 and protocol 0x50 describe the interface, followed by two
			// bulk endpoints (IN and OUT). Each endpoint has wMaxPacketSize 64, written low byte
			// first as 0x40, 0x00. MSC is the first class, so intCdc0 is still 0 here.
			newOutput.append("        {"+eol+
					"            //-------- Descriptor for MSC class device -------------------------------------"+eol+
					"            // INTERFACE DESCRIPTOR (9 bytes) "+eol+
					"            SIZEOF_INTERFACE_DESCRIPTOR,                // bLength "+eol+
					"            DESC_TYPE_INTERFACE,                        // bDescriptorType: 4 "+eol+
					"            MSC0_DATA_INTERFACE,                        // bInterfaceNumber"+eol+
					"            0x00,                                       // bAlternateSetting"+eol+
					"            0x02,                                       // bNumEndpoints"+eol+
					"            0x08,                                       // bInterfaceClass: 3 = MSC Device"+eol+
					"            0x06,                                       // bInterfaceSubClass:"+eol+
					"            0x50,                                       // bInterfaceProtocol:"+eol+
					"            INTF_STRING_INDEX + "+intCdc0+",                      // iInterface:1"+eol+
					eol+
					"            SIZEOF_ENDPOINT_DESCRIPTOR,                 // bLength"+eol+
					"            DESC_TYPE_ENDPOINT,                         // bDescriptorType"+eol+
					"            MSC0_INEP_ADDR,                             // bEndpointAddress; bit7=1 for IN, bits 3-0=1 for ep1"+eol+
					"            EP_DESC_ATTR_TYPE_BULK,                     // bmAttributes, interrupt transfers"+eol+
					"            0x40, 0x00,                                 // wMaxPacketSize, 64 bytes"+eol+
					"            0X01,                                       // bInterval, ms"+eol+
					eol+
					"            SIZEOF_ENDPOINT_DESCRIPTOR,                 // bLength"+eol+
					"            DESC_TYPE_ENDPOINT,                         // bDescriptorType"+eol+
					"            MSC0_OUTEP_ADDR,                            // bEndpointAddress; bit7=1 for IN, bits 3-0=1 for ep1"+eol+
					"            EP_DESC_ATTR_TYPE_BULK,                     // bmAttributes, interrupt transfers"+eol+
					"            0x40, 0x00,                                 // wMaxPacketSize, 64 bytes"+eol+
					"            0x01,                                       // bInterval, ms"+eol);
			newOutput.append("        }"+eol);
			newOutput.append("    }"+eol);
			newOutput.append("};"+eol+eol);
			// Advances the shared string offset so the next class emitted takes the following
			// interface string. With MSC and CDC both present, CDC gets INTF_STRING_INDEX + 1.
			intCdc0++;
		}
		// Appended whether or not an MSC struct was emitted. It is only a C comment, so it adds no
		// bytes to any struct.
		newOutput.append("    /******************************************************* end of MSC**************************************/"+eol);
		
		// CDC Configuration
		if(NavMaster.containsType(NonCompositeEntity.getCdcType()))//add CDC
		{
			newOutput.append("const struct abromConfigurationDescriptorGroupCDC "+
			"abromConfigurationDescriptorGroupCDC=" + eol);
			newOutput.append("{" + eol);

			newOutput.append("    /* Generic part */" + eol);
			newOutput.append("    {" + eol);
			newOutput.append("        // CONFIGURATION DESCRIPTOR (9 bytes)" + eol);
			newOutput.append("        SIZEOF_CONFIG_DESCRIPTOR,                          // bLength" + eol);
			newOutput.append("        DESC_TYPE_CONFIG,                                  // bDescriptorType" + eol);
			newOutput.append(String.format("        sizeof(abromConfigurationDescriptorGroupCDC), %0#4x,                     // wTotalLength%n", wTotalLengthArgs));
			// CDC counts two interfaces because the communication interface and the data interface
			// are each described in the block below.
			newOutput.append("        2,                                // bNumInterfaces" + eol);
			newOutput.append(String.format("        USB_CONFIG_VALUE,                                  // bConfigurationvalue%n"));
			newOutput.append("        CONFIG_STRING_INDEX,                               // iConfiguration Description offset" + eol);
			newOutput.append("        USB_SUPPORT_SELF_POWERED | USB_SUPPORT_REM_WAKE,   // bmAttributes, bus power, remote wakeup" + eol);
			newOutput.append("        USB_MAX_POWER                                      // Max. Power Consumption" +eol);
			newOutput.append("    },"+eol+eol);

			newOutput.append("    /******************************************************* start of CDC*************************************/"+eol+eol);
			newOutput.append("    {"+eol);
			newOutput.append("        {"+eol);
			newOutput.append(eol);
			// The non-composite CDC struct always carries the 8-byte Interface Association
			// Descriptor, which binds the two interfaces starting at CDC0_COMM_INTERFACE. The
			// composite generator drops it for a lone CDC. Its string offset is 1 when an MSC
			// struct came first, otherwise 0.
			newOutput.append("           //Interface Association Descriptor"+eol+
					"            0X08,                              // bLength"+eol+
					"            DESC_TYPE_IAD,                     // bDescriptorType = 11"+eol+
					"            CDC0_COMM_INTERFACE,               // bFirstInterface"+eol+
					"            0x02,                              // bInterfaceCount"+eol+
					"            0x02,                              // bFunctionClass (Communication Class)"+eol+
					"            0x02,                              // bFunctionSubClass (Abstract Control Model)"+eol+
					"            0x01,                              // bFunctionProcotol (V.25ter, Common AT commands)"+eol+
					"            INTF_STRING_INDEX + "+intCdc0+",             // iInterface"+eol+eol);
			// The communication interface declares one endpoint, the interrupt endpoint below. Its
			// string offset equals the association descriptor's, because intCdc0 does not change
			// between them.
			newOutput.append("            //INTERFACE DESCRIPTOR (9 bytes)"+eol+
					"            0x09,                              // bLength: Interface Descriptor size"+eol+
					"            DESC_TYPE_INTERFACE,               // bDescriptorType: Interface"+eol+
					"            CDC0_COMM_INTERFACE,               // bInterfaceNumber"+eol+
					"            0x00,                              // bAlternateSetting: Alternate setting"+eol+
					"            0x01,                              // bNumEndpoints: Three endpoints used"+eol+
					"            0x02,                              // bInterfaceClass: Communication Interface Class"+eol+
					"            0x02,                              // bInterfaceSubClass: Abstract Control Model"+eol+
					"            0x01,                              // bInterfaceProtocol: Common AT commands"+eol+
					"            INTF_STRING_INDEX + "+intCdc0+",             // iInterface:"+eol+eol);
			// The header functional descriptor is 5 bytes: 0x05, 0x24, 0x00 and the BCD version
			// 0x10, 0x01, which is release 1.10 written low byte first.
			newOutput.append("            //Header Functional Descriptor"+eol+
					"            0x05,                              // bLength: Endpoint Descriptor size"+eol+
					"            0x24,                              // bDescriptorType: CS_INTERFACE"+eol+
					"            0x00,                              // bDescriptorSubtype: Header Func Desc"+eol+
					"            0x10,                              // bcdCDC: spec release number"+eol+
					"            0x01,"+eol+eol);
			// Call management is 5 bytes. Its last byte names CDC0_DATA_INTERFACE, so the
			// communication interface points at the data interface described further down.
			newOutput.append("            //Call Managment Functional Descriptor"+eol+
					"            0x05,                              // bFunctionLength"+eol+
					"            0x24,                              // bDescriptorType: CS_INTERFACE"+eol+
					"            0x01,                              // bDescriptorSubtype: Call Management Func Desc"+eol+
					"            0x00,                              // bmCapabilities: D0+D1"+eol+
					"            CDC0_DATA_INTERFACE,                // bDataInterface: 0"+eol+eol);
			newOutput.append("            //ACM Functional Descriptor"+eol+
					"            0x04,                              // bFunctionLength "+eol+
					"            0x24,                              // bDescriptorType: CS_INTERFACE"+eol+
					"            0x02,                              // bDescriptorSubtype: Abstract Control Management desc"+eol+
					"            0x02,                              // bmCapabilities"+eol+eol);
			// The union descriptor is 5 bytes and makes the communication interface the master and
			// the data interface the slave. This is the same pair the association descriptor
			// groups.
			newOutput.append("            // Union Functional Descriptor"+eol+
					"            0x05,                               // Size, in bytes"+eol+
					"            0x24,                               // bDescriptorType: CS_INTERFACE"+eol+
					"            0x06,                              // bDescriptorSubtype: Union Functional Desc"+eol+
					"            CDC0_COMM_INTERFACE,                // bMasterInterface -- the controlling intf for the union"+eol+
					"            CDC0_DATA_INTERFACE,                // bSlaveInterface -- the controlled intf for the union"+eol+eol);
			// The interrupt IN endpoint has a 64-byte packet size and bInterval 0xFF, which is
			// 255.
			newOutput.append("            //EndPoint Descriptor for Interrupt endpoint"+eol+
					"            SIZEOF_ENDPOINT_DESCRIPTOR,         // bLength: Endpoint Descriptor size"+eol+
					"            DESC_TYPE_ENDPOINT,                 // bDescriptorType: Endpoint"+eol+
					"            CDC0_INTEP_ADDR,                    // bEndpointAddress: (IN2)"+eol+
					"            EP_DESC_ATTR_TYPE_INT,             // bmAttributes: Interrupt"+eol+
					"            0x40, 0x00,                         // wMaxPacketSize, 64 bytes"+eol+
					"            0xFF,                              // bInterval"+eol+eol);
			// The data interface is class 0x0A with two bulk endpoints. Its iInterface of 0 gives
			// it no string, so it does not consume an intCdc0 offset.
			newOutput.append("            //DATA INTERFACE DESCRIPTOR (9 bytes)"+eol+
					"            0x09,                              // bLength: Interface Descriptor size"+eol+
					"            DESC_TYPE_INTERFACE,               // bDescriptorType: Interface"+eol+
					"            CDC0_DATA_INTERFACE,                // bInterfaceNumber"+eol+
					"            0x00,                               // bAlternateSetting: Alternate setting"+eol+
					"            0x02,                               // bNumEndpoints: Three endpoints used"+eol+
					"            0x0A,                               // bInterfaceClass: Data Interface Class"+eol+
					"            0x00,                               // bInterfaceSubClass:"+eol+
					"            0x00,                               // bInterfaceProtocol: No class specific protocol required"+eol+
					"            0x00,                              // iInterface:"+eol+eol);
			newOutput.append("            //EndPoint Descriptor for Output endpoint"+eol+
					"            SIZEOF_ENDPOINT_DESCRIPTOR,         // bLength: Endpoint Descriptor size"+eol+
					"            DESC_TYPE_ENDPOINT,                    // bDescriptorType: Endpoint"+eol+
					"            CDC0_OUTEP_ADDR,                    // bEndpointAddress: (OUT3)"+eol+
					"            EP_DESC_ATTR_TYPE_BULK,                // bmAttributes: Bulk "+eol+
					"            0x40, 0x00,                         // wMaxPacketSize, 64 bytes"+eol+
					"            0xFF,                              // bInterval: ignored for Bulk transfer"+eol+eol);
			newOutput.append("            //EndPoint Descriptor for Input endpoint"+eol+
					"            SIZEOF_ENDPOINT_DESCRIPTOR,         // bLength: Endpoint Descriptor size"+eol+
					"            DESC_TYPE_ENDPOINT,                    // bDescriptorType: Endpoint"+eol+
					"            CDC0_INEP_ADDR,                        // bEndpointAddress: (IN3)"+eol+
					"            EP_DESC_ATTR_TYPE_BULK,                // bmAttributes: Bulk"+eol+
					"            0x40, 0x00,                         // wMaxPacketSize, 64 bytes"+eol+
					"            0xFF                                // bInterval: ignored for bulk transfer"+eol);

			newOutput.append("        }"+eol);
			newOutput.append("    }"+eol);
			newOutput.append("};"+eol+eol);
			// One increment covers the whole CDC function, because only the association and
			// communication interfaces reference a string offset.
			intCdc0++;
		}
		
		
		// HID configurations      
    	if(NavMaster.containsType(NonCompositeEntity.getHidType()))//add HID
		{
			// The HID list must hold at least one entry whenever the master set reports HID, since
			// get(0) on an empty list throws IndexOutOfBoundsException. A null first entry skips
			// the entire HID struct, and then the offset is not advanced.
			HidInterface hi = (HidInterface) arrayOfInterfaceHID.get(0);
			if(hi != null){
			newOutput.append("const struct abromConfigurationDescriptorGroupHID " +
				"abromConfigurationDescriptorGroupHID=" + eol);
			newOutput.append("{" + eol);

			newOutput.append("    /* Generic part */" + eol);
			newOutput.append("    {" + eol);
			newOutput.append("        // CONFIGURATION DESCRIPTOR (9 bytes)" + eol);
			newOutput.append("        SIZEOF_CONFIG_DESCRIPTOR,                          // bLength" + eol);
			newOutput.append("        DESC_TYPE_CONFIG,                                  // bDescriptorType" + eol);
			// The HID header follows the same pattern as the other classes, with sizeof of the HID
			// struct as the low length byte and one interface.
			newOutput.append(String.format("        sizeof(abromConfigurationDescriptorGroupHID), %0#4x,                     // wTotalLength%n", wTotalLengthArgs));
			newOutput.append("        1,                                // bNumInterfaces" + eol);
			newOutput.append(String.format("        USB_CONFIG_VALUE,                                  // bConfigurationvalue%n"));
			newOutput.append("        CONFIG_STRING_INDEX,                               // iConfiguration Description offset" + eol);
			newOutput.append("        USB_SUPPORT_SELF_POWERED | USB_SUPPORT_REM_WAKE,   // bmAttributes, bus power, remote wakeup" + eol);
			newOutput.append("        USB_MAX_POWER                                      // Max. Power Consumption" +eol);
			newOutput.append("    },"+eol+eol);		
			newOutput.append("    {" + eol);
			newOutput.append("        {" + eol +
			"            //-------- Descriptor for HID class device -------------------------------------" + eol +
			"            // INTERFACE DESCRIPTOR (9 bytes) " + eol +
			"            SIZEOF_INTERFACE_DESCRIPTOR,        // bLength " + eol +
			"            DESC_TYPE_INTERFACE,                // bDescriptorType: 4 " + eol +
			"            HID0_REPORT_INTERFACE,              // bInterfaceNumber" + eol +
			"            0x00,                               // bAlternateSetting" + eol +
			"            2,                                  // bNumEndpoints" + eol +
			"            0x03,                               // bInterfaceClass: 3 = HID Device" + eol
			);
			// Keyboard selects boot subclass 1 with protocol 1, and mouse selects subclass 1 with
			// protocol 2. Any other type gets 0 and 0, meaning no boot protocol.
			if(hi.getHidType()==HidInterface.HID_KEYBOARD)
			{
				newOutput.append(
			"            1,                                  // bInterfaceSubClass:" + eol +
			"            1,                                  // bInterfaceProtocol:" + eol );
			}
			else if(hi.getHidType()==HidInterface.HID_MOUSE)
			{
				newOutput.append(
			"            1,                                  // bInterfaceSubClass:" + eol +
			"            2,                                  // bInterfaceProtocol:" + eol );
			}
			else
			{
				newOutput.append(
			"            0,                                  // bInterfaceSubClass:" + eol +
			"            0,                                  // bInterfaceProtocol:" + eol );
			}
			// The HID descriptor is 9 bytes: 0x09, 0x21, version 0x01 0x01, country 0, one class
			// descriptor, type 0x22, then the report descriptor length. The C expressions split
			// that length low byte first, so a size of 300 gives 0x2C, 0x01. getPollingInterval is
			// written, unchanged, as bInterval of both interrupt endpoints.
			newOutput.append(
			"            INTF_STRING_INDEX + "+intCdc0+",              // iInterface:1" + eol + eol +
			
			"            // HID DESCRIPTOR (9 bytes)" + eol +
			"            0x09,                              // bLength of HID descriptor" + eol +
			"            0x21,                              // HID Descriptor Type: 0x21" + eol +
			"            0x01,0x01,                         // HID Revision number 1.01" + eol +
			"            0x00,                              // Target country, nothing specified (00h)" + eol +
			"            0x01,                              // Number of HID classes to follow" + eol +
			"            0x22,                              // Report descriptor type" + eol +
			"            (report_desc_size_HID0 & 0x0ff),  // Total length of report descriptor" + eol +
			"            (report_desc_size_HID0  >> 8)," + eol + eol +
			
			"            SIZEOF_ENDPOINT_DESCRIPTOR,         // bLength" + eol +
			"            DESC_TYPE_ENDPOINT,                 // bDescriptorType" + eol +
			"            HID0_INEP_ADDR,                     // bEndpointAddress; bit7=1 for IN, bits 3-0=1 for ep1" + eol +
			"            EP_DESC_ATTR_TYPE_INT,              // bmAttributes, interrupt transfers" + eol +
			"            0x40, 0x00,                         // wMaxPacketSize, 64 bytes" + eol +
			"            "+hi.getPollingInterval()+",                                  // bInterval, ms" + eol + eol +
			
			"            SIZEOF_ENDPOINT_DESCRIPTOR,         // bLength" + eol +
			"            DESC_TYPE_ENDPOINT,                 // bDescriptorType" + eol +
			"            HID0_OUTEP_ADDR,                    // bEndpointAddress; bit7=1 for IN, bits 3-0=1 for ep1" + eol +
			"            EP_DESC_ATTR_TYPE_INT,              // bmAttributes, interrupt transfers" + eol +
			"            0x40, 0x00,                         // wMaxPacketSize, 64 bytes" + eol +
			"            "+hi.getPollingInterval()+",                                  // bInterval, ms" + eol + eol );
			newOutput.append("        }"+eol);
			newOutput.append("    }"+eol);
			newOutput.append("};"+eol+eol);
			// The increment runs only inside the null check, so a skipped HID leaves the offset
			// for PHDC unchanged.
			intCdc0++;
			}
		}

		// PHDC Configuration
		if(NavMaster.containsType(NonCompositeEntity.getPhdcType()))//add PHDC
		{
			// The PHDC struct is last in the order. Its string offset is therefore the number of
			// class structs emitted before it.
			newOutput.append("const struct abromConfigurationDescriptorGroupPHDC "+
			"abromConfigurationDescriptorGroupPHDC=" + eol);
			newOutput.append("{" + eol);

			newOutput.append("    /* Generic part */" + eol);
			newOutput.append("    {" + eol);
			newOutput.append("        // CONFIGURATION DESCRIPTOR (9 bytes)" + eol);
			newOutput.append("        SIZEOF_CONFIG_DESCRIPTOR,                          // bLength" + eol);
			newOutput.append("        DESC_TYPE_CONFIG,                                  // bDescriptorType" + eol);
			newOutput.append(String.format("        sizeof(abromConfigurationDescriptorGroupPHDC), %0#4x,                     // wTotalLength%n", wTotalLengthArgs));
			newOutput.append("        1,                                // bNumInterfaces" + eol);
			newOutput.append(String.format("        USB_CONFIG_VALUE,                                  // bConfigurationvalue%n"));
			newOutput.append("        CONFIG_STRING_INDEX,                               // iConfiguration Description offset" + eol);
			newOutput.append("        USB_SUPPORT_SELF_POWERED | USB_SUPPORT_REM_WAKE,   // bmAttributes, bus power, remote wakeup" + eol);
			newOutput.append("        USB_MAX_POWER                                      // Max. Power Consumption" +eol);
			newOutput.append("    },"+eol+eol);

			newOutput.append("    {"+eol);
			// bNumEndpoints is left to the PHDC_ENDPOINTS_NUMBER macro. That macro must match
			// whether PHDC_USE_INT_ENDPOINT enables the interrupt endpoint written further down,
			// since the C compiler decides both.
			newOutput.append("        {"+eol+
					"            //-------- Descriptor for PHDC class device -------------------------------------"+eol+
					"            // INTERFACE DESCRIPTOR (9 bytes)"+eol+
					"            SIZEOF_INTERFACE_DESCRIPTOR,// bLength: Interface Descriptor size"+eol+
					"            DESC_TYPE_INTERFACE,       // bDescriptorType: Interface"+eol+
					"            PHDC0_DATA_INTERFACE,      // bInterfaceNumber"+eol+
					"            0x00,                       // bAlternateSetting: Alternate setting"+eol+
					"            PHDC_ENDPOINTS_NUMBER,      // bNumEndpoints (depends on the PHDC_USE_INT_ENDPOINT macro)"+eol+
					"            0x0F,                       // bInterfaceClass: PHDC"+eol+
					"            0x00,                       // bInterfaceSubClass: Abstract Control Model"+eol+
					"            0x00,                       // bInterfaceProtocol: BOT"+eol+
					"            INTF_STRING_INDEX + "+intCdc0+",         // iInterface:"+eol+eol);
				// The class function descriptor is 4 bytes: 0x04, 0x20, data code 0x02, and
				// capability 0.
				newOutput.append("            //PHDC Class Function descriptor"+eol+
						"            0x04,                      // bLength: Endpoint Descriptor size"+eol+
						"            0x20,                      // bDescriptorType: PHDC_CLASSFUNCTION_DESCRIPTOR"+eol+
						"            0x02,                      // bPHDCDataCode: PHDC_11073_20601"+eol+
						"            0x00,                      // bmCapability: spec release number"+eol+eol);
				// The function extension descriptor is 6 bytes: four literal bytes plus one
				// two-byte specialization word. The C preprocessor picks that word from the first
				// IPORT_IEEE macro in the chain that is defined.
				newOutput.append("            //PHDC Function Extension descriptor"+eol+
						"            0x06,                      // bLength"+eol+
						"            0x30,                      // bDescriptorType: CS_INTERFACE"+eol+
						"            0x00,                      // bReserved: Call Management Func Desc"+eol+
						"            0x01,                      // bNumDevSpecs: D0+D1"+eol+
						"        #if defined(IPORT_IEEE10415)"+eol+
						"            PUTWORD(4111),              // wDevSpecializations, weight scale"+eol+
						"        #elif defined(IPORT_IEEE10408)"+eol+
						"            PUTWORD(4104),              // wDevSpecializations, thermometer"+eol+
						"        #elif defined(IPORT_IEEE10407)"+eol+
						"            PUTWORD(4103),              // wDevSpecializations, blood pressure"+eol+
						"        #elif defined(IPORT_IEEE10417)"+eol+
						"            PUTWORD(4113),              // wDevSpecializations, glucosemeter"+eol+
						"        #elif defined(IPORT_IEEE10404)"+eol+
						"            PUTWORD(4100),              // wDevSpecializations, pulse oximeter"+eol+
						"        #endif"+eol+eol);
				// The #ifdef opened here closes only after the QoS descriptor that follows. The
				// interrupt endpoint and its QoS descriptor are therefore kept or dropped
				// together.
				newOutput.append("        #ifdef PHDC_USE_INT_ENDPOINT"+eol+
						"            // ENDPOINT #1 INPUT DESCRIPTOR, (7 bytes)"+eol+
						"            SIZEOF_ENDPOINT_DESCRIPTOR,     // bLength: Endpoint Descriptor size"+eol+
						"            DESC_TYPE_ENDPOINT,                // bDescriptorType: Endpoint"+eol+
						"            PHDC0_INTEP_ADDR,                // bEndpointAddress:"+eol+
						"            EP_DESC_ATTR_TYPE_INT,         // bmAttributes: Interrupt"+eol+
						"            PUTWORD(MAX_PACKET_SIZE),       // wMaxPacketSize, 64 bytes"+eol+
						"            0xFF,                          // bInterval"+eol+eol);
				// Each QoS descriptor is 4 bytes: 0x04, 0x21, encoding version 1, and the
				// latency/reliability byte.
				newOutput.append("            //PHDC QoS"+eol+
						"            0x04,                           // bLength"+eol+
						"            0x21,                           // bDescriptorType: PHDC_QOS_DESCRIPTOR"+eol+
						"            0x01,                           // bQoSEncodingVersion"+eol+
						"            0x01,                           // bmLatencyReliability: Low.Good"+eol+
						"        #endif"+eol+eol);
				// The bulk OUT endpoint is followed by its own QoS and metadata descriptors. The
				// second endpoint in a PHDC interface is always this bulk OUT, whatever the
				// preprocessor keeps.
				newOutput.append("            // ENDPOINT #2 OUTPUT DESCRIPTOR, (7 bytes)"+eol+
						"            SIZEOF_ENDPOINT_DESCRIPTOR,     // bLength: Endpoint Descriptor size"+eol+
						"            DESC_TYPE_ENDPOINT,                // bDescriptorType: Endpoint"+eol+
						"            PHDC0_OUTEP_ADDR,               // bEndpointAddress: (OUT3)"+eol+
						"            EP_DESC_ATTR_TYPE_BULK,            // bmAttributes: Bulk"+eol+
						"            PUTWORD(MAX_PACKET_SIZE),       // wMaxPacketSize, 64 bytes"+eol+
						"            0xFF,                          // bInterval: ignored for Bulk transfer"+eol+eol);
				newOutput.append("            // PHDC QoS"+eol+
						"            0x04,                           // bLength"+eol+
						"            0x21,                           // bDescriptorType: PHDC_QOS_DESCRIPTOR"+eol+
						"            0x01,                           // bQoSEncodingVersion"+eol+
						"            0x08,                           // bmLatencyReliability: Medium.Best"+eol+eol);
				// The metadata length counts its header: 2 header bytes plus the 2 opaque bytes
				// 0xCC and 0xDD gives 0x04.
				newOutput.append("            // PHDC Meta Data"+eol+
						"            0x04,                           // bLength"+eol+
						"            0x22,                           // bDescriptorType: PHDC_METADATA_DESCRIPTOR"+eol+
						"            0xCC,                           // bOpaqueData"+eol+
						"            0xDD,"+eol+eol);
				newOutput.append("            // ENDPOINT #3 INPUT DESCRIPTOR, (7 bytes)"+eol+
						"            SIZEOF_ENDPOINT_DESCRIPTOR,     // bLength: Endpoint Descriptor size"+eol+
						"            DESC_TYPE_ENDPOINT,                // bDescriptorType: Endpoint"+eol+
						"            PHDC0_INEP_ADDR,                    // bEndpointAddress: (IN3)"+eol+
						"            EP_DESC_ATTR_TYPE_BULK,            // bmAttributes: Bulk"+eol+
						"            PUTWORD(MAX_PACKET_SIZE),       // wMaxPacketSize, 64 bytes"+eol+
						"            0xFF,                          // bInterval: ignored for bulk transfer"+eol+eol);
				newOutput.append("            //PHDC QoS"+eol+
						"            0x04,                           // bLength"+eol+
						"            0x21,                           // bDescriptorType: PHDC_QOS_DESCRIPTOR"+eol+
						"            0x01,                           // bQoSEncodingVersion"+eol+
						"            0x08,                           // bmLatencyReliability: Medium.Best"+eol+eol);
				// This metadata descriptor has 2 header bytes plus five opaque bytes (0xAB, 0xCD,
				// 0xEF, 0x01, 0x02), giving the length 0x07.
				newOutput.append("            //PHDC Meta Data"+eol+
						"            0x07,                           // bLength"+eol+
						"            0x22,                           // bDescriptorType: PHDC_METADATA_DESCRIPTOR"+eol+
						"            0xAB,                           // bOpaqueData"+eol+
						"            0xCD,"+eol+"            0xEF,"+eol+
						"            0x01,"+eol+"            0x02,"+eol+eol
						);
				// Nothing is emitted after PHDC, so the final increment does not change the
				// output.
				intCdc0++;
				newOutput.append("        }"+eol);
				newOutput.append("    }"+eol);
				newOutput.append("};"+eol+eol);
		}
		// The result is plain text. The caller decides where to write it alongside
		// generateDotHOutput.
		return newOutput.toString();
	}

	/**
	 * Emits a single C struct for a composite device. It starts with one configuration header,
	 * then writes a brace-wrapped group for each class present, in the order MSC, CDC, HID, PHDC,
	 * with one brace-wrapped block per instance inside each group. Instance counts come from the
	 * navigation tree root, while HID subclass, protocol and polling interval come from
	 * arrayOfInterfaceHID. Those two sources must agree. Each macro name carries its instance
	 * number, for example CDC1_COMM_INTERFACE.
	 */
	public String generateDotCOutput(boolean preserveOrderCompDev) {
    	 
    	
    	StringBuilder newOutput = new StringBuilder();
    	Object[] wTotalLengthArgs = new Object[1];
	    wTotalLengthArgs[0] = new Short((short) (wTotalLength>> 8));
	    // Every loop below re-reads its count from this root on each pass. The tree must therefore
	    // stay unchanged while the text is built, or the braces and commas go out of step.
	    NavigationView.TreeParent rootTree = NavigationView.getRootTree();
    	
    	newOutput.append("const struct abromConfigurationDescriptorGroup " +
			"abromConfigurationDescriptorGroup=" + eol);
	    newOutput.append("{" + eol);

	    newOutput.append("    /* Generic part */" + eol);
	    newOutput.append("    {" + eol);
	    newOutput.append("        // CONFIGURATION DESCRIPTOR (9 bytes)" + eol);
	    newOutput.append("        SIZEOF_CONFIG_DESCRIPTOR,                          // bLength" + eol);
	    newOutput.append("        DESC_TYPE_CONFIG,                                  // bDescriptorType" + eol);
	    // The length and interface count are left to the DESCRIPTOR_TOTAL_LENGTH and
	    // USB_NUM_INTERFACES macros because both depend on which classes are present. Only the
	    // high length byte comes from this object.
	    newOutput.append(String.format("        DESCRIPTOR_TOTAL_LENGTH, %0#4x,                     // wTotalLength%n", wTotalLengthArgs));
	    newOutput.append("        USB_NUM_INTERFACES,                                // bNumInterfaces" + eol);
	    newOutput.append(String.format("        USB_CONFIG_VALUE,                                  // bConfigurationvalue%n"));
	    newOutput.append("        CONFIG_STRING_INDEX,                               // iConfiguration Description offset" + eol);
	    newOutput.append("        USB_SUPPORT_SELF_POWERED | USB_SUPPORT_REM_WAKE,   // bmAttributes, bus power, remote wakeup" + eol);
	    newOutput.append("        USB_MAX_POWER                                      // Max. Power Consumption" +eol);
	    newOutput.append("    },"+eol+eol);
	    // running interface index shared by all classes
    	int intCdc0=0;

	    if(rootTree.getNumMSC() != 0)
	    	newOutput.append("    /******************************************************* start of MSC*************************************/"+eol);
	    // Inside a group, every instance block except the last ends with "}," so the C initializer
	    // list stays well formed. With three MSC interfaces, blocks 0 and 1 get the comma and
	    // block 2 does not.
	    for(int j = 0; j < rootTree.getNumMSC(); j++){
	    	if(j == 0) newOutput.append("    {"+eol);
	    	newOutput.append("    /*start MSC["+j+"] Here */"+eol);
	    	newOutput.append("        {"+eol);
	    	newOutput.append("            //-------- Descriptor for MSC class device -------------------------------------"+eol);
	    	newOutput.append("            // INTERFACE DESCRIPTOR (9 bytes) "+eol);
	    	newOutput.append("            SIZEOF_INTERFACE_DESCRIPTOR,                // bLength "+eol);
	    	newOutput.append("            DESC_TYPE_INTERFACE,                        // bDescriptorType: 4 "+eol);
	    	newOutput.append("            MSC"+j+"_DATA_INTERFACE,                        // bInterfaceNumber"+eol);
	    	newOutput.append("            0x00,                                       // bAlternateSetting"+eol);
	    	newOutput.append("            0x02,                                       // bNumEndpoints"+eol);
	    	newOutput.append("            0x08,                                       // bInterfaceClass: 3 = MSC Device"+eol);
	    	newOutput.append("            0x06,                                       // bInterfaceSubClass:"+eol);
	    	newOutput.append("            0x50,                                       // bInterfaceProtocol:"+eol);
	    	newOutput.append("            INTF_STRING_INDEX + "+intCdc0+",                      // iInterface:1"+eol+eol);
	    	newOutput.append("            SIZEOF_ENDPOINT_DESCRIPTOR,                 // bLength" +eol);
	    	newOutput.append("            DESC_TYPE_ENDPOINT,                         // bDescriptorType" +eol);
	    	newOutput.append("            MSC"+j+"_INEP_ADDR,                             // bEndpointAddress; bit7=1 for IN, bits 3-0=1 for ep1" +eol);
	    	newOutput.append("            EP_DESC_ATTR_TYPE_BULK,                     // bmAttributes, interrupt transfers" +eol);
	    	newOutput.append("            0x40, 0x00,                                 // wMaxPacketSize, 64 bytes" +eol);
	    	newOutput.append("            0X01,                                       // bInterval, ms" +eol+eol);
	    	newOutput.append("            SIZEOF_ENDPOINT_DESCRIPTOR,                 // bLength" +eol);
	    	newOutput.append("            DESC_TYPE_ENDPOINT,                         // bDescriptorType" +eol);
	    	newOutput.append("            MSC"+j+"_OUTEP_ADDR,                            // bEndpointAddress; bit7=1 for IN, bits 3-0=1 for ep1" +eol);
	    	newOutput.append("            EP_DESC_ATTR_TYPE_BULK,                     // bmAttributes, interrupt transfers" +eol);
	    	newOutput.append("            0x40, 0x00,                                 // wMaxPacketSize, 64 bytes" +eol);
	    	newOutput.append("            0x01,                                       // bInterval, ms" +eol);
	    	newOutput.append("            /* end of MSC["+j+"]*/" +eol);
	    	if(j != rootTree.getNumMSC()-1) newOutput.append("        },"+eol);
	    	else newOutput.append("        }"+eol);
	    	// After the last MSC instance the group itself is closed. It gets a trailing comma
	    	// only if a CDC, HID or PHDC group follows.
	    	if(j+1 == rootTree.getNumMSC()){
	    		if(rootTree.getNumCDC() > 0 || rootTree.getNumHID() > 0 || rootTree.getNumPHDC() > 0){
	    			newOutput.append("    },"+eol);
	    			newOutput.append("    /******************************************************* end of MSC**************************************/"+eol);
	    		}
	    		else{
	    			newOutput.append("    }"+eol);
	    			newOutput.append("    /******************************************************* end of MSC**************************************/"+eol);
	    		}
	    	}
	    	// The offset runs across all classes. With one MSC, two CDC and one HID, the offsets
	    	// come out as MSC0 0, CDC0 1, CDC1 2 and HID0 3.
	    	intCdc0++;
	    }

	    // The start banner and the opening brace of the CDC group are written on the first pass
	    // only, so no CDC text appears when the count is zero.
	    for(int j = 0; j < rootTree.getNumCDC(); j++){
	    	if(j == 0){
	    		newOutput.append("    /******************************************************* start of CDC*************************************/"+eol+eol);
	    		newOutput.append("    {"+eol);
	    	}
	    	newOutput.append("        /* start CDC["+j+"] */" +eol);
	    	newOutput.append("        {"+eol);
	    	// a single stand-alone CDC interface needs no association descriptor
	    	if(1 == rootTree.getNumCDC() && rootTree.getNumHID() == 0 && rootTree.getNumMSC() == 0
	    			&& rootTree.getNumPHDC() == 0){
	    		newOutput.append(eol);
	    	}
	    	else{
	    		newOutput.append(eol);
	    		// Written whenever the CDC pair shares the configuration with any other interface,
	    		// even a second CDC. One CDC beside one MSC still gets it. The 8 bytes group
	    		// CDCj_COMM_INTERFACE and the next interface as one function.
	    		newOutput.append("           //Interface Association Descriptor"+eol+
	    				"            0X08,                              // bLength"+eol+
	    				"            DESC_TYPE_IAD,                     // bDescriptorType = 11"+eol+
	    				"            CDC"+j+"_COMM_INTERFACE,               // bFirstInterface"+eol+
	    				"            0x02,                              // bInterfaceCount"+eol+
	    				"            0x02,                              // bFunctionClass (Communication Class)"+eol+
	    				"            0x02,                              // bFunctionSubClass (Abstract Control Model)"+eol+
	    				"            0x01,                              // bFunctionProcotol (V.25ter, Common AT commands)"+eol+
	    				"            INTF_STRING_INDEX + "+intCdc0+",             // iInterface"+eol+eol);
	    	}
	    	newOutput.append("            //INTERFACE DESCRIPTOR (9 bytes)"+eol+
	    			"            0x09,                              // bLength: Interface Descriptor size"+eol+
	    			"            DESC_TYPE_INTERFACE,               // bDescriptorType: Interface"+eol+
	    			"            CDC"+j+"_COMM_INTERFACE,               // bInterfaceNumber"+eol+
	    			"            0x00,                              // bAlternateSetting: Alternate setting"+eol+
	    			"            0x01,                              // bNumEndpoints: Three endpoints used"+eol+
	    			"            0x02,                              // bInterfaceClass: Communication Interface Class"+eol+
	    			"            0x02,                              // bInterfaceSubClass: Abstract Control Model"+eol+
	    			"            0x01,                              // bInterfaceProtocol: Common AT commands"+eol+
	    			"            INTF_STRING_INDEX + "+intCdc0+",             // iInterface:"+eol+eol);
	    	// The functional descriptors match the non-composite output byte for byte, apart from
	    	// the CDCj macro names. Header 5, call management 5, ACM 4 and union 5 bytes.
	    	newOutput.append("            //Header Functional Descriptor"+eol+
	    			"            0x05,                                // bLength: Endpoint Descriptor size"+eol+
	    			"            0x24,                                // bDescriptorType: CS_INTERFACE"+eol+
	    			"            0x00,                                // bDescriptorSubtype: Header Func Desc"+eol+
	    			"            0x10,                                // bcdCDC: spec release number"+eol+
	    			"            0x01,"+eol+eol);
	    	newOutput.append("            //Call Managment Functional Descriptor"+eol+
	    			"            0x05,                                // bFunctionLength"+eol+
	    			"            0x24,                                // bDescriptorType: CS_INTERFACE"+eol+
	    			"            0x01,                                // bDescriptorSubtype: Call Management Func Desc"+eol+
	    			"            0x00,                                // bmCapabilities: D0+D1"+eol+
	    			"            CDC"+j+"_DATA_INTERFACE,                // bDataInterface: 0"+eol+eol);
	    	newOutput.append("            //ACM Functional Descriptor"+eol+
	    			"            0x04,                                // bFunctionLength "+eol+
	    			"            0x24,                                // bDescriptorType: CS_INTERFACE"+eol+
	    			"            0x02,                                // bDescriptorSubtype: Abstract Control Management desc"+eol+
	    			"            0x02,                                // bmCapabilities"+eol+eol);
	    	newOutput.append("            // Union Functional Descriptor"+eol+
	    			"            0x05,                               // Size, in bytes"+eol+
	    			"            0x24,                               // bDescriptorType: CS_INTERFACE"+eol+
	    			"            0x06,                                // bDescriptorSubtype: Union Functional Desc"+eol+
	    			"            CDC"+j+"_COMM_INTERFACE,                // bMasterInterface -- the controlling intf for the union"+eol+
	    			"            CDC"+j+"_DATA_INTERFACE,                // bSlaveInterface -- the controlled intf for the union"+eol+eol);
	    	newOutput.append("            //EndPoint Descriptor for Interrupt endpoint"+eol+
	    			"            SIZEOF_ENDPOINT_DESCRIPTOR,         // bLength: Endpoint Descriptor size"+eol+
	    			"            DESC_TYPE_ENDPOINT,                 // bDescriptorType: Endpoint"+eol+
	    			"            CDC"+j+"_INTEP_ADDR,                    // bEndpointAddress: (IN2)"+eol+
	    			"            EP_DESC_ATTR_TYPE_INT,                // bmAttributes: Interrupt"+eol+
	    			"            0x40, 0x00,                         // wMaxPacketSize, 64 bytes"+eol+
	    			"            0xFF,                                // bInterval"+eol+eol);
	    	newOutput.append("            //DATA INTERFACE DESCRIPTOR (9 bytes)"+eol+
	    			"            0x09,                                // bLength: Interface Descriptor size"+eol+
	    			"            DESC_TYPE_INTERFACE,                // bDescriptorType: Interface"+eol+
	    			"            CDC"+j+"_DATA_INTERFACE,                // bInterfaceNumber"+eol+
	    			"            0x00,                               // bAlternateSetting: Alternate setting"+eol+
	    			"            0x02,                               // bNumEndpoints: Three endpoints used"+eol+
	    			"            0x0A,                               // bInterfaceClass: Data Interface Class"+eol+
	    			"            0x00,                               // bInterfaceSubClass:"+eol+
	    			"            0x00,                               // bInterfaceProtocol: No class specific protocol required"+eol+
	    			"            0x00,                                // iInterface:"+eol+eol);
	    	newOutput.append("            //EndPoint Descriptor for Output endpoint"+eol+
	    			"            SIZEOF_ENDPOINT_DESCRIPTOR,         // bLength: Endpoint Descriptor size"+eol+
	    			"            DESC_TYPE_ENDPOINT,                    // bDescriptorType: Endpoint"+eol+
	    			"            CDC"+j+"_OUTEP_ADDR,                    // bEndpointAddress: (OUT3)"+eol+
	    			"            EP_DESC_ATTR_TYPE_BULK,                // bmAttributes: Bulk "+eol+
	    			"            0x40, 0x00,                         // wMaxPacketSize, 64 bytes"+eol+
	    			"            0xFF,                                 // bInterval: ignored for Bulk transfer"+eol+eol);
	    	newOutput.append("            //EndPoint Descriptor for Input endpoint"+eol+
	    			"            SIZEOF_ENDPOINT_DESCRIPTOR,         // bLength: Endpoint Descriptor size"+eol+
	    			"            DESC_TYPE_ENDPOINT,                    // bDescriptorType: Endpoint"+eol+
	    			"            CDC"+j+"_INEP_ADDR,                        // bEndpointAddress: (IN3)"+eol+
	    			"            EP_DESC_ATTR_TYPE_BULK,                // bmAttributes: Bulk"+eol+
	    			"            0x40, 0x00,                         // wMaxPacketSize, 64 bytes"+eol+
	    			"            0xFF                                // bInterval: ignored for bulk transfer"+eol);
	    	// Same comma rule as MSC: every CDC block except the last is followed by a comma.
	    	if(j != rootTree.getNumCDC()-1) newOutput.append("        },"+eol+eol);
	    	else newOutput.append("        }"+eol+eol);
	    	newOutput.append("        /* end CDC["+j+"]*/" +eol+eol);
	    	if(j+1 == rootTree.getNumCDC()){
	    		// The CDC group takes a trailing comma only if a HID or PHDC group comes after it.
	    		// MSC precedes CDC and needs no check here.
	    		if(rootTree.getNumHID() == 0 && rootTree.getNumPHDC() == 0){
	    			newOutput.append("    }"+eol);
	    			newOutput.append("    /******************************************************* end of CDC**************************************/"+eol+eol);
	    		}
	    		else{
	    			newOutput.append("    },"+eol);
	    			newOutput.append("    /******************************************************* end of CDC**************************************/"+eol+eol);
	    		}
	    	}
	    	// Each CDC instance consumes exactly one string offset, shared by its association and
	    	// communication interface descriptors.
	    	intCdc0++;
	    }

	    // The HID start banner is written before the loop and only when at least one HID exists.
	    if(rootTree.getNumHID() != 0)
	    	newOutput.append("    /******************************************************* start of HID*************************************/"+eol);
	    for(int j = 0; j < rootTree.getNumHID(); j++){
	    	// Entry j of the HID list supplies instance j's details. The list must hold at least
	    	// getNumHID() entries, or get throws IndexOutOfBoundsException.
	    	HidInterface hi = (HidInterface) arrayOfInterfaceHID.get(j);
	    	if(j == 0) newOutput.append("    {" + eol);
	    	newOutput.append("    /*start HID["+j+"] Here */"+eol);
	    	newOutput.append("        {" + eol);
	    	newOutput.append("            //-------- Descriptor for HID class device -------------------------------------" + eol +
	    			"            // INTERFACE DESCRIPTOR (9 bytes) " + eol +
	    			"            SIZEOF_INTERFACE_DESCRIPTOR,        // bLength " + eol +
	    			"            DESC_TYPE_INTERFACE,                // bDescriptorType: 4 " + eol +
	    			"            HID"+j+"_REPORT_INTERFACE,              // bInterfaceNumber" + eol +
	    			"            0x00,                               // bAlternateSetting" + eol +
	    			"            2,                                  // bNumEndpoints" + eol +
	    			"            0x03,                               // bInterfaceClass: 3 = HID Device" + eol
	    			);
	    	// The same type rule as the non-composite output: keyboard gives 1 and 1, mouse gives
	    	// 1 and 2, and anything else gives 0 and 0.
	    	if(hi.getHidType()==HidInterface.HID_KEYBOARD)
	    	{
	    		newOutput.append(
	    			"            1,                                  // bInterfaceSubClass:" + eol +
	    			"            1,                                  // bInterfaceProtocol:" + eol );
	    	}
	    	else if(hi.getHidType()==HidInterface.HID_MOUSE)
	    	{
	    		newOutput.append(
	    			"            1,                                  // bInterfaceSubClass:" + eol +
	    			"            2,                                  // bInterfaceProtocol:" + eol );
	    	}
	    	else
	    	{
	    		newOutput.append(
	    			"            0,                                  // bInterfaceSubClass:" + eol +
	    			"            0,                                  // bInterfaceProtocol:" + eol );
	    	}

	    	// The report length macro is indexed per instance, so HID1 reads report_desc_size_HID1
	    	// split into its low and high bytes. Both interrupt endpoints take this instance's own
	    	// polling interval.
	    	newOutput.append(
	    			"            INTF_STRING_INDEX + "+intCdc0+",              // iInterface:1" + eol + eol +
	    			
	    			"            // HID DESCRIPTOR (9 bytes)" + eol +
	    			"            0x09,                                 // bLength of HID descriptor" + eol +
	    			"            0x21,                                 // HID Descriptor Type: 0x21" + eol +
	    			"            0x01,0x01,                            // HID Revision number 1.01" + eol +
	    			"            0x00,                                // Target country, nothing specified (00h)" + eol +
	    			"            0x01,                                // Number of HID classes to follow" + eol +
	    			"            0x22,                                // Report descriptor type" + eol +
	    			"             (report_desc_size_HID"+j+" & 0x0ff),  // Total length of report descriptor" + eol +
	    			"              (report_desc_size_HID"+j+"  >> 8)," + eol + eol +
	    			
	    			"            SIZEOF_ENDPOINT_DESCRIPTOR,         // bLength" + eol +
	    			"            DESC_TYPE_ENDPOINT,                 // bDescriptorType" + eol +
	    			"            HID"+j+"_INEP_ADDR,                     // bEndpointAddress; bit7=1 for IN, bits 3-0=1 for ep1" + eol +
	    			"            EP_DESC_ATTR_TYPE_INT,              // bmAttributes, interrupt transfers" + eol +
	    			"            0x40, 0x00,                         // wMaxPacketSize, 64 bytes" + eol +
	    			"            "+hi.getPollingInterval()+",                                  // bInterval, ms" + eol + eol +
	    			
	    			"            SIZEOF_ENDPOINT_DESCRIPTOR,         // bLength" + eol +
	    			"            DESC_TYPE_ENDPOINT,                 // bDescriptorType" + eol +
	    			"            HID"+j+"_OUTEP_ADDR,                    // bEndpointAddress; bit7=1 for IN, bits 3-0=1 for ep1" + eol +
	    			"            EP_DESC_ATTR_TYPE_INT,              // bmAttributes, interrupt transfers" + eol +
	    			"            0x40, 0x00,                         // wMaxPacketSize, 64 bytes" + eol +
	    			"            "+hi.getPollingInterval()+",                                  // bInterval, ms" + eol +
	    			"             /* end of HID["+j+"]*/"+ eol);
	    	// Every HID block except the last is followed by a comma.
	    	if(j != rootTree.getNumHID()-1) newOutput.append("        },"+eol+eol);
	    	else newOutput.append("        }"+eol+eol);
	    	if(j+1 == rootTree.getNumHID()){
	    		// The HID group closes with a comma only when a PHDC group follows, since PHDC is
	    		// the only class ordered after HID.
	    		if(rootTree.getNumPHDC() == 0){
	    			newOutput.append("    }"+eol);
	    			newOutput.append("    /******************************************************* end of HID**************************************/"+eol+eol);
	    		}
	    		else{
	    			newOutput.append("    },"+eol);
	    			newOutput.append("    /******************************************************* end of HID**************************************/"+eol+eol);
	    		}
	    	}
	    	intCdc0++;
	    }

	    // PHDC has no start banner. The group's opening brace is written on the first pass.
	    for(int j = 0; j < rootTree.getNumPHDC(); j++){
	    	if(j == 0) newOutput.append("    {" + eol);
	    	newOutput.append("    /*start PHDC["+j+"] Here */"+eol);
	    	newOutput.append("        {" + eol);
	    	// The interface descriptor has the same layout as the non-composite one, with PHDCj
	    	// macro names and the running string offset.
	    	newOutput.append("            //-------- Descriptor for PHDC class device -------------------------------------"+eol+
	    			"            // INTERFACE DESCRIPTOR (9 bytes)"+eol+
	    			"            SIZEOF_INTERFACE_DESCRIPTOR,// bLength: Interface Descriptor size"+eol+
	    			"            DESC_TYPE_INTERFACE,        // bDescriptorType: Interface"+eol+
	    			"            PHDC"+j+"_DATA_INTERFACE,      // bInterfaceNumber"+eol+
	    			"            0x00,                       // bAlternateSetting: Alternate setting"+eol+
	    			"            PHDC_ENDPOINTS_NUMBER,      // bNumEndpoints (depends on the PHDC_USE_INT_ENDPOINT macro)"+eol+
	    			"            0x0F,                       // bInterfaceClass: PHDC"+eol+
	    			"            0x00,                       // bInterfaceSubClass: Abstract Control Model"+eol+
	    			"            0x00,                       // bInterfaceProtocol: BOT"+eol+
	    			"            INTF_STRING_INDEX + "+intCdc0+",            // iInterface:"+eol+eol);
	    	newOutput.append("            //PHDC Class Function descriptor"+eol+
	    			"            0x04,                        // bLength: Endpoint Descriptor size"+eol+
	    			"            0x20,                        // bDescriptorType: PHDC_CLASSFUNCTION_DESCRIPTOR"+eol+
	    			"            0x02,                        // bPHDCDataCode: PHDC_11073_20601"+eol+
	    			"            0x00,                        // bmCapability: spec release number"+eol+eol);
	    	newOutput.append("            //PHDC Function Extension descriptor"+eol+
	    			"            0x06,                        // bLength"+eol+
	    			"            0x30,                        // bDescriptorType: CS_INTERFACE"+eol+
	    			"            0x00,                        // bReserved: Call Management Func Desc"+eol+
	    			"            0x01,                        // bNumDevSpecs: D0+D1"+eol+
	    			"        #if defined(IPORT_IEEE10415)"+eol+
	    			"            PUTWORD(4111),              // wDevSpecializations, weight scale"+eol+
	    			"        #elif defined(IPORT_IEEE10408)"+eol+
	    			"            PUTWORD(4104),              // wDevSpecializations, thermometer"+eol+
	    			"        #elif defined(IPORT_IEEE10407)"+eol+
	    			"            PUTWORD(4103),              // wDevSpecializations, blood pressure"+eol+
	    			"        #elif defined(IPORT_IEEE10417)"+eol+
	    			"            PUTWORD(4113),              // wDevSpecializations, glucosemeter"+eol+
	    			"        #elif defined(IPORT_IEEE10404)"+eol+
	    			"            PUTWORD(4100),              // wDevSpecializations, pulse oximeter"+eol+
	    			"        #endif"+eol+eol);
	    	// As in the non-composite output, the interrupt endpoint and its QoS descriptor sit
	    	// inside one #ifdef PHDC_USE_INT_ENDPOINT block.
	    	newOutput.append("        #ifdef PHDC_USE_INT_ENDPOINT"+eol+
	    			"            // ENDPOINT #1 INPUT DESCRIPTOR, (7 bytes)"+eol+
	    			"            SIZEOF_ENDPOINT_DESCRIPTOR,     // bLength: Endpoint Descriptor size"+eol+
	    			"            DESC_TYPE_ENDPOINT,                // bDescriptorType: Endpoint"+eol+
	    			"            PHDC"+j+"_INTEP_ADDR,                // bEndpointAddress:"+eol+
	    			"            EP_DESC_ATTR_TYPE_INT,            // bmAttributes: Interrupt"+eol+
	    			"            PUTWORD(MAX_PACKET_SIZE),       // wMaxPacketSize, 64 bytes"+eol+
	    			"            0xFF,                             // bInterval"+eol+eol);
	    	newOutput.append("            //PHDC QoS"+eol+
	    			"            0x04,                           // bLength"+eol+
	    			"            0x21,                           // bDescriptorType: PHDC_QOS_DESCRIPTOR"+eol+
	    			"            0x01,                           // bQoSEncodingVersion"+eol+
	    			"            0x01,                           // bmLatencyReliability: Low.Good"+eol+
	    			"        #endif"+eol+eol);
	    	newOutput.append("            // ENDPOINT #2 OUTPUT DESCRIPTOR, (7 bytes)"+eol+
	    			"            SIZEOF_ENDPOINT_DESCRIPTOR,     // bLength: Endpoint Descriptor size"+eol+
	    			"            DESC_TYPE_ENDPOINT,                // bDescriptorType: Endpoint"+eol+
	    			"            PHDC"+j+"_OUTEP_ADDR,                 // bEndpointAddress: (OUT3)"+eol+
	    			"            EP_DESC_ATTR_TYPE_BULK,            // bmAttributes: Bulk"+eol+
	    			"            PUTWORD(MAX_PACKET_SIZE),       // wMaxPacketSize, 64 bytes"+eol+
	    			"            0xFF,                             // bInterval: ignored for Bulk transfer"+eol+eol);
	    	newOutput.append("            // PHDC QoS"+eol+
	    			"            0x04,                           // bLength"+eol+
	    			"            0x21,                           // bDescriptorType: PHDC_QOS_DESCRIPTOR"+eol+
	    			"            0x01,                           // bQoSEncodingVersion"+eol+
	    			"            0x08,                           // bmLatencyReliability: Medium.Best"+eol+eol);
	    	newOutput.append("            // PHDC Meta Data"+eol+
	    			"            0x04,                           // bLength"+eol+
	    			"            0x22,                           // bDescriptorType: PHDC_METADATA_DESCRIPTOR"+eol+
	    			"            0xCC,                           // bOpaqueData"+eol+
	    			"            0xDD,"+eol+eol);
	    	newOutput.append("            // ENDPOINT #3 INPUT DESCRIPTOR, (7 bytes)"+eol+
	    			"            SIZEOF_ENDPOINT_DESCRIPTOR,     // bLength: Endpoint Descriptor size"+eol+
	    			"            DESC_TYPE_ENDPOINT,                // bDescriptorType: Endpoint"+eol+
	    			"            PHDC"+j+"_INEP_ADDR,                    // bEndpointAddress: (IN3)"+eol+
	    			"            EP_DESC_ATTR_TYPE_BULK,            // bmAttributes: Bulk"+eol+
	    			"            PUTWORD(MAX_PACKET_SIZE),       // wMaxPacketSize, 64 bytes"+eol+
	    			"            0xFF,                            // bInterval: ignored for bulk transfer"+eol+eol);
	    	newOutput.append("            //PHDC QoS"+eol+
	    			"            0x04,                           // bLength"+eol+
	    			"            0x21,                           // bDescriptorType: PHDC_QOS_DESCRIPTOR"+eol+
	    			"            0x01,                           // bQoSEncodingVersion"+eol+
	    			"            0x08,                           // bmLatencyReliability: Medium.Best"+eol+eol);
	    	// The second metadata descriptor closes the instance's data. Its 0x07 length counts 2
	    	// header bytes and 5 opaque bytes.
	    	newOutput.append("            //PHDC Meta Data"+eol+
	    			"            0x07,                           // bLength"+eol+
	    			"            0x22,                           // bDescriptorType: PHDC_METADATA_DESCRIPTOR"+eol+
	    			"            0xAB,                           // bOpaqueData"+eol+
	    			"            0xCD,"+eol+"            0xEF,"+eol+
	    			"            0x01,"+eol+"            0x02,"+eol+
	    			"            /* end of PHDC["+j+"]*/"+eol
	    			);
	    	// Every PHDC block except the last is followed by a comma.
	    	if(j != rootTree.getNumPHDC()-1) newOutput.append("        },"+eol);
	    	else newOutput.append("        }"+eol);
	    	// PHDC is always the last group, so it closes without a comma.
	    	if(j+1 == rootTree.getNumPHDC()){
	    		newOutput.append("    }"+eol);
	    		newOutput.append("    /******************************************************* end of PHDC**************************************/"+eol);
	    	}
	    	intCdc0++;
	    }
    	// Closes the composite struct. With every count at zero it holds only the configuration
    	// header.
    	newOutput.append("};"+eol);
    	
	    return newOutput.toString();
    }

    /**
     * 
     * @return the C header file associated with the configuration descriptors.
     */
    public String generateDotHOutput() {
        // Writes three #define lines, each formatted with %0#4x from the current field values. By
        // default they are USB_SUPPORT_REM_WAKE 0x00, USB_SUPPORT_SELF_POWERED 0x80 and
        // USB_MAX_POWER 0x32. The C initializers from both generators use these names, so the
        // generated C needs these definitions.
        StringBuilder newOutput = new StringBuilder();

        newOutput.append(eol);

        newOutput.append("// Controls whether the remote wakeup feature is supported by this device." +
                eol +
                "// A value of 0x20 indicates that is it supported (this value is the mask for" + eol +
                "// the bmAttributes field in the configuration descriptor)." + eol +
                "// A value of zero indicates remote wakeup is not supported." + eol +
                "// Other values are undefined, as they will interfere with bmAttributes." + eol);
        // The short is boxed for %x, and Java prints hex digits in lowercase. After
        // setUSB_SUPPORT_REM_WAKE(true) this line reads 0x20.
        newOutput.append(String.format("#define USB_SUPPORT_REM_WAKE %0#4x%n", new Short(USB_SUPPORT_REM_WAKE)));
        newOutput.append(eol);

        newOutput.append("// Controls whether the application is self-powered to any degree.  Should be" +
                eol +
                "// set to 0x40, unless the USB device is fully supplied by the bus." + eol);
        // After setUSB_SUPPORT_SELF_POWERED(true) the value prints as 0xc0, which is 0x80 with bit
        // 0x40 added.
        newOutput.append(String.format("#define USB_SUPPORT_SELF_POWERED %0#4x%n",
        		new Short(USB_SUPPORT_SELF_POWERED)));
        newOutput.append(eol);

        newOutput.append("// Controls what the device reports to the host regarding how much power it will" +
                eol +
                "// consume from VBUS.  Expressed in 2mA units; that is, the number of mA" + eol +
                "// communicated is twice the value of this field." + eol);
        // The value is printed in 2 mA units. For example, setBMaxPower(500) stores 250, which
        // prints as 0xfa.
        newOutput.append(String.format("#define USB_MAX_POWER %0#4x%n", new Short(bMaxPower)));

        return newOutput.toString();
    }

    /**
     * Converts the stored 2 mA units back to milliamps. The default 0x32 (50) returns 100.
     */
    public short getBMaxPower() {
        return (short) (bMaxPower * 2);
    }

    /**
     * Integer division truncates, so odd values lose 1 mA. setBMaxPower(101) stores 50, and
     * getBMaxPower then returns 100.
     */
    public void setBMaxPower(short pow) {
        bMaxPower = (short) (pow / 2);
    }

    /**
     * Returns true only when the field is exactly 0x20. Any other value, including one set outside
     * the setter, reads as false.
     */
    public boolean getUSB_SUPPORT_REM_WAKE() {
        if (USB_SUPPORT_REM_WAKE == 0x20) {
            return true;
        }
        return false;
    }

    /**
     * Switches only the wakeup bit value. bmAttributes is not recomputed; the generated header
     * carries the change through the macro instead.
     */
    public void setUSB_SUPPORT_REM_WAKE(boolean flag) {
        if (flag) {
            USB_SUPPORT_REM_WAKE = 0x20;
        } else {
            USB_SUPPORT_REM_WAKE = 0x00;
        }
    }
    
    /**
     * Returns true only for exactly 0xC0. The constructor default 0x80 reads as false.
     */
    public boolean getUSB_SUPPORT_SELF_POWERED() {
        if (USB_SUPPORT_SELF_POWERED == 0xC0) {
            return true;
        }
        return false;
    }

    /**
     * Both states keep bit 7 set, so the printed macro always has 0x80 present. The flag decides
     * only whether 0x40 is added.
     */
    public void setUSB_SUPPORT_SELF_POWERED(boolean flag) {
        if (flag) {
            USB_SUPPORT_SELF_POWERED = 0xC0;
        } else {
        	USB_SUPPORT_SELF_POWERED = 0x80;
        }
    }
    
    /**
     * Each recognized type appends a new, default-built interface object to the end of its class
     * list. The new entry therefore has the highest index within its class block of the flat index
     * space.
     */
    public void addInterfaceDescriptor(String type){
    	// The type string is compared by its text; an unknown type, or null, falls through every
    	// branch, and nothing is added.
    	if("com.ti.msp430.usb.descriptortool.addcdc".equals(type)){
    		CdcInterface ci = new CdcInterface();
    		arrayOfInterfaceCDC.add(ci);
    	}
    	else if("com.ti.msp430.usb.descriptortool.addhid".equals(type)){
    		HidInterface hi = new HidInterface();
    		arrayOfInterfaceHID.add(hi);
    	}
    	else if("com.ti.msp430.usb.descriptortool.addmsc".equals(type)){
    		MscInterface mi = new MscInterface();
    		arrayOfInterfaceMSC.add(mi);
    	}
    	else if("com.ti.msp430.usb.descriptortool.addphdc".equals(type)){
    		PhdcInterface pi = new PhdcInterface();
    		arrayOfInterfacePHDC.add(pi);
    	}
    }
    
    /**
     * Removes one interface by a flat index that counts the MSC list first, then CDC, HID and
     * PHDC. With 1 MSC, 2 CDC, 1 HID and 1 PHDC: index 0 removes MSC[0], 2 removes CDC[1], 3
     * removes HID[0] (3 - 2 - 1), and 4 removes PHDC[0].
     */
    public void removeInterfaceDescriptor(int index){
    	// An index at or above the total size is ignored without error. A negative index passes
    	// this check, reaches the MSC branch and makes ArrayList.remove throw
    	// IndexOutOfBoundsException.
    	if (index < (arrayOfInterfaceCDC.size() + 
    			arrayOfInterfaceHID.size() + arrayOfInterfaceMSC.size() +
    			arrayOfInterfacePHDC.size())){
    		if(index < arrayOfInterfaceMSC.size()){
    			arrayOfInterfaceMSC.remove(index);
    		}
    		else if (index < (arrayOfInterfaceMSC.size() +
    							arrayOfInterfaceCDC.size())){
    			// Subtracting the MSC count maps the flat index into the CDC list. Because index
    			// is an int, remove(int) is called, and it removes by position, not by value.
    			arrayOfInterfaceCDC.remove(index-arrayOfInterfaceMSC.size());
    		}
    		else if(index < (arrayOfInterfaceCDC.size() + 
    							arrayOfInterfaceHID.size() +
    							arrayOfInterfaceMSC.size())){
    			// Subtracting the MSC and CDC counts maps the flat index into the HID list,
    			// mirroring the order used in the range checks.
    			arrayOfInterfaceHID.remove(index-arrayOfInterfaceCDC.size()-
    											arrayOfInterfaceMSC.size());
    		}
    		else 
    			arrayOfInterfacePHDC.remove(index-arrayOfInterfaceCDC.size()- 
    					arrayOfInterfaceHID.size()- arrayOfInterfaceMSC.size());
    	}
    			
    }
    
    /**
     * Each of these getters returns the stored element itself, typed as Object, so callers must
     * cast it to the class type. An index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public Object getInterfaceCDC(int i){
    	return arrayOfInterfaceCDC.get(i);
    }
    
    public Object getInterfaceHID(int i){
    	return arrayOfInterfaceHID.get(i);
    }
    
    public Object getInterfaceMSC(int i){
    	return arrayOfInterfaceMSC.get(i);
    }
    
    public Object getInterfacePHDC(int i){
    	return arrayOfInterfacePHDC.get(i);
    }
    
    /**
     * Each of these lookups casts the element to InterfaceDescriptor to read interfaceNameType. An
     * element that is not an InterfaceDescriptor throws ClassCastException.
     */
    public String getInterfaceStringCDC(int i){
    	InterfaceDescriptor interfaceDescriptor = (InterfaceDescriptor)arrayOfInterfaceCDC.get(i);
    	return interfaceDescriptor.interfaceNameType;
    }
    
    public String getInterfaceStringHID(int i){
    	InterfaceDescriptor interfaceDescriptor = (InterfaceDescriptor)arrayOfInterfaceHID.get(i);
    	return interfaceDescriptor.interfaceNameType;
    }
    
    public String getInterfaceStringMSC(int i){
    	InterfaceDescriptor interfaceDescriptor = (InterfaceDescriptor)arrayOfInterfaceMSC.get(i);
    	return interfaceDescriptor.interfaceNameType;
    }
    public String getInterfaceStringPHDC(int i){
    	InterfaceDescriptor interfaceDescriptor = (InterfaceDescriptor)arrayOfInterfacePHDC.get(i);
    	return interfaceDescriptor.interfaceNameType;
    }
    
    /**
     * The total of the four lists is also the exclusive upper bound of the flat index accepted by
     * removeInterfaceDescriptor.
     */
    public int getInterfaceDesciptorSize(){
    	return (arrayOfInterfaceCDC.size() + arrayOfInterfaceHID.size() + 
    			arrayOfInterfaceMSC.size() + arrayOfInterfacePHDC.size());
    }
    
    /**
     * Each size counts only its own list. The composite generator takes its instance counts from
     * the navigation tree, not from these.
     */
    public int getInterfaceCDCSize(){
    	return arrayOfInterfaceCDC.size();
    }
    
    public int getInterfaceHIDSize(){
    	return arrayOfInterfaceHID.size();
    }
    
    public int getInterfaceMSCSize(){
    	return arrayOfInterfaceMSC.size();
    }
    public int getInterfacePHDCSize(){
    	return arrayOfInterfacePHDC.size();
    }
    
    /**
     * Only value >> 8 reaches the generated C. setWTotalLength(300) makes both generators print
     * 0x01 as the high length byte.
     */
    public void setWTotalLength(int value){
    	wTotalLength = value;
    }

    /**
     * Returns the held object, not a copy, so edits made through it change this descriptor's
     * configuration string.
     */
    public StringDescriptor getStringConfigDescriptor() {
        return stringConfigDescriptor;
    }

    /**
     * The generated initializers write the CONFIG_STRING_INDEX macro for iConfiguration, so this
     * value does not appear in their text.
     */
    public short getIConfiguration() {
        return iConfiguration;
    }

    public void setIConfiguration(short value) {
        iConfiguration = value;
    }
    
    /**
     * The index must be within 0..6, or ArrayIndexOutOfBoundsException is thrown. The generators
     * read each HID's type from its HidInterface object, not from these slots.
     */
    public void setHidType(int value, int index){
    	hidType[index] = value;
    }
    
    /**
     * Returns 0 for any slot not set since construction.
     */
    public int getHidType(int index){
    	return hidType[index];
    }  
}
