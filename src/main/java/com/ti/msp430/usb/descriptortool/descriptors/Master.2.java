package com.ti.msp430.usb.descriptortool.descriptors;

import com.ti.msp430.usb.descriptortool.Activator;
import com.ti.msp430.usb.descriptortool.LUNInformation;
import com.ti.msp430.usb.descriptortool.NavigationView;
import com.ti.msp430.usb.descriptortool.NonCompositeEntity;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the device, string and HID report descriptors for one project and turns them into the text
 * of a C descriptor source file.
 */
public class Master implements Serializable
{
	/**
	 * Line terminator appended after every emitted line. The comma removal before the string
	 * array's closing brace depends on its length.
	 */
	private String eol;
    DeviceDescriptor deviceDescriptor;
    DateFormat dateFormat;
    Date date;
    String today;
    private StringDescriptor stringLanguageDescriptor;
    private StringDescriptor stringDescriptorVendorString;
    private StringDescriptor stringDescriptorProductString;
    private StringDescriptor stringDescriptor3; // serial number 
    /**
     * True selects per-class device and configuration descriptors with the NONCOMP pointer tables;
     * false selects one composite descriptor.
     */
    private boolean isNotUseComposite;
     private ReportDescriptor reportHIDDescriptor;
     

	
	

	/**
	 * Builds the full text of the C descriptor source. Besides returning it, this sets
	 * iConfiguration on configuration descriptor 0 and iInterface on every interface, so each call
	 * changes the descriptor model.
	 */
	public String generateDotCOutput() 
	{

		StringBuilder buffer = new StringBuilder();
		int stringIndexCount = 0;
		
		getClass().getClassLoader().getResourceAsStream( "META-INF/system.properties" );
		
		// Counts from the navigation tree drive the includes, the endpoint table and the CDC, MSC
		// and PHDC request lists. HID request entries and string indices come from configuration
		// descriptor 0's interface lists instead.
		NavigationView.TreeParent tp = NavigationView.getRootTree();

		// Each call overwrites dateFormat, date and today with the time of this generation.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		date = new Date();
		today = dateFormat.format(date);
		
		buffer.append("/* --COPYRIGHT--,BSD" + eol
				+ " * Copyright (c) 2013, Acme Embedded Devices Co., Ltd                          " + eol
				+ " * All rights reserved.                                                        " + eol
				+ " *                                                                             " + eol
				+ " * Redistribution and use in source and binary forms, with or without          " + eol
				+ " * modification, are permitted provided that the following conditions          " + eol
				+ " * are met:                                                                    " + eol
				+ " *                                                                             " + eol
				+ " * *  Redistributions of source code must retain the above copyright           " + eol
				+ " *    notice, this list of conditions and the following disclaimer.            " + eol
				+ " *                                                                             " + eol
				+ " * *  Redistributions in binary form must reproduce the above copyright        " + eol
				+ " *    notice, this list of conditions and the following disclaimer in the      " + eol
				+ " *    documentation and/or other materials provided with the distribution.     " + eol
				+ " *                                                                             " + eol
				+ " * *  Neither the name of Acme Embedded Devices Co., Ltd nor the names of      " + eol
				+ " *    its contributors may be used to endorse or promote products derived      " + eol
				+ " *    from this software without specific prior written permission.            " + eol
				+ " *                                                                             " + eol
				+ " * THIS SOFTWARE IS PROVIDED BY THE COPYRIGHT HOLDERS AND CONTRIBUTORS 'AS IS' " + eol
				+ " * AND ANY EXPRESS OR IMPLIED WARRANTIES, INCLUDING, BUT NOT LIMITED TO,       " + eol
				+ " * THE IMPLIED WARRANTIES OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR      " + eol
				+ " * PURPOSE ARE DISCLAIMED. IN NO EVENT SHALL THE COPYRIGHT OWNER OR            " + eol
				+ " * CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL,       " + eol
				+ " * EXEMPLARY, OR CONSEQUENTIAL DAMAGES (INCLUDING, BUT NOT LIMITED TO,         " + eol
				+ " * PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES; LOSS OF USE, DATA, OR PROFITS; " + eol
				+ " * OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND ON ANY THEORY OF LIABILITY,    " + eol
				+ " * WHETHER IN CONTRACT, STRICT LIABILITY, OR TORT (INCLUDING NEGLIGENCE OR     " + eol
				+ " * OTHERWISE) ARISING IN ANY WAY OUT OF THE USE OF THIS SOFTWARE,              " + eol
				+ " * EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.                          " + eol
				+ " * --/COPYRIGHT--*/" + eol + eol);

		buffer
				.append("/*-----------------------------------------------------------------------------+"
						+ eol
						+ "| Include files                                                                |"
						+ eol
						+ "|-----------------------------------------------------------------------------*/"
						+ eol
						+ "#include <USB_API/USB_Common/device.h>"
						+ eol
						+ "#include <USB_API/USB_Common/types.h>                // Basic Type declarations"
						+ eol + "#include <USB_API/USB_Common/defMSP430USB.h>"
						+ eol
						+ "#include <USB_API/USB_Common/usb.h>              // USB-specific Data Structures"
						+ eol + "#include \"descriptors.h\""
						+ eol );
		
		//Includes for compilation.
		if (tp.getNumCDC() != 0 || tp.getNumHID() != 0)
		{
			// The CDC and HID request headers are both included when either class is present.
			buffer.append("#include <USB_API/USB_CDC_API/UsbCdc.h>"
					+ eol
					+ "#include <USB_API/USB_HID_API/UsbHidReq.h>" + eol + eol);
		
			//Make HID_NUM_INTERFACES words for the total number of interfaces
			if(getConfigurationDescriptor(0).getInterfaceHIDSize() > 0)
			{
				//Report Descriptor pointers
				buffer.append("WORD const report_desc_size[HID_NUM_INTERFACES] =" + eol);
				buffer.append("{" + eol);
				// One entry per HID interface in list order, with commas between entries and none
				// after the last. The whole block is skipped when there is no HID interface.
				for(int i=0; i< getConfigurationDescriptor(0).getInterfaceHIDSize(); i++)
				{
					HidInterface replen = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
					if(i<getConfigurationDescriptor(0).getInterfaceHIDSize()-1)
						buffer.append((replen.getReportDesc())+","+eol);
					else
						buffer.append((replen.getReportDesc())+eol);
				}
				
				buffer.append("};"+eol);
				//Report Length
				buffer.append("BYTE const report_len_input[HID_NUM_INTERFACES] =" + eol);
				buffer.append("{" + eol);
				for(int i=0; i< getConfigurationDescriptor(0).getInterfaceHIDSize(); i++)
				{
					HidInterface replen = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
					if(i<getConfigurationDescriptor(0).getInterfaceHIDSize()-1)
						buffer.append((replen.getReportLen())+","+eol);
					else
						buffer.append((replen.getReportLen())+eol);
				}
				
				buffer.append("};"+eol);
		
			}
		}
		// descriptors includes
		if (tp.getNumMSC() != 0)
			buffer
					.append("#include <USB_API/USB_MSC_API/UsbMscReq.h>" + eol);

		if (tp.getNumMSC() != 0)
			buffer
					.append("#include <USB_API/USB_MSC_API/UsbMscScsi.h>"
							+ eol + eol);
		if (tp.getNumPHDC() != 0)
			buffer
					.append("#include <USB_API/USB_PHDC_API/UsbPHDC.h>" + eol + eol);

		buffer
				.append("/*-----------------------------------------------------------------------------+"
						+ eol
						+ "| Device Descriptor                                                            |"
						+ eol
						+ "|-----------------------------------------------------------------------------*/"
						+ eol);
		// When isNotUseComposite is false, one composite device descriptor is written. When it is
		// true, one is written per class present, each named with the class suffix that the
		// pointer tables below refer to.
		if(!isNotUseComposite){
			buffer
					.append("BYTE const abromDeviceDescriptor[SIZEOF_DEVICE_DESCRIPTOR] = {"
							+ eol);
			buffer.append ((deviceDescriptor.generateDotCOutput(false)));
			buffer.append("};" + eol + eol);
		}
		else{

			if(containsType(NonCompositeEntity.getCdcType()))
			{
				buffer
				.append("BYTE const abromDeviceDescriptorCDC[SIZEOF_DEVICE_DESCRIPTOR] = {"
						+ eol);
				buffer.append ((deviceDescriptor.generateDotCOutputNonComp(NonCompositeEntity.getCdcType())));
				buffer.append("};" + eol + eol);
			}
			if(containsType(NonCompositeEntity.getHidType()))
			{
				buffer
				.append("BYTE const abromDeviceDescriptorHID[SIZEOF_DEVICE_DESCRIPTOR] = {"
						+ eol);
				buffer.append ((deviceDescriptor.generateDotCOutputNonComp(NonCompositeEntity.getHidType())));
				buffer.append("};" + eol + eol);
			}
			if(containsType(NonCompositeEntity.getPhdcType()))
			{
				buffer
				.append("BYTE const abromDeviceDescriptorPHDC[SIZEOF_DEVICE_DESCRIPTOR] = {"
						+ eol);
				buffer.append ((deviceDescriptor.generateDotCOutputNonComp(NonCompositeEntity.getPhdcType())));
				buffer.append("};" + eol + eol);
			}
			if(containsType(NonCompositeEntity.getMscType()))
			{
				buffer
				.append("BYTE const abromDeviceDescriptorMSC[SIZEOF_DEVICE_DESCRIPTOR] = {"
						+ eol);
				buffer.append ((deviceDescriptor.generateDotCOutputNonComp(NonCompositeEntity.getMscType())));
				buffer.append("};" + eol + eol);
			}
		}
		
		// configuration descriptor
		buffer.append("/*-----------------------------------------------------------------------------+"
				+ eol
				+ "| Configuration Descriptor                                                     |"
				+ eol
				+ "|-----------------------------------------------------------------------------*/"
				+ eol);
		// The configuration descriptor text is built here, before iConfiguration and iInterface
		// are reassigned in the string section below, so it carries whatever indices those
		// descriptors held when this method was entered.
		if(isNotUseComposite)
			buffer.append(getConfigurationDescriptor(0).
					generateDotCOutputNonComp());
		else
			buffer.append(getConfigurationDescriptor(0).
					generateDotCOutput(true));
		if(isNotUseComposite){
			// Class membership here is read from the instance returned by
			// Activator.getMasterDescriptors(), while the device descriptors above were chosen
			// with this object's containsType.
			Master masterDescriptors = Activator.getMasterDescriptors();
			String allInterfaceDescriptors = "";
			String allConfigurationDescriptors = "";
			String allConfigsSize = "";
			// The order MSC, CDC, HID, PHDC fixes each class's position in all three C arrays. The
			// three arrays must stay parallel, but their order need not match the order in which
			// the device descriptors were emitted above.
			if(masterDescriptors.containsType(NonCompositeEntity.getMscType()))
			{
				allInterfaceDescriptors += "&abromDeviceDescriptorMSC,";
				allConfigurationDescriptors += "&abromConfigurationDescriptorGroupMSC,";
				allConfigsSize += "sizeof(abromConfigurationDescriptorGroupMSC),";
			}
			if(masterDescriptors.containsType(NonCompositeEntity.getCdcType()))
			{
				allInterfaceDescriptors += "&abromDeviceDescriptorCDC,";
				allConfigurationDescriptors += "&abromConfigurationDescriptorGroupCDC,";
				allConfigsSize += "sizeof(abromConfigurationDescriptorGroupCDC),";

			}
			if(masterDescriptors.containsType(NonCompositeEntity.getHidType()))
			{
				allInterfaceDescriptors += "&abromDeviceDescriptorHID,";
				allConfigurationDescriptors += "&abromConfigurationDescriptorGroupHID,";
				allConfigsSize += "sizeof(abromConfigurationDescriptorGroupHID),";

			}
			if(masterDescriptors.containsType(NonCompositeEntity.getPhdcType()))
			{
				// PHDC is always appended last, so its entries carry no trailing comma.
				allInterfaceDescriptors += "&abromDeviceDescriptorPHDC";
				allConfigurationDescriptors += "&abromConfigurationDescriptorGroupPHDC";
				allConfigsSize += "sizeof(abromConfigurationDescriptorGroupPHDC)";
			}

			// The three lists are trimmed together because each branch appends a comma to all
			// three or to none. For example, MSC and CDC give
			// "&abromDeviceDescriptorMSC,&abromDeviceDescriptorCDC," which loses its final comma.
			// With PHDC present the lists already end without one, and with no class the empty
			// strings are left as they are.
			if (allInterfaceDescriptors.contains(",") && allInterfaceDescriptors.lastIndexOf(",") == allInterfaceDescriptors.length()-1){
				allInterfaceDescriptors = allInterfaceDescriptors.substring(0, allInterfaceDescriptors.length()-1);
				allConfigurationDescriptors  = allConfigurationDescriptors.substring(0, allConfigurationDescriptors.length()-1);
				allConfigsSize  = allConfigsSize.substring(0, allConfigsSize.length()-1);
			}

			// Each array gets one entry per class present, in the order built above.
			buffer.append("const void *usbDeviceDescriptors[NONCOMP_NUM_USB_INTERFACES] = {" + allInterfaceDescriptors + "};" + eol );
			buffer.append("const void *usbConfigurationDescriptors[NONCOMP_NUM_USB_INTERFACES] = {" + allConfigurationDescriptors + "};" + eol );
			buffer.append("const BYTE usbConfigurationsSizes[NONCOMP_NUM_USB_INTERFACES] = {" + allConfigsSize + "};" + eol + eol );
		}
		// string descriptors
		buffer
				.append("/*-----------------------------------------------------------------------------+"
						+ eol
						+ "| String Descriptor                                                            |"
						+ eol
						+ "|-----------------------------------------------------------------------------*/"
						+ eol);

		// Opened here and closed after all interface strings, so every string entry in between
		// belongs to this one array.
		buffer.append("BYTE const abromStringDescriptor[] = {" + eol);

		// language descriptor string
		buffer.append(eol + "    // String index" + stringIndexCount++
				+ ", language support" + eol);
		buffer.append(stringLanguageDescriptor.generateLanguageOutput());

		// Manufacturer string descriptor, String 1.
		buffer.append(eol + "    // String index" + stringIndexCount++
				+ ", Manufacturer" + eol);
		buffer.append(stringDescriptorVendorString.generateOutput(false) + eol);

		// Product string descriptor, String 2.	
		buffer.append(eol + "    // String index" + stringIndexCount++
				+ ", Product" + eol);
		buffer.append(stringDescriptorProductString.generateOutput(false) + eol);

		// The serial entry uses up an index only when it is enabled, which moves every
		// configuration and interface index after it up by one.
		if (getDeviceDescriptor().getISerialNumber()) { // serial string
			buffer.append(eol + "    // String index" + stringIndexCount++
					+ ", Serial Number" + eol);
			buffer.append(stringDescriptor3.generateOutput(false) + eol);
		}
		
		if (!getConfigurationDescriptor(0).getStringConfigDescriptor().getBString()
				.equals("")) { 
			// The index is stored before the increment so iConfiguration names this entry's
			// position in abromStringDescriptor. For example, with a serial number the
			// configuration string is index 4, and without one it is 3. An empty bString gives
			// index 0, meaning no string.
			getConfigurationDescriptor(0).setIConfiguration((short)stringIndexCount);
			buffer.append(eol + "    // String index" + stringIndexCount++
					+ ", Configuration String" + eol);
			buffer.append(getConfigurationDescriptor(0).getStringConfigDescriptor()
					.generateOutput(false)
					+ eol);
		} else {
			getConfigurationDescriptor(0).setIConfiguration((short)0);
		}
		
		
		
		InterfaceDescriptor interfaceDescriptor = new InterfaceDescriptor();
		int numCDCInterface = getConfigurationDescriptor(0).getInterfaceCDCSize();
		int numHIDInterfaces = getConfigurationDescriptor(0).getInterfaceHIDSize();
		int numMSCInterface = getConfigurationDescriptor(0).getInterfaceMSCSize();
		int numPHDCInterface = getConfigurationDescriptor(0).getInterfacePHDCSize();

		// Interface strings are numbered in the loop order MSC, CDC, HID, PHDC, so reordering
		// these loops changes every iInterface value. Interfaces with an empty string get 0 and
		// use up no index.
		for (int i = 0; i < numMSCInterface; i++) {

			interfaceDescriptor = (InterfaceDescriptor) getConfigurationDescriptor(0).getInterfaceMSC(i);
			if (!interfaceDescriptor.getStringDescriptor().getBString().equals("")) { 
				interfaceDescriptor.setIInterface((short) stringIndexCount);
				buffer.append(eol + "    // String index" + stringIndexCount++
						+ ", Interface String" + eol);
				buffer.append(interfaceDescriptor.getStringDescriptor()
						.generateOutput(false)
						+ eol);
			} else {
				interfaceDescriptor.setIInterface((short) 0);
			}
		}

		for (int i = 0; i < numCDCInterface; i++) {

			interfaceDescriptor = (InterfaceDescriptor) getConfigurationDescriptor(0).getInterfaceCDC(i);
			if (!interfaceDescriptor.getStringDescriptor().getBString().equals("")) { 
				interfaceDescriptor.setIInterface((short) stringIndexCount);
				buffer.append(eol + "    // String index" + stringIndexCount++
						+ ", Interface String" + eol);
				buffer.append(interfaceDescriptor.getStringDescriptor()
						.generateOutput(false)
						+ eol);
			} else {
				interfaceDescriptor.setIInterface((short) 0);
			}
		}
		for (int i = 0; i < numHIDInterfaces; i++) {
			interfaceDescriptor = (InterfaceDescriptor) getConfigurationDescriptor(0).getInterfaceHID(i);
			if (!interfaceDescriptor.getStringDescriptor().getBString().equals("")) { 
				interfaceDescriptor.setIInterface((short) stringIndexCount);
				buffer.append(eol + "    // String index" + stringIndexCount++
						+ ", Interface String" + eol);
				buffer.append(interfaceDescriptor.getStringDescriptor()
						.generateOutput(false)
						+ eol);
			} else {
				interfaceDescriptor.setIInterface((short) 0);
			}
		}
		for (int i = 0; i < numPHDCInterface; i++) {
			interfaceDescriptor = (InterfaceDescriptor) getConfigurationDescriptor(0).getInterfacePHDC(i);
			if (!interfaceDescriptor.getStringDescriptor().getBString()
					.equals("")) { // string descriptor present
				interfaceDescriptor.setIInterface((short) stringIndexCount);
				buffer.append(eol + "    // String index" + stringIndexCount++
						+ ", Interface String" + eol);
				buffer.append(interfaceDescriptor.getStringDescriptor()
						.generateOutput(false)
						+ eol);
			} else {
				interfaceDescriptor.setIInterface((short) 0);
			}
		}
		// Drops a comma three characters from the end so the array's last element has none. With a
		// two-character eol such as "\r\n", that is the character just before the final line
		// break, so this check depends on the length of eol.
		if(',' == (buffer.charAt(buffer.length()-3)))
			buffer.deleteCharAt(buffer.length() - 3);
		buffer.append("};" + eol);
		buffer.append(eol);
		
		//Generate report descriptor
		for(int i=0; i<getConfigurationDescriptor(0).getInterfaceHIDSize(); i++)
		{
			InterfaceDescriptor replen = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
			// Only interfaces of this type get a report descriptor from reportHIDDescriptor, which
			// is passed the interface's position i in the full HID list.
			if(replen.interfaceNameType.equals("com.ti.msp430.usb.descriptortool.addhid"))
				buffer.append(reportHIDDescriptor.generateDotCOutput(false, (HidInterface) replen,i));
		}
		//Make HID_NUM_INTERFACES words for the total number of interfaces
		if(getConfigurationDescriptor(0).getInterfaceHIDSize() > 0)
		{ 
			// Entries are named by position in the full HID list, and only interfaces of the same
			// type selected in the loop above get one.
			buffer.append("const PBYTE report_desc[HID_NUM_INTERFACES] =" + eol);
			buffer.append("{" + eol);
			for(int i=0; i< getConfigurationDescriptor(0).getInterfaceHIDSize(); i++)
			{
				HidInterface replen = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
				if(replen.interfaceNameType.equals("com.ti.msp430.usb.descriptortool.addhid")){
					if(i<getConfigurationDescriptor(0).getInterfaceHIDSize()-1)
						buffer.append("(PBYTE)&report_desc_HID"+i+","+eol);
					else
						buffer.append("(PBYTE)&report_desc_HID"+i+eol);
				
				}
			}
			
			buffer.append("};"+eol);
		}
		// Now dump the endpoint mapping routines
		buffer
				.append("/**** Populating the endpoint information handle here ****/"
						+ eol + eol
						+ "const struct tUsbHandle stUsbHandle[]="
						+ eol
						+ "{"
						+ eol);
		int jx = 0;
		int endpointNumber = 0;
		// MSC entry jx uses endpoint buffers jx+1, so MSC interfaces take the lowest endpoint
		// numbers and all later classes are offset from the MSC count.
		for (jx = 0; jx < tp.getNumMSC(); jx++) {
			// interface
			buffer.append("    {" + eol + "        MSC" + jx + "_INEP_ADDR,"
					+ eol + "        MSC" + jx + "_OUTEP_ADDR," + eol
					+ "        " + jx + ", " + eol + "        MSC_CLASS," + eol
					+ "        0," + eol + "        0," + eol
					+ "        OEP" + (jx+1)+ "_X_BUFFER_ADDRESS," + eol + "        OEP"+(jx+1)
					+ "_Y_BUFFER_ADDRESS," + eol + "        IEP" + (jx+1)
					+ "_X_BUFFER_ADDRESS," + eol + "        IEP" + (jx+1)
					+ "_Y_BUFFER_ADDRESS"+eol
                    );
					if (jx == tp.getNumMSC()-1 && 
					   (tp.getNumCDC() > 0 || tp.getNumHID() > 0 || tp.getNumPHDC() > 0))
					
					buffer.append(	"    }," + eol);
				else
					buffer.append( "    }" + eol);
		}
		// Each CDC entry spans two endpoint numbers. jx already equals the MSC count and is raised
		// by one per CDC, so the numbers advance by two per interface. For example, with one MSC,
		// CDC0 uses IEP2 plus OEP3/IEP3, and CDC1 uses IEP4 plus OEP5/IEP5.
		for (int kx = 0; kx < tp.getNumCDC(); kx++) {
			buffer.append("    {" + eol + "        CDC" + kx + "_INEP_ADDR, "
					+ eol + "        CDC" + kx + "_OUTEP_ADDR," + eol
					+ "        " + (jx + kx + 1) + "," + eol
					+ "        CDC_CLASS," + eol + "        IEP"
					+ (jx + kx + 1) + "_X_BUFFER_ADDRESS," + eol
					+ "        IEP" + (jx + kx + 1) + "_Y_BUFFER_ADDRESS,"
					+ eol + "        OEP" + (jx + kx + 2)
					+ "_X_BUFFER_ADDRESS," + eol + "        OEP"
					+ (jx + kx + 2) + "_Y_BUFFER_ADDRESS," + eol
					+ "        IEP" + (jx + kx + 2) + "_X_BUFFER_ADDRESS,"
					+ eol + "        IEP" + (jx + kx + 2)
					+ "_Y_BUFFER_ADDRESS" + eol);
			// The table is always written in the order MSC, CDC, HID, PHDC, so the closing comma
			// on a class's last entry depends on whether any later class has entries.
			if (kx == (tp.getNumCDC() - 1)) {
				if (tp.getNumHID() == 0 && tp.getNumPHDC() == 0)
					buffer.append("    }" + eol);
				else
					buffer.append("    }," + eol);
			} else {
				buffer.append("    }," + eol);
			}
			jx += 1;
		}
		// HID entries start after one endpoint per MSC and two per CDC. For example, one MSC and
		// one CDC give 3, so HID0 uses OEP4/IEP4 and HID1 uses OEP5/IEP5.
		endpointNumber = (2*tp.getNumCDC() + tp.getNumMSC());
		int qx = 0;
		for (qx = 0; qx < tp.getNumHID(); qx++) {
			// interface
			buffer.append("    {" + eol + "        HID"+qx+"_INEP_ADDR,"
					+ eol + "        HID"+qx+"_OUTEP_ADDR," + eol
					+ "        " + (endpointNumber) + ", " + eol 
					+ "        HID_CLASS," + eol
					+ "        0," + eol + "        0," + eol
					+ "        OEP" + (endpointNumber+1)+ "_X_BUFFER_ADDRESS," + eol + "        OEP"
					+ (endpointNumber+1) + "_Y_BUFFER_ADDRESS," + eol + "        IEP" 
					+ (endpointNumber+1) + "_X_BUFFER_ADDRESS," + eol + "        IEP" 
					+ (endpointNumber+1) + "_Y_BUFFER_ADDRESS" + eol);
			// HID's last entry is the last in the table only when no PHDC entry follows.
			if (qx == (tp.getNumHID() - 1) && tp.getNumPHDC() == 0)
				buffer.append("    }"+eol);
			else
				buffer.append("    },"+eol);
			endpointNumber++;
		}
		int px = 0;
		for (px = 0; px < tp
				.getNumPHDC(); px++) {
			// PHDC uses endpointNumber+1 for the first IEP pair and endpointNumber+2 for the OEP
			// and second IEP pair. For example, one MSC, one CDC and one HID leave endpointNumber
			// at 4, so PHDC0 uses IEP5 plus OEP6/IEP6.
			buffer.append("    {" + eol + "        PHDC" + px
					+ "_INEP_ADDR," + eol + "        PHDC" + px
					+ "_OUTEP_ADDR," + eol + "        "
					+ (endpointNumber + 1) + ", " + eol
					+ "        PHDC_CLASS," + eol + "        IEP"
					+ (endpointNumber + 1) + "_X_BUFFER_ADDRESS,"
					+ eol + "        IEP" + (endpointNumber + 1)
					+ "_Y_BUFFER_ADDRESS," + eol + "        OEP"
					+ (endpointNumber + 2) + "_X_BUFFER_ADDRESS,"
					+ eol + "        OEP" + (endpointNumber + 2)
					+ "_Y_BUFFER_ADDRESS," + eol + "        IEP"
					+ (endpointNumber + 2) + "_X_BUFFER_ADDRESS,"
					+ eol + "        IEP" + (endpointNumber + 2)
					+ "_Y_BUFFER_ADDRESS" + eol);
			if (px == (tp.getNumPHDC() - 1)) {
				buffer.append("    }" + eol);
			} else {
				buffer.append("    }," + eol);
			}
			endpointNumber++;
		}
		buffer.append("};" + eol);

		// Now dump the request list information
		// First, populate descriptor actions
		buffer
				.append("//-------------DEVICE REQUEST LIST---------------------------------------------"
						+ eol
						+ eol
						+ "const tDEVICE_REQUEST_COMPARE tUsbRequestList[] = "
						+ eol + "{" + eol + eol);
		
		// firstly populate the CDC class requests
		for (int i=0; i<tp.getNumCDC() ;i++){
			buffer.append("//---- CDC " + i +" Class Requests -----//"+eol +
					"    // GET LINE CODING" + eol +
					"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE," + eol +
					"    USB_CDC_GET_LINE_CODING," + eol +
					"    0x00,0x00,                                 // always zero" + eol +
					"    CDC" + i + "_COMM_INTERFACE,0x00,                 // CDC interface is "+i + eol +
					"    0x07,0x00,                                 // Size of Structure (data length)" + eol +
					"    0xff,&usbGetLineCoding," + eol +
					"// SET LINE CODING" + eol +
					"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE," + eol +
					"    USB_CDC_SET_LINE_CODING," + eol +
					"    0x00,0x00,                                 // always zero"+ eol +
					"    CDC" + i + "_COMM_INTERFACE,0x00,                  // CDC interface is 0"+ eol +
					"    0x07,0x00,                                 // Size of Structure (data length)" + eol +
					"    0xff,&usbSetLineCoding," + eol +
					"    // SET CONTROL LINE STATE" + eol +
					"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE,"+ eol +
					"    USB_CDC_SET_CONTROL_LINE_STATE," + eol +
					"    0xff,0xff,                                 // Contains data" + eol +
					"    CDC" + i + "_COMM_INTERFACE,0x00,                 // CDC interface is "+i + eol +
					"    0x00,0x00,                                 // No further data" + eol +
					"    0xcf,&usbSetControlLineState," + eol + eol);
		}
		// Then the HID class requests
		for (int i=0; i<getConfigurationDescriptor(0).getInterfaceHIDSize() ;i++){
			buffer.append( "    //---- HID " + i +" Class Requests -----//" + eol +
					"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE,"
					+ eol);
			HidInterface replen = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
			// The request-type line written just above belongs to the first entry of this block,
			// and the block ends with another request-type line. So USB_REQ_GET_REPORT below
			// always follows exactly one request-type line, whether or not HID types 1 and 2 add
			// their idle and protocol entries.
			if(((HidInterface) replen).getHidType()==1 || ((HidInterface) replen).getHidType()==2)
			{
				buffer.append("    USB_REQ_GET_IDLE," + eol +
						"    0xff,0xff," + eol +
						"    HID" + i + "_REPORT_INTERFACE,0x00," + eol +
						"    0xff,0xff," + eol +
						"    0xcc,&usbGetIdle," + eol +
						"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE,"
						+ eol + "    USB_REQ_SET_IDLE," + eol +
					 "    0xff,0xFF,                          // bValueL is index and bValueH is type" +
					 eol + "    HID" + i + "_REPORT_INTERFACE,0x00," +
						eol + "    0xff,0xff," + eol +
						"    0xcc,&usbSetIdle," + eol +
						"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE,"+eol +
						"    USB_REQ_GET_PROTOCOL," + eol +
						"    0xff,0xff," + eol +
						"    HID" + i + "_REPORT_INTERFACE,0x00," +
						eol + "    0xff,0xff," + eol +
						"    0xcc,&usbGetProtocol," + eol +
						"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE,"
						+ eol + "    USB_REQ_SET_PROTOCOL," + eol +
						"    0xff,0xFF,                          // bValueL is index and bValueH is type" +
						eol + "    HID" + i + "_REPORT_INTERFACE,0x00," +
						eol + "    0xff,0xff," + eol +
						"    0xcc,&usbSetProtocol," + eol +
						"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE,"+eol);
			}
			buffer.append(	eol + "    USB_REQ_GET_REPORT," + eol +
					"    0xff,0xff," + eol +
					"    HID" + i + "_REPORT_INTERFACE,0x00," +
					eol + "    0xff,0xff," + eol +
					"    0xcc,&usbGetReport," + eol);
			// Now the other side of the report requests
			buffer.append(	"// SET REPORT" + eol +
					"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE,"
					+ eol + "    USB_REQ_SET_REPORT," + eol +
					"    0xff,0xFF,                          // bValueL is index and bValueH is type" +
					eol + "    HID" + i + "_REPORT_INTERFACE,0x00," +
					eol + "    0xff,0xff," + eol +
					"    0xcc,&usbSetReport," + eol);
			
			// Lastly, the report and HID descriptor requests
			buffer.append(	"    // GET REPORT DESCRIPTOR" + eol +
					"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_INTERFACE,"
					+ eol);
			buffer.append("    USB_REQ_GET_DESCRIPTOR," + eol +
					"    0xff,DESC_TYPE_REPORT," +
					"              // bValueL is index and bValueH is type" +
					eol + "    HID" + i + "_REPORT_INTERFACE,0x00," +
					eol + "    0xff,0xff,"
					+ eol +
							"    0xdc,&usbGetReportDescriptor," + eol +
							"// GET HID DESCRIPTOR" + eol +
							"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_INTERFACE,"
							+ eol + "    USB_REQ_GET_DESCRIPTOR," + eol +
							"    0xff,DESC_TYPE_HID,                 // bValueL is index and bValueH is type"
							+ eol + "    HID" + i + "_REPORT_INTERFACE,0x00," +
							eol + "    0xff,0xff," + eol + eol +
							"    0xdc,&usbGetHidDescriptor," + eol + eol);
		}
		// Then, the MSC requests
		for (int i=0; i<tp.getNumMSC() ;i++){
			buffer.append(" //---- MSC Class Requests -----//" + eol +
					"    // Reset MSC" + eol +
					"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE,"
					+ eol + "    USB_MSC_RESET_BULK," + eol +
					"    0x00,0x00,                    // always zero" + eol +
					"    MSC0_DATA_INTERFACE,0x00,     // MSC interface is 0"
					+ eol + "    0x00,0x00,                    // Size of Structure (data length)"
					+ eol + "    0xff,&USBMSC_reset," + eol + eol +
					"// Get Max Lun" + eol +
					"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE,"
					+ eol + "    USB_MSC_GET_MAX_LUN," + eol +
					"    0x00,0x00,                    // always zero" + eol +
					"    MSC0_DATA_INTERFACE,0x00,     // MSC interface is 0"
					+ eol + "    0x01,0x00,                    // Size of Structure (data length)"
					+ eol + "    0xff,&Get_MaxLUN," + eol + eol);
		}
		// Now the PHDC requests
		for (int i=0; i<tp.getNumPHDC() ;i++){
			buffer.append("//---- PHDC " + i +" Class Requests -----//"+eol +
					"    // GET DATA STATUS REQUEST" + eol +
					"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE,"
					+ eol + "    USB_PHDC_GET_STATUS," + eol +
					"    0x00,0x00,                                 // always zero" + eol +
					"    PHDC" + i + "_DATA_INTERFACE,0x00,                 // PHDC interface is "+i + eol + 
					"    0x02,0x00,                                 // Size of Structure (data length)" + eol +
					"    0xff,&USBPHDC_GetDataStatusReq," + eol);
		}
		// Then all of the standard requests
		buffer.append("//---- USB Standard Requests -----//" + eol +
				"    // clear device feature" + eol +
				"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_DEVICE,"
				+ eol + "    USB_REQ_CLEAR_FEATURE," + eol +
				"    FEATURE_REMOTE_WAKEUP,0x00,         // feature selector"
				+ eol + "    0x00,0x00," + eol +
				"    0x00,0x00," + eol +
				"    0xff,&usbClearDeviceFeature," + eol + eol +
				"// clear endpoint feature" + eol +
				"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_ENDPOINT,"
				+ eol + "    USB_REQ_CLEAR_FEATURE," + eol +
				"FEATURE_ENDPOINT_STALL,0x00,"
				+ eol + "    0xff,0x00," + eol +
				"    0x00,0x00," + eol +
				"    0xf7,&usbClearEndpointFeature," + eol +
				"// get configuration" + eol +
				"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_DEVICE,"
				+ eol + "    USB_REQ_GET_CONFIGURATION," + eol +
				"    0x00,0x00, " + eol +
				"    0x00,0x00, " + eol +
				"    0x01,0x00," + eol +
				"    0xff,&usbGetConfiguration," + eol +
				"// get device descriptor" + eol +
				"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_DEVICE,"
				+ eol + "    USB_REQ_GET_DESCRIPTOR," + eol +
				"    0xff,DESC_TYPE_DEVICE,              // bValueL is index and bValueH is type"
				+ eol + "    0xff,0xff," + eol +
				"    0xff,0xff," + eol +
				"    0xd0,&usbGetDeviceDescriptor," + eol +
				"// get configuration descriptor" + eol +
				"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_DEVICE,"
				+ eol + "    USB_REQ_GET_DESCRIPTOR," + eol +
				"    0xff,DESC_TYPE_CONFIG,              // bValueL is index and bValueH is type"
				+ eol + "    0xff,0xff," + eol +
				"    0xff,0xff," + eol +
				"    0xd0,&usbGetConfigurationDescriptor," + eol +
				"// get string descriptor" + eol +
				"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_DEVICE,"
				+ eol + "    USB_REQ_GET_DESCRIPTOR," + eol +
				"    0xff,DESC_TYPE_STRING,              // bValueL is index and bValueH is type"
				+ eol + "    0xff,0xff," + eol +
				"    0xff,0xff," + eol +
				"    0xd0,&usbGetStringDescriptor," + eol +
				"// get interface" + eol +
				"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_INTERFACE,"
				+ eol + "    USB_REQ_GET_INTERFACE," + eol +
				"    0x00,0x00," + eol +
				"    0xff,0xff," + eol +
				"    0x01,0x00," + eol +
				"    0xf3,&usbGetInterface," + eol +
				"    // get device status" + eol +
				"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_DEVICE,"
				+ eol + "    USB_REQ_GET_STATUS," + eol +
				"    0x00,0x00," + eol +
				"    0x00,0x00," + eol +
				"    0x02,0x00," + eol +
				"    0xff,&usbGetDeviceStatus, " +
				"    // get interface status" + eol +
				"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_INTERFACE,"
				+ eol + "    USB_REQ_GET_STATUS," + eol +
				"    0x00,0x00," + eol +
				"    0xff,0x00," + eol +
				"    0x02,0x00," + eol +
				"    0xf7,&usbGetInterfaceStatus," + eol +
				"    //     get endpoint status" + eol +
				"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_ENDPOINT,"
				+ eol + "    USB_REQ_GET_STATUS," + eol +
				"    0x00,0x00," + eol +
				"    0xff,0x00," + eol +
				"    0x02,0x00," + eol +
				"    0xf7,&usbGetEndpointStatus," + eol +
				"    // set address" + eol +
				"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_DEVICE,"
				+ eol + "    USB_REQ_SET_ADDRESS," + eol +
				"    0xff,0x00," + eol +
				"    0x00,0x00," + eol +
				"    0x00,0x00," + eol +
				"    0xdf,&usbSetAddress," + eol +
				"    // set configuration" + eol +
				"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_DEVICE,"
				+ eol + "    USB_REQ_SET_CONFIGURATION," + eol +
				"    0xff,0x00," + eol +
				"    0x00,0x00," + eol +
				"    0x00,0x00," + eol +
				"    0xdf,&usbSetConfiguration," + eol +
				"    // set device feature" + eol +
				"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_DEVICE,"
				+ eol + "    USB_REQ_SET_FEATURE," + eol +
				"    0xff,0x00,                      // feature selector"
				+ eol + "    0x00,0x00," + eol +
				"    0x00,0x00," + eol +
				"    0xdf,&usbSetDeviceFeature," + eol +
				"    // set endpoint feature" + eol +
				"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_ENDPOINT,"
				+ eol + "    USB_REQ_SET_FEATURE," + eol +
				"    0xff,0x00,                      // feature selector"
				+ eol + "    0xff,0x00,                      // endpoint number <= 127"
				+ eol + "    0x00,0x00," + eol +
				"    0xd7,&usbSetEndpointFeature," + eol +
				"    // set interface" + eol +
				"    USB_REQ_TYPE_OUTPUT | USB_REQ_TYPE_STANDARD | USB_REQ_TYPE_INTERFACE,"
				+ eol + "    USB_REQ_SET_INTERFACE," + eol +
				"    0xff,0x00,                      // feature selector"
				+ eol + "    0xff,0x00,                      // interface number"
				+ eol + "    0x00,0x00," + eol +
				"    0xd7,&usbSetInterface," + eol + eol +
				"    // end of usb descriptor -- this one will be matched to any USB request" +
				eol + "    // since bCompareMask is 0x00." + eol +
				"    0xff,0xff,0xff,0xff,0xff,0xff,0xff,0xff, " + eol +
				"    0x00,&usbInvalidRequest     // end of list" + eol + "};" + eol + eol);

		// lastly, dump the MSC storage media configuration
		if (tp.getNumMSC() > 0) {
			// The storage media configuration is emitted only when there is at least one MSC
			// interface.
			buffer
					.append("/*"
							+ eol
							+ "* Every application using this MSC API must define an instance of this"
							+ eol
							+ "* structure.  It establishes compile-time information about the storage "
							+ "media."
							+ eol + "*/" + eol);
			buffer.append("struct config_struct USBMSC_config = {" + eol
					+ "    {" + eol);

			// One block per LUN up to the device descriptor's MaxLun, each read from
			// Activator.masterDescriptors by the same index.
			for (int ix = 0; ix < getDeviceDescriptor()
					.getMaxLun(); ix++) {
				buffer.append("        { // LUN" + Integer.toString(ix) + eol);
				LUNInformation aPx = Activator.masterDescriptors.getLunInformation(ix);
				buffer.append("            0x" + Integer.toHexString(ix)
						+ ", // The number of this LUN." + eol);
				// PDT 0x05 is written only for LUN 0 and only when CD-ROM use is enabled; every
				// other LUN gets 0x00.
				if(Activator.masterDescriptors.isUseCDRom() && ix == 0)
				{
					buffer.append("            0x05, // PDT (Peripheral Device Type)." + eol);
				}
				else
					buffer.append("            0x00, // PDT (Peripheral Device Type)." + eol);

				if (aPx.isRemovable()){
					buffer.append("            0x80, // 0x00 = media not removable, 0x80 = media removable"
							+ eol);
				}
				else{
					buffer.append("            0x00, // 0x00 = media not removable, 0x80 = media removable"
							+ eol);
				}

				// The T10 strings are written between quotes exactly as returned.
				buffer.append("            \"" + aPx.getT10Vendor() + "\", // Vendor ID. Has no impact on most OSes." + eol);
				buffer.append("            \"" + aPx.getT10Product() + "\", // Product ID. Has no impact on most OSes." + eol);
				buffer.append("            \"" + aPx.getT10Revision() + "\", // Revision string. Has no impact on most OSes." + eol);
				buffer.append("        }," + eol);
			}
			buffer.append("    }" + eol + "};" + eol);
		}

		buffer
				.append("/*-----------------------------------------------------------------------------+"
						+ eol
						+ "| END OF Descriptor.c FILE                                                     |"
						+ eol
						+ "|-----------------------------------------------------------------------------*/"
						+ eol);
		return buffer.toString();

	}
	

}
