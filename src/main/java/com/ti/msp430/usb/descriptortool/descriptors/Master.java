/*
 * Holds the whole configuration the tool edits for a USB device and turns it into the text of
 * three C files: a descriptor header, a descriptor source and a USB interrupt source. The
 * configuration covers the device, string and configuration descriptors, per-class non-composite
 * settings, CDC-to-UART bridge choices and mass-storage LUN data. The three generators read shared
 * static state: the root navigation tree's per-class counts, and the slot table
 * NavigationView.nCDCHIDList, where row 0 holds a class code per slot and row 1 an instance
 * number. allocateInterfaces fills that table from the counts, so it has to run after the tree
 * changes and before generateDotHOutput or generateUsbIsrDotC. generateDotCOutput also writes the
 * string indexes it hands out back into configuration descriptor 0 and its interfaces.
 * checkIndexes and checkVidPids validate the non-composite settings, and most other members store
 * or look up the settings above.
 */
package com.ti.msp430.usb.descriptortool.descriptors;
import com.ti.msp430.usb.descriptortool.Activator;
import com.ti.msp430.usb.descriptortool.LUNInformation;
import com.ti.msp430.usb.descriptortool.NavigationView;
import com.ti.msp430.usb.descriptortool.NonCompositeEntity;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Several generator steps look up Activator's master instance, through getMasterDescriptors() or
 * the masterDescriptors field, instead of this. Those parts of the output follow whichever
 * instance Activator holds, while the rest reads this object's own fields; the two agree when this
 * object is that instance.
 */
public class Master implements Serializable
{
    /**
     * Fixed stream version for Java serialization. A stored instance whose class carries a
     * different value is rejected with InvalidClassException when it is read back, so change it
     * only when old saved data is meant to stop loading.
     */
    private static final long serialVersionUID = 200L;
    
    
    /**
     * Package-private. Besides producing its own .c and .h text, it supplies two values used here.
     * getISerialNumber decides whether a serial string is emitted and which CONFIG_STRING_INDEX
     * the header gets. getMaxLun sets how many LUN entries the MSC configuration table receives
     * and the MSC_MAX_LUN_NUMBER define.
     */
    DeviceDescriptor deviceDescriptor;
    /**
     * String index 0 is written from this object through generateLanguageOutput, not
     * generateOutput. It is built with empty text, and only its language output is used.
     */
    private StringDescriptor stringLanguageDescriptor;
    private StringDescriptor stringDescriptorVendorString;
    private StringDescriptor stringDescriptorProductString;
    /**
     * Appended only when the device descriptor's getISerialNumber is true. It then takes index 3,
     * and every later string index moves up by one.
     */
    private StringDescriptor stringDescriptor3; // serial number 
    /**
     * Raw list of ConfigurationDescriptor objects. The constructor adds one entry, and every
     * generator reads only entry 0 through getConfigurationDescriptor(0). Removing that entry
     * makes the generators throw IndexOutOfBoundsException, and entries after the first never
     * reach the output.
     */
    ArrayList arrayConfigurationDescriptor;
    private MspFourThirtyConfig msp430Config;
    InfFile infFile;
    DateFormat dateFormat;
    Date date;
    String today;

    /**
     * Starts true for a new instance. This class only stores the flag through setisChanged and
     * reports it through getisChanged; nothing here changes it when other fields change.
     */
    private boolean isChanged = true;
    
    /**
     * False, the default, selects one composite device with a single device descriptor and
     * configuration. True makes the generators emit a separate device descriptor, configuration
     * group, VID/PID pair and interface index for each class type held in nonComps.
     */
    private boolean isNotUseComposite;
    /**
     * Per-class settings for non-composite mode. As a HashSet it has no order, and
     * NonCompositeEntity's equals and hashCode decide what counts as a duplicate. Nothing here
     * keeps two entities from sharing a type; if they do, the type lookups return whichever one
     * the iteration reaches first.
     */
    private HashSet<NonCompositeEntity> nonComps = new HashSet<NonCompositeEntity>();
    /**
     * Maps a CDC id to its bridge flag, and an id with no entry counts as not bridged. The bridged
     * id is written as BRIDGE_CDC_INTFNUM. The interrupt generator tests it against 0, 1 and 2 to
     * pick the endpoint pair that gets the bridge calls.
     */
    private HashMap<Integer, Boolean> cdcBridges;

	/**
	 * Written as BRIDGE_USB_TO_UART_DMA_CHAN in the form "0x" followed by the decimal value, so 1
	 * becomes 0x1. It is emitted only when some CDC is bridged.
	 */
	private int usbUartChannel;
	/**
	 * Written as BRIDGE_UART_TO_USB_DMA_CHAN in the same form. It also picks which DMA channel's
	 * destination address and control registers the generated DMA interrupt reloads: 0 selects
	 * channel 0, 1 selects channel 1, and any other value selects channel 2.
	 */
	private int uartUSBChannel;

	/**
	 * Written as BRIDGE_UART_USCI_NUM, in the same "0x"-plus-decimal form, only when a bridge is
	 * set.
	 */
	private int usbUsciNumber;

	/**
	 * Per-LUN text and flags for the MSC configuration table. It holds four entries after
	 * construction, and updateLUN replaces entries but cannot add any, so LUN indexes stay 0 to 3.
	 * The MSC table asks for indexes up to the device descriptor's max LUN minus one.
	 */
	private ArrayList<LUNInformation> lunArray;

	/**
	 * Takes effect only when an MSC is present. When true, LUN 0 gets peripheral device type 0x05
	 * instead of 0x00 and the header gets CDROM_SUPPORT; the other LUNs are unaffected.
	 */
	private boolean useCDRom;
    
    /**
     * Every generated line ends with the host's separator, so the output text differs between
     * platforms. The comma trim in the string descriptor table counts back from the end of the
     * buffer, so it depends on the length of this value.
     */
    private String eol = System.getProperty("line.separator"); // System-dependent End Of Line Character
    
    /**
     * Emitted as USB_VUSB_FROM_EXTERNAL_SUPPLY: 1 when true, 0 when false.
     */
    private boolean usingLDO; 
    
    /**
     * One report descriptor generator shared by all HID interfaces. Each call receives the
     * interface and its index, and the index names the emitted report_desc_HID<i> array.
     */
    private ReportDescriptor reportHIDDescriptor;
    
    /**
     * Public field with the same name as its type. The MscInterface() method near the end returns
     * it, and setMscInterface replaces it.
     */
    public MscInterface MscInterface;
    
    
    /**
     * New configurations start composite, with LDO use off and an empty bridge map. They get the
     * default vendor, product and serial strings, one empty configuration descriptor and four
     * default LUNs.
     */
    public Master()
    {
        this.usingLDO = false;

        this.deviceDescriptor = new DeviceDescriptor();
        this.infFile = new InfFile();
        
        cdcBridges = new HashMap<Integer, Boolean>();
        this.stringLanguageDescriptor = new StringDescriptor("");
        this.stringDescriptorVendorString = new StringDescriptor("Texas Instruments");
        this.stringDescriptorProductString = new StringDescriptor("MSP430-USB Example");
        this.stringDescriptor3 = new StringDescriptor("0");
        this.arrayConfigurationDescriptor = new ArrayList();
        this.msp430Config = new MspFourThirtyConfig();
        // addConfigurationDescriptor appends to the list created two lines above, so that creation
        // has to come first. This call produces the entry 0 that every generator reads.
        addConfigurationDescriptor();
        this.reportHIDDescriptor = new ReportDescriptor();
        
        lunArray = new ArrayList<LUNInformation>();
        
        MscInterface = new MscInterface();
        
        // Four LUN entries, LUN0 to LUN3, using the same defaults that getLunInformation rebuilds
        // when the list is null.
        for(int i = 0; i < 4; i++)
        {
            lunArray.add(new LUNInformation("TI MSC", "LUN" + Integer.toString(i), "0", false, false));
        }
    }
    
    /**
     * Returns the stored entry for a LUN, first rebuilding the four default entries if lunArray is
     * null. lun must be within the list's size, which is 0 to 3 unless the list was replaced;
     * otherwise ArrayList.get throws IndexOutOfBoundsException.
     */
    public LUNInformation getLunInformation(int lun)
    {
    	if(lunArray == null)
    	{
    		lunArray = new ArrayList<LUNInformation>();
 
    		for(int i = 0; i < 4; i++)
    		{
    			lunArray.add(new LUNInformation("TI MSC", "LUN" + Integer.toString(i), "0", false, false));
    		}
    	}

    	return lunArray.get(lun);
    }

