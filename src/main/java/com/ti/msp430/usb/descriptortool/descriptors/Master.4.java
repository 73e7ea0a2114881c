package com.ti.msp430.usb.descriptortool.descriptors;
import com.ti.msp430.usb.descriptortool.NavigationView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the descriptor model for one device and generates the usbisr.c source text from it and
 * from NavigationView. Serializable, so every non-transient field, including isChanged, is saved
 * and restored with it.
 */
public class Master implements Serializable {
	private String eol;
	DeviceDescriptor deviceDescriptor;
	InfFile infFile;
	ArrayList arrayConfigurationDescriptor;
	private MspFourThirtyConfig msp430Config;
	private StringDescriptor stringDescriptorVendorString;
	private StringDescriptor stringDescriptorProductString;
	public MscInterface MscInterface;
    private int uartUSBChannel;
	
	/**
	 * Starts true, so a newly built Master counts as changed until setisChanged(false) is called.
	 */
	private boolean isChanged = true;

	/**
	 * Returns the complete usbisr.c text. It needs eol and msp430Config set first, and it reads
	 * the navigation tree and nCDCHIDList as they stand at the time of the call.
	 */
	public String generateUsbIsrDotC() 
	{
		StringBuilder file = new StringBuilder();
		
		// The interface counts and nCDCHIDList are read at call time. The generated text reflects
		// whatever the navigation tree holds at that moment, and calling again after edits gives a
		// different file.
		NavigationView.TreeParent navTree = NavigationView.getRootTree();
		navTree.test();
		
		// Every emitted line ends with eol. Java concatenation turns a null eol into the text
		// "null", so eol must be set before this method runs.
		file.append("/* --COPYRIGHT--,BSD" + eol);
		file.append(" * Copyright (c) 2013, Acme Semiconductor Corporation                          " + eol);
		file.append(" * All rights reserved.                                                        " + eol);
		file.append(" *                                                                             " + eol);
		file.append(" * Redistribution and use in source and binary forms, with or without          " + eol);
		file.append(" * modification, are permitted provided that the following conditions          " + eol);
		file.append(" * are met:                                                                    " + eol);
		file.append(" *                                                                             " + eol);
		file.append(" * *  Redistributions of source code must retain the above copyright           " + eol);
		file.append(" *    notice, this list of conditions and the following disclaimer.            " + eol);
		file.append(" *                                                                             " + eol);
		file.append(" * *  Redistributions in binary form must reproduce the above copyright        " + eol);
		file.append(" *    notice, this list of conditions and the following disclaimer in the      " + eol);
		file.append(" *    documentation and/or other materials provided with the distribution.     " + eol);
		file.append(" *                                                                             " + eol);
		file.append(" * *  Neither the name of Acme Semiconductor Corporation nor the names of      " + eol);
		file.append(" *    its contributors may be used to endorse or promote products derived      " + eol);
		file.append(" *    from this software without specific prior written permission.            " + eol);
		file.append(" *                                                                             " + eol);
		file.append(" * THIS SOFTWARE IS PROVIDED BY THE COPYRIGHT HOLDERS AND CONTRIBUTORS 'AS IS' " + eol);
		file.append(" * AND ANY EXPRESS OR IMPLIED WARRANTIES, INCLUDING, BUT NOT LIMITED TO,       " + eol);
		file.append(" * THE IMPLIED WARRANTIES OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR      " + eol);
		file.append(" * PURPOSE ARE DISCLAIMED. IN NO EVENT SHALL THE COPYRIGHT OWNER OR            " + eol);
		file.append(" * CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL,       " + eol);
		file.append(" * EXEMPLARY, OR CONSEQUENTIAL DAMAGES (INCLUDING, BUT NOT LIMITED TO,         " + eol);
		file.append(" * PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES; LOSS OF USE, DATA, OR PROFITS; " + eol);
		file.append(" * OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND ON ANY THEORY OF LIABILITY,    " + eol);
		file.append(" * WHETHER IN CONTRACT, STRICT LIABILITY, OR TORT (INCLUDING NEGLIGENCE OR     " + eol);
		file.append(" * OTHERWISE) ARISING IN ANY WAY OUT OF THE USE OF THIS SOFTWARE,              " + eol);
		file.append(" * EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.                          " + eol);
		file.append(" * --/COPYRIGHT--*/" + eol + eol);
		file.append("/*-----------------------------------------------------------------------------+" + eol);
		file.append("| Include files                                                                |" + eol);
		file.append("|-----------------------------------------------------------------------------*/" + eol);
		file.append("#include <USB_API/USB_Common/device.h>" + eol);
		file.append("#include <USB_API/USB_Common/types.h>"+"                // Basic Type declarations" + eol);
		file.append("#include <USB_API/USB_Common/defMSP430USB.h>" + eol);
		file.append("#include \"descriptors.h\"" + eol);
		file.append("#include <USB_API/USB_Common/usb.h>"+"           //USB-specific Data Structures" + eol);
		file.append("#include <USB_API/USB_Common/UsbIsr.h>" + eol);
		file.append("#include <string.h>" + eol);



		// Set only by the CDC/HID include block and read only by the PHDC include block.
		boolean hasCdcHid = false;
		
		// CDC and HID headers are only included when the device has a CDC or HID interface
		if (navTree.getNumCDC() != 0 || navTree.getNumHID() != 0) {
			
			// The CDC and HID headers are included together whenever either class is present,
			// because the handlers below reference both.
			file.append(eol + "#include <USB_API/USB_CDC_API/UsbCdc.h>" + eol);
			file.append("#include <USB_API/USB_HID_API/UsbHid.h>" + eol);
			file.append("#include <USB_API/USB_HID_API/UsbHidReq.h>" + eol);
			
			hasCdcHid = true;
		}
		
		// The MSC block ends with a blank line; the PHDC block adds its own only when it includes
		// UsbHid.h.
		if (navTree.getNumMSC() != 0) {
			file.append("#include <USB_API/USB_MSC_API/UsbMscStateMachine.h>" + eol);
			file.append("#include <USB_API/USB_MSC_API/UsbMscScsi.h>" + eol);
			file.append("#include <USB_API/USB_MSC_API/UsbMsc.h>" + eol + eol);
		}
		
		if (navTree.getNumPHDC() != 0) {
			file.append("#include <USB_API/USB_PHDC_API/UsbPHDC.h> " + eol);
			// hasCdcHid records that UsbHid.h was already included by the CDC/HID block. PHDC then
			// adds it only when it is missing, so the header is never included twice. This depends
			// on the CDC/HID block being emitted before this one.
			if (!hasCdcHid)
				file.append("#include <USB_API/USB_HID_API/UsbHid.h>" + eol + eol);
			else
				file.append(eol);
		}
		file.append("/*----------------------------------------------------------------------------+" + eol);
		file.append("| External Variables                                                          |" + eol);
		file.append("+----------------------------------------------------------------------------*/" + eol);
		file.append("extern BYTE  bFunctionSuspended;" + eol);
		file.append("extern __no_init tEDB0 __data16 tEndPoint0DescriptorBlock;" + eol);
		file.append("extern __no_init tEDB __data16 tInputEndPointDescriptorBlock[];" + eol);
		file.append("extern __no_init tEDB __data16 tOutputEndPointDescriptorBlock[];" + eol);
		file.append("extern volatile BYTE bHostAsksUSBData;" + eol);
		file.append("extern volatile BYTE bTransferInProgress;" + eol);
		file.append("extern volatile BYTE bSecondUartTxDataCounter[];" + eol);
		file.append("extern volatile PBYTE pbSecondUartTxData;" + eol);
		file.append("extern BYTE bStatusAction;" + eol);
		file.append("extern WORD wUsbEventMask;" + eol);
		// These bridge prototypes are declared only in bridge builds, matching the _Bridge calls
		// emitted in the endpoint cases below.
		if(hasOneBridge()){
			file.append("BOOL CdcToHostFromBuffer_Bridge(BYTE);" + eol);
			file.append("BOOL CdcToBufferFromHost_Bridge(BYTE);" + eol);
		}
		file.append("BOOL CdcToHostFromBuffer(BYTE);" + eol);
		file.append("BOOL CdcToBufferFromHost(BYTE);" + eol);
		file.append("BOOL CdcIsReceiveInProgress(BYTE);" + eol);
		file.append("BOOL HidToHostFromBuffer(BYTE);" + eol);
		file.append("BOOL HidToBufferFromHost(BYTE);" + eol);
		file.append("BOOL HidIsReceiveInProgress(BYTE);" + eol);
		file.append("extern WORD wUsbHidEventMask;" + eol);
		file.append("BOOL PHDCToHostFromBuffer(BYTE);" + eol);
		file.append("BOOL PHDCToBufferFromHost(BYTE);" + eol);
		file.append("BOOL PHDCIsReceiveInProgress(BYTE);" + eol);
		file.append("WORD USB_determineFreq(void);" + eol);
		file.append("/*----------------------------------------------------------------------------+" + eol);
		file.append("| General Subroutines                                                         |" + eol);
		file.append("+----------------------------------------------------------------------------*/" + eol);
		if(!getMsp430Config().isUsingSYSBIOS()){
			file.append("#pragma vector=USB_UBM_VECTOR" + eol);
			file.append("__interrupt VOID iUsbInterruptHandler(VOID)" + eol);
			file.append("{" + eol);
		} else {
			file.append("#ifdef __TI_COMPILER_VERSION__" + eol);
			file.append("/* disable unused local variable warning during optimized compile */" + eol);
			file.append("#pragma diag_suppress=552" + eol);
			file.append("#endif" + eol);
			file.append("VOID iUsbInterruptHandler(VOID)" + eol);
			file.append("{" + eol);
		}
		file.append("    BYTE bWakeUp = FALSE;" + eol);
		file.append("    //Check if the setup interrupt is pending." + eol);
		file.append("    //We need to check it before other interrupts," + eol);
		file.append("    //to work around that the Setup Int has lower priority then Input Endpoint 0" + eol);
		// The setup flag is handled before the vector switch, as the emitted comment explains.
		// Moving it into the switch would let input endpoint 0 be serviced first.
		file.append("    if (USBIFG & SETUPIFG)" + eol);

		file.append("    {" + eol);
		file.append("        bWakeUp = SetupPacketInterruptHandler();  " + eol);
			// Under USB10_WORKAROUND, the endpoint-0 enable bits are cleared just before SETUPIFG
			// is cleared and set again just after. The three steps must keep this order.
			file.append("#ifdef USB10_WORKAROUND" + eol);
			file.append("        USBIEPCNF_0 &= ~EPCNF_UBME; // Clear ME to gate off SETUPIFG clear event" + eol);
			file.append("        USBOEPCNF_0 &= ~EPCNF_UBME; // Clear ME to gate off SETUPIFG clear event" + eol);
			file.append("#endif" + eol);
		file.append("        USBIFG &= ~SETUPIFG;    // clear the interrupt bit" + eol);
		file.append("#ifdef USB10_WORKAROUND" + eol);
		file.append("       USBIEPCNF_0 |= EPCNF_UBME; // Set ME to continue with normal operation" + eol);
		file.append("       USBOEPCNF_0 |= EPCNF_UBME; // Set ME to continue with normal operation" + eol);
		file.append("#endif" + eol);
		file.append("    }   " + eol);
		// Only the low six bits of USBVECINT are switched on. Vectors above output endpoint 7
		// reach the default case.
		file.append("    switch (__even_in_range(USBVECINT & 0x3f, USBVECINT_OUTPUT_ENDPOINT7))" + eol);
		file.append("    {" + eol);
		file.append("    case USBVECINT_NONE:" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_PWR_DROP:" + eol);
		file.append("      __no_operation();" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_PLL_LOCK:" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_PLL_SIGNAL:" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_PLL_RANGE:" + eol);
		file.append("      if (wUsbEventMask & kUSB_clockFaultEvent)" + eol);
		file.append("      {" + eol);
		file.append("          bWakeUp = USB_handleClockEvent();" + eol);
		file.append("      }" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_PWR_VBUSOn:" + eol);
		file.append("      PWRVBUSonHandler();" + eol);
		file.append("      if (wUsbEventMask & kUSB_VbusOnEvent)" + eol);
		file.append("      {" + eol);
		file.append("          bWakeUp = USB_handleVbusOnEvent();" + eol);
		file.append("      }" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_PWR_VBUSOff:" + eol);
		file.append("      PWRVBUSoffHandler();" + eol);
		file.append("      if (wUsbEventMask & kUSB_VbusOffEvent)" + eol);
		file.append("      {" + eol);
		file.append("          bWakeUp = USB_handleVbusOffEvent();" + eol);
		file.append("      }" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_USB_TIMESTAMP:" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_INPUT_ENDPOINT0:" + eol);
		file.append("      IEP0InterruptHandler();" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_OUTPUT_ENDPOINT0:" + eol);
		file.append("      OEP0InterruptHandler();" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_RSTR:" + eol);
		file.append("      USB_reset();" + eol);
		file.append("      if (wUsbEventMask & kUSB_UsbResetEvent)" + eol);
		file.append("      {" + eol);
		file.append("          bWakeUp = USB_handleResetEvent();" + eol);
		file.append("      }" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_SUSR:" + eol);
		file.append("      USB_suspend();" + eol);
		file.append("      if (wUsbEventMask & kUSB_UsbSuspendEvent)" + eol);
		file.append("      {" + eol);
		file.append("          bWakeUp = USB_handleSuspendEvent();" + eol);
		file.append("      }" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_RESR:" + eol);
		file.append("      USB_resume();" + eol);
		file.append("      if (wUsbEventMask & kUSB_UsbResumeEvent)" + eol);
		file.append("      {" + eol);
		file.append("          bWakeUp = USB_handleResumeEvent();" + eol);
		file.append("      }" + eol);
		file.append("      //-- after resume we will wake up! Independ what event handler says." + eol);
		// This overrides whatever the resume callback returned, so a resume always leaves
		// low-power mode.
		file.append("      bWakeUp = TRUE;" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_SETUP_PACKET_RECEIVED:" + eol);
		file.append("      // NAK both IEP and OEP enpoints" + eol);
		// Both endpoint-0 directions are NAKed before the setup packet is processed, so the host
		// gets no data from the previous request while it is decoded.
		file.append("      tEndPoint0DescriptorBlock.bIEPBCNT = EPBCNT_NAK;" + eol);
		file.append("      tEndPoint0DescriptorBlock.bOEPBCNT = EPBCNT_NAK;" + eol);
		file.append("      SetupPacketInterruptHandler();" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_STPOW_PACKET_RECEIVED:" + eol);
		file.append("      break;" + eol);

		//Handlers for input interrupt service

		file.append("    case USBVECINT_INPUT_ENDPOINT1:" + eol);
		
		{
			// nCDCHIDList row 0 holds one type code per slot: 1 is CDC, 2 is HID, 3 is MSC and 4
			// is PHDC. Row 1 holds the number pasted into the CDCn_INTFNUM or HIDn_INTFNUM name.
			// An HID or MSC slot k is served on endpoint k+1, and a CDC or PHDC slot k is served
			// on endpoint k+2. So endpoint 1 only reads slot 0, and only for HID or MSC. For
			// example, if slot 0 is 2 with row 1 value 0, this emits
			// HidToHostFromBuffer(HID0_INTFNUM). The input and output switches read columns 0 to
			// 6, so row 0 needs at least seven entries or an ArrayIndexOutOfBoundsException is
			// thrown.
			switch(NavigationView.nCDCHIDList[0][0]){
				case 1:
					break;
				case 2:
					file.append("      //send saved bytes from buffer..." + eol);
					file.append("      bWakeUp = HidToHostFromBuffer(HID" + NavigationView.nCDCHIDList[1][0] + "_INTFNUM);" + eol);
					break;
				case 3:
					file.append("      bWakeUp = MSCToHostFromBuffer();" + eol);
					break;
				default:
					break;
			}
		}
		
		file.append("      break;" + eol);
		
		file.append("    case USBVECINT_INPUT_ENDPOINT2:" + eol);
		// getCurrentlyBridged() values 0, 1 and 2 select endpoints 2, 4 and 6. Only the matching
		// endpoint has its CDC/PHDC handling replaced by the bridge call.
		if (hasOneBridge() && (getCurrentlyBridged() == 0)){
			file.append("        bWakeUp = CdcToHostFromBuffer_Bridge(BRIDGE_CDC_INTFNUM);" + eol);		
		}
		else
		{
			switch(NavigationView.nCDCHIDList[0][0]){
				case 1:
					file.append("      //send saved bytes from buffer..." + eol);
					file.append("      bWakeUp = CdcToHostFromBuffer(CDC" + NavigationView.nCDCHIDList[1][0] + "_INTFNUM);" + eol);
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					file.append("      //send saved bytes from buffer..." + eol);
					// A PHDC slot always emits PHDC0_INTFNUM; row 1 is not read for code 4.
					file.append("      bWakeUp = PHDCToHostFromBuffer(PHDC0_INTFNUM);" + eol);
					break;
				default:
					break;
			}
		}

		// This HID/MSC switch for slot 1 sits outside the bridge branch above. It is emitted for
		// input endpoint 2 whether or not the bridge owns that endpoint's CDC side.
		switch(NavigationView.nCDCHIDList[0][1]){
			case 1:
				break;
			case 2:
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = HidToHostFromBuffer(HID" + NavigationView.nCDCHIDList[1][1] + "_INTFNUM);" + eol);
				break;
			case 3:
				file.append("      bWakeUp = MSCToHostFromBuffer();" + eol);
				break;
			default:
				break;
		}
		file.append("            break;" + eol);
	
		file.append("    case USBVECINT_INPUT_ENDPOINT3:" + eol);
		
		switch(NavigationView.nCDCHIDList[0][1]){
			case 1:
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = CdcToHostFromBuffer(CDC" + NavigationView.nCDCHIDList[1][1] + "_INTFNUM);" + eol);
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = PHDCToHostFromBuffer(PHDC0_INTFNUM);" + eol);
				break;
			default:
				break;
		}
		
		switch(NavigationView.nCDCHIDList[0][2]){
			case 1:
				break;
			case 2:
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = HidToHostFromBuffer(HID" + NavigationView.nCDCHIDList[1][2] + "_INTFNUM);" + eol);
				break;
			case 3:
				file.append("      bWakeUp = MSCToHostFromBuffer();" + eol);
				break;
			default:
				break;
		}
		file.append("      break;" + eol);

		file.append("    case USBVECINT_INPUT_ENDPOINT4:" + eol);
		if (hasOneBridge() && (getCurrentlyBridged() == 1)){
			file.append("        bWakeUp = CdcToHostFromBuffer_Bridge(BRIDGE_CDC_INTFNUM);" + eol);		
		}
		else 
		{
			switch(NavigationView.nCDCHIDList[0][2]){
				case 1:
					file.append("      //send saved bytes from buffer..." + eol);
					file.append("      bWakeUp = CdcToHostFromBuffer(CDC" + NavigationView.nCDCHIDList[1][2] + "_INTFNUM);" + eol);
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					file.append("      //send saved bytes from buffer..." + eol);
					file.append("      bWakeUp = PHDCToHostFromBuffer(PHDC0_INTFNUM);" + eol);
					break;
				default:
					break;
			}
		}
		
		switch(NavigationView.nCDCHIDList[0][3]){
			case 1:
				break;
			case 2:
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = HidToHostFromBuffer(HID" + NavigationView.nCDCHIDList[1][3] + "_INTFNUM);" + eol);
				break;
			case 3:
				file.append("      bWakeUp = MSCToHostFromBuffer();" + eol);
				break;
			default:
				break;
		}		
		file.append("      break;" + eol);
		file.append("    case USBVECINT_INPUT_ENDPOINT5:" + eol);

		switch(NavigationView.nCDCHIDList[0][3]){
			case 1:
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = CdcToHostFromBuffer(CDC" + NavigationView.nCDCHIDList[1][3] + "_INTFNUM);" + eol);
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = PHDCToHostFromBuffer(PHDC0_INTFNUM);" + eol);
				break;
			default:
				break;
		}
		
		switch(NavigationView.nCDCHIDList[0][4]){
			case 1:
				break;
			case 2:
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = HidToHostFromBuffer(HID" + NavigationView.nCDCHIDList[1][4] + "_INTFNUM);" + eol);
				break;
			case 3:
				file.append("      bWakeUp = MSCToHostFromBuffer();" + eol);
				break;
			default:
				break;
		}
		file.append("      break;" + eol);
		
		file.append("    case USBVECINT_INPUT_ENDPOINT6:" + eol);
		if (hasOneBridge() && (getCurrentlyBridged() == 2)){
			file.append("    bWakeUp = CdcToHostFromBuffer_Bridge(BRIDGE_CDC_INTFNUM);" + eol);
		}
		else 
		{
			switch(NavigationView.nCDCHIDList[0][4]){
				case 1:
					file.append("      //send saved bytes from buffer..." + eol);
					file.append("      bWakeUp = CdcToHostFromBuffer(CDC" + NavigationView.nCDCHIDList[1][4] + "_INTFNUM);" + eol);
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					file.append("      //send saved bytes from buffer..." + eol);
					file.append("      bWakeUp = PHDCToHostFromBuffer(PHDC0_INTFNUM);" + eol);
					break;
				default:
					break;
			}
		}
		
		switch(NavigationView.nCDCHIDList[0][5]){
			case 1:
				break;
			case 2:
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = HidToHostFromBuffer(HID" + NavigationView.nCDCHIDList[1][5] + "_INTFNUM);" + eol);
				break;
			case 3:
				file.append("      bWakeUp = MSCToHostFromBuffer();" + eol);
				break;
			default:
				break;
		}			
		file.append("      break;" + eol);
		file.append("    case USBVECINT_INPUT_ENDPOINT7:" + eol);

		switch(NavigationView.nCDCHIDList[0][5]){
			case 1:
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = CdcToHostFromBuffer(CDC" + NavigationView.nCDCHIDList[1][5] + "_INTFNUM);" + eol);
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = PHDCToHostFromBuffer(PHDC0_INTFNUM);" + eol);
				break;
			default:
				break;
		}		
		
		switch(NavigationView.nCDCHIDList[0][6]){
			case 1:
				break;
			case 2:	
				file.append("      //send saved bytes from buffer..." + eol);
				file.append("      bWakeUp = HidToHostFromBuffer(HID" + NavigationView.nCDCHIDList[1][6] + "_INTFNUM);" + eol);
				break;
			case 3:
				file.append("      bWakeUp = MSCToHostFromBuffer();" + eol);
				break;
			default:
				break;
		}
		file.append("      break;" + eol);

		//Handlers for output interrupt service
		file.append("    case USBVECINT_OUTPUT_ENDPOINT1:" + eol);
		switch(NavigationView.nCDCHIDList[0][0]){
			case 1:
				break;
			case 2:
				file.append("      //call callback function if no receive operation is underway" + eol);
				file.append("      if (!HidIsReceiveInProgress(HID" + NavigationView.nCDCHIDList[1][0] + "_INTFNUM))" + eol);
				file.append("      {" + eol);
				file.append("           if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
				file.append("           {" + eol);
				file.append("               bWakeUp = USBHID_handleDataReceived(HID" + NavigationView.nCDCHIDList[1][0] + "_INTFNUM); " + eol);
				file.append("           }" + eol);
				file.append("      }" + eol);
				file.append("      else" + eol);
				file.append("      {" + eol);
				file.append("           //complete receive opereation - copy data to user buffer " + eol);
				file.append("           bWakeUp = HidToBufferFromHost(HID" + NavigationView.nCDCHIDList[1][0] + "_INTFNUM);" + eol);
				file.append("      } " + eol);
				break;
			case 3:
				file.append("      bWakeUp = MSCFromHostToBuffer();" + eol);
				break;
			default:
				break;
		}
		file.append("      break;" + eol);
		
		file.append("    case USBVECINT_OUTPUT_ENDPOINT2:" + eol);
		// On the output side, the else covers both the CDC/PHDC switch and the HID/MSC switch. A
		// bridged output endpoint 2 therefore emits only the bridge call and nothing for slot 1.
		// Endpoints 4 and 6 follow the same pattern below.
		if (hasOneBridge() && (getCurrentlyBridged() == 0)){
			file.append("    bWakeUp = CdcToBufferFromHost_Bridge(BRIDGE_CDC_INTFNUM);" + eol);
		}
		else
		{
			switch(NavigationView.nCDCHIDList[0][0]){
				case 1:
					file.append("      //call callback function if no receive operation is underway" + eol);
					file.append("      if (!CdcIsReceiveInProgress(CDC" + NavigationView.nCDCHIDList[1][0] + "_INTFNUM) && USBCDC_bytesInUSBBuffer(CDC" + NavigationView.nCDCHIDList[1][0] + "_INTFNUM))" + eol);
					file.append("      {" + eol);
					file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
					file.append("          {" + eol);
					file.append("              bWakeUp = USBCDC_handleDataReceived(CDC" + NavigationView.nCDCHIDList[1][0] + "_INTFNUM);" + eol);
					file.append("          }" + eol);
					file.append("      }" + eol);
					file.append("      else" + eol);
					file.append("      {" + eol);
					file.append("          //complete receive opereation - copy data to user buffer" + eol);
					file.append("          bWakeUp = CdcToBufferFromHost(CDC" + NavigationView.nCDCHIDList[1][0] + "_INTFNUM);" + eol);
					file.append("      }" + eol);
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					file.append("      //call callback function if no receive operation is underway" + eol);
					file.append("      if (!PHDCIsReceiveInProgress(PHDC0_INTFNUM) && USBPHDC_bytesInUSBBuffer(PHDC0_INTFNUM))" + eol);
					file.append("      {" + eol);
					file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
					file.append("          {" + eol);
					file.append("              bWakeUp = USBPHDC_handleDataReceived(PHDC0_INTFNUM);" + eol);
					file.append("          }" + eol);
					file.append("      }" + eol);
					file.append("      else" + eol);
					file.append("      {" + eol);
					file.append("          //complete receive opereation - copy data to user buffer" + eol);
					file.append("          bWakeUp = PHDCToBufferFromHost(PHDC0_INTFNUM); " + eol);
					file.append("      }" + eol);
					break;
				default:
					break;
			}
			
			switch(NavigationView.nCDCHIDList[0][1]){
				case 1:
					break;
				case 2:
					file.append("      //call callback function if no receive operation is underway" + eol);
					file.append("      if (!HidIsReceiveInProgress(HID" + NavigationView.nCDCHIDList[1][1] + "_INTFNUM))" + eol);
					file.append("      {" + eol);
					file.append("           if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
					file.append("           {" + eol);
					file.append("               bWakeUp = USBHID_handleDataReceived(HID" + NavigationView.nCDCHIDList[1][1] + "_INTFNUM); " + eol);
					file.append("           }" + eol);
					file.append("      }" + eol);
					file.append("      else" + eol);
					file.append("      {" + eol);
					file.append("           //complete receive opereation - copy data to user buffer " + eol);
					file.append("           bWakeUp = HidToBufferFromHost(HID" + NavigationView.nCDCHIDList[1][1] + "_INTFNUM);" + eol);
					file.append("      } " + eol);
					break;
				case 3:
					file.append("      bWakeUp = MSCFromHostToBuffer();" + eol);
					break;
				default:
					break;
			}
		}		
		file.append("            break;" + eol);
		file.append("    case USBVECINT_OUTPUT_ENDPOINT3:" + eol);
			
		switch(NavigationView.nCDCHIDList[0][1]){
			case 1:
				file.append("      //call callback function if no receive operation is underway" + eol);
				file.append("      if (!CdcIsReceiveInProgress(CDC" + NavigationView.nCDCHIDList[1][1] + "_INTFNUM) && USBCDC_bytesInUSBBuffer(CDC" + NavigationView.nCDCHIDList[1][1] + "_INTFNUM))" + eol);
				file.append("      {" + eol);
				file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
				file.append("          {" + eol);
				file.append("              bWakeUp = USBCDC_handleDataReceived(CDC" + NavigationView.nCDCHIDList[1][1] + "_INTFNUM);" + eol);
				file.append("          }" + eol);
				file.append("      }" + eol);
				file.append("      else" + eol);
				file.append("      {" + eol);
				file.append("          //complete receive opereation - copy data to user buffer" + eol);
				file.append("          bWakeUp = CdcToBufferFromHost(CDC" + NavigationView.nCDCHIDList[1][1] + "_INTFNUM);" + eol);
				file.append("      }" + eol);
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				file.append("      //call callback function if no receive operation is underway" + eol);
				file.append("      if (!PHDCIsReceiveInProgress(PHDC0_INTFNUM))" + eol);
				file.append("      {" + eol);
				file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
				file.append("          {" + eol);
				file.append("              bWakeUp = USBPHDC_handleDataReceived(PHDC0_INTFNUM);" + eol);
				file.append("          }" + eol);
				file.append("      }" + eol);
				file.append("      else" + eol);
				file.append("      {" + eol);
				file.append("          //complete receive opereation - copy data to user buffer" + eol);
				file.append("          bWakeUp = PHDCToBufferFromHost(PHDC0_INTFNUM); " + eol);
				file.append("      }" + eol);
				break;
			default:
				break;
		}
		
		switch(NavigationView.nCDCHIDList[0][2]){
			case 1:
				break;
			case 2:
				file.append("      //call callback function if no receive operation is underway" + eol);
				file.append("      if (!HidIsReceiveInProgress(HID" + NavigationView.nCDCHIDList[1][2] + "_INTFNUM))" + eol);
				file.append("      {" + eol);
				file.append("           if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
				file.append("           {" + eol);
				file.append("               bWakeUp = USBHID_handleDataReceived(HID" + NavigationView.nCDCHIDList[1][2] + "_INTFNUM); " + eol);
				file.append("           }" + eol);
				file.append("      }" + eol);
				file.append("      else" + eol);
				file.append("      {" + eol);
				file.append("           //complete receive opereation - copy data to user buffer " + eol);
				file.append("           bWakeUp = HidToBufferFromHost(HID" + NavigationView.nCDCHIDList[1][2] + "_INTFNUM);" + eol);
				file.append("      } " + eol);
				break;
			case 3:
				file.append("      bWakeUp = MSCFromHostToBuffer();" + eol);
				break;
			default:
				break;
		}
		file.append("      break;" + eol);
		
		file.append("    case USBVECINT_OUTPUT_ENDPOINT4:" + eol);
		if (hasOneBridge() && (getCurrentlyBridged() == 1)){
			file.append("    bWakeUp = CdcToBufferFromHost_Bridge(BRIDGE_CDC_INTFNUM);" + eol);
		}
		else 
		{
			switch(NavigationView.nCDCHIDList[0][2]){
				case 1:
					file.append("      //call callback function if no receive operation is underway" + eol);
					file.append("      if (!CdcIsReceiveInProgress(CDC" + NavigationView.nCDCHIDList[1][2] + "_INTFNUM) && USBCDC_bytesInUSBBuffer(CDC" + NavigationView.nCDCHIDList[1][2] + "_INTFNUM))" + eol);
					file.append("      {" + eol);
					file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
					file.append("          {" + eol);
					file.append("              bWakeUp = USBCDC_handleDataReceived(CDC" + NavigationView.nCDCHIDList[1][2] + "_INTFNUM);" + eol);
					file.append("          }" + eol);
					file.append("      }" + eol);
					file.append("      else" + eol);
					file.append("      {" + eol);
					file.append("          //complete receive opereation - copy data to user buffer" + eol);
					file.append("          bWakeUp = CdcToBufferFromHost(CDC" + NavigationView.nCDCHIDList[1][2] + "_INTFNUM);" + eol);
					file.append("      }" + eol);
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					file.append("      //call callback function if no receive operation is underway" + eol);
					file.append("      if (!PHDCIsReceiveInProgress(PHDC0_INTFNUM))" + eol);
					file.append("      {" + eol);
					file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
					file.append("          {" + eol);
					file.append("              bWakeUp = USBPHDC_handleDataReceived(PHDC0_INTFNUM);" + eol);
					file.append("          }" + eol);
					file.append("      }" + eol);
					file.append("      else" + eol);
					file.append("      {" + eol);
					file.append("          //complete receive opereation - copy data to user buffer" + eol);
					file.append("          bWakeUp = PHDCToBufferFromHost(PHDC0_INTFNUM); " + eol);
					file.append("      }" + eol);
					break;
				default:
					break;
			}
			
			switch(NavigationView.nCDCHIDList[0][3]){
				case 1:
					break;
				case 2:
					file.append("      //call callback function if no receive operation is underway" + eol);
					file.append("      if (!HidIsReceiveInProgress(HID" + NavigationView.nCDCHIDList[1][3] + "_INTFNUM))" + eol);
					file.append("      {" + eol);
					file.append("           if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
					file.append("           {" + eol);
					file.append("               bWakeUp = USBHID_handleDataReceived(HID" + NavigationView.nCDCHIDList[1][3] + "_INTFNUM); " + eol);
					file.append("           }" + eol);
					file.append("      }" + eol);
					file.append("      else" + eol);
					file.append("      {" + eol);
					file.append("           //complete receive opereation - copy data to user buffer " + eol);
					file.append("           bWakeUp = HidToBufferFromHost(HID" + NavigationView.nCDCHIDList[1][3] + "_INTFNUM);" + eol);
					file.append("      } " + eol);
					break;
				case 3:
					file.append("      bWakeUp = MSCFromHostToBuffer();" + eol);
					break;
				default:
					break;
			}
		}
		file.append("      break;" + eol);
		
		file.append("    case USBVECINT_OUTPUT_ENDPOINT5:" + eol);
		
		switch(NavigationView.nCDCHIDList[0][3]){
			case 1:
				file.append("      //call callback function if no receive operation is underway" + eol);
				file.append("      if (!CdcIsReceiveInProgress(CDC" + NavigationView.nCDCHIDList[1][3] + "_INTFNUM) && USBCDC_bytesInUSBBuffer(CDC" + NavigationView.nCDCHIDList[1][3] + "_INTFNUM))" + eol);
				file.append("      {" + eol);
				file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
				file.append("          {" + eol);
				file.append("              bWakeUp = USBCDC_handleDataReceived(CDC" + NavigationView.nCDCHIDList[1][3] + "_INTFNUM);" + eol);
				file.append("          }" + eol);
				file.append("      }" + eol);
				file.append("      else" + eol);
				file.append("      {" + eol);
				file.append("          //complete receive opereation - copy data to user buffer" + eol);
				file.append("          bWakeUp = CdcToBufferFromHost(CDC" + NavigationView.nCDCHIDList[1][3] + "_INTFNUM);" + eol);
				file.append("      }" + eol);
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				file.append("      //call callback function if no receive operation is underway" + eol);
				file.append("      if (!PHDCIsReceiveInProgress(PHDC0_INTFNUM))" + eol);
				file.append("      {" + eol);
				file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
				file.append("          {" + eol);
				file.append("              bWakeUp = USBPHDC_handleDataReceived(PHDC0_INTFNUM);" + eol);
				file.append("          }" + eol);
				file.append("      }" + eol);
				file.append("      else" + eol);
				file.append("      {" + eol);
				file.append("          //complete receive opereation - copy data to user buffer" + eol);
				file.append("          bWakeUp = PHDCToBufferFromHost(PHDC0_INTFNUM); " + eol);
				file.append("      }" + eol);
				break;
			default:
				break;
		}
		
		switch(NavigationView.nCDCHIDList[0][4]){
			case 1:
				break;
			case 2:
				file.append("      //call callback function if no receive operation is underway" + eol);
				file.append("      if (!HidIsReceiveInProgress(HID" + NavigationView.nCDCHIDList[1][4] + "_INTFNUM))" + eol);
				file.append("      {" + eol);
				file.append("           if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
				file.append("           {" + eol);
				file.append("               bWakeUp = USBHID_handleDataReceived(HID" + NavigationView.nCDCHIDList[1][4] + "_INTFNUM); " + eol);
				file.append("           }" + eol);
				file.append("      }" + eol);
				file.append("      else" + eol);
				file.append("      {" + eol);
				file.append("           //complete receive opereation - copy data to user buffer " + eol);
				file.append("           bWakeUp = HidToBufferFromHost(HID" + NavigationView.nCDCHIDList[1][4] + "_INTFNUM);" + eol);
				file.append("      } " + eol);
				break;
			case 3:
				file.append("      bWakeUp = MSCFromHostToBuffer();" + eol);
				break;
			default:
				break;
		}
		file.append("      break;" + eol);
		
		file.append("    case USBVECINT_OUTPUT_ENDPOINT6:" + eol);
		if (hasOneBridge() && (getCurrentlyBridged() == 2)){
			file.append("    bWakeUp = CdcToBufferFromHost_Bridge(BRIDGE_CDC_INTFNUM);" + eol);
		}
		else 
		{
			switch(NavigationView.nCDCHIDList[0][4]){
				case 1:
					file.append("      //call callback function if no receive operation is underway" + eol);
					file.append("      if (!CdcIsReceiveInProgress(CDC" + NavigationView.nCDCHIDList[1][4] + "_INTFNUM) && USBCDC_bytesInUSBBuffer(CDC" + NavigationView.nCDCHIDList[1][4] + "_INTFNUM))" + eol);
					file.append("      {" + eol);
					file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
					file.append("          {" + eol);
					file.append("              bWakeUp = USBCDC_handleDataReceived(CDC" + NavigationView.nCDCHIDList[1][4] + "_INTFNUM);" + eol);
					file.append("          }" + eol);
					file.append("      }" + eol);
					file.append("      else" + eol);
					file.append("      {" + eol);
					file.append("          //complete receive opereation - copy data to user buffer" + eol);
					file.append("          bWakeUp = CdcToBufferFromHost(CDC" + NavigationView.nCDCHIDList[1][4] + "_INTFNUM);" + eol);
					file.append("      }" + eol);
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					file.append("      //call callback function if no receive operation is underway" + eol);
					file.append("      if (!PHDCIsReceiveInProgress(PHDC0_INTFNUM))" + eol);
					file.append("      {" + eol);
					file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
					file.append("          {" + eol);
					file.append("              bWakeUp = USBPHDC_handleDataReceived(PHDC0_INTFNUM);" + eol);
					file.append("          }" + eol);
					file.append("      }" + eol);
					file.append("      else" + eol);
					file.append("      {" + eol);
					file.append("          //complete receive opereation - copy data to user buffer" + eol);
					file.append("          bWakeUp = PHDCToBufferFromHost(PHDC0_INTFNUM); " + eol);
					file.append("      }" + eol);
					break;
				default:
					break;
			}
				
			switch(NavigationView.nCDCHIDList[0][5]){
				case 1:
					break;
				case 2:
					file.append("      //call callback function if no receive operation is underway" + eol);
					file.append("      if (!HidIsReceiveInProgress(HID" + NavigationView.nCDCHIDList[1][5] + "_INTFNUM))" + eol);
					file.append("      {" + eol);
					file.append("           if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
					file.append("           {" + eol);
					file.append("               bWakeUp = USBHID_handleDataReceived(HID" + NavigationView.nCDCHIDList[1][5] + "_INTFNUM); " + eol);
					file.append("           }" + eol);
					file.append("      }" + eol);
					file.append("      else" + eol);
					file.append("      {" + eol);
					file.append("           //complete receive opereation - copy data to user buffer " + eol);
					file.append("           bWakeUp = HidToBufferFromHost(HID" + NavigationView.nCDCHIDList[1][5] + "_INTFNUM);" + eol);
					file.append("      } " + eol);
					break;
				case 3:
					file.append("      bWakeUp = MSCFromHostToBuffer();" + eol);
					break;
				default:
					break;
			}
		}
		file.append("      break;" + eol);
		
		file.append("    case USBVECINT_OUTPUT_ENDPOINT7:" + eol);
		
		switch(NavigationView.nCDCHIDList[0][5]){
			case 1:
				file.append("      //call callback function if no receive operation is underway" + eol);
				file.append("      if (!CdcIsReceiveInProgress(CDC" + NavigationView.nCDCHIDList[1][5] + "_INTFNUM) && USBCDC_bytesInUSBBuffer(CDC" + NavigationView.nCDCHIDList[1][5] + "_INTFNUM))" + eol);
				file.append("      {" + eol);
				file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
				file.append("          {" + eol);
				file.append("              bWakeUp = USBCDC_handleDataReceived(CDC" + NavigationView.nCDCHIDList[1][5] + "_INTFNUM);" + eol);
				file.append("          }" + eol);
				file.append("      }" + eol);
				file.append("      else" + eol);
				file.append("      {" + eol);
				file.append("          //complete receive opereation - copy data to user buffer" + eol);
				file.append("          bWakeUp = CdcToBufferFromHost(CDC" + NavigationView.nCDCHIDList[1][5] + "_INTFNUM);" + eol);
				file.append("      }" + eol);
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				file.append("      //call callback function if no receive operation is underway" + eol);
				file.append("      if (!PHDCIsReceiveInProgress(PHDC0_INTFNUM))" + eol);
				file.append("      {" + eol);
				file.append("          if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
				file.append("          {" + eol);
				file.append("              bWakeUp = USBPHDC_handleDataReceived(PHDC0_INTFNUM);" + eol);
				file.append("          }" + eol);
				file.append("      }" + eol);
				file.append("      else" + eol);
				file.append("      {" + eol);
				file.append("          //complete receive opereation - copy data to user buffer" + eol);
				file.append("          bWakeUp = PHDCToBufferFromHost(PHDC0_INTFNUM); " + eol);
				file.append("      }" + eol);
				break;
			default:
				break;
		}
		
		switch(NavigationView.nCDCHIDList[0][6]){
			case 1:
				break;
			case 2:
				file.append("      //call callback function if no receive operation is underway" + eol);
				file.append("      if (!HidIsReceiveInProgress(HID" + NavigationView.nCDCHIDList[1][6] + "_INTFNUM))" + eol);
				file.append("      {" + eol);
				file.append("           if (wUsbEventMask & kUSB_dataReceivedEvent)" + eol);
				file.append("           {" + eol);
				file.append("                bWakeUp = USBHID_handleDataReceived(HID" + NavigationView.nCDCHIDList[1][6] + "_INTFNUM); " + eol);
				file.append("           }" + eol);
				file.append("      }" + eol);
				file.append("      else" + eol);
				file.append("      {" + eol);
				file.append("           //complete receive opereation - copy data to user buffer " + eol);
				file.append("           bWakeUp = HidToBufferFromHost(HID" + NavigationView.nCDCHIDList[1][6] + "_INTFNUM);" + eol);
				file.append("      } " + eol);
				break;
			case 3:
				file.append("      bWakeUp = MSCFromHostToBuffer();" + eol);
				break;
			default:
				break;
		}
		file.append("      break;" + eol);

		file.append("    default:" + eol);
		file.append("      break;" + eol);
		file.append("    }" + eol);
		// Leaving low-power mode on exit only makes sense in a real interrupt routine, so this
		// block is tied to the same SYS/BIOS flag as the function header. The two checks must stay
		// in step.
		if (!getMsp430Config().isUsingSYSBIOS()) {
			file.append("    if (bWakeUp)" + eol);
			file.append("    {" + eol);
			file.append("         __bic_SR_register_on_exit(LPM3_bits);"+"   // Exit LPM0-3"  + eol);
			file.append("         __no_operation();                     "+"  // Required for debugger"  + eol);
			file.append("    }" + eol);
		}
		file.append("}" + eol + eol);
		
		file.append("/*----------------------------------------------------------------------------+" + eol);
		file.append("| Interrupt Sub-routines                                                      |" + eol);
		file.append("+----------------------------------------------------------------------------*/" + eol);
		file.append("BYTE SetupPacketInterruptHandler(VOID)" + eol);
		file.append("{" + eol);
		file.append("    BYTE bTemp;" + eol);
		file.append("    BYTE bWakeUp = FALSE;" + eol);
		file.append("    USBCTL |= FRSTE;"+"      // Function Reset Connection Enable - set enable after first setup packet was received" + eol);
		file.append("    usbProcessNewSetupPacket:" + eol);
		file.append("    // copy the MSB of bmRequestType to DIR bit of USBCTL" + eol);
		file.append("    if((tSetupPacket.bmRequestType & USB_REQ_TYPE_INPUT) == USB_REQ_TYPE_INPUT)" + eol);
		file.append("    {" + eol);
		file.append("        USBCTL |= DIR;" + eol);
		file.append("    }" + eol);
		file.append("    else" + eol);
		file.append("    {" + eol);
		file.append("        USBCTL &= ~DIR;" + eol);
		file.append("    }" + eol);
		file.append("    bStatusAction = STATUS_ACTION_NOTHING;" + eol);
		file.append("    // clear out return data buffer" + eol);
		// The return buffer is zeroed on every pass, including repeated passes through the label,
		// so a restarted request never sees stale reply bytes.
		file.append("    for(bTemp=0; bTemp<USB_RETURN_DATA_LENGTH; bTemp++)" + eol);
		file.append("    {" + eol);
		file.append("        abUsbRequestReturnData[bTemp] = 0x00;" + eol);
		file.append("    }" + eol);
		file.append("    // decode and process the request" + eol);
		file.append("    bWakeUp = usbDecodeAndProcessUsbRequest();" + eol);
		file.append("    // check if there is another setup packet pending" + eol);
		file.append("    // if it is, abandon current one by NAKing both data endpoint 0" + eol);
		// When a new setup packet overwrote the one just handled, both flags are cleared and
		// decoding restarts from the label. The loop only ends once no overwrite flag is pending
		// after a decode.
		file.append("    if((USBIFG & STPOWIFG) != 0x00)" + eol);
		file.append("    {" + eol);
		file.append("        USBIFG &= ~(STPOWIFG | SETUPIFG);" + eol);
		file.append("        goto usbProcessNewSetupPacket;" + eol);
		file.append("    }" + eol);
		file.append("    return bWakeUp;" + eol);
		file.append("}" + eol + eol);
		
		file.append("//----------------------------------------------------------------------------" + eol);
		file.append("VOID PWRVBUSoffHandler(VOID)" + eol);
		file.append("{" + eol);
		file.append("   WORD MCLKFreq = USB_determineFreq();" + eol);
		// The delay constant is MCLKFreq * (8 + 4 + 1) / 512, using shifts instead of a division.
		// For MCLKFreq = 8000 it is 125 + 62 + 15 = 202 inner iterations. The outer loop of four
		// such passes gives the 1 ms wait named in the emitted comment. Because of the shifts, the
		// result rounds down per term.
		file.append("   WORD DelayConstant_250us = ((MCLKFreq >> 6) + (MCLKFreq >> 7) + (MCLKFreq >> 9));" + eol);
		file.append("   volatile unsigned int i, j;" + eol + eol);
		file.append("    //wait 1 ms till enable USB "+ eol);
		file.append("    for(j = 0; j < 4; j++)" + eol);
		file.append("    {" + eol);
		file.append("        for (i = 0; i < (DelayConstant_250us); i++){" + eol);
		file.append("            _NOP();" + eol);
		file.append("        }" + eol);
		file.append("   }" + eol);
		// The module is shut down only if VBUS is still absent after the 1 ms wait. A short drop
		// leaves the configuration as it was.
		file.append("    if (!(USBPWRCTL & USBBGVBV))" + eol);
		file.append("    {" + eol);
		// The key write unlocks the configuration registers and the 0x9600 write below locks them
		// again. Any new register write must sit between the two.
		file.append("        USBKEYPID   =    0x9628;"+        "        // set KEY and PID to 0x9628 -> access to configuration registers enabled" + eol);
		file.append("        bEnumerationStatus = 0x00;"+      "      // device is not enumerated" + eol);
		file.append("        bFunctionSuspended = FALSE;"+     "     // device is not suspended" + eol);
		file.append("        USBCNF     =    0;"+              "              // disable USB module" + eol);
		file.append("        USBPLLCTL  &=  ~UPLLEN;"+         "         // disable PLL" + eol);
		file.append("        USBPWRCTL &= ~(VBOFFIE + VBOFFIFG + SLDOEN);"+          "          // disable interrupt VBUSoff" + eol);
		file.append("        USBKEYPID   =    0x9600;"+        "        // access to configuration registers disabled" + eol);
		file.append("    }" + eol);
		file.append("}" + eol + eol);
		
		file.append("//----------------------------------------------------------------------------" + eol);
		file.append("VOID PWRVBUSonHandler(VOID)" + eol);
		file.append("{" + eol);
		file.append("   WORD MCLKFreq = USB_determineFreq();" + eol);
		// Same delay arithmetic as the VBUS-off handler; both copies must be changed together.
		file.append("   WORD DelayConstant_250us = ((MCLKFreq >> 6) + (MCLKFreq >> 7) + (MCLKFreq >> 9));" + eol);
		file.append("   volatile unsigned int i, j;" + eol + eol);
		file.append("    //wait 1 ms till enable USB "+ eol);
		file.append("    for(j = 0; j < 4; j++)" + eol);
		file.append("    {" + eol);
		file.append("        for (i = 0; i < (DelayConstant_250us); i++){" + eol);
		file.append("            _NOP();" + eol);
		file.append("        }" + eol);
		file.append("   }" + eol);
		// Same unlock and lock bracket as in the VBUS-off handler.
		file.append("    USBKEYPID =  0x9628;"+                "                // set KEY and PID to 0x9628 -> access to configuration registers enabled" + eol);
		file.append("    USBPWRCTL |= VBOFFIE;"+               "               // enable interrupt VBUSoff" + eol);
		// Both VBUS flags are cleared after VBOFFIE is enabled, so a bounce during power-up does
		// not leave a pending VBUS-off interrupt.
		file.append("    USBPWRCTL &= ~ (VBONIFG + VBOFFIFG);"+             "             // clean int flag (bouncing)" + eol);
		file.append("    USBKEYPID =  0x9600;"+                "                // access to configuration registers disabled" + eol);
		file.append("}" + eol + eol);
		
		file.append("//----------------------------------------------------------------------------" + eol);
		file.append("VOID IEP0InterruptHandler(VOID)" + eol);
		file.append("{" + eol);
		file.append("    USBCTL |= FRSTE;"+                              "                              // Function Reset Connection Enable" + eol);
		file.append("    tEndPoint0DescriptorBlock.bOEPBCNT = 0x00;     " + eol);
		file.append("    if(bStatusAction == STATUS_ACTION_DATA_IN)" + eol);
		file.append("    {" + eol);
		file.append("        usbSendNextPacketOnIEP0();" + eol);
		file.append("    }" + eol);
		file.append("    else" + eol);
		file.append("    {" + eol);
		file.append("        tEndPoint0DescriptorBlock.bIEPCNFG |= EPCNF_STALL; // no more data" + eol);
		file.append("    }" + eol);
		file.append("}" + eol + eol);
			
		file.append("//----------------------------------------------------------------------------" + eol);
		file.append("BYTE OEP0InterruptHandler(VOID)" + eol);
		file.append("{" + eol);
		file.append("    BYTE bWakeUp = FALSE;" + eol);
		file.append("    USBCTL |= FRSTE;"+                              "                              // Function Reset Connection Enable" + eol);
		file.append("    tEndPoint0DescriptorBlock.bIEPBCNT = 0x00;    " + eol);
		file.append("    if(bStatusAction == STATUS_ACTION_DATA_OUT)" + eol);
		file.append("    {" + eol);
		file.append("        usbReceiveNextPacketOnOEP0();" + eol);
		file.append("        if(bStatusAction == STATUS_ACTION_NOTHING)" + eol);
		file.append("        {" + eol);
		file.append("#           ifdef _CDC_" + eol);
		file.append("                if(tSetupPacket.bRequest == USB_CDC_SET_LINE_CODING)" + eol);
		file.append("                {" + eol);
		file.append("                    bWakeUp = Handler_SetLineCoding();" + eol);
		file.append("                }" + eol);
		file.append("#          endif" + eol);
		file.append("#ifdef _HID_" + eol);
		file.append("                if (tSetupPacket.bRequest == USB_REQ_SET_REPORT) {" + eol);
		file.append("                    bWakeUp = USBHID_handleEP0SetReportDataAvailable(tSetupPacket.wIndex);" + eol);
		file.append("                }" + eol);
		file.append("#endif" + eol);
		file.append("          }" + eol);
		file.append("    }" + eol);
		file.append("    else" + eol);
		file.append("    {" + eol);
		file.append("        tEndPoint0DescriptorBlock.bOEPCNFG |= EPCNF_STALL; // no more data" + eol);
		file.append("    }" + eol);
		file.append("    return (bWakeUp);" + eol);
		file.append("}" + eol + eol);
		
		// The DMA routine, XorY and the bridge prototypes near the top are emitted only when
		// hasOneBridge() is true. All three must stay under the same condition.
		if(hasOneBridge()){

			file.append("volatile int XorY = 0;" + eol + eol);
			file.append("//------------------------------------------------------------------------------" + eol);
			file.append("//DMA Interrupt Service Routine" + eol);
			file.append("//------------------------------------------------------------------------------" + eol);
			file.append("#pragma vector=DMA_VECTOR" + eol);
			file.append("__interrupt void DMA_ISR (void)" + eol);
			file.append("{" + eol);
			file.append("    WORD bytesSent, bytesReceived;" + eol);
			// DMAIV yields even values from 0 to 16, one per channel as the emitted comments list.
			// Only channels 1 and 2 do work here.
			file.append("    switch (__even_in_range(DMAIV,16)){" + eol);
			file.append("        case 0: break;" + eol);
			file.append("        case 2: break;  //DMA0IFG = DMA Channel 0" + eol);
			file.append("        case 4:         //DMA1IFG = DMA Channel 1" + eol);		
			// XorY alternates between 0 and 1 because of the mask. Each DMA channel 1 completion
			// switches the next transfer between the X and Y endpoint buffers, so one buffer is
			// filled while the other is sent.
			file.append("            XorY = (XorY + 1) & 0x01;" + eol);
			// uartUSBChannel picks which DMA channel's destination and control registers are
			// reprogrammed. 0 gives DMA0, 1 gives DMA1, and any other value falls through to DMA2.
			if(uartUSBChannel == 0){
				file.append("    if (XorY == 0) {" + eol);
				file.append("        __data16_write_addr((unsigned short) &DMA0DA,(unsigned long)USBCDC_Bridge_getInEndpointBufferXAddr(BRIDGE_CDC_INTFNUM));" + eol);
				file.append("    }" + eol);
				file.append("    else {" + eol);
				file.append("        __data16_write_addr((unsigned short) &DMA0DA,(unsigned long)USBCDC_Bridge_getInEndpointBufferYAddr(BRIDGE_CDC_INTFNUM));" + eol);
				file.append("    }" + eol);
				file.append("    DMA0CTL = DMADT_0 + DMADSTINCR_3 + DMASBDB + DMAEN + DMAIE;" + eol);
			}
			else if(uartUSBChannel == 1){	
				file.append("    if (XorY == 0) {" + eol);
				file.append("        __data16_write_addr((unsigned short) &DMA1DA,(unsigned long)USBCDC_Bridge_getInEndpointBufferXAddr(BRIDGE_CDC_INTFNUM));" + eol);
				file.append("    }" + eol);
				file.append("    else {" + eol);
				file.append("        __data16_write_addr((unsigned short) &DMA1DA,(unsigned long)USBCDC_Bridge_getInEndpointBufferYAddr(BRIDGE_CDC_INTFNUM));" + eol);
				file.append("    }" + eol);
				file.append("    DMA1CTL = DMADT_0 + DMADSTINCR_3 + DMASBDB + DMAEN + DMAIE;" + eol);
			}
			else{
				file.append("    if (XorY == 0) {" + eol);
				file.append("        __data16_write_addr((unsigned short) &DMA2DA,(unsigned long)USBCDC_Bridge_getInEndpointBufferXAddr(BRIDGE_CDC_INTFNUM));" + eol);
				file.append("    }" + eol);
				file.append("    else {" + eol);
				file.append("        __data16_write_addr((unsigned short) &DMA2DA,(unsigned long)USBCDC_Bridge_getInEndpointBufferYAddr(BRIDGE_CDC_INTFNUM));" + eol);
				file.append("    }" + eol);
				file.append("    DMA2CTL = DMADT_0 + DMADSTINCR_3 + DMASBDB + DMAEN + DMAIE;" + eol);
			}
			// The bridge send is only started when USBCDC_intfStatus returns 0. Any other status
			// leaves the data in the buffer until a later completion.
			file.append("    if (USBCDC_intfStatus(BRIDGE_CDC_INTFNUM, &bytesSent, &bytesReceived) == 0) {" + eol);
			file.append("        USBCDC_Bridge_sendData(16, BRIDGE_CDC_INTFNUM);" + eol);
			file.append("    }" + eol);
			file.append("    else {" + eol);
			file.append("        __no_operation();" + eol);
			file.append("    }" + eol);
			file.append("    break;" + eol);
			file.append("    case 6:         //DMA2IFG = DMA Channel 2" + eol);
			file.append("        USBCDC_Bridge_completeReceiveData(BRIDGE_CDC_INTFNUM);" + eol);
			file.append("    break;" + eol);
			file.append("    case 8: break;  //DMA3IFG = DMA Channel 3" + eol);
			file.append("    case 10: break; //DMA4IFG = DMA Channel 4" + eol);
			file.append("    case 12: break; //DMA5IFG = DMA Channel 5" + eol);
			file.append("    case 14: break; //DMA6IFG = DMA Channel 6" + eol);
			file.append("    case 16: break; //DMA7IFG = DMA Channel 7" + eol);
			file.append("    default: break;" + eol);
			file.append("    }" + eol);
			// The routine's closing brace has no eol of its own; the eol pair below ends it.
			file.append("}");
		} //END if bridge 
		
		file.append(eol + eol);
		file.append("/*----------------------------------------------------------------------------+" + eol);
		file.append("| End of source file                                                          |" + eol);
		file.append("+----------------------------------------------------------------------------*/" + eol);
		file.append("/*------------------------ Nothing Below This Line --------------------------*/" + eol);

		return file.toString();		
	}
	
	
	public MscInterface MscInterface() {
		return MscInterface;
	}

	public void setMscInterface(MscInterface MscInterface) {
		this.MscInterface = MscInterface;
	}

	public InfFile getInfFIle() {
		return infFile;
	}
	public DeviceDescriptor getDeviceDescriptor() {
		return deviceDescriptor;
	}
	public void setDeviceDescriptor(DeviceDescriptor deviceDescriptor) {
		this.deviceDescriptor = deviceDescriptor;
	}
	public StringDescriptor getstringDescriptorVendorString() {
		return stringDescriptorVendorString;
	}
	public StringDescriptor getstringDescriptorProductString() {
		return stringDescriptorProductString;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the list. It throws ClassCastException
	 * if something other than a ConfigurationDescriptor was stored in the raw list.
	 */
	public ConfigurationDescriptor getConfigurationDescriptor(int n) {
		return (ConfigurationDescriptor)arrayConfigurationDescriptor.get(n);
	}
	
	//convenience function
	public void addConfigurationDescriptor() {
		ConfigurationDescriptor temp = new ConfigurationDescriptor();
		arrayConfigurationDescriptor.add(temp);
	}	
	//convenience function
	public void addConfigurationDescriptor(ConfigurationDescriptor temp) {
		arrayConfigurationDescriptor.add(temp);
	}	

	/**
	 * Removes an entry of arrayConfigurationDescriptor. An index at or past the end is ignored,
	 * but a negative index still reaches remove and throws.
	 */
	public void removeInterfaceDescriptor(int n) {	
		if (n < arrayConfigurationDescriptor.size()) {
			arrayConfigurationDescriptor.remove(n);
		}
	}


	/**
	 * generateUsbIsrDotC calls this twice without a null check, so the config must be set before
	 * generating.
	 */
	public MspFourThirtyConfig getMsp430Config() {
		return msp430Config;
	}

	public void setMsp430Config(MspFourThirtyConfig c) {
		this.msp430Config = c;
	}
	
	/**
	 * Called with false to mark the current state as saved; nothing in this class sets it back to
	 * true.
	 */
	public void setisChanged(boolean ic) {
		isChanged = ic;
	}
	
	public boolean getisChanged() {
		return isChanged;
	}
	
}
