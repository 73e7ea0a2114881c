package com.ti.msp430.usb.descriptortool;

import java.io.Serializable;

/**
 * One interface class that the device presents as a device of its own (non-composite), with the
 * interface index and the VID and PID it is reported under. The type is one of the class names
 * that the generated macro names carry, such as USB_VID_CDC.
 */
public class NonCompositeEntity implements Serializable {
	/**
	 * Changing this id, or the serialized fields, makes instances written before fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 200L;

	/**
	 * These are the class part of the generated macro names such as USB_VID_CDC, so they must
	 * match those names exactly.
	 */
	private static final String CDC_TYPE = "CDC"; //$NON-NLS-1$
	private static final String HID_TYPE = "HID"; //$NON-NLS-1$
	private static final String MSC_TYPE = "MSC"; //$NON-NLS-1$
	private static final String PHDC_TYPE = "PHDC"; //$NON-NLS-1$

	/**
	 * No setters exist. A new instance holds a null type and zeros until deserialization fills it.
	 */
	private String type;
	private int index;
	private int vid;
	private int pid;

	public String getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public int getVid() {
		return vid;
	}

	public int getPid() {
		return pid;
	}

	public static String getCdcType() {
		return CDC_TYPE;
	}

	public static String getHidType() {
		return HID_TYPE;
	}

	public static String getMscType() {
		return MSC_TYPE;
	}

	public static String getPhdcType() {
		return PHDC_TYPE;
	}
}