    /**
     * Replaces one LUN entry in place with ArrayList.set, so index i must already exist. Unlike
     * getLunInformation, this method does not rebuild a null list.
     */
    public void updateLUN(int i, LUNInformation lunInfo)
    {
    	this.lunArray.set(i, lunInfo);
    }

    public boolean isNotUseComposite() 
    {
        return isNotUseComposite;
    }

    public void setNotUseComposite(boolean isNotUseComposite) 
    {
        this.isNotUseComposite = isNotUseComposite;
    }
    
    /**
     * True when any non-composite entity has this type. The test calls equals on each entity's
     * type, so a null argument yields false.
     */
    public boolean containsType(String type)
    {
    	for (NonCompositeEntity entity : nonComps)
		{
			if (entity.getType().equals(type))
			{
    			return true;
			}
		}
    	
    	return false;
    }

    /**
     * Adds an entity for non-composite output; if an equal entity is already in the set, nothing
     * changes. The set's iteration order, not insertion order, decides which entity later type
     * lookups see.
     */
    public void addNonComposite(NonCompositeEntity nComp)
    {
        this.nonComps.add(nComp);
    }

    /**
     * Removal finds the entity through hashCode and equals. As with any HashSet, an entity whose
     * hash changed after it was added may not be found.
     */
    public void removeNonComposite(NonCompositeEntity nComp)
    {
        nonComps.remove(nComp);
    }
       
    public boolean isUseCDRom()
    {
        return useCDRom;
    }

    public void setUseCDRom(boolean useCDRom)
    {
        this.useCDRom = useCDRom;
    }

    
    /**
     * Example: with three interfaces in the tree and indexes {0, 1, 2}, the set has size 3 and the
     * countdown finds 2, 1 and 0, so the result is true. {0, 2, 3} also has size 3, but 1 is
     * missing, so the result is false. With no entities and an empty tree the sizes match, yet the
     * countdown still asks for 0 and returns false.
     */
    public boolean checkIndexes() // Indexes must be non-negative, as many distinct ones as interfaces in the tree, and run from 0 without gaps.
    {
        HashSet<Integer> indexSet = new HashSet();
        // A negative index ends the check at once. The remaining indexes go into a set, so two
        // entities with the same index count once and then fail the size test below.
        for (NonCompositeEntity entity: nonComps)
        {
            if (entity.getIndex() < 0)
            {
                return false;
            }
            indexSet.add(entity.getIndex());
        }
        
        NavigationView.TreeParent tp = NavigationView.getRootTree();
        
        // Each CDC counts once here, unlike USB_NUM_INTERFACES in the header, which counts two per
        // CDC.
        int total = tp.getNumCDC() + tp.getNumHID() + tp.getNumMSC() + tp.getNumPHDC();
        
        // The set must hold exactly one distinct index per interface in the tree, so having fewer
        // entities than interfaces also fails here.
        if (indexSet.size() != total)
        {
            return false;
        }
        
        // Reaching this line means no index is negative and the set size equals the interface
        // total. Finding every value from the maximum down to 0 is then enough to prove the
        // indexes are exactly 0 to total minus 1.
        return countDownCheck(indexSet, maxOf(indexSet));
    }
    
    /**
     * Only negative VIDs and PIDs are rejected; zero and values that do not fit in 16 bits pass.
     * An empty set returns true.
     */
    public boolean checkVidPids()
    {
    	for (NonCompositeEntity entity: nonComps)
    	{
    		if (entity.getVid() < 0 || entity.getPid() < 0)
    		{
    			return false;
    		}
    	}
    	
    	return true;
    }
    
    /**
     * Starting from 0 means an empty set yields 0 and negative values never win. checkIndexes has
     * already returned false for negatives before it calls this.
     */
    private int maxOf(HashSet<Integer> set)
    {
    	int max = 0;
    	for (Integer i : set)
    	{
    		if (i > max)
    		{
    			max = i;
    		}
    	}
    	return max;
    }
    
