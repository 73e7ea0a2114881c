package com.ti.msp430.usb.descriptortool.descriptors;

/**
 * Holds the version number used as serialVersionUID
 */
public interface VersionControl 
{
	/**
	 * Shared serialVersionUID; changing it stops previously serialized descriptors from
	 * deserializing.
	 */
	final long versionNumber1_0_0 = 200L;
}
