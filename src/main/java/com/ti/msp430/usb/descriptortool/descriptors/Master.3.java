package com.ti.msp430.usb.descriptortool.descriptors;

import com.ti.msp430.usb.descriptortool.Activator;
import com.ti.msp430.usb.descriptortool.NavigationView;
import com.ti.msp430.usb.descriptortool.NonCompositeEntity;

import java.io.Serializable;

/**
 * Serializable holder of the device-level descriptor settings that renders the C header for the
 * USB stack configuration.
 */
public class Master implements Serializable {

	/**
	 * Line terminator appended after every generated line. String concatenation writes "null" in
	 * its place if it is unset.
	 */
	private String eol;
	
    DeviceDescriptor deviceDescriptor; 
    private MspFourThirtyConfig msp430Config;
    public MscInterface MscInterface;
    private boolean isNotUseComposite;
    
    /**
     * These three channel and USCI numbers are emitted only when hasOneBridge() holds, each as
     * decimal digits after "0x".
     */
    private int usbUartChannel;
    private int uartUSBChannel;
    private int usbUsciNumber;
	
	/**
	 * Builds the text of descriptors.h from the class counts in the navigation tree and the slot
	 * table in NavigationView.nCDCHIDList. allocateInterfaces must have filled that table for the
	 * current counts first. deviceDescriptor, msp430Config and configuration descriptor 0 are
	 * dereferenced without checks.
	 */
	public String generateDotHOutput() {
		StringBuilder returnString = new StringBuilder();
		StringBuilder endPointFlagsout = new StringBuilder();
		StringBuilder endPointFlagsin = new StringBuilder();
		
		NavigationView.TreeParent root = NavigationView.getRootTree();
		
		// Intro Comments //
		returnString.append("/* --COPYRIGHT--,BSD"+eol);
        returnString.append(" * Copyright (c) 2013, Acme Semiconductor Corporation                          "+eol);
        returnString.append(" * All rights reserved.                                                        "+eol);
        returnString.append(" *                                                                             "+eol);
        returnString.append(" * Redistribution and use in source and binary forms, with or without          "+eol);
        returnString.append(" * modification, are permitted provided that the following conditions          "+eol);
        returnString.append(" * are met:                                                                    "+eol);
        returnString.append(" *                                                                             "+eol);
        returnString.append(" * *  Redistributions of source code must retain the above copyright           "+eol);
        returnString.append(" *    notice, this list of conditions and the following disclaimer.            "+eol);
        returnString.append(" *                                                                             "+eol);
        returnString.append(" * *  Redistributions in binary form must reproduce the above copyright        "+eol);
        returnString.append(" *    notice, this list of conditions and the following disclaimer in the      "+eol);
        returnString.append(" *    documentation and/or other materials provided with the distribution.     "+eol);
        returnString.append(" *                                                                             "+eol);
        returnString.append(" * *  Neither the name of Acme Semiconductor Corporation nor the names of      "+eol);
        returnString.append(" *    its contributors may be used to endorse or promote products derived      "+eol);
        returnString.append(" *    from this software without specific prior written permission.            "+eol);
        returnString.append(" *                                                                             "+eol);
        returnString.append(" * THIS SOFTWARE IS PROVIDED BY THE COPYRIGHT HOLDERS AND CONTRIBUTORS 'AS IS' "+eol);
        returnString.append(" * AND ANY EXPRESS OR IMPLIED WARRANTIES, INCLUDING, BUT NOT LIMITED TO,       "+eol);
        returnString.append(" * THE IMPLIED WARRANTIES OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR      "+eol);
        returnString.append(" * PURPOSE ARE DISCLAIMED. IN NO EVENT SHALL THE COPYRIGHT OWNER OR            "+eol);
        returnString.append(" * CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL,       "+eol);
        returnString.append(" * EXEMPLARY, OR CONSEQUENTIAL DAMAGES (INCLUDING, BUT NOT LIMITED TO,         "+eol);
        returnString.append(" * PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES; LOSS OF USE, DATA, OR PROFITS; "+eol);
        returnString.append(" * OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND ON ANY THEORY OF LIABILITY,    "+eol);
        returnString.append(" * WHETHER IN CONTRACT, STRICT LIABILITY, OR TORT (INCLUDING NEGLIGENCE OR     "+eol);
        returnString.append(" * OTHERWISE) ARISING IN ANY WAY OUT OF THE USE OF THIS SOFTWARE,              "+eol);
        returnString.append(" * EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.                          "+eol);
        returnString.append(" * --/COPYRIGHT--*/"+eol+eol);
		
		// begin defines
		returnString.append("#ifndef _DESCRIPTORS_H_"+eol+"#define _DESCRIPTORS_H_"+eol+eol);
		// The matching "#ifdef __cplusplus }" and the guard's #endif are appended at the very end;
		// keep both pairs balanced.
		returnString.append("#ifdef __cplusplus"+eol+"extern \"C\""+eol+"{"+eol+"#endif"+eol+eol);

		returnString.append("/*-----------------------------------------------------------------------------+"+eol+
                "| Include files                                                                |"+eol+
                "|-----------------------------------------------------------------------------*/"+eol);
		
		returnString.append("#include <USB_API/USB_Common/types.h>"+eol);
		
		// The i3e header is needed only by PHDC; the _PHDC_ define and the PHDC struct are
		// likewise emitted only when a PHDC exists.
		if (root.getNumPHDC() > 0){
		    returnString.append("#include <EAS/Common/i3e_port.h>"+eol);
		}
		
		returnString.append(eol);
		returnString.append("//***********************************************************************************************"+eol+
                            "// CDC or HID - Define both for composite support"+eol+
                            "//***********************************************************************************************"+eol
                            );
		
		
		if (root.getNumCDC() != 0){
			returnString.append("#define _CDC_          // Needed for CDC inteface"+eol);
		}
		if (root.getNumHID() != 0){
			returnString.append("#define _HID_          // Needed for HID interface"+eol);
		}
		if (root.getNumPHDC() != 0){
			returnString.append("#define _PHDC_          // Needed for PHDC interface"+eol+
			                    eol+
			                    "/* Define specializations for descriptor if not defined by i3e stack */"+eol+
			                    "#ifndef I3E_PORT_H"+eol+
			                    "    #define IPORT_IEEE10415         // weight scale"+eol+
			                    "    //#define IPORT_IEEE10408       // thermometer"+eol+
                                "    //#define IPORT_IEEE10407       // blood pressure"+eol+
			                    "    //#define IPORT_IEEE10417       // glucometer"+eol+
			                    "    //#define IPORT_IEEE10404       // pulse oximeter"+eol+
			                    "#endif"+eol+
			                    "/**"+eol+
                                "* Enables (uncommented)/disables (commented) usage of the INTERRPUT ENDPOINT"+eol+
                                "*/"+eol+
                                "//#define PHDC_USE_INT_ENDPOINT"+eol+
                                eol
			        
			);
		}
		if (root.getNumMSC() != 0){
			returnString.append("#define _MSC_          // Needed for MSCinterface"+eol);
			// CDROM_SUPPORT is checked only inside the MSC branch, so it never appears without
			// _MSC_.
			if(isUseCDRom()){
				returnString.append("#define CDROM_SUPPORT"+eol+eol);
			}
		}
		returnString.append("//***********************************************************************************************"+eol+
                "// CONFIGURATION CONSTANTS"+eol+
                "//***********************************************************************************************"+eol+
                "// These constants configure the API stack and help define the USB descriptors."+eol+
                "// Refer to Sec. 6 of the MSP430 USB CDC API Programmer's Guide for descriptions of these constants."+eol+eol+
			    "// Configuration Constants that can change"+eol);
		
		// #define for device descriptor
		returnString.append("// #define that relates to Device Descriptor"+eol);
		
		if(isNotUseComposite()){	
			if(containsType(NonCompositeEntity.getCdcType())){
				NonCompositeEntity entity = getTypeEntity(NonCompositeEntity.getCdcType());
				// Integer.toHexString does not zero-pad, so a VID of 0x0A is written as 0xA. The
				// value is unchanged in C.
				returnString.append("#define "+"USB_VID_CDC               0x"+Integer.toHexString(entity.getVid()).toUpperCase()+"        // Vendor ID (VID)"+eol);
				returnString.append("#define "+"USB_PID_CDC               0x"+Integer.toHexString(entity.getPid()).toUpperCase()+"        // Product ID (PID)"+eol);
			}
			if( containsType(NonCompositeEntity.getHidType()) ){
				NonCompositeEntity entity = getTypeEntity(NonCompositeEntity.getHidType());
				returnString.append("#define "+"USB_VID_HID               0x"+Integer.toHexString(entity.getVid()).toUpperCase()+"        // Vendor ID (VID)"+eol);
				returnString.append("#define "+"USB_PID_HID               0x"+Integer.toHexString(entity.getPid()).toUpperCase()+"        // Product ID (PID)"+eol);	
			}
			if ( containsType(NonCompositeEntity.getMscType()) ){
				NonCompositeEntity entity = getTypeEntity(NonCompositeEntity.getMscType());
				returnString.append("#define "+"USB_VID_MSC               0x"+Integer.toHexString(entity.getVid()).toUpperCase()+"        // Vendor ID (VID)"+eol);
				returnString.append("#define "+"USB_PID_MSC               0x"+Integer.toHexString(entity.getPid()).toUpperCase()+"        // Product ID (PID)"+eol);
			}
			if ( containsType(NonCompositeEntity.getPhdcType()) ){
				NonCompositeEntity entity = getTypeEntity(NonCompositeEntity.getPhdcType());
				returnString.append("#define "+"USB_VID_PHDC              0x"+Integer.toHexString(entity.getVid()).toUpperCase()+"        // Vendor ID (VID)"+eol);
				returnString.append("#define "+"USB_PID_PHDC              0x"+Integer.toHexString(entity.getPid()).toUpperCase()+"        // Product ID (PID)"+eol);
			}
		}//end non composite
			
		// device descriptor #define 
		returnString.append(deviceDescriptor.generateDotHOutput());
		// Separates the device descriptor defines from the configuration-length defines.
		returnString.append(eol+eol);
		
		// Configuration descriptor #defines
		
		if( (1==root.getNumCDC()) && (0==root.getNumHID()) && (0==root.getNumMSC()) && (0==root.getNumPHDC()) ){ 
			returnString.append("#define DESCRIPTOR_TOTAL_LENGTH            67"+"            // wTotalLength, This is the sum of configuration descriptor length " +
						        				" + CDC descriptor length "+
						        				    " + HID descriptor length"+eol);
		}else {
			// Per-function byte counts match the structs emitted below: CDC 66 with IAD, HID
			// 9+9+7+7 = 32, MSC 9+7+7 = 23, PHDC 52 without the PHDC_USE_INT_ENDPOINT block. For
			// example, 1 CDC + 1 HID gives 9 + 66 + 32 = 107. Change these numbers together with
			// those struct layouts.
			returnString.append("#define DESCRIPTOR_TOTAL_LENGTH             "+(9+66*root.getNumCDC()+32*root.getNumHID()+23*root.getNumMSC()+52*root.getNumPHDC())+"    // wTotalLength, This is the sum of configuration descriptor length "+
						        				" + CDC descriptor length "+
						        				    " + HID descriptor length"+eol);
		}
		int maxPacketSize = 64;
		
		
		// Each CDC adds two USB interfaces (comm and data) and every other class adds one. For
		// example, 2 CDC + 1 HID gives 5.
		returnString.append("#define USB_NUM_INTERFACES                  " + (2*root.getNumCDC()+root.getNumHID()+root.getNumMSC()+root.getNumPHDC())
		        + "    // Number of implemented interfaces."+eol+eol);
		
		// Create Configuration descriptor #defines
		
		// Endpoint addresses are written as decimal digits behind "0x"
		int endPointCount = 80;
		// 81 + slot, written as decimal digits after "0x", gives the IN address for the endpoint
		// at slot+1. Slot 2 gives 83, emitted as 0x83. The output addresses use "0x0" + (slot+1)
		// the same way.
		int epIn = 	81;			
		
		//EndPoint flags defines
		endPointFlagsout.append("#define USB_OUTEP_INT_EN BIT0 ");
		endPointFlagsin.append("#define USB_INEP_INT_EN BIT0 ");
		
		// for descriptor #define for CDC HID & MSC
		for(int i=0; i < 7;i++){
			// Row 0 of nCDCHIDList holds the class code per slot (1 CDC, 2 HID, 3 MSC, 4 PHDC, 0
			// empty) and row 1 holds the instance number; allocateInterfaces fills both. Only the
			// first seven slots are read.
			switch(NavigationView.nCDCHIDList[0][i]){
			case 1:
				if(isNotUseComposite() == true){
					//CDC INtf
					returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i]+"_COMM_INTERFACE                "+0+"              // Comm interface number of CDC"+NavigationView.nCDCHIDList[1][i]+eol);
					//data interface Out
					returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i]+"_DATA_INTERFACE                "+1+"              // Data interface number of CDC"+NavigationView.nCDCHIDList[1][i]+eol);
					// The non-composite path still advances past the data slot, so endpoint
					// numbers come from the slot position exactly as in composite mode. Only the
					// interface numbers are fixed at 0 and 1.
					i=i+1;
				}
				else{
					returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i]+"_COMM_INTERFACE                "+i+"              // Comm interface number of CDC"+NavigationView.nCDCHIDList[1][i]+eol);
					i=i+1;
					//data interface Out
					returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i-1]+"_DATA_INTERFACE                "+i+"              // Data interface number of CDC"+NavigationView.nCDCHIDList[1][i-1]+eol);
				}
				//Interupt Endpoint
				returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i-1]+"_INTEP_ADDR                    0x"+(endPointCount+i)+"           // Interrupt Endpoint Address of CDC"+NavigationView.nCDCHIDList[1][i-1]+eol);
				//Endpoint Out
				returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i-1]+"_OUTEP_ADDR                    0x0"+(i+1)+"           // Output Endpoint Address of CDC"+NavigationView.nCDCHIDList[1][i-1]+eol);
				// Bit n stands for endpoint number n, and endpoint n of a function sits at its
				// slot plus one. A CDC sets its bulk-out bit and both in bits, interrupt (i) and
				// bulk (i+1). With 1 MSC, 1 CDC and 1 HID the masks come out as OUT
				// BIT0|BIT1|BIT3|BIT4 and IN BIT0|BIT1|BIT2|BIT3|BIT4.
				endPointFlagsout.append( "| BIT"+(i+1)+" ");
				endPointFlagsin.append("| BIT"+i+" ");
				endPointFlagsin.append("| BIT"+(i+1)+" ");
				//Endpoint In
				returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i-1]+"_INEP_ADDR                     0x"+(epIn+i)+"           // Input Endpoint Address of CDC"+NavigationView.nCDCHIDList[1][i-1]+eol);
				returnString.append(eol);
				break;
			case 2:
				if(isNotUseComposite() == true){
					//Report interface
					returnString.append("#define HID"+NavigationView.nCDCHIDList[1][i]+"_REPORT_INTERFACE              "+0+"              // Report interface number of HID"+NavigationView.nCDCHIDList[1][i]+eol);
				}
				else{
					returnString.append("#define HID"+NavigationView.nCDCHIDList[1][i]+"_REPORT_INTERFACE              "+i+"              // Report interface number of HID"+NavigationView.nCDCHIDList[1][i]+eol);
				}
				//Endpoint Out
				returnString.append("#define HID"+NavigationView.nCDCHIDList[1][i]+"_OUTEP_ADDR                    0x0"+(i+1)+"           // Output Endpoint number of HID"+NavigationView.nCDCHIDList[1][i]+eol);
				endPointFlagsout.append("| BIT"+(i+1)+" ");
				endPointFlagsin.append("| BIT"+(i+1)+" ");
				//Endpoint in
				returnString.append("#define HID"+NavigationView.nCDCHIDList[1][i]+"_INEP_ADDR                     0x"+(epIn+i)+"           // Input Endpoint number of HID"+NavigationView.nCDCHIDList[1][i]+eol);
				returnString.append(eol);
				break;
			case 3:
				//data interface
				returnString.append("#define MSC"+NavigationView.nCDCHIDList[1][i]+"_DATA_INTERFACE                "+i+"              // Data interface number of MSC"+NavigationView.nCDCHIDList[1][i]+eol);
				//Endpoint Out  
				returnString.append("#define MSC"+NavigationView.nCDCHIDList[1][i]+"_OUTEP_ADDR                    0x0"+(i+1)+"           // Output Endpoint number of MSC"+NavigationView.nCDCHIDList[1][i]+eol);
				endPointFlagsout.append("| BIT"+(i+1)+" ");
				endPointFlagsin.append("| BIT"+(i+1)+" ");
				//Endpoint in
				returnString.append("#define MSC"+NavigationView.nCDCHIDList[1][i]+"_INEP_ADDR                     0x"+(epIn+i)+"           // Input Endpoint number of MSC"+NavigationView.nCDCHIDList[1][i]+eol);
				returnString.append(eol);
				break;
			case 4:
				//data interface
				if ( isNotUseComposite() == true ){
				    returnString.append("#define PHDC"+NavigationView.nCDCHIDList[1][i]+"_DATA_INTERFACE                "+0+"           // Data interface number of PHDC"+NavigationView.nCDCHIDList[1][i]+eol);
				}
				else {
					returnString.append("#define PHDC"+NavigationView.nCDCHIDList[1][i]+"_DATA_INTERFACE                "+i+"           // Data interface number of PHDC"+NavigationView.nCDCHIDList[1][i]+eol);
				}
				//Interupt Endpoint
				returnString.append("#define PHDC"+NavigationView.nCDCHIDList[1][i]+"_INTEP_ADDR                    0x"+(endPointCount+i+1)+"           // Interrupt Endpoint Address of PHDC"+NavigationView.nCDCHIDList[1][i]+eol);
				//Endpoint Out
				returnString.append("#define PHDC"+NavigationView.nCDCHIDList[1][i]+"_OUTEP_ADDR                    0x0"+(i+1+1)+"           // Output Endpoint number of MSC"+NavigationView.nCDCHIDList[1][i]+eol);
				endPointFlagsout.append("| BIT"+(i+1+1)+" ");
				endPointFlagsin.append("| BIT"+(i+1)+" ");
				endPointFlagsin.append("| BIT"+(i+1+1)+" ");
				//Endpoint in
				returnString.append("#define PHDC"+NavigationView.nCDCHIDList[1][i]+"_INEP_ADDR                     0x"+(epIn+i+1)+"           // Input Endpoint number of PHDC"+NavigationView.nCDCHIDList[1][i]+eol);
				returnString.append(eol);
				
				break;
			default:
			}
				
		}
		
		returnString.append("#define CDC_NUM_INTERFACES                   " +root.getNumCDC() +"           //  Total Number of CDCs implemented. should set to 0 if there are no CDCs implemented."+eol);
		returnString.append("#define HID_NUM_INTERFACES                   " +root.getNumHID()+"           //  Total Number of HIDs implemented. should set to 0 if there are no HIDs implemented."+eol);
		returnString.append("#define MSC_NUM_INTERFACES                   "+root.getNumMSC()+"           //  Total Number of MSCs implemented. should set to 0 if there are no MSCs implemented."+eol);
		returnString.append("#define PHDC_NUM_INTERFACES                  "+root.getNumPHDC()+"           //  Total Number of PHDCs implemented. should set to 0 if there are no PHDCs implemented."+eol);
		
		// Interface numbers for ACM and HID
		returnString.append("// Interface numbers for the implemented CDSs and HIDs, This is to use in the Application(main.c) and in the interupt file(UsbIsr.c)."+eol);
		
		// myInt counts loop passes, not slots. A CDC skips its data slot without bumping it, so
		// INTFNUM is the function's ordinal (0..n-1), one per entry of the stUsbHandle array
		// declared below. With MSC, CDC and HID at slots 0, 1 and 3 the values are 0, 1 and 2.
		int myInt = 0;
		for(int i=0; i < 7;i++){
			switch(NavigationView.nCDCHIDList[0][i]){
			case 1:
				returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i]+"_INTFNUM                "+myInt+eol);
				// Steps over the CDC data slot so it does not use up an ordinal.
				i=i+1;
				break;
			case 2:
				returnString.append("#define HID"+NavigationView.nCDCHIDList[1][i]+"_INTFNUM                "+myInt+eol);
				break;
			case 3:
				returnString.append("#define MSC"+NavigationView.nCDCHIDList[1][i]+"_INTFNUM                "+myInt+eol);
				break;
			case 4:
				returnString.append("#define PHDC"+NavigationView.nCDCHIDList[1][i]+"_INTFNUM               "+myInt+eol);
				break;
			}
			myInt = myInt +1;
		}
		//MSC Max Lun number defination
		new MscInterface();
		
		// The LUN count comes from the device descriptor object, not from the MSC interfaces.
		int maxLun = this.getDeviceDescriptor().getMaxLun();
		
		returnString.append("#define MSC_MAX_LUN_NUMBER                   "+maxLun+"           // Maximum number of LUNs supported"+eol);
		
		//PUTWORD macro defination
		returnString.append(eol+"#define PUTWORD(x)      ((x)&0xFF),((x)>>8)"+eol);
		
		// Both masks start at BIT0 for endpoint 0 and gain one "| BITn" per endpoint added in the
		// first slot loop.
		returnString.append(eol+endPointFlagsout+eol
									+endPointFlagsin+eol);
		
		// MSP430 Configuration constants
	    returnString.append(msp430Config.generateDotHOutput()+eol);
	    
	    // Put the Config Descriptor Generic into the File
	    returnString.append(getConfigurationDescriptor(0).generateDotHOutput());

		// The bridged CDC interface number is written behind "0x" just as it is returned.
		if(hasOneBridge())
		{
			returnString.append("//CDC Bridge defines"+eol+
								"#define BRIDGE_CDC_PRESENT              0x1"+eol+
								"#define BRIDGE_CDC_INTFNUM              0x"+getCurrentlyBridged()+eol+
								"#define BRIDGE_UART_TO_USB_DMA_CHAN     0x"+uartUSBChannel+eol+
								"#define BRIDGE_USB_TO_UART_DMA_CHAN     0x"+usbUartChannel+eol+
								"#define BRIDGE_UART_USCI_NUM            0x"+usbUsciNumber+eol);
		}

		returnString.append("//Configuration constants that can not change ( Fixed Values)"+eol);
		// Class codes and the 64-byte packet size (written 0x40) are fixed regardless of
		// configuration.
		returnString.append("#define CDC_CLASS  2"+eol
							+"#define HID_CLASS  3"+eol
							+"#define MSC_CLASS  4"+eol
							+"#define PHDC_CLASS 5"+eol+eol				
		          			+"    #define MAX_PACKET_SIZE   0x"+Integer.toHexString(maxPacketSize).toUpperCase()+"              // Max size of the USB packets."+eol+eol);

		returnString.append("//***********************************************************************************************"+eol+
                "// DESCRIPTOR CONSTANTS"+eol+
                "//***********************************************************************************************"+eol);    
       
		// Descritor sizes
		returnString.append("#define SIZEOF_DEVICE_DESCRIPTOR  0x12"+eol);
		
		//Max string index
		int maxStringIndexerCount = 4;
		// Four fixed string indexes plus one per function. For example, 1 CDC + 1 HID gives 6.
		maxStringIndexerCount += (root.getNumCDC()+root.getNumHID()+root.getNumMSC()+root.getNumPHDC());
		returnString.append("#define MAX_STRING_DESCRIPTOR_INDEX "+maxStringIndexerCount+eol);
		
		//Reportsize
		for(int i=0; i<getConfigurationDescriptor(0).getInterfaceHIDSize();i++ ){
			// The define name uses the position in configuration descriptor 0's HID list, which
			// starts at 0.
			HidInterface hid = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
			returnString.append("#define report_desc_size_HID"+i+" "+hid.getReportDesc()+eol);
		}
		returnString.append("//#define SIZEOF_REPORT_DESCRIPTOR  36"+eol);
		returnString.append("//#define USBHID_REPORT_LENGTH      64  // length of whole HID report (including Report ID)"+eol);
		
		//Other string indexes
		if( deviceDescriptor.getISerialNumber() ){
			// A serial number string takes index 3, which pushes the configuration and interface
			// string indexes up by one.
			returnString.append("#define CONFIG_STRING_INDEX       4"+eol+"#define INTF_STRING_INDEX         5"+eol);
		} else {
			returnString.append("#define CONFIG_STRING_INDEX       3"+eol+"#define INTF_STRING_INDEX         4"+eol);
		}
		
		// USB config value
		returnString.append("#define USB_CONFIG_VALUE          0x01"+eol);
		
		
		returnString.append("//***********************************************************************************************"+eol+
                "// OUTWARD DECLARATIONS"+eol+
                "//***********************************************************************************************"+eol+eol);
		
		int interfaceCount = root.getNumCDC()+root.getNumHID()+root.getNumMSC()+root.getNumPHDC();
		
		//More than one interface needs an Interface Association Descriptor
		boolean interfaceAssocDescp = false;
		// This counts functions, not USB interfaces, so a single CDC with its two interfaces gets
		// no IAD.
		if( interfaceCount >1 )
		{
			interfaceAssocDescp = true;
		}
		
		if( isNotUseComposite() )
		{
			returnString.append("#define NON_COMPOSITE_MULTIPLE_INTERFACES        "+((isNotUseComposite)? "1":"0")+eol);
			returnString.append("#define NONCOMP_NUM_USB_INTERFACES                        "+interfaceCount+eol);
			if(containsType(NonCompositeEntity.getCdcType())){
				NonCompositeEntity entity = getTypeEntity(NonCompositeEntity.getCdcType());
				returnString.append("#define CDC_INTERFACE_INDEX                   "+(entity.getIndex())+eol);
			}
			
			if(containsType(NonCompositeEntity.getHidType())){
				NonCompositeEntity entity = getTypeEntity(NonCompositeEntity.getHidType());
				returnString.append("#define HID_INTERFACE_INDEX                   "+(entity.getIndex())+eol);
			}
			
			if(containsType(NonCompositeEntity.getMscType())){
				NonCompositeEntity entity = getTypeEntity(NonCompositeEntity.getMscType());
				returnString.append("#define MSC_INTERFACE_INDEX                   "+(entity.getIndex())+eol);
			}
			
			if(containsType(NonCompositeEntity.getPhdcType())){
				NonCompositeEntity entity = getTypeEntity(NonCompositeEntity.getPhdcType());
				returnString.append("#define PHDC_INTERFACE_INDEX                   "+(entity.getIndex())+eol);
			}
		}
		
		// Maps an endpoint address to its block index. For example, 0x82 gives (2 & 7) - 1 = 1,
		// and endpoint 1 gives block 0.
		returnString.append("//Calculates the endpoint descriptor block number from given address"+eol+
			    			"#define EDB(addr) ((addr&0x07)-1)"+eol+eol);
		
		
		// STRUCTURES
	    
		// Generic Configuration Descriptor
		returnString.append("/* Structure for generic part of configuration descriptor */"+eol);
	    returnString.append("struct abromConfigurationDescriptorGenric"+eol);
	    returnString.append("{"+eol+
	    					"    BYTE sizeof_config_descriptor;            // bLength"+eol+
	    					"     BYTE desc_type_config;                    // bDescriptorType: 2"+eol+
	                        "    BYTE sizeof_configuration_descriptor1;    // wTotalLength"+eol+
	                        "    BYTE sizeof_configuration_descriptor2;"+eol+
	                        "    BYTE usb_num_configurations;              // bNumInterfaces"+eol+
	                        "    BYTE bconfigurationvalue;                 // bConfigurationValue"+eol+
	                        "    BYTE  config_string_index;                // iConfiguration Description offset"+eol+
	                        "     BYTE mattributes;                         // bmAttributes, bus power, remote wakeup"+eol+
	                        "    BYTE usb_max_power;                       // Max. Power Consumption at 2mA unit"+eol+
	                        "};"+eol+eol);
	    
	    // CDC Descriptor
	    returnString.append("/************************************************CDC Descriptor**************************/"+eol);
	    returnString.append("struct abromConfigurationDescriptorCdc"+eol+"{");
	    
	    // The IAD fields become part of the CDC struct only when there is more than one function.
	    // That must agree with the 66 versus 67 used for DESCRIPTOR_TOTAL_LENGTH.
	    if(interfaceAssocDescp && (root.getNumCDC()>=1 || root.getNumPHDC() >=1) ){
	    	returnString.append(eol);
		    returnString.append("//Interface Association Descriptor"+eol+
						    	"    BYTE bLength;                             // Size of this Descriptor in Bytes"+eol+
						    	"    BYTE bDescriptorType;                     // Descriptor Type (=11)"+eol+
						    	"    BYTE bFirstInterface;                     // Interface number of the first one associated with this function"+eol+
						    	"    BYTE bInterfaceCount;                     // Numver of contiguous interface associated with this function"+eol+
						    	"    BYTE bFunctionClass;                      // The class triad of this interface,"+eol+
						    	"    BYTE bFunctionSubClass;                   // usually same as the triad of the first interface"+eol+
						    	"    BYTE bFunctionProcotol;"+eol+
						    	"    BYTE iInterface;                          // Index of String Desc for this function"+eol);
	    }else{
	    	returnString.append(eol);
	    }
	    
	    returnString.append(//Interface descriptor
	    					"// interface descriptor (9 bytes)"+eol+
	                        "    BYTE blength_intf;                          // blength: interface descriptor size"+eol+
	                        "    BYTE desc_type_interface;                  // bdescriptortype: interface"+eol+
	                        "    BYTE interface_number_cdc;                // binterfacenumber"+eol+
	                        "    BYTE balternatesetting;                   // balternatesetting: alternate setting"+eol+
	                        "    BYTE bnumendpoints;                       // bnumendpoints: three endpoints used"+eol+
	                        "    BYTE binterfaceclass;                     // binterfaceclass: communication interface class"+eol+
	                        "    BYTE binterfacesubclass;                  // binterfacesubclass: abstract control model"+eol+
	                        "    BYTE binterfaceprotocol;                  // binterfaceprotocol: common at commands "+eol+
	                        "    BYTE intf_string_index;                      // interface:"+eol+
	    
	                        "//header functional descriptor"+eol+
	    					"    BYTE blength_header;                      // blength: endpoint descriptor size"+eol+
	                        "    BYTE bdescriptortype_header;              // bdescriptortype: cs_interface"+eol+
	                        "    BYTE bdescriptorsubtype_header;              // bdescriptorsubtype: header func desc"+eol+
	                        "    BYTE bcdcdc1;"+eol+
	                        "    BYTE bcdcdc2;                              // bcdcdc: spec release number"+eol+eol+
	    					//call managment functional descriptor
	    					"//call managment functional descriptor"+eol+
	    					"    BYTE bfunctionlength;                      // bfunctionlength"+eol+
	                        "    BYTE bdescriptortype_c;                      // bdescriptortype: cs_interface"+eol+
	                        "    BYTE bdescriptorsubtype_c;                  // bdescriptorsubtype: call management func desc"+eol+
	                        "    BYTE bmcapabilities;                      // bmcapabilities: d0+d1"+eol+
	                        "    BYTE intf_number_cdc;                     // bdatainterface: 0"+eol+eol+
	                        //acm functional descriptor
	                        "//acm functional descriptor"+eol+
	                        "    BYTE bfunctionlength_acm;                  // bfunctionlength"+eol+
	                        "    BYTE bdescriptortype_acm;                  // bdescriptortype: cs_interface"+eol+
	                        "    BYTE bdescriptorsubtype_acm;              // bdescriptorsubtype: abstract control management desc"+eol+
	                        "    BYTE bmcapabilities_acm;                  // bmcapabilities"+eol+eol+
	                        //Union Functional Descriptor
	                        "// Union Functional Descriptor"+eol+
	                        "    BYTE bLength_ufd;                         // Size, in bytes"+eol+
	                        "    BYTE bdescriptortype_ufd;                 // bDescriptorType: CS_INTERFACE"+eol+
	                        "    BYTE bdescriptorsubtype_ufd;              // bDescriptorSubtype: Union Functional Desc"+eol+
	                        "    BYTE bmasterinterface_ufd;                // bMasterInterface -- the controlling intf for the union"+eol+
	                        "    BYTE bslaveinterface_ufd;                 // bSlaveInterface -- the controlled intf for the union"+eol+eol+
	                      //Interrup end point descriptor
	                        "//Interrupt end point related fields"+eol+
	                        "    BYTE sizeof_epintep_descriptor;           // blength: endpoint descriptor size"+eol+
		                    "    BYTE desc_type_epintep;                      // bdescriptortype: endpoint"+eol+
		                    "    BYTE cdc_intep_addr;                      // bendpointaddress: (in2)"+eol+
		                    "    BYTE epintep_desc_attr_type_int;          // bmattributes: interrupt"+eol+
		                    "    BYTE epintep_wmaxpacketsize1;"+eol+
		                    "    BYTE epintep_wmaxpacketsize;                 // wmaxpacketsize, 64 bytes"+eol+
		                    "    BYTE epintep_binterval;                   // binterval"+
		                    eol+eol
	    );
	    // CDC Data Interface
	    returnString.append( 
	                       "// Data interface descriptor (9 bytes)"+eol+
                           "    BYTE blength_slaveintf;                      // blength: interface descriptor size"+eol+
                           "    BYTE desc_type_slaveinterface;              // bdescriptortype: interface"+eol+
                           "    BYTE interface_number_slavecdc;           // binterfacenumber"+eol+
                           "    BYTE balternatesetting_slave;             // balternatesetting: alternate setting"+eol+
                           "    BYTE bnumendpoints_slave;                 // bnumendpoints: three endpoints used"+eol+
                           "    BYTE binterfaceclass_slave;               // binterfaceclass: data interface class"+eol+
                           "    BYTE binterfacesubclass_slave;            // binterfacesubclass: abstract control model"+eol+
                           "    BYTE binterfaceprotocol_slave;            // binterfaceprotocol: common at commands"+eol+
                           "    BYTE intf_string_index_slave;              // interface:"+eol+
                           //Out
                           eol+"// Bulk out end point related fields"+eol+
						   "    BYTE sizeof_outep_descriptor;             // blength: endpoint descriptor size"+eol+
						   "    BYTE desc_type_outep;                      // bdescriptortype: endpoint"+eol+
						   "    BYTE cdc_outep_addr;                      // bendpointaddress: (out3)"+eol+
						   "    BYTE outep_desc_attr_type_bulk;              // bmattributes: bulk"+eol+
						   "    BYTE outep_wmaxpacketsize1;"+eol+
						   "    BYTE outep_wmaxpacketsize2;               // wmaxpacketsize, 64 bytes"+eol+
						   "    BYTE outep_binterval;                       // binterval: ignored for bulk transfer"+eol+
						   eol+
                           //In
						   "// Bulk in related fields"+eol+
						   "    BYTE sizeof_inep_descriptor;              // blength: endpoint descriptor size"+eol+
						   "    BYTE desc_type_inep;                      // bdescriptortype: endpoint"+eol+
						   "    BYTE cdc_inep_addr;                          // bendpointaddress: (in3)"+eol+
						   "    BYTE inep_desc_attr_type_bulk;              // bmattributes: bulk"+eol+
						   "    BYTE inep_wmaxpacketsize1;"+eol+
						   "    BYTE inep_wmaxpacketsize2;                // wmaxpacketsize, 64 bytes"+eol+
						   "    BYTE inep_binterval;                      // binterval: ignored for bulk transfer"+eol+
		                   "}    ;"+eol+eol
					);
	    // HID Decriptor
	    returnString.append("/**************************************HID descriptor structure *************************/"+eol+
							"struct abromConfigurationDescriptorHid"+eol+"{"+eol+
							"//INTERFACE DESCRIPTOR (9 bytes)"+eol+
			                "    BYTE sizeof_interface_descriptor;        // Desc Length"+eol+
			                "    BYTE desc_type_interface;                // DescriptorType"+eol+
			                "    BYTE interface_number_hid;               // Interface number"+eol+
			                "    BYTE balternatesetting;                  // Any alternate settings if supported"+eol+
			                "    BYTE bnumendpoints;                      // Number of end points required"+eol+
			                "    BYTE binterfaceclass;                    // Class ID"+eol+
			                "    BYTE binterfacesubclass;                 // Sub class ID"+eol+
			                "    BYTE binterfaceprotocol;                 // Protocol"+eol+
			                "    BYTE intf_string_index;                  // String Index"+eol+eol+
			                "//hid descriptor (9 bytes)"+eol+
			                "    BYTE blength_hid_descriptor;             // HID Desc length"+eol+
			                "    BYTE hid_descriptor_type;                // HID Desc Type"+eol+
			                "    BYTE hidrevno1;                          // Rev no "+eol+
			                "    BYTE hidrevno2;                          // Rev no - 2nd part"+eol+
			                "    BYTE tcountry;                              // Country code "+eol+
			                "    BYTE numhidclasses;                      // Number of HID classes to follow    "+eol+
			                "    BYTE report_descriptor_type;             // Report desc type "+eol+
			                "    BYTE tlength;                            // Total length of report descriptor"+eol+
			                "    BYTE size_rep_desc;"+eol+eol+
			                //input endpoint
			                "//input end point descriptor (7 bytes)"+eol+
			                "    BYTE size_inp_endpoint_descriptor;       // End point desc size"+eol+
			                "    BYTE desc_type_inp_endpoint;             // Desc type"+eol+
			                "    BYTE hid_inep_addr;                      // Input end point address"+eol+
			                "    BYTE ep_desc_attr_type_inp_int;          // Type of end point"+eol+
			                "    BYTE  inp_wmaxpacketsize1;               // Max packet size"+eol+
			                "    BYTE  inp_wmaxpacketsize2;"+eol+
			                "    BYTE inp_binterval;                      // bInterval in ms"+eol+eol+
			                //output endpoint
			                " // Output end point descriptor; (7 bytes)"+eol+
			                "    BYTE size_out_endpoint_descriptor;       // Output endpoint desc size"+eol+
			                "    BYTE desc_type_out_endpoint;             // Desc type"+eol+
			                "    BYTE hid_outep_addr;                     // Output end point address"+eol+
			                "    BYTE ep_desc_attr_type_out_int;          // End point type"+eol+
			                "    BYTE out_wmaxpacketsize1;                // Max packet size"+eol+
			                "    BYTE out_wmaxpacketsize2;"+eol+
			                "    BYTE out_binterval;                      // bInterval in ms"+
			                eol+"};"+
					  		eol+eol
	    );
	    //MSC Descriptor
	    returnString.append("/**************************************MSC descriptor structure *************************/"+eol+
				"struct abromConfigurationDescriptorMsc"+eol+"{"+eol+
				"// INTERFACE DESCRIPTOR (9 bytes)"+eol+
                "    BYTE sizeof_interface_descriptor;         // Desc Length"+eol+
                "    BYTE desc_type_interface;                 // DescriptorType"+eol+
                "    BYTE interface_number_hid;                // Interface number"+eol+
                "    BYTE balternatesetting;                   // Any alternate settings if supported"+eol+
                "    BYTE bnumendpoints;                       // Number of end points required"+eol+
                "    BYTE binterfaceclass;                     // Class ID"+eol+
                "    BYTE binterfacesubclass;                  // Sub class ID"+eol+
                "    BYTE binterfaceprotocol;                  // Protocol"+eol+
                "    BYTE intf_string_index;                   // String Index"+eol+eol+
                //input endpoint
                "// input end point descriptor (7 bytes)"+eol+
                "    BYTE size_inp_endpoint_descriptor;        // End point desc size"+eol+
                "    BYTE desc_type_inp_endpoint;              // Desc type"+eol+
                "    BYTE hid_inep_addr;                       // Input end point address"+eol+
                "    BYTE ep_desc_attr_type_inp_int;           // Type of end point"+eol+
                "    BYTE  inp_wmaxpacketsize1;                // Max packet size"+eol+
                "    BYTE  inp_wmaxpacketsize2;"+eol+
                "    BYTE inp_binterval;                       // bInterval in ms"+eol+eol+
                //output endpoint
                "// Output end point descriptor; (7 bytes)"+eol+
                "    BYTE size_out_endpoint_descriptor;        // Output endpoint desc size"+eol+
                "    BYTE desc_type_out_endpoint;              // Desc type"+eol+
                "    BYTE hid_outep_addr;                      // Output end point address"+eol+
                "    BYTE ep_desc_attr_type_out_int;           // End point type"+eol+
                "    BYTE out_wmaxpacketsize1;                 // Max packet size"+eol+
                "    BYTE out_wmaxpacketsize2;"+eol+
                "    BYTE out_binterval;                       // bInterval in ms"+
                eol+"};"+
		  		eol+eol
	    );
	    
	    //PHDC Descriptor
	    if( root.getNumPHDC() > 0 ){
		    // The interrupt endpoint and its QoS (11 bytes) are compiled in only when
		    // PHDC_USE_INT_ENDPOINT is defined. The header emits that define commented out, and
		    // the 52 bytes per PHDC above leave those bytes out.
		    returnString.append("struct abromConfigurationDescriptorPhdc"+eol+"{"+eol+
					   "    BYTE bLength;"+eol+
					   "    BYTE bDescriptorType;"+eol+
					   "    BYTE bInterfaceNumber;"+eol+
					   "    BYTE bAlternateSetting;"+eol+
					   "    BYTE bNumEndpoints;"+eol+
					   "    BYTE bInterfaceClass;"+eol+
					   "    BYTE bInterfaceSubClass;"+eol+
					   "    BYTE bInterfaceProtocol;"+eol+
					   "    BYTE iInterface;"+eol+eol+
					   //PHDC Class
					   "    //PHDC Class Function descriptor"+eol+
					   "    BYTE bLength_Class;"+eol+
					   "    BYTE bDescriptorType_Class;"+eol+
					   "    BYTE bPHDCDataCode;"+eol+
					   "    BYTE bmCapability;"+eol+eol+
					   //PHDC Function Extension
					   "    //PHDC Function Extension descriptor"+eol+
					   "    BYTE bLength_Ext;"+eol+
					   "    BYTE bDescriptorType_Ext;"+eol+
					   "    BYTE bReserved;"+eol+
					   "    BYTE bNumDevSpecs;"+eol+
					   "    BYTE bDevSpecializationsL;"+eol+
					   "    BYTE bDevSpecializationsH;"+eol+eol+
					   //Interupt EndPoint Descriptor
					   "    #ifdef PHDC_USE_INT_ENDPOINT"+eol+
					   "    // ENDPOINT #1 INPUT DESCRIPTOR, (7 bytes)"+eol+
					   "    BYTE bLength_Intp;"+eol+
					   "    BYTE bDescriptorType_intp;"+eol+
					   "    BYTE bEndpointAddress_intp;"+eol+
					   "    BYTE bmAttributes_intp;"+eol+
					   "    BYTE bMaxPacketSize_intpL;"+eol+
					   "    BYTE bMaxPacketSize_intpH;"+eol+
					   "    BYTE bInterval_intp;"+eol+eol+
					   //Interupt end point QoS
					   "    //PHDC QoS"+eol+
					   "    BYTE bLength_QoS;"+eol+
					   "    BYTE bDescriptorType_QoS;"+eol+
					   "    BYTE bQoSEncodingVersion;"+eol+
					   "    BYTE bmLatencyReliability;"+eol+
					   "    #endif"+eol+eol+
					   //Bulk OUT EndPoint Descriptor
					   "    // ENDPOINT #2 OUTPUT DESCRIPTOR, (7 bytes)"+eol+
					   "    BYTE bLength_Out;"+eol+
					   "    BYTE bDescriptorType_Out;"+eol+
					   "    BYTE bEndpointAddress_Out;"+eol+
					   "    BYTE bmAttributes_Out;"+eol+
					   "    BYTE bMaxPacketSize_OutL;"+eol+
					   "    BYTE bMaxPacketSize_OutH;"+eol+
					   "    BYTE bInterval_Out;"+eol+eol+
					   //Bulk Out end point QoS
					   "    // PHDC QoS"+eol+
					   "    BYTE bLength_QoSout;"+eol+
					   "    BYTE bDescriptorType_QoSout;"+eol+
					   "    BYTE bQoSEncodingVersion_QoSout;"+eol+
					   "    BYTE bmLatencyReliability_QoSout;"+eol+eol+
					   //Bulk OUT end point Meta Data
					   "    // PHDC Meta Data"+eol+
					   "    BYTE bLength_Metaout;"+eol+
					   "    BYTE bDescriptorType_Metaout;"+eol+
					   "    BYTE bOpaqueData_Metaout;"+eol+
					   "    BYTE bOpaqueData1_Metaout;"+eol+eol+
					   //BULK IN end point descriptor
					   "    // ENDPOINT #3 INPUT DESCRIPTOR, (7 bytes)"+eol+
					   "    BYTE bLength_In;"+eol+
					   "    BYTE bDescriptorType_In;"+eol+
					   "    BYTE bEndpointAddress_In;"+eol+
					   "    BYTE bmAttributes_In;"+eol+
					   "    BYTE bMaxPacketSize_InL;"+eol+
					   "    BYTE bMaxPacketSize_InH;"+eol+
					   "    BYTE bInterval_In;"+eol+eol+
					   //QoS IN
					   "    // PHDC QoS"+eol+
					   "    BYTE bLength_QoSin;"+eol+
					   "    BYTE bDescriptorType_QoSin;"+eol+
					   "    BYTE bQoSEncodingVersion_QoSin;"+eol+
					   "    BYTE bmLatencyReliability_QoSin;"+eol+eol+
					   //Meta In
					   "    //PHDC Meta Data"+eol+
					   "    BYTE bLength_Metain;"+eol+
					   "    BYTE bDescriptorType_Metain;"+eol+
					   "    BYTE bOpaqueData1_Metain1;"+eol+
					   "    BYTE bOpaqueData2_Metain2;"+eol+
					   "    BYTE bOpaqueData3_Metain3;"+eol+
					   "    BYTE bOpaqueData4_Metain4;"+eol+
					   "    BYTE bOpaqueData5_Metain5;"+eol+
                       "};"+
		               eol+eol);
	    }
	    // Per-class group structs exist only in non-composite mode, where each class has its own
	    // configuration.
	    if( isNotUseComposite ){
			// The class checks in this block go through the Master held by Activator, not this
			// object.
			Master descriptors = Activator.getMasterDescriptors();
			if(descriptors.containsType(NonCompositeEntity.getCdcType())){
	            returnString.append("struct  abromConfigurationDescriptorGroupCDC"+eol+
					  		   	"{"+eol+"/* Generic part of config descriptor */"+eol+"const struct abromConfigurationDescriptorGenric abromConfigurationDescriptorGenricCDC;"+eol);
	            returnString.append("const struct abromConfigurationDescriptorCdc stCdc[CDC_NUM_INTERFACES];"+eol+
				  		   		"};"+eol+eol);
	        }
	        
	        if(descriptors.containsType(NonCompositeEntity.getHidType())){
	        	returnString.append("struct  abromConfigurationDescriptorGroupHID"+eol+
				   		   "{"+eol+"/* Generic part of config descriptor */"+eol+"const struct abromConfigurationDescriptorGenric abromConfigurationDescriptorGenricHID;"+eol);
        		returnString.append("const struct abromConfigurationDescriptorHid stHid[HID_NUM_INTERFACES];"+eol+
				   			"};"+eol+eol);
	        }
	        
	        if(descriptors.containsType(NonCompositeEntity.getPhdcType())){
	        	returnString.append("struct  abromConfigurationDescriptorGroupPHDC"+eol+
				   		   "{"+eol+"/* Generic part of config descriptor */"+eol+"const struct abromConfigurationDescriptorGenric abromConfigurationDescriptorGenricPHDC;"+eol);
        		returnString.append("const struct abromConfigurationDescriptorPhdc stPhdc[PHDC_NUM_INTERFACES];"+eol+
				   			 "};"+eol+eol);
	        }
	            
	        if(descriptors.containsType(NonCompositeEntity.getMscType())){
	        	returnString.append("struct  abromConfigurationDescriptorGroupMSC"+eol+
				   		   "{"+eol+"/* Generic part of config descriptor */"+eol+"const struct abromConfigurationDescriptorGenric abromConfigurationDescriptorGenricMSC;"+eol);
        		returnString.append("const struct abromConfigurationDescriptorMsc stMsc[MSC_NUM_INTERFACES];"+eol+
				   			 "};"+eol+eol);
	        }
	    }
	    
	    //Group of config descriptors structure
	    returnString.append("/* Global structure having Generic,CDC,HID, MSC structures */"+eol+
					  	"struct  abromConfigurationDescriptorGroup"+eol+
					  	"{"+eol+
						"    /* Generic part of config descriptor */"+eol+
						"    const struct abromConfigurationDescriptorGenric abromConfigurationDescriptorGenric;"+eol+
						"#ifdef _MSC_"+eol+
						"    /* MSC descriptor structure */"+eol+
					  	"    const struct abromConfigurationDescriptorMsc stMsc[MSC_NUM_INTERFACES];"+eol+"#endif"+eol+
					  	"#ifdef _CDC_ "+eol+"    /* CDC descriptor structure */"+eol+
					  	"    const struct abromConfigurationDescriptorCdc stCdc[CDC_NUM_INTERFACES];"+eol+
					  	"#endif"+eol+
					  	"#ifdef _HID_"+eol+
					  	"    /* HID descriptor structure */"+eol+
					  	"    const struct abromConfigurationDescriptorHid stHid[HID_NUM_INTERFACES];"+eol+
					  	"#endif"+eol+
					  	"#ifdef _PHDC_"+eol+
					  	"/* PDC descriptor structure */"+eol+
					  	"    const struct abromConfigurationDescriptorPhdc stPhdc[PHDC_NUM_INTERFACES];"+eol+
					  	"#endif"+eol+
					  	"};"+eol+eol+
					  	"extern const struct  abromConfigurationDescriptorGroup abromConfigurationDescriptorGroup;"+eol+
					  	"extern BYTE const abromDeviceDescriptor[SIZEOF_DEVICE_DESCRIPTOR];"+eol+
					  	"extern BYTE const abromStringDescriptor[];"+eol+
					  	"//extern BYTE const abromReportDescriptor[SIZEOF_REPORT_DESCRIPTOR];"+eol+eol
	                    );
	    
	    //Array of Interfaces as a part of the device handle
	    returnString.append("/* Handle Structure - Will be populated in descriptors.c based on number of CDC,HID interfaces */"+eol+
				        "struct tUsbHandle"+eol+
	    				"{"+eol+
	    				"    BYTE ep_In_Addr;               // Input EP Addr "+eol+
	    				"    BYTE ep_Out_Addr;              // Output EP Addr "+eol+
	    				"    BYTE edb_Index;                // The EDB index "+eol+
	    				"    BYTE dev_Class;                // Device Class- 2 for CDC, 3 for HID "+eol+
	        			"    WORD intepEP_X_Buffer;         // Interupt X Buffer Addr "+eol+
						"    WORD intepEP_Y_Buffer;         // Interupt Y Buffer Addr "+eol+
	    				"    WORD oep_X_Buffer;             // Output X buffer Addr "+eol+
	    				"    WORD oep_Y_Buffer;             // Output Y buffer Addr "+eol+
	    				"    WORD iep_X_Buffer;             // Input X Buffer Addr "+eol+
	    				"    WORD iep_Y_Buffer;             // Input  Y Buffer Addr "+eol+
	    				"};"+eol+eol+
	    				
	    		        "extern const struct tUsbHandle stUsbHandle[CDC_NUM_INTERFACES + HID_NUM_INTERFACES + MSC_NUM_INTERFACES + PHDC_NUM_INTERFACES]; "+eol+
	    		        "extern const tDEVICE_REQUEST_COMPARE tUsbRequestList[];"+eol+eol
	    				);
	    
	    // END FINAL DEFINES
	    returnString.append("#ifdef __cplusplus"+eol+"}"+eol+"#endif"+eol+eol+
	                        "#endif"+eol+eol);
	    // This marker follows the closing include-guard #endif, outside the guarded region.
	    returnString.append("/*------------------------ Nothing Below This Line --------------------------*/"+eol+eol);
		
		return returnString.toString();
	}
	
	/**
	 * Rebuilds the seven-slot table that generateDotHOutput walks. All slots are zeroed first, so
	 * slots left over from earlier, larger counts read as empty.
	 */
	public void allocateInterfaces(){
		NavigationView.TreeParent root = NavigationView.getRootTree();
		int Num_MSC =  root.getNumMSC();
		int Num_CDC =  root.getNumCDC();
		int Num_HID =  root.getNumHID();
		int Num_PHDC = root.getNumPHDC();
		// The reset writes indexes 0 to 6, so both rows must hold at least seven entries.
		for(int i=0;i<7;i++)
		{
			NavigationView.nCDCHIDList[0][i]=0;
			NavigationView.nCDCHIDList[1][i]=0;
		}
		int iCount = 0;
		// Slots are filled in a fixed order: all MSCs, then all CDCs, then HIDs, then PHDCs. A
		// function's slot is its first interface number in composite mode and sets its endpoint
		// numbers in generateDotHOutput, so changing this order renumbers both.
		while(iCount < Num_MSC){
			root.setValue(iCount,3);
			NavigationView.nCDCHIDList[0][iCount] =3;
			NavigationView.nCDCHIDList[1][iCount] =iCount;
			iCount ++;
		}
		// Each CDC takes two slots, one per interface. Only the first is marked; the second stays
		// 0 from the reset above, and the generator steps over it. The instance number is slot/2,
		// so with no MSC the CDCs at slots 0 and 2 become CDC0 and CDC1, and with one MSC the CDCs
		// at slots 1 and 3 become CDC0 and CDC1.
		while(iCount < Num_MSC + Num_CDC * 2){
			root.setValue(iCount,1);
			NavigationView.nCDCHIDList[0][iCount] =1;
			NavigationView.nCDCHIDList[1][iCount] =iCount/2;
			iCount+=2;
		}
		while(iCount < Num_MSC + Num_CDC * 2 + Num_HID ){
			root.setValue(iCount,2);
			NavigationView.nCDCHIDList[0][iCount] =2;
			// HID instance numbers count from 0 at the first HID slot. For example, 1 MSC, 1 CDC
			// and 2 HIDs put the HIDs at slots 3 and 4 as HID0 and HID1.
			NavigationView.nCDCHIDList[1][iCount] =iCount-(Num_MSC + Num_CDC * 2);
			iCount++;
		}
		while(iCount < Num_MSC + Num_CDC * 2 + Num_HID + Num_PHDC ){
			root.setValue(iCount,4);
			NavigationView.nCDCHIDList[0][iCount] =4;
			NavigationView.nCDCHIDList[1][iCount] =iCount-(Num_MSC + Num_CDC * 2 + Num_HID);
			iCount++;
		}
	}

}