    /**
     * Checks every value from max down to 0 with one set lookup each and stops at the first gap.
     * max is a local copy, so the caller's value is not changed.
     */
    private boolean countDownCheck(HashSet<Integer> indexSet, int max)
    {
        for (; max >= 0; max--)
        {
            if (!indexSet.contains(max))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Returns the first entity of the given type in the set's iteration order. The callers in
     * generateDotHOutput check containsType first, so they never receive the null result.
     */
    public NonCompositeEntity getTypeEntity(String type)
    {
        for (NonCompositeEntity entity : nonComps)
        {
            if (entity.getType().equals(type))
            {
                return entity;
            }
        }
        
        // CAREFUL, return null if not found
        return null;
    }
    
    public boolean isUsingLDO() 
    {
        return usingLDO;
    }

    public void setUseLDO(boolean usingLDO) 
    {
        this.usingLDO = usingLDO;
    }

    
    /**
     * True when any non-composite entity already uses this index; the scan is linear over the set.
     */
    public boolean indexNonCompExists(int index)
    {
        for(NonCompositeEntity nonEntity : nonComps)
        {
            if (nonEntity.getIndex() == index)
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * An id never passed to setBridge reports false. setBridge only stores autoboxed primitives,
     * so the unboxing of get never meets null through this class.
     */
    public boolean isCurrentlyBridged(int id)
    {
        if(cdcBridges.containsKey(id))
        {
            return cdcBridges.get(id);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * HashMap.put replaces the value for an existing id, so after this call the map holds exactly
     * one entry for id whichever branch ran.
     */
    public void setBridge(int id, boolean isBridge)
    {
        if(cdcBridges.containsKey(id))
        {
            cdcBridges.remove(id);
        }
        cdcBridges.put(id, isBridge);
    }
    
    /**
     * Returns true as soon as any id maps to true, not only when exactly one does; an empty map
     * returns false. Both generators use this to decide whether to emit the bridge defines, the
     * bridge prototypes and the DMA interrupt.
     */
    public boolean hasOneBridge()
    {
    	Set<Integer> keys = cdcBridges.keySet();
    	
    	Iterator<Integer> keyiter = keys.iterator();
    	while(keyiter.hasNext())
    	{
    		Integer key = keyiter.next();
    		if(isCurrentlyBridged(key))
    			return true;
    	}
    	
    	return false;
    }
    
    /**
     * Returns the first id mapped to true in HashMap iteration order, so when several ids are
     * bridged, which one wins is unspecified. The generators call it only after hasOneBridge has
     * returned true.
     */
    public int getCurrentlyBridged()
    {
    	Set<Integer> keys = cdcBridges.keySet();

    	Iterator<Integer> keyiter = keys.iterator();

    	while(keyiter.hasNext())
    	{
    		Integer key = keyiter.next();

    		// Unboxes the stored Boolean; every stored value comes from setBridge's primitive
    		// argument.
    		if(cdcBridges.get(key) == true)
    			return key;
    	}

    	// -1 means no id maps to true, which includes an empty map.
    	return -1;
    }

	public int getUsbUartChannel() {
		return usbUartChannel;
	}

	public void setUsbUartChannel(int usbUartChannel) {
		this.usbUartChannel = usbUartChannel;
	}

	public int getUartUSBChannel() {
		return uartUSBChannel;
	}

	public void setUartUSBChannel(int uartUSBChannel) {
		this.uartUSBChannel = uartUSBChannel;
	}

	public int getUsbUsciNumber() {
		return usbUsciNumber;
	}

	public void setUsbUsciNumber(int usbUsciNumber) {
		this.usbUsciNumber = usbUsciNumber;
	}

	/**
	 * Builds the descriptor source text section by section in a fixed order: license, includes and
	 * HID size tables, device descriptor, configuration descriptor and non-composite pointer
	 * tables. Then come the string descriptors, report descriptors, endpoint handle table, request
	 * list and, with an MSC, the storage configuration. Interface counts come partly from the
	 * navigation tree and partly from configuration descriptor 0, so both must describe the same
	 * interfaces. Handing out string indexes also writes iConfiguration and iInterface into
	 * configuration 0 and its interfaces.
	 */
	public String generateDotCOutput() 
	{

		StringBuilder buffer = new StringBuilder();
		// String indexes are handed out with post-increment in emission order: language 0,
		// manufacturer 1, product 2 and serial 3 if enabled. After those come the configuration
		// string, then interface strings for MSC, CDC, HID and PHDC. Example: serial on, a
		// configuration string set, one MSC with a string and one CDC without gives configuration
		// 4, MSC iInterface 5 and CDC iInterface 0.
		int stringIndexCount = 0;
		
		getClass().getClassLoader().getResourceAsStream( "META-INF/system.properties" );
		
		// Shared root of the navigation tree. Its per-class counts decide which includes, handle
		// entries and request entries are written.
		NavigationView.TreeParent tp = NavigationView.getRootTree();

		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		date = new Date();
		today = dateFormat.format(date);
		
		// Fixed license block copied into the output, with eol after each line so the file uses
		// the host's line ending.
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

		// Common includes written for every configuration; class-specific headers follow only when
		// the tree has that class.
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
			// The CDC and HID headers are always included together when either class exists. The
			// HID size tables sit inside this branch, so they appear only when the tree has a CDC
			// or HID and configuration 0 has at least one HID interface.
			buffer.append("#include <USB_API/USB_CDC_API/UsbCdc.h>"
					+ eol
					+ "#include <USB_API/USB_HID_API/UsbHidReq.h>" + eol + eol);
		
			//Make HID_NUM_INTERFACES words for the total number of interfaces
			if(getConfigurationDescriptor(0).getInterfaceHIDSize() > 0)
			{
				//Report Descriptor pointers
				buffer.append("WORD const report_desc_size[HID_NUM_INTERFACES] =" + eol);
				buffer.append("{" + eol);
				// Entries fill an array sized HID_NUM_INTERFACES, which the header takes from the
				// tree's HID count, so the tree and configuration 0 must list the same number of
				// HIDs for the C to compile. Only the last entry lacks a comma: with three HIDs,
				// the first two entries end in a comma and the third does not.
				for(int i=0; i< getConfigurationDescriptor(0).getInterfaceHIDSize(); i++)
				{
					// The cast requires every entry in configuration 0's HID list to be a
					// HidInterface; anything else throws ClassCastException.
					HidInterface hidInterface = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
					if(i<getConfigurationDescriptor(0).getInterfaceHIDSize()-1)
						buffer.append((hidInterface.getReportDesc())+","+eol);
					else
						buffer.append((hidInterface.getReportDesc())+eol);
				}
				
				buffer.append("};"+eol);
				//Report Length
				buffer.append("BYTE const report_len_input[HID_NUM_INTERFACES] =" + eol);
				buffer.append("{" + eol);
				// Same layout as the size table: one report length per HID interface, in the same
				// order, with the comma left off the last entry.
				for(int i=0; i< getConfigurationDescriptor(0).getInterfaceHIDSize(); i++)
				{
					HidInterface hidInterface = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
					if(i<getConfigurationDescriptor(0).getInterfaceHIDSize()-1)
						buffer.append((hidInterface.getReportLen())+","+eol);
					else
						buffer.append((hidInterface.getReportLen())+eol);
				}
				
				buffer.append("};"+eol);
		
			}
		}
		// descriptors includes
		if (tp.getNumMSC() != 0)
			buffer
					.append("#include <USB_API/USB_MSC_API/UsbMscReq.h>" + eol);

		// The two MSC includes are written under two separate tests of the same count, so both
		// appear or neither does.
		if (tp.getNumMSC() != 0)
			buffer
					.append("#include <USB_API/USB_MSC_API/UsbMscScsi.h>"
							+ eol + eol);
		// PHDC gets its own header only when the tree has a PHDC.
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
		// Composite mode writes one abromDeviceDescriptor. Non-composite mode writes one array per
		// class present in nonComps, named with a class suffix, in CDC, HID, PHDC, MSC order. The
		// pointer table below lists them in MSC, CDC, HID, PHDC order, so each name must match
		// exactly between the two places.
		if(!isNotUseComposite){
			buffer
					.append("BYTE const abromDeviceDescriptor[SIZEOF_DEVICE_DESCRIPTOR] = {"
							+ eol);
			buffer.append ((deviceDescriptor.generateDotCOutput(false)));
			buffer.append("};" + eol + eol);
		}
		else{

			// These tests use this object's nonComps, while the pointer tables below ask
			// Activator's master instance.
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
		// Configuration descriptor 0 writes its own text: the non-composite form when
		// isNotUseComposite is set, the composite form otherwise.
		if(isNotUseComposite)
			buffer.append(getConfigurationDescriptor(0).
					generateDotCOutputNonComp());
		else
			buffer.append(getConfigurationDescriptor(0).
					generateDotCOutput(true));
		// Three parallel C initializer lists are built in MSC, CDC, HID, PHDC order: device
		// descriptor addresses, configuration group addresses and group sizes. Each class adds to
		// all three at once, so position k in every list refers to the same class.
		if(isNotUseComposite){
			Master masterDescriptors = Activator.getMasterDescriptors();
			String allInterfaceDescriptors = "";
			String allConfigurationDescriptors = "";
			String allConfigsSize = "";
			// Every class except PHDC appends its entry with a trailing comma. PHDC is last in the
			// order and appends none.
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
				allInterfaceDescriptors += "&abromDeviceDescriptorPHDC";
				allConfigurationDescriptors += "&abromConfigurationDescriptorGroupPHDC";
				allConfigsSize += "sizeof(abromConfigurationDescriptorGroupPHDC)";
			}

			// Strips the comma left when the last class added is not PHDC, from all three strings
			// at once so they stay aligned. Example: MSC and CDC only gives
			// "&abromDeviceDescriptorMSC,&abromDeviceDescriptorCDC,", which loses its final comma.
			// With PHDC present the strings end in a name and nothing is cut; with no classes they
			// are empty and the test is false.
			if (allInterfaceDescriptors.contains(",") && allInterfaceDescriptors.lastIndexOf(",") == allInterfaceDescriptors.length()-1){
				allInterfaceDescriptors = allInterfaceDescriptors.substring(0, allInterfaceDescriptors.length()-1);
				allConfigurationDescriptors  = allConfigurationDescriptors.substring(0, allConfigurationDescriptors.length()-1);
				allConfigsSize  = allConfigsSize.substring(0, allConfigsSize.length()-1);
			}

			// The header defines the array length NONCOMP_NUM_USB_INTERFACES as the tree's total
			// interface count, so the number of classes listed here should equal it.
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

		// Opens the single byte array that holds every string descriptor back to back; the
		// sections below append to it until the closing brace.
		buffer.append("BYTE const abromStringDescriptor[] = {" + eol);

		// language descriptor string
		buffer.append(eol + "    // String index" + stringIndexCount++
				+ ", language support" + eol);
		// Index 0 is always the language entry.
		buffer.append(stringLanguageDescriptor.generateLanguageOutput());

		// Manufacturer string descriptor, String 1.
		buffer.append(eol + "    // String index" + stringIndexCount++
				+ ", Manufacturer" + eol);
		buffer.append(stringDescriptorVendorString.generateOutput(false) + eol);

		// Product string descriptor, String 2.	
		buffer.append(eol + "    // String index" + stringIndexCount++
				+ ", Product" + eol);
		buffer.append(stringDescriptorProductString.generateOutput(false) + eol);

		// The serial string is optional. When it is off, every later string index is one lower,
		// which matches the header's CONFIG_STRING_INDEX of 3 instead of 4.
		if (getDeviceDescriptor().getISerialNumber()) { // serial string
			buffer.append(eol + "    // String index" + stringIndexCount++
					+ ", Serial Number" + eol);
			buffer.append(stringDescriptor3.generateOutput(false) + eol);
		}
		
		// A non-empty configuration string gets the next index. An empty one gets 0, which in USB
		// descriptors means no string, and uses up no index.
		if (!getConfigurationDescriptor(0).getStringConfigDescriptor().getBString()
				.equals("")) { 
			// The index is stored before the post-increment, so the configuration descriptor
			// points at the entry written next.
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
		// These counts come from configuration descriptor 0, not from the navigation tree used for
		// the includes and handle entries.
		int numCDCInterface = getConfigurationDescriptor(0).getInterfaceCDCSize();
		int numHIDInterfaces = getConfigurationDescriptor(0).getInterfaceHIDSize();
		int numMSCInterface = getConfigurationDescriptor(0).getInterfaceMSCSize();
		int numPHDCInterface = getConfigurationDescriptor(0).getInterfacePHDCSize();

		// Interface strings are numbered in MSC, CDC, HID, PHDC order, and each interface gets its
		// iInterface set here. A non-empty string gets the next index; an empty one gets 0 and
		// uses up no index. Changing the loop order changes every later index.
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
		// PHDC strings come last, so they get the highest indexes.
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
		// Drops a comma found exactly three characters before the end of the buffer, so the last
		// string entry does not leave a comma before the closing brace. How far back that position
		// reaches depends on eol's length and on how generateOutput ends its text.
		if(',' == (buffer.charAt(buffer.length()-3)))
			buffer.deleteCharAt(buffer.length() - 3);
		buffer.append("};" + eol);
		buffer.append(eol);
		
		//Generate report descriptor
		for(int i=0; i<getConfigurationDescriptor(0).getInterfaceHIDSize(); i++)
		{
			HidInterface hidInterface = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
			// Only HID interfaces whose interfaceNameType equals the addhid id get a generated
			// report descriptor. i is passed so the array is named report_desc_HID<i>, after the
			// interface's position in configuration 0.
			if(hidInterface.interfaceNameType.equals("com.ti.msp430.usb.descriptortool.addhid"))
				buffer.append(reportHIDDescriptor.generateDotCOutput(false, hidInterface,i));
		}
		//Make HID_NUM_INTERFACES words for the total number of interfaces
		if(getConfigurationDescriptor(0).getInterfaceHIDSize() > 0)
		{ 
			// Pointer table to the report descriptors: one entry per qualifying HID at position i,
			// referring to the report_desc_HID<i> emitted above. Only the entry at the last list
			// position is written without a comma.
			buffer.append("const PBYTE report_desc[HID_NUM_INTERFACES] =" + eol);
			buffer.append("{" + eol);
			for(int i=0; i< getConfigurationDescriptor(0).getInterfaceHIDSize(); i++)
			{
				HidInterface hidInterface = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
				if(hidInterface.interfaceNameType.equals("com.ti.msp430.usb.descriptortool.addhid")){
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
		// jx ends the MSC loop equal to the MSC count and is reused below as the running base for
		// the CDC entries.
		int jx = 0;
		int endpointNumber = 0;
		// MSC handle entries get EDB index jx and buffers OEP(jx+1) and IEP(jx+1). Example: the
		// first MSC gets index 0 with OEP1 and IEP1 buffers.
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
					// An MSC entry keeps its comma unless it is the last MSC and no CDC, HID or
					// PHDC entry follows.
					if (jx < tp.getNumMSC()-1 || 
					   (tp.getNumCDC() > 0 || tp.getNumHID() > 0 || tp.getNumPHDC() > 0))
					
					buffer.append(	"    }," + eol);
				else
					buffer.append( "    }" + eol);
		}
		// CDC handle entries get EDB index jx+kx+1, interrupt buffers on the IEP with that number,
		// and data buffers one number higher. Example: one MSC makes jx 1, so CDC0 gets index 2
		// with IEP2 interrupt buffers and OEP3/IEP3 data buffers. CDC1 then gets index 4 with
		// IEP4, OEP5 and IEP5.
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
			// The last CDC keeps its comma only when HID or PHDC entries follow.
			if (kx == (tp.getNumCDC() - 1)) {
				if (tp.getNumHID() == 0 && tp.getNumPHDC() == 0)
					buffer.append("    }" + eol);
				else
					buffer.append("    }," + eol);
			} else {
				buffer.append("    }," + eol);
			}
			// Advancing jx by one per CDC, on top of kx, is what makes the CDC numbers step by
			// two.
			jx += 1;
		}
		// HID entries start right after the MSCs and the CDC pairs. Example: one MSC and one CDC
		// give 3, so HID0 gets EDB index 3 with OEP4 and IEP4 buffers, and each further HID adds
		// one.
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
			// The last HID ends the table only when there is no PHDC.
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
			// and second IEP pair, so the count advances by two per PHDC. For example, one MSC,
			// one CDC and one HID leave endpointNumber at 4, so PHDC0 uses IEP5 plus OEP6/IEP6.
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
			// PHDC entries are always last, so the final PHDC closes without a comma.
			if (px == (tp.getNumPHDC() - 1)) {
				buffer.append("    }" + eol);
			} else {
				buffer.append("    }," + eol);
			}
			endpointNumber += 2;
		}
		// Closes the handle table. The header declares stUsbHandle with the sum of the tree's four
		// class counts, the same counts that drove the loops above.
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
			// Each request entry is written as eight request bytes, then a compare-mask byte and a
			// handler address, the same shape as the catch-all entry at the end of the list. Each
			// CDC adds three entries bound to CDC<i>_COMM_INTERFACE from the header.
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
			// This header line supplies the request-type byte for the first HID entry. For
			// keyboard and mouse types, the idle and protocol entries follow and end with a fresh
			// request-type line. Either way, the USB_REQ_GET_REPORT line appended next completes
			// the entry that the last type line starts, so the two blocks must stay in this order.
			buffer.append( "    //---- HID " + i +" Class Requests -----//" + eol +
					"    USB_REQ_TYPE_INPUT | USB_REQ_TYPE_CLASS | USB_REQ_TYPE_INTERFACE,"
					+ eol);
			HidInterface hidInterface = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
			// HID_KEYBOARD and HID_MOUSE types add get/set idle and get/set protocol entries;
			// other HID types go straight to the report entries.
			if(hidInterface.getHidType()==HidInterface.HID_KEYBOARD || hidInterface.getHidType()==HidInterface.HID_MOUSE)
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
			// Every HID gets get report, set report, report descriptor and HID descriptor entries,
			// all bound to HID<i>_REPORT_INTERFACE.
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
			// Each MSC pass writes the reset and max-LUN entries, both bound to
			// MSC0_DATA_INTERFACE; the loop index does not appear in the text.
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
			// One data-status entry per PHDC, bound to PHDC<i>_DATA_INTERFACE. The fixed
			// standard-request block that follows ends with the all-0xff catch-all entry, whose
			// zero mask matches any request, so class entries must be appended before it.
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
			// The storage configuration is written only when an MSC is present. It has one entry
			// per LUN up to the device descriptor's max LUN, and the LUN text comes from
			// Activator.masterDescriptors, not from this object's list.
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

			// ix runs from 0 to the max LUN minus 1. getLunInformation throws once ix passes the
			// LUN list size, which is four by default.
			for (int ix = 0; ix < getDeviceDescriptor()
					.getMaxLun(); ix++) {
				buffer.append("        { // LUN" + Integer.toString(ix) + eol);
				LUNInformation lunInformation = Activator.masterDescriptors.getLunInformation(ix);
				buffer.append("            0x" + Integer.toHexString(ix)
						+ ", // The number of this LUN." + eol);
				// Only LUN 0 can take the 0x05 device type, and only when the master instance has
				// CD-ROM use on; all other LUNs get 0x00. Example: a max LUN of 2 with CD-ROM on
				// gives 0x05 for LUN0 and 0x00 for LUN1.
				if(Activator.masterDescriptors.isUseCDRom() && ix == 0)
				{
					buffer.append("            0x05, // PDT (Peripheral Device Type)." + eol);
				}
				else
					buffer.append("            0x00, // PDT (Peripheral Device Type)." + eol);

				if (lunInformation.isRemovable()){
					buffer.append("            0x80, // 0x00 = media not removable, 0x80 = media removable"
							+ eol);
				}
				else{
					buffer.append("            0x00, // 0x00 = media not removable, 0x80 = media removable"
							+ eol);
				}

				// Vendor, product and revision text go between double quotes exactly as stored,
				// with no escaping, so a quote or backslash in them would change the generated C
				// string.
				buffer.append("            \"" + lunInformation.getT10Vendor() + "\", // Vendor ID. Has no impact on most OSes." + eol);
				buffer.append("            \"" + lunInformation.getT10Product() + "\", // Product ID. Has no impact on most OSes." + eol);
				buffer.append("            \"" + lunInformation.getT10Revision() + "\", // Revision string. Has no impact on most OSes." + eol);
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

	/**
	 * Builds the descriptor header text. It writes guards and includes, class switch macros,
	 * configuration constants, per-slot interface and endpoint defines, counts, bridge and fixed
	 * constants, then the C structure declarations that the source file fills. The per-slot part
	 * reads NavigationView.nCDCHIDList, so allocateInterfaces must already have run for the
	 * current tree. Macros defined here, such as HID_NUM_INTERFACES, NONCOMP_NUM_USB_INTERFACES
	 * and the per-instance interface names, are the ones the descriptor and interrupt sources
	 * refer to.
	 */
	public String generateDotHOutput() {
		StringBuilder returnString = new StringBuilder();
		// Two lists of endpoint interrupt-enable bits, built while walking the slots and written
		// out later as USB_OUTEP_INT_EN and USB_INEP_INT_EN. Each interface appends " | BITn"
		// terms to them.
		StringBuilder endPointFlagsout = new StringBuilder();
		StringBuilder endPointFlagsin = new StringBuilder();
		
		// The counts for the whole header come from the shared tree root.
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
		// The include guard and the extern C wrapper opened here are both closed by the block
		// written just before the file's last line.
		returnString.append("#ifdef __cplusplus"+eol+"extern \"C\""+eol+"{"+eol+"#endif"+eol+eol);

		returnString.append("/*-----------------------------------------------------------------------------+"+eol+
                "| Include files                                                                |"+eol+
                "|-----------------------------------------------------------------------------*/"+eol);
		
		returnString.append("#include <USB_API/USB_Common/types.h>"+eol);
		
		// The PHDC port header is included before the PHDC block below, which tests I3E_PORT_H to
		// decide whether to define a default specialization.
		if (root.getNumPHDC() > 0){
		    returnString.append("#include <EAS/Common/i3e_port.h>"+eol);
		}
		
		returnString.append(eol);
		returnString.append("//***********************************************************************************************"+eol+
                            "// CDC or HID - Define both for composite support"+eol+
                            "//***********************************************************************************************"+eol
                            );
		
		
		// _CDC_, _HID_, _MSC_ and _PHDC_ switch the #ifdef blocks in the group structure below and
		// the class-specific parts of the generated OEP0 handler.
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
			// CDROM_SUPPORT is nested inside the MSC test, so useCDRom alone, without an MSC, adds
			// nothing.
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
		
		// In non-composite mode each class present gets its own VID and PID, printed in uppercase
		// hex with no zero padding: a VID of 1234 becomes 0x4D2.
		if(isNotUseComposite()){	
			if(containsType(NonCompositeEntity.getCdcType())){
				// containsType was true just above, so getTypeEntity does not return null here.
				NonCompositeEntity entity = getTypeEntity(NonCompositeEntity.getCdcType());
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
		returnString.append(eol+eol);
		
		// Configuration descriptor #defines
		
		if( (1==root.getNumCDC()) && (0==root.getNumHID()) && (0==root.getNumMSC()) && (0==root.getNumPHDC()) ){ 
			// Exactly one CDC and nothing else gets the fixed value 67; the general formula below
			// would give 9 + 66 = 75 for that case.
			returnString.append("#define DESCRIPTOR_TOTAL_LENGTH            67"+"            // wTotalLength, This is the sum of configuration descriptor length " +
						        				" + CDC descriptor length "+
						        				    " + HID descriptor length"+eol);
		}else {
			// Every other mix uses 9 plus a fixed amount per interface: 66 per CDC, 32 per HID, 23
			// per MSC and 52 per PHDC. Example: one CDC and one HID give 9 + 66 + 32 = 107, and
			// one MSC with two CDCs gives 9 + 23 + 132 = 164.
			returnString.append("#define DESCRIPTOR_TOTAL_LENGTH             "+(9+66*root.getNumCDC()+32*root.getNumHID()+23*root.getNumMSC()+52*root.getNumPHDC())+"    // wTotalLength, This is the sum of configuration descriptor length "+
						        				" + CDC descriptor length "+
						        				    " + HID descriptor length"+eol);
		}
		// Written once below as MAX_PACKET_SIZE in uppercase hex, 0x40.
		int maxPacketSize = 64;
		
		
		// Counts two interfaces per CDC and one for each other class. Example: one MSC, two CDCs
		// and one HID give 1 + 4 + 1 = 6.
		returnString.append("#define USB_NUM_INTERFACES                  " + (2*root.getNumCDC()+root.getNumHID()+root.getNumMSC()+root.getNumPHDC())
		        + "    // Number of implemented interfaces."+eol+eol);
		
		// Create Configuration descriptor #defines
		
		// Endpoint addresses are written as decimal digits behind "0x"
		int endPointCount = 80;
		// The IN address for slot i prints as 0x followed by 81+i, so slot 2 gives 0x83. With
		// slots 0 to 6 every such sum stays two digits.
		int epIn = 	81;			
		
		//EndPoint flags defines
		endPointFlagsout.append("#define USB_OUTEP_INT_EN BIT0 ");
		// Both masks start with BIT0, and the slot loop appends one bit for each OUT endpoint and
		// one for each IN endpoint an interface uses.
		endPointFlagsin.append("#define USB_INEP_INT_EN BIT0 ");
		
		// for descriptor #define for CDC HID & MSC
		for(int i=0; i < 7;i++){
			// Row 0 holds the class code allocateInterfaces set for each slot: 1 CDC, 2 HID, 3
			// MSC, 4 PHDC and 0 empty. Row 1 holds the class instance number. Empty slots fall to
			// the default branch and write nothing.
			switch(NavigationView.nCDCHIDList[0][i]){
			case 1:
				// In non-composite mode each class is its own device, so its interface numbers
				// restart at 0. Composite mode uses the slot number, which matches the interface
				// number because slots are packed from 0 and a CDC fills two.
				if(isNotUseComposite() == true){
					//CDC INtf
					returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i]+"_COMM_INTERFACE                "+0+"              // Comm interface number of CDC"+NavigationView.nCDCHIDList[1][i]+eol);
					//data interface Out
					returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i]+"_DATA_INTERFACE                "+1+"              // Data interface number of CDC"+NavigationView.nCDCHIDList[1][i]+eol);
					i=i+1;
				}
				else{
					returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i]+"_COMM_INTERFACE                "+i+"              // Comm interface number of CDC"+NavigationView.nCDCHIDList[1][i]+eol);
					// i now points at the CDC's second slot and serves as its data interface
					// number. The later defines read the instance number at i-1 and derive the
					// endpoint numbers from this i. Both mode branches advance i once, so the loop
					// skips the second slot. Example: a CDC at slot 1 after one MSC gets COMM 1,
					// DATA 2, interrupt 0x82, OUT 0x03, IN 0x83, OUT bit 3 and IN bits 2 and 3.
					i=i+1;
					//data interface Out
					returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i-1]+"_DATA_INTERFACE                "+i+"              // Data interface number of CDC"+NavigationView.nCDCHIDList[1][i-1]+eol);
				}
				//Interupt Endpoint
				returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i-1]+"_INTEP_ADDR                    0x"+(endPointCount+i)+"           // Interrupt Endpoint Address of CDC"+NavigationView.nCDCHIDList[1][i-1]+eol);
				//Endpoint Out
				returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i-1]+"_OUTEP_ADDR                    0x0"+(i+1)+"           // Output Endpoint Address of CDC"+NavigationView.nCDCHIDList[1][i-1]+eol);
				// For a CDC, only the data OUT endpoint is enabled on the OUT side, while the IN
				// side gets both the interrupt endpoint and the data IN endpoint.
				endPointFlagsout.append( "| BIT"+(i+1)+" ");
				endPointFlagsin.append("| BIT"+i+" ");
				endPointFlagsin.append("| BIT"+(i+1)+" ");
				//Endpoint In
				returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i-1]+"_INEP_ADDR                     0x"+(epIn+i)+"           // Input Endpoint Address of CDC"+NavigationView.nCDCHIDList[1][i-1]+eol);
				returnString.append(eol);
				break;
			// A HID at slot i uses OUT endpoint i+1 and IN address 0x followed by 81+i. Example:
			// slot 3 gives OUT 0x04, IN 0x84 and bit 4 in both masks.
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
			// MSC data interfaces always use the slot number, even in non-composite mode. Example:
			// slot 0 gives interface 0, OUT 0x01, IN 0x81 and bit 1 in both masks.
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
			// A PHDC at slot i uses endpoints one above its slot: interrupt address 0x followed by
			// 81+i, OUT i+2, and IN 0x followed by 82+i. Example: a PHDC alone at slot 0 gives
			// interrupt 0x81, OUT 0x02, IN 0x82, OUT bit 2 and IN bits 1 and 2.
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
				// Like a CDC, a PHDC enables its one OUT endpoint and both its interrupt and data
				// IN endpoints.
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
		
