/*
 * Models one USB endpoint descriptor and renders it as the C initializer lines for it. Type,
 * address and attributes are printed from caller-supplied strings, typically macro names, not from
 * the numeric fields of the same names. The string setters must therefore be called before
 * generateOutput, or the text "null" appears in the output. Packet size and interval come from the
 * numeric fields.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import java.io.Serializable;

public class EndpointDescriptor implements Serializable
{
	private static final long serialVersionUID = 200L;
	/**
	 * Not printed; the output emits the SIZEOF_ENDPOINT_DESCRIPTOR macro in its place.
	 */
	private final short bLength = 7;
	private short bDescriptorType;
	private short bEndpointAddress;
	private short bmAttributes;
	private int wMaxPacketSize;
	private short bInterval;

	private String bDescriptorTypeString;
	private String bEndpointAddressString;
	private String bmAttributesString;

	private String eol = System.getProperty("line.separator"); 

	/**
	 * Sets every numeric field to 1 and leaves the three string fields null until their setters
	 * are called.
	 */
	public EndpointDescriptor()
	{
		bDescriptorType = 1;
		bEndpointAddress = 1;
		bmAttributes = 1;
		wMaxPacketSize = 1;
		bInterval = 1;
	}

	/**
	 * Emits six lines, each ending in the platform separator. moreDescriptors only decides whether
	 * a comma follows the final bInterval value.
	 */
	public String generateOutput(boolean moreDescriptors)
	{
		StringBuilder output = new StringBuilder();
		// Splits the packet size low byte first: 64 gives 0x40, 0x00 and 512 gives 0x00, 0x02.
		Object[] wMaxPacketSizeArgs = {new Short((short) (wMaxPacketSize & 0xFF)), new Short((short) (wMaxPacketSize >> 8))};
		Object[] bIntervalArgs = {new Short(bInterval)};

		output.append("    " + "SIZEOF_ENDPOINT_DESCRIPTOR," + "             " + "// bLength" + eol);
		output.append("    " + bDescriptorTypeString + "," + "                     " + "// bDescriptorType: Endpoint" + eol);
		output.append("    " + bEndpointAddressString + "," + "                         " + "// bEndpointAddress" + eol);
		output.append("    " + bmAttributesString + "," + "                  " + "// bmAttributes" + eol);
		output.append(String.format("    %0#4x, %0#4x," + "                                // wTotalLength%n", wMaxPacketSizeArgs));
		// With a comma the endpoint can be followed by further bytes in the same array; without
		// one it ends the array.
		if(moreDescriptors)
			output.append(String.format("    %d," + "                                    // bInterval%n", bIntervalArgs));
		else
			output.append(String.format("    %d" + "                                     // bInterval%n", bIntervalArgs));

		return output.toString();
	}

	public short getBDescriptorType()
	{
		return bDescriptorType;
	}

	public void setBDescriptorType(short descriptorType)
	{
		bDescriptorType = descriptorType;
	}

	/**
	 * @return the bEndpointAddress
	 */
	public short getBEndpointAddress()
	{
		return bEndpointAddress;
	}

	/**
	 * @param endpointAddress the bEndpointAddress to set
	 */
	public void setBEndpointAddress(short endpointAddress)
	{
		bEndpointAddress = endpointAddress;
	}

	/**
	 * @return the bInterval
	 */
	public short getBInterval()
	{
		return bInterval;
	}

	/**
	 * @param interval the bInterval to set
	 */
	public void setBInterval(short interval)
	{
		bInterval = interval;
	}

	/**
	 * @return the bmAttributes
	 */
	public short getBmAttributes()
	{
		return bmAttributes;
	}

	/**
	 * @param bmAttributes the bmAttributes to set
	 */
	public void setBmAttributes(short bmAttributes)
	{
		this.bmAttributes = bmAttributes;
	}

	/**
	 * @return the wMaxPacketSize
	 */
	public int getWMaxPacketSize()
	{
		return wMaxPacketSize;
	}

	/**
	 * @param maxPacketSize the wMaxPacketSize to set
	 */
	public void setWMaxPacketSize(int maxPacketSize)
	{
		wMaxPacketSize = maxPacketSize;
	}

	/**
	 * @return the bDescriptorTypeString
	 */
	public String getBDescriptorTypeString()
	{
		return bDescriptorTypeString;
	}

	/**
	 * @param descriptorTypeString the bDescriptorTypeString to set
	 */
	public void setBDescriptorTypeString(String descriptorTypeString)
	{
		bDescriptorTypeString = descriptorTypeString;
	}

	/**
	 * @return the bEndpointAddressString
	 */
	public String getBEndpointAddressString()
	{
		return bEndpointAddressString;
	}

	/**
	 * @param endpointAddressString the bEndpointAddressString to set
	 */
	public void setBEndpointAddressString(String endpointAddressString)
	{
		bEndpointAddressString = endpointAddressString;
	}

	/**
	 * @return the bmAttributesString
	 */
	public String getBmAttributesString()
	{
		return bmAttributesString;
	}

	/**
	 * @param bmAttributesString the bmAttributesString to set
	 */
	public void setBmAttributesString(String bmAttributesString)
	{
		this.bmAttributesString = bmAttributesString;
	}

}
