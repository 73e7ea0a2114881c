/*
 * Builds the text of a Windows INF driver-installation file that binds the device's CDC interfaces
 * to the usbser serial driver. Call setIdVendor and setIdProduct before generateOutput; unset IDs
 * stay 0 and print as "0000". generateOutput reads the shared master descriptor set from Activator
 * and the interface counts from the navigation tree root. It writes fixed header and install
 * sections, and one hardware-ID line per CDC interface for both the 32-bit and 64-bit device
 * lists. It ends with a Strings section whose DESCRIPTIONn entries come from the CDC interfaces of
 * the first configuration.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import com.ti.msp430.usb.descriptortool.Activator;
import com.ti.msp430.usb.descriptortool.NavigationView;

import java.io.Serializable;

public class InfFile implements Serializable {
    private static final long serialVersionUID = 200L;
    /**
     * Uses the host platform's line separator, so the generated file gets that OS's line endings.
     */
    private String eol = System.getProperty("line.separator");
    /**
     * Refreshed from Activator on every generateOutput call, so output always follows the current
     * shared descriptor set.
     */
    private Master masterDescriptors;
    DeviceDescriptor deviceDescriptor;
    /**
     * Raw IDs from the setters; generateOutput turns them into four-digit hex text.
     */
    int idProduct;
    int idVendor;

    /**
     * Writes the whole INF into one StringBuilder in a fixed order. The %DESCRIPTIONn% tokens
     * written in both DeviceList sections must match the DESCRIPTIONn keys written at the end, so
     * all three loops run over the same numCDC.
     */
    public String generateOutput() {
	StringBuilder sb = new StringBuilder();
	masterDescriptors = Activator.getMasterDescriptors();

	// Get count of each class
	// Get the root of the tree
	NavigationView.TreeParent root = DeviceDescriptor.getRootTree();
	String usbIdProduct = "";
	String usbIdVendor = "";
	// Integer.toString with radix 16 gives lowercase hex with no leading zeros, e.g. 0x0300
	// becomes "300" and 0x2047 becomes "2047".
	String usbIdProductString = Integer.toString(idProduct, 16);
	String usbIdVendorString = Integer.toString(idVendor, 16);
	// Add zeros for leading zero
	switch (usbIdProductString.length()) {
	case 1:
	    usbIdProduct = "000" + usbIdProductString;
	    break;
	case 2:
	    usbIdProduct = "00" + usbIdProductString;
	    break;

	case 3:
	    usbIdProduct = "0" + usbIdProductString;
	    break;

	default:
	    usbIdProduct = usbIdProductString;
	    break;
	}

	// Add zeros for leading zero
	switch (usbIdVendorString.length()) {
	case 1:
	    usbIdVendor = "000" + usbIdVendorString;
	    break;
	case 2:
	    usbIdVendor = "00" + usbIdVendorString;
	    break;

	case 3:
	    usbIdVendor = "0" + usbIdVendorString;
	    break;

	default:
	    usbIdVendor = usbIdVendorString;
	    break;
	}

	// These counts decide whether the hardware IDs carry an MI_ interface suffix.
	int numCDC = root.getNumCDC();
	int numHID = root.getNumHID();
	int numMSC = root.getNumMSC();
	int numPHDC = root.getNumPHDC();

	CdcInterface cdcInterface = new CdcInterface();

	// The license header is emitted as INF comment lines, each starting with ';'.
	sb.append("; --COPYRIGHT--,BSD                                                           " + eol);
	sb.append("; Copyright (c) 2012, Example Devices Corporation                             " + eol);
	sb.append("; All rights reserved.                                                        " + eol);
	sb.append(";                                                                             " + eol);
	sb.append("; Redistribution and use in source and binary forms, with or without          " + eol);
	sb.append("; modification, are permitted provided that the following conditions          " + eol);
	sb.append("; are met:                                                                    " + eol);
	sb.append(";                                                                             " + eol);
	sb.append("; *  Redistributions of source code must retain the above copyright           " + eol);
	sb.append(";    notice, this list of conditions and the following disclaimer.            " + eol);
	sb.append(";                                                                             " + eol);
	sb.append("; *  Redistributions in binary form must reproduce the above copyright        " + eol);
	sb.append(";    notice, this list of conditions and the following disclaimer in the      " + eol);
	sb.append(";    documentation and/or other materials provided with the distribution.     " + eol);
	sb.append(";                                                                             " + eol);
	sb.append("; *  Neither the name of Example Devices Corporation nor the names of         " + eol);
	sb.append(";    its contributors may be used to endorse or promote products derived      " + eol);
	sb.append(";    from this software without specific prior written permission.            " + eol);
	sb.append(";                                                                             " + eol);
	sb.append("; THIS SOFTWARE IS PROVIDED BY THE COPYRIGHT HOLDERS AND CONTRIBUTORS 'AS IS' " + eol);
	sb.append("; AND ANY EXPRESS OR IMPLIED WARRANTIES, INCLUDING, BUT NOT LIMITED TO,       " + eol);
	sb.append("; THE IMPLIED WARRANTIES OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR      " + eol);
	sb.append("; PURPOSE ARE DISCLAIMED. IN NO EVENT SHALL THE COPYRIGHT OWNER OR            " + eol);
	sb.append("; CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL,       " + eol);
	sb.append("; EXEMPLARY, OR CONSEQUENTIAL DAMAGES (INCLUDING, BUT NOT LIMITED TO,         " + eol);
	sb.append("; PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES; LOSS OF USE, DATA, OR PROFITS; " + eol);
	sb.append("; OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND ON ANY THEORY OF LIABILITY,    " + eol);
	sb.append("; WHETHER IN CONTRACT, STRICT LIABILITY, OR TORT (INCLUDING NEGLIGENCE OR     " + eol);
	sb.append("; OTHERWISE) ARISING IN ANY WAY OUT OF THE USE OF THIS SOFTWARE,              " + eol);
	sb.append("; EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.                          " + eol);
	sb.append("; --/COPYRIGHT--                                                              " + eol);

	sb.append("; MSP430 Virtual COM Port Installation file for Win2000/XP/Vista/7" + eol);
	sb.append(";" + eol);
	sb.append("; Port drivers setup" + eol);
	sb.append(";" + eol);
	sb.append("; Supported operating systems:" + eol);
	sb.append(";   Windows 32-bit and 64-bit" + eol);
	sb.append("[Version]" + eol);
	sb.append(eol);
	sb.append("Signature=\"$Windows NT$\" " + eol);
	sb.append("; CatalogFile=MSP430_CDC.cat" + eol);
	sb.append("; For information on CatalogFile, please see " + eol);
	sb.append("; http://msdn.microsoft.com/en-us/library/windows/hardware/ff547502(v=vs.85).aspx" + eol);
	sb.append("Class=Ports" + eol);
	sb.append("ClassGuid={4D36E978-E325-11CE-BFC1-08002BE10318}" + eol);
	sb.append("Provider=%TI%" + eol);
	sb.append("DriverVer=09/06/2010, 1.02" + eol);
	sb.append(eol);
	sb.append("[Manufacturer]" + eol);
	sb.append("%TI%=DeviceList, NTamd64" + eol);
	sb.append(eol);
	sb.append("[DestinationDirs]" + eol);
	sb.append("FakeModemCopyFileSection=12" + eol);
	sb.append("DefaultDestDir=12" + eol);
	sb.append(eol);
	sb.append("[SourceDisksNames]" + eol);
	sb.append(eol);
	sb.append("[SourceDisksFiles]" + eol);
	sb.append(eol);
	sb.append(";You can modify next string and place your VID and PID" + eol);
	sb.append("[DeviceList]" + eol);
	// Writes one line per CDC interface, using index i for the DESCRIPTIONi token.
	for (int i = 0; i < numCDC; i++) {
	    // Only a device whose sole interface is one CDC gets a bare Vid/Pid ID with no MI_ suffix.
	    if (numCDC == 1 && numHID == 0 && numMSC == 0 && numPHDC == 0) {
		sb.append("%DESCRIPTION" + i + "%=TIUSB, USB\\Vid_" + usbIdVendor + "&Pid_" + usbIdProduct + eol);
	    } else {
		// If multiple interfaces, we need to add to MI number
		if (root.getNumMSC() > 0) {
		    // With an MSC interface present, CDC number i maps to odd interface numbers: i=0 gives
		    // MI_01, i=1 gives MI_03.
		    sb.append("%DESCRIPTION" + i + "%=TIUSB, USB\\Vid_" + usbIdVendor + "&Pid_" + usbIdProduct
			    + "&MI_0" + (i * 2 + 1) + eol);
		} else {
		    // Without MSC, CDC number i maps to even interface numbers: i=0 gives MI_00, i=1 gives
		    // MI_02. The step of 2 allows for each CDC taking two interface slots.
		    sb.append("%DESCRIPTION" + i + "%=TIUSB, USB\\Vid_" + usbIdVendor + "&Pid_" + usbIdProduct
			    + "&MI_0" + (i * 2) + eol);
		}
	    }
	}
	sb.append(eol);
	// Repeats the 32-bit list for the 64-bit decoration; any change to the ID rules above must be
	// made in both loops.
	sb.append("[DeviceList.NTamd64]" + eol);
	for (int i = 0; i < numCDC; i++) {
	    if (numCDC == 1 && numHID == 0 && numMSC == 0 && numPHDC == 0) {
		sb.append("%DESCRIPTION" + i + "%=TIUSB.NTamd64, USB\\Vid_" + usbIdVendor + "&Pid_" + usbIdProduct
			+ eol);
	    } else {
		// If multiple interfaces, we need to add to MI number
		if (root.getNumMSC() > 0) {
		    sb.append("%DESCRIPTION" + i + "%=TIUSB.NTamd64, USB\\Vid_" + usbIdVendor + "&Pid_" + usbIdProduct
			    + "&MI_0" + (i * 2 + 1) + eol);
		} else {
		    sb.append("%DESCRIPTION" + i + "%=TIUSB.NTamd64, USB\\Vid_" + usbIdVendor + "&Pid_" + usbIdProduct
			    + "&MI_0" + (i * 2) + eol);
		}
	    }
	}
	sb.append(eol);
	sb.append(" ;------------------------------------------------------------------------------" + eol);
	sb.append(";  Windows 32-bit Sections" + eol);
	sb.append(";------------------------------------------------------------------------------" + eol);
	sb.append(eol);
	// 32-bit install: pulls in mdmcpq.inf and registers usbser.sys as the port driver through the
	// AddReg and Services sections.
	sb.append("[TIUSB.nt]" + eol);
	sb.append("include=mdmcpq.inf" + eol);
	sb.append("CopyFiles=FakeModemCopyFileSection" + eol);
	sb.append("AddReg=TIUSB.nt.AddReg " + eol);
	sb.append(eol);
	sb.append("[TIUSB.nt.AddReg]" + eol);
	sb.append("HKR,,NTMPDriver,,*ntkern" + eol);
	sb.append("HKR,,NTMPDriver,,usbser.sys " + eol);
	sb.append("HKR,,EnumPropPages32,,\"MsPorts.dll,SerialPortPropPageProvider\"" + eol);
	sb.append("HKR,,PortSubClass,1,01" + eol);
	sb.append(eol);
	sb.append("[TIUSB.nt.Services]" + eol);
	sb.append("AddService=usbser, 0x00000002, DriverService" + eol);
	sb.append(eol);
	sb.append("[TIUSB.nt.HW]" + eol);
	sb.append("include=mdmcpq.inf" + eol);
	sb.append(eol);
	sb.append("[DriverService]" + eol);
	sb.append("DisplayName=%DESCRIPTION%" + eol);
	sb.append("ServiceType=1" + eol);
	sb.append("StartType=3" + eol);
	sb.append("ErrorControl=1" + eol);
	sb.append("ServiceBinary=%12%\\usbser.sys" + eol);
	sb.append("LoadOrderGroup=Base" + eol);
	sb.append(eol);
	sb.append(";------------------------------------------------------------------------------" + eol);
	sb.append(";  Windows 64-bit Sections" + eol);
	sb.append(";------------------------------------------------------------------------------" + eol);
	sb.append(eol);
	// The 64-bit sections mirror the 32-bit ones under the NTamd64 decoration named in the
	// Manufacturer and DeviceList sections.
	sb.append("[TIUSB.NTamd64]" + eol);
	sb.append("include=mdmcpq.inf" + eol);
	sb.append("CopyFiles=FakeModemCopyFileSection" + eol);
	sb.append("AddReg=TIUSB.NTamd64.AddReg " + eol);
	sb.append(eol);
	sb.append("[TIUSB.NTamd64.AddReg]" + eol);
	sb.append("HKR,,NTMPDriver,,*ntkern " + eol);
	sb.append("HKR,,NTMPDriver,,usbser.sys " + eol);
	sb.append("HKR,,EnumPropPages32,,\"MsPorts.dll,SerialPortPropPageProvider\"" + eol);
	sb.append("HKR,,PortSubClass,1,01" + eol);
	sb.append(eol);
	sb.append("[TIUSB.NTamd64.Services]" + eol);
	sb.append("AddService=usbser, 0x00000002, DriverService" + eol);
	sb.append(eol);
	sb.append("[TIUSB.NTamd64.HW]" + eol);
	sb.append("include=mdmcpq.inf" + eol);
	sb.append(eol);
	sb.append(";------------------------------------------------------------------------------" + eol);
	sb.append(";  String Definitions" + eol);
	sb.append(";------------------------------------------------------------------------------" + eol);
	sb.append(eol);
	sb.append("[Strings]" + eol);

	// Add strings
	String product = this.masterDescriptors.getstringDescriptorProductString().getBString();
	String vendor = this.masterDescriptors.getstringDescriptorVendorString().getBString();
	sb.append("TI=\"" + vendor + "\"" + eol);
	sb.append("DESCRIPTION=\"" + product + "\"" + eol);
	// Each CDC interface's own string descriptor becomes DESCRIPTIONi, read from configuration 0.
	// The cast requires getInterfaceCDC(i) to return a CdcInterface.
	for (int i = 0; i < numCDC; i++) {
	    String stringInterface = ((CdcInterface) masterDescriptors.getConfigurationDescriptor(0).getInterfaceCDC(i))
		    .getStringDescriptor().getBString();
	    sb.append("DESCRIPTION" + i + "=\"" + stringInterface + "\" " + eol);
	}

	return sb.toString();
    }

    /**
     * Store the raw IDs; they are only formatted when generateOutput runs.
     */
    public void setIdProduct(int idProduct) {
	this.idProduct = idProduct;
    }

    public void setIdVendor(int idVendor) {
	this.idVendor = idVendor;
    }

}