		// The per-class counts come from the tree, the same source the descriptor file uses for
		// its handle and request entries.
		returnString.append("#define CDC_NUM_INTERFACES                   " +root.getNumCDC() +"           //  Total Number of CDCs implemented. should set to 0 if there are no CDCs implemented."+eol);
		returnString.append("#define HID_NUM_INTERFACES                   " +root.getNumHID()+"           //  Total Number of HIDs implemented. should set to 0 if there are no HIDs implemented."+eol);
		returnString.append("#define MSC_NUM_INTERFACES                   "+root.getNumMSC()+"           //  Total Number of MSCs implemented. should set to 0 if there are no MSCs implemented."+eol);
		returnString.append("#define PHDC_NUM_INTERFACES                  "+root.getNumPHDC()+"           //  Total Number of PHDCs implemented. should set to 0 if there are no PHDCs implemented."+eol);
		
		// Interface numbers for ACM and HID
		returnString.append("// Interface numbers for the implemented CDSs and HIDs, This is to use in the Application(main.c) and in the interupt file(UsbIsr.c)."+eol);
		
		// interfaceNumber counts loop passes, not slots. A CDC skips its data slot without bumping
		// it, so INTFNUM is the function's ordinal (0..n-1), one per entry of the stUsbHandle array
		// declared below. With MSC, CDC and HID at slots 0, 1 and 3 the values are 0, 1 and 2.
		int interfaceNumber = 0;
		// A second pass over the same slots, for the INTFNUM defines. It has to skip a CDC's
		// second slot the same way the first pass does.
		for(int i=0; i < 7;i++){
			switch(NavigationView.nCDCHIDList[0][i]){
			case 1:
				returnString.append("#define CDC"+NavigationView.nCDCHIDList[1][i]+"_INTFNUM                "+interfaceNumber+eol);
				// Skips the CDC's second slot without counting it, so each CDC takes one function
				// number.
				i=i+1;
				break;
			case 2:
				returnString.append("#define HID"+NavigationView.nCDCHIDList[1][i]+"_INTFNUM                "+interfaceNumber+eol);
				break;
			case 3:
				returnString.append("#define MSC"+NavigationView.nCDCHIDList[1][i]+"_INTFNUM                "+interfaceNumber+eol);
				break;
			case 4:
				returnString.append("#define PHDC"+NavigationView.nCDCHIDList[1][i]+"_INTFNUM               "+interfaceNumber+eol);
				break;
			}
			// Runs on every pass, including empty slots. Because allocateInterfaces packs the used
			// slots from 0 upward, empty slots only come after the used ones, and their increments
			// reach no output.
			interfaceNumber = interfaceNumber +1;
		}
		//MSC Max Lun number defination
		new MscInterface();
		
