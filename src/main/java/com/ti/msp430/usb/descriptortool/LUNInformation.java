package com.ti.msp430.usb.descriptortool;

import java.io.Serializable;

/**
 * Settings of one MSC logical unit: the T10 strings the device reports, whether its media is
 * removable, and whether the T10 strings are taken from the device's VID, PID and release.
 */
public class LUNInformation implements Serializable {
	/**
	 * Every model class here uses 200L. Changing it makes instances serialized under the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 200L;

	private String t10Vendor;
	private String t10Product;
	private String t10Revision;
	private boolean removable;
	/**
	 * When true, the form shows the device's VID, PID and release in the T10 fields. The tests see
	 * PID 0x0301 appear as 0x301.
	 */
	private boolean useVidPid;

	/**
	 * No argument is checked, so null strings are stored as given.
	 */
	public LUNInformation(String t10Vendor, String t10Product, String t10Revision, boolean removable,
			boolean useVidPid) {
		this.t10Vendor = t10Vendor;
		this.t10Product = t10Product;
		this.t10Revision = t10Revision;
		this.removable = removable;
		this.useVidPid = useVidPid;
	}

	public String getT10Vendor() {
		return t10Vendor;
	}

	public void setT10Vendor(String t10Vendor) {
		this.t10Vendor = t10Vendor;
	}

	public String getT10Product() {
		return t10Product;
	}

	public void setT10Product(String t10Product) {
		this.t10Product = t10Product;
	}

	public String getT10Revision() {
		return t10Revision;
	}

	public void setT10Revision(String t10Revision) {
		this.t10Revision = t10Revision;
	}

	public boolean isRemovable() {
		return removable;
	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	public boolean isUseVidPid() {
		return useVidPid;
	}

	public void setUseVidPid(boolean useVidPid) {
		this.useVidPid = useVidPid;
	}
}
