package com.ti.msp430.usb.descriptortool.descriptors;
import com.ti.msp430.usb.descriptortool.LUNInformation;
import com.ti.msp430.usb.descriptortool.NavigationView;
import com.ti.msp430.usb.descriptortool.NonCompositeEntity;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Master implements Serializable
{
    /**
     * Changing this breaks reading objects serialized with the current value.
     */
    private static final long serialVersionUID = 200L;
    
    
    DeviceDescriptor deviceDescriptor;
    private StringDescriptor stringLanguageDescriptor;
    private StringDescriptor stringDescriptorVendorString;
    private StringDescriptor stringDescriptorProductString;
    private StringDescriptor stringDescriptor3;
    ArrayList arrayConfigurationDescriptor;
    private MspFourThirtyConfig msp430Config;
    InfFile infFile;
    DateFormat dateFormat;
    Date date;
    String today;

    private boolean isChanged = true;
    
    private boolean isNotUseComposite;
    /**
     * Which entities count as duplicates depends on NonCompositeEntity's equals and hashCode.
     */
    private HashSet<NonCompositeEntity> nonComps = new HashSet<NonCompositeEntity>();
    private HashMap<Integer, Boolean> cdcBridges;

	private int usbUartChannel;
	private int uartUSBChannel;

	private int usbUsciNumber;

	private ArrayList<LUNInformation> lunArray;

	private boolean useCDRom;
    
    private String eol = System.getProperty("line.separator"); // System-dependent End Of Line Character
    
    private boolean usingLDO; 
    
    private ReportDescriptor reportHIDDescriptor;
    
    public MscInterface MscInterface;
    
    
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
        addConfigurationDescriptor();
        this.reportHIDDescriptor = new ReportDescriptor();
        
        lunArray = new ArrayList<LUNInformation>();
        
        MscInterface = new MscInterface();
        
        // Four default LUNs, named LUN0 to LUN3.
        for(int i = 0; i < 4; i++)
        {
            lunArray.add(new LUNInformation("TI MSC", "LUN" + Integer.toString(i), "0", false, false));
        }
    }
    
    /**
     * Rebuilds the four default entries when lunArray is null. lun must index an existing entry or
     * get throws.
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
     * i must index an existing entry, since set does not grow the list.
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
     * Each entity's type must be non-null, because equals is called on it.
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

    public void addNonComposite(NonCompositeEntity nComp)
    {
        this.nonComps.add(nComp);
    }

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

    
    public boolean checkIndexes() // Indexes must be non-negative, as many distinct ones as interfaces in the tree, and run from 0 without gaps.
    {
        HashSet<Integer> indexSet = new HashSet();
        for (NonCompositeEntity entity: nonComps)
        {
            if (entity.getIndex() < 0)
            {
                return false;
            }
            indexSet.add(entity.getIndex());
        }
        
        NavigationView.TreeParent tp = NavigationView.getRootTree();
        
        // Two entities sharing an index count once in the set, so a duplicate makes the size fall
        // short of this total.
        int total = tp.getNumCDC() + tp.getNumHID() + tp.getNumMSC() + tp.getNumPHDC();
        
        if (indexSet.size() != total)
        {
            return false;
        }
        
        // Together with the size check this forces the set to be exactly 0..total-1. With 3
        // interfaces, {0,1,2} passes, {0,1,3} fails at 2, and an empty set fails because 0 must be
        // present.
        return countDownCheck(indexSet, maxOf(indexSet));
    }
    
    /**
     * Fails on any negative vid or pid. An empty set passes.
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
     * Starts at 0, so an empty set gives 0. Negatives are already rejected before this is called.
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
     * Every value from max down to 0 must be in the set. For max 2 it looks up 2, 1 and 0.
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
        this.usingLDO = !usingLDO;
    }

    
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
     * An id that was never set counts as not bridged.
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
     * Keeps a single flag per id, replacing any earlier value.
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
     * True when at least one id is flagged, not exactly one.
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
     * Returns the first id flagged true in HashMap order, which is unspecified when several are
     * flagged. Returns -1 when none is.
     */
    public int getCurrentlyBridged()
    {
    	Set<Integer> keys = cdcBridges.keySet();

    	Iterator<Integer> keyiter = keys.iterator();

    	while(keyiter.hasNext())
    	{
    		Integer key = keyiter.next();

    		if(cdcBridges.get(key) == true)
    			return key;
    	}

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

}