		// The same value the descriptor file's MSC table uses for its LUN count.
		int maxLun = this.getDeviceDescriptor().getMaxLun();
		
		returnString.append("#define MSC_MAX_LUN_NUMBER                   "+maxLun+"           // Maximum number of LUNs supported"+eol);
		
		//PUTWORD macro defination
		returnString.append(eol+"#define PUTWORD(x)      ((x)&0xFF),((x)>>8)"+eol);
		
		// Writes the two endpoint masks collected in the slot loop. Example: one CDC at slots 0
		// and 1 gives "BIT0 | BIT2" for OUT and "BIT0 | BIT1 | BIT2" for IN.
		returnString.append(eol+endPointFlagsout+eol
									+endPointFlagsin+eol);
		
		// MSP430 Configuration constants
	    returnString.append(msp430Config.generateDotHOutput()+eol);
	    // usingLDO holds the MSP430 form's "Drive VUSB from External Supply" box as it is shown
	    returnString.append("// If non-zero, VUSB is driven from an external supply instead of the internal regulator."+eol
	    		+"#define USB_VUSB_FROM_EXTERNAL_SUPPLY "+(isUsingLDO() ? 1 : 0)+eol+eol);
	    
	    // Put the Config Descriptor Generic into the File
	    returnString.append(getConfigurationDescriptor(0).generateDotHOutput());

