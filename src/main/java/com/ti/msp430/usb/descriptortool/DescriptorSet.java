package com.ti.msp430.usb.descriptortool;

/**
 * Holds a named set of descriptor views.
 */
public class DescriptorSet {
	String name = ""; //$NON-NLS-1$
	/**
	 * Room for at most ten interface views.
	 */
	InterfaceView[] ifview = new InterfaceView[10];
	DeviceDescriptorView devView;
	ConfigDescriptorView configView;
	int count = 0;

	public DescriptorSet() {
		this("");  // Use an empty string if not given a name
	}
	
	public DescriptorSet(String name) {
		this.name = name;
	}
	
	/**
	 * Does nothing; the interface name is ignored.
	 */
	public void addInterface(String interfaceName) {
	}
	
	public void setName(String value) {
		name = value;
	}
	
	public String getName() {
		return name;
	}
}