		// The bridge defines appear only when some CDC id is marked as bridged. Each value is "0x"
		// followed by the decimal int: a bridged id 1 with DMA channels 0 and 1 and USCI 1 gives
		// 0x1, 0x0, 0x1 and 0x1.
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
		// These class codes are the values behind the CDC_CLASS, HID_CLASS, MSC_CLASS and
		// PHDC_CLASS names written into the handle table's dev_Class field.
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
		// Four plus one per interface in the tree. Example: one MSC and one CDC give 6.
		maxStringIndexerCount += (root.getNumCDC()+root.getNumHID()+root.getNumMSC()+root.getNumPHDC());
		returnString.append("#define MAX_STRING_DESCRIPTOR_INDEX "+maxStringIndexerCount+eol);
		
		//Reportsize
		for(int i=0; i<getConfigurationDescriptor(0).getInterfaceHIDSize();i++ ){
			// One report-size define per HID interface of configuration 0, taken from the same
			// getReportDesc value as the descriptor file's report_desc_size table.
			HidInterface hid = (HidInterface) getConfigurationDescriptor(0).getInterfaceHID(i);
			returnString.append("#define report_desc_size_HID"+i+" "+hid.getReportDesc()+eol);
		}
		returnString.append("//#define SIZEOF_REPORT_DESCRIPTOR  36"+eol);
		returnString.append("//#define USBHID_REPORT_LENGTH      64  // length of whole HID report (including Report ID)"+eol);
		
		//Other string indexes
		if( deviceDescriptor.getISerialNumber() ){
			// Fixed values: 4 and 5 with a serial string, 3 and 4 without, the same shift the
			// descriptor file applies when it numbers its strings.
			returnString.append("#define CONFIG_STRING_INDEX       4"+eol+"#define INTF_STRING_INDEX         5"+eol);
		} else {
			returnString.append("#define CONFIG_STRING_INDEX       3"+eol+"#define INTF_STRING_INDEX         4"+eol);
		}
		
		// USB config value
		returnString.append("#define USB_CONFIG_VALUE          0x01"+eol);
		
		
		returnString.append("//***********************************************************************************************"+eol+
                "// OUTWARD DECLARATIONS"+eol+
                "//***********************************************************************************************"+eol+eol);
		
		// Counts each CDC once. It sets NONCOMP_NUM_USB_INTERFACES and, when above 1, adds the
		// association descriptor fields to the CDC structure.
		int interfaceCount = root.getNumCDC()+root.getNumHID()+root.getNumMSC()+root.getNumPHDC();
		
		//More than one interface needs an Interface Association Descriptor
		boolean interfaceAssocDescp = false;
		if( interfaceCount >1 )
		{
			interfaceAssocDescp = true;
		}
		
		if( isNotUseComposite() )
		{
			// Inside this branch isNotUseComposite is true, so the value written is always 1.
			returnString.append("#define NON_COMPOSITE_MULTIPLE_INTERFACES        "+((isNotUseComposite)? "1":"0")+eol);
			returnString.append("#define NONCOMP_NUM_USB_INTERFACES                        "+interfaceCount+eol);
			if(containsType(NonCompositeEntity.getCdcType())){
				NonCompositeEntity entity = getTypeEntity(NonCompositeEntity.getCdcType());
				// Each class's index is its entity's stored index, the values that checkIndexes
				// validates.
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
		
		// Example: address 0x82 gives (2 & 7) - 1 = 1, and 0x03 gives 2.
		returnString.append("//Calculates the endpoint descriptor block number from given address"+eol+
			    			"#define EDB(addr) ((addr&0x07)-1)"+eol+eol);
		
		
		// STRUCTURES
	    
		// Generic Configuration Descriptor
		returnString.append("/* Structure for generic part of configuration descriptor */"+eol);
	    // In C, each structure's field order and count fix its byte layout, with one BYTE per
	    // descriptor byte, so moving or dropping a field shifts every later byte.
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
	    // The CDC structure is declared whatever the CDC count is; the group structure only uses
	    // it under _CDC_.
	    returnString.append("struct abromConfigurationDescriptorCdc"+eol+"{");
	    
	    // The association descriptor fields are added when the tree has more than one function and
	    // at least one CDC or PHDC. Example: one CDC alone gets none, while a CDC with a HID gets
	    // them.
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
	    
	    // Fixed CDC layout after the optional association fields: the communication interface with
	    // its functional descriptors and interrupt endpoint, then the data interface with bulk OUT
	    // and IN endpoints.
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
		    // The PHDC structure is written only when a PHDC exists. Its interrupt endpoint fields
		    // sit under PHDC_USE_INT_ENDPOINT, which the PHDC block near the top writes commented
		    // out.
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
	    // Non-composite group structures, one per class present, each holding a generic
	    // configuration part plus that class's array. Their names match the
	    // &abromConfigurationDescriptorGroup addresses in the descriptor file's pointer table.
	    if( isNotUseComposite ){
			// Like that pointer table, these structures follow Activator's master instance rather
			// than this object's nonComps.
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
	    // Closing marker, written after the extern C and include guard blocks have been closed.
	    returnString.append("/*------------------------ Nothing Below This Line --------------------------*/"+eol+eol);
		
		return returnString.toString();
	}
	
	/**
	 * Rebuilds the slot table from the tree counts and records each function's first slot in the
	 * tree through setValue. Slots are packed from 0 in MSC, CDC, HID, PHDC order, with each CDC
	 * taking two. Example: one MSC, one CDC and two HIDs give codes 3, 1, 0, 2, 2, 0, 0 and
	 * instance numbers 0, 0, 0, 0, 1, 0, 0. Run it after the tree changes and before
	 * generateDotHOutput or generateUsbIsrDotC.
	 */
	public void allocateInterfaces(){
		NavigationView.TreeParent root = NavigationView.getRootTree();
		int Num_MSC =  root.getNumMSC();
		int Num_CDC =  root.getNumCDC();
		int Num_HID =  root.getNumHID();
		int Num_PHDC = root.getNumPHDC();
		// Clears seven slots; the fill loops below then write MSC + 2*CDC + HID + PHDC slots,
		// starting at slot 0.
		for(int i=0;i<7;i++)
		{
			NavigationView.nCDCHIDList[0][i]=0;
			NavigationView.nCDCHIDList[1][i]=0;
		}
		// iCount is the next free slot and carries over from each class loop to the next.
		int iCount = 0;
		// An MSC's instance number is its slot, since MSCs come first.
		while(iCount < Num_MSC){
			root.setValue(iCount,3);
			NavigationView.nCDCHIDList[0][iCount] =3;
			NavigationView.nCDCHIDList[1][iCount] =iCount;
			iCount ++;
		}
		// Each CDC takes two slots, one per interface. Only the first is marked; the second stays
		// 0 from the reset above, and the generator steps over it. The instance number counts the
		// slot pairs after the MSCs, so with no MSC the CDCs at slots 0 and 2 become CDC0 and
		// CDC1, and with one MSC the CDCs at slots 1 and 3 become CDC0 and CDC1.
		while(iCount < Num_MSC + Num_CDC * 2){
			root.setValue(iCount,1);
			NavigationView.nCDCHIDList[0][iCount] =1;
			NavigationView.nCDCHIDList[1][iCount] =(iCount-Num_MSC)/2;
			iCount+=2;
		}
		// HID instances count from 0 after the CDC pairs. Example: one MSC and one CDC put HID0 at
		// slot 3.
		while(iCount < Num_MSC + Num_CDC * 2 + Num_HID ){
			root.setValue(iCount,2);
			NavigationView.nCDCHIDList[0][iCount] =2;
			NavigationView.nCDCHIDList[1][iCount] =iCount-(Num_MSC + Num_CDC * 2);
			iCount++;
		}
		// PHDCs come last, counted from 0 after the HIDs.
		while(iCount < Num_MSC + Num_CDC * 2 + Num_HID + Num_PHDC ){
			root.setValue(iCount,4);
			NavigationView.nCDCHIDList[0][iCount] =4;
			NavigationView.nCDCHIDList[1][iCount] =iCount-(Num_MSC + Num_CDC * 2 + Num_HID);
			iCount++;
		}
	}

	/**
	 * Builds the USB interrupt source text. Most of it is fixed. What varies is the includes, the
	 * bridge prototypes and DMA interrupt, the handler header and the per-endpoint dispatch, which
	 * reads the slot table that allocateInterfaces filled. A HID or MSC at slot k is served on
	 * endpoint k+1, and a CDC or PHDC at slot k on endpoint k+2, matching the endpoint numbers the
	 * header assigns to each slot.
	 */
	public String generateUsbIsrDotC() 
	{
		StringBuilder file = new StringBuilder();
		
		NavigationView.TreeParent navTree = NavigationView.getRootTree();
		navTree.test();
		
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



		boolean hasCdcHid = false;
		
		// CDC and HID headers are only included when the device has a CDC or HID interface
		if (navTree.getNumCDC() != 0 || navTree.getNumHID() != 0) {
			
			file.append(eol + "#include <USB_API/USB_CDC_API/UsbCdc.h>" + eol);
			file.append("#include <USB_API/USB_HID_API/UsbHid.h>" + eol);
			file.append("#include <USB_API/USB_HID_API/UsbHidReq.h>" + eol);
			
			hasCdcHid = true;
		}
		
		// The MSC headers are written when the tree has any MSC.
		if (navTree.getNumMSC() != 0) {
			file.append("#include <USB_API/USB_MSC_API/UsbMscStateMachine.h>" + eol);
			file.append("#include <USB_API/USB_MSC_API/UsbMscScsi.h>" + eol);
			file.append("#include <USB_API/USB_MSC_API/UsbMsc.h>" + eol + eol);
		}
		
		if (navTree.getNumPHDC() != 0) {
			file.append("#include <USB_API/USB_PHDC_API/UsbPHDC.h> " + eol);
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
		// The bridge prototypes appear only when some CDC is bridged; the plain CDC, HID and PHDC
		// prototypes are always written.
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
		// When the MSP430 configuration's isUsingSYSBIOS() is false, the handler is a vectored
		// __interrupt function; otherwise it is a plain function preceded by a diagnostic
		// suppression. The same test near the end decides whether the low-power exit is written.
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
		// From here on, the handler body is the same in both forms.
		file.append("    BYTE bWakeUp = FALSE;" + eol);
		file.append("    //Check if the setup interrupt is pending." + eol);
		file.append("    //We need to check it before other interrupts," + eol);
		file.append("    //to work around that the Setup Int has lower priority then Input Endpoint 0" + eol);
		file.append("    if (USBIFG & SETUPIFG)" + eol);

		file.append("    {" + eol);
		file.append("        bWakeUp = SetupPacketInterruptHandler();  " + eol);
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
		// The cases for the non-endpoint vectors are fixed; the endpoint cases below vary with the
		// slot table.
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
		file.append("      bWakeUp = TRUE;" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_SETUP_PACKET_RECEIVED:" + eol);
		file.append("      // NAK both IEP and OEP enpoints" + eol);
		file.append("      tEndPoint0DescriptorBlock.bIEPBCNT = EPBCNT_NAK;" + eol);
		file.append("      tEndPoint0DescriptorBlock.bOEPBCNT = EPBCNT_NAK;" + eol);
		file.append("      SetupPacketInterruptHandler();" + eol);
		file.append("      break;" + eol);
		file.append("    case USBVECINT_STPOW_PACKET_RECEIVED:" + eol);
		file.append("      break;" + eol);

		//Handlers for input interrupt service

		file.append("    case USBVECINT_INPUT_ENDPOINT1:" + eol);
		
		{
			// IN endpoint 1 serves only a HID or MSC at slot 0; a CDC at slot 0 has its data on
			// endpoint 2.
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
		// When bridged id 0 is set, IN endpoint 2 calls the bridge transfer instead of the slot-0
		// CDC or PHDC dispatch; this is the data endpoint of a CDC at slot 0. The slot-1 HID/MSC
		// dispatch after this if/else is written either way.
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
					file.append("      bWakeUp = PHDCToHostFromBuffer(PHDC0_INTFNUM);" + eol);
					break;
				default:
					break;
			}
		}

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
		
		// IN endpoint 3 serves CDC or PHDC data at slot 1, then a HID or MSC at slot 2; odd
		// endpoints have no bridge check.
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
		// Bridged id 1 takes IN endpoint 4, the data endpoint of a CDC at slot 2.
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
		// Bridged id 2 takes IN endpoint 6, the data endpoint of a CDC at slot 4.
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
		
		// Slot 6 is the last slot read, so IN endpoint 7 is the highest endpoint handled.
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
		// OUT endpoint 1 handles HID receive or MSC transfer for slot 0, mirroring IN endpoint 1.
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
		// On the OUT side, both the slot-0 CDC/PHDC dispatch and the slot-1 HID/MSC dispatch sit
		// inside the else, so the bridge call replaces both; the same holds on endpoints 4 and 6.
		if (hasOneBridge() && (getCurrentlyBridged() == 0)){
			file.append("    bWakeUp = CdcToBufferFromHost_Bridge(BRIDGE_CDC_INTFNUM);" + eol);
		}
		else
		{
			// For CDC receive, the data-received callback runs, if it is enabled in the event
			// mask, only when no receive is in progress and bytes are waiting; otherwise the
			// pending receive is completed into the user buffer. PHDC uses the same shape but
			// always names PHDC0_INTFNUM.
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
			
		// From OUT endpoint 3 on, the IN pattern repeats: for endpoint n, the CDC or PHDC at slot
		// n-2, then the HID or MSC at slot n-1.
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
		
		// OUT endpoint 7 has no bridge check; bridged ids only reach endpoints 2, 4 and 6.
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
		
		// Slot 6's HID or MSC is the last dispatch on OUT endpoint 7.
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
		// The low-power exit is written only for the vectored handler chosen at the top; the
		// plain-function form returns without it.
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
		// The remaining sub-routines are fixed text, the same for every configuration.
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
		file.append("    for(bTemp=0; bTemp<USB_RETURN_DATA_LENGTH; bTemp++)" + eol);
		file.append("    {" + eol);
		file.append("        abUsbRequestReturnData[bTemp] = 0x00;" + eol);
		file.append("    }" + eol);
		file.append("    // decode and process the request" + eol);
		file.append("    bWakeUp = usbDecodeAndProcessUsbRequest();" + eol);
		file.append("    // check if there is another setup packet pending" + eol);
		file.append("    // if it is, abandon current one by NAKing both data endpoint 0" + eol);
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
		file.append("   WORD DelayConstant_250us = ((MCLKFreq >> 6) + (MCLKFreq >> 7) + (MCLKFreq >> 9));" + eol);
		file.append("   volatile unsigned int i, j;" + eol + eol);
		file.append("    //wait 1 ms till enable USB "+ eol);
		file.append("    for(j = 0; j < 4; j++)" + eol);
		file.append("    {" + eol);
		file.append("        for (i = 0; i < (DelayConstant_250us); i++){" + eol);
		file.append("            _NOP();" + eol);
		file.append("        }" + eol);
		file.append("   }" + eol);
		file.append("    if (!(USBPWRCTL & USBBGVBV))" + eol);
		file.append("    {" + eol);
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
		file.append("   WORD DelayConstant_250us = ((MCLKFreq >> 6) + (MCLKFreq >> 7) + (MCLKFreq >> 9));" + eol);
		file.append("   volatile unsigned int i, j;" + eol + eol);
		file.append("    //wait 1 ms till enable USB "+ eol);
		file.append("    for(j = 0; j < 4; j++)" + eol);
		file.append("    {" + eol);
		file.append("        for (i = 0; i < (DelayConstant_250us); i++){" + eol);
		file.append("            _NOP();" + eol);
		file.append("        }" + eol);
		file.append("   }" + eol);
		file.append("    USBKEYPID =  0x9628;"+                "                // set KEY and PID to 0x9628 -> access to configuration registers enabled" + eol);
		file.append("    USBPWRCTL |= VBOFFIE;"+               "               // enable interrupt VBUSoff" + eol);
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
		
		// The DMA interrupt and its buffer toggle are written only when some CDC is bridged.
		if(hasOneBridge()){

			// Generated toggle: each channel-1 completion flips it between 0 and 1 so the DMA
			// destination alternates between the X and Y IN buffers.
			file.append("volatile int XorY = 0;" + eol + eol);
			file.append("//------------------------------------------------------------------------------" + eol);
			file.append("//DMA Interrupt Service Routine" + eol);
			file.append("//------------------------------------------------------------------------------" + eol);
			file.append("#pragma vector=DMA_VECTOR" + eol);
			file.append("__interrupt void DMA_ISR (void)" + eol);
			file.append("{" + eol);
			file.append("    WORD bytesSent, bytesReceived;" + eol);
			// The generated switch decodes DMAIV in steps of two, with one case per channel.
			file.append("    switch (__even_in_range(DMAIV,16)){" + eol);
			file.append("        case 0: break;" + eol);
			file.append("        case 2: break;  //DMA0IFG = DMA Channel 0" + eol);
			file.append("        case 4:         //DMA1IFG = DMA Channel 1" + eol);		
			file.append("            XorY = (XorY + 1) & 0x01;" + eol);
			// uartUSBChannel picks whose destination and control registers are reloaded: channel
			// 0, channel 1, or channel 2 for any other value. The surrounding case labels stay
			// fixed on channels 1 and 2 whatever this value is.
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
			file.append("    if (USBCDC_intfStatus(BRIDGE_CDC_INTFNUM, &bytesSent, &bytesReceived) == 0) {" + eol);
			file.append("        USBCDC_Bridge_sendData(16, BRIDGE_CDC_INTFNUM);" + eol);
			file.append("    }" + eol);
			file.append("    else {" + eol);
			file.append("        __no_operation();" + eol);
			file.append("    }" + eol);
			file.append("    break;" + eol);
			// A channel-2 completion finishes a bridge receive.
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
			file.append("}");
		} //END if bridge 
		
		// The DMA function's closing brace is written without a line end, and these two eols
		// supply it.
		file.append(eol + eol);
		file.append("/*----------------------------------------------------------------------------+" + eol);
		file.append("| End of source file                                                          |" + eol);
		file.append("+----------------------------------------------------------------------------*/" + eol);
		file.append("/*------------------------ Nothing Below This Line --------------------------*/" + eol);

		return file.toString();		
	}
	
	
	/**
	 * Returns the public MscInterface field; the method, the field and the type share one name.
	 */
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
	 * Casts from the raw list, so n must be a valid index and the entry must be a
	 * ConfigurationDescriptor. The generators only ever pass 0.
	 */
	public ConfigurationDescriptor getConfigurationDescriptor(int n) {
		return (ConfigurationDescriptor)arrayConfigurationDescriptor.get(n);
	}
	
	//convenience function
	public void addConfigurationDescriptor() {
		// Appends a default configuration descriptor. The generators read only entry 0, so later
		// entries do not reach the output.
		ConfigurationDescriptor temp = new ConfigurationDescriptor();
		arrayConfigurationDescriptor.add(temp);
	}	
	//convenience function
	public void addConfigurationDescriptor(ConfigurationDescriptor temp) {
		// Appends the given descriptor; the same entry-0 rule applies.
		arrayConfigurationDescriptor.add(temp);
	}	

	/**
	 * Removes the entry at n from arrayConfigurationDescriptor. An n at or beyond the size is
	 * ignored, while a negative n makes ArrayList.remove throw. Removing entry 0 leaves the
	 * generators reading whatever entry shifts into its place.
	 */
	public void removeInterfaceDescriptor(int n) {	
		if (n < arrayConfigurationDescriptor.size()) {
			arrayConfigurationDescriptor.remove(n);
		}
	}


	public MspFourThirtyConfig getMsp430Config() {
		return msp430Config;
	}

	public void setMsp430Config(MspFourThirtyConfig c) {
		this.msp430Config = c;
	}
	
	/**
	 * Only stores the flag; callers decide when the configuration counts as changed.
	 */
	public void setisChanged(boolean ic) {
		isChanged = ic;
	}
	
	public boolean getisChanged() {
		return isChanged;
	}
}
