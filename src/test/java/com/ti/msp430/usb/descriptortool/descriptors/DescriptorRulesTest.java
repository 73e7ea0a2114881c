/*
 * Checks rules of the descriptor model and DataConversion directly, without the window. Each test
 * builds fresh objects: removing interfaces by one index across the classes, max power rounding,
 * string descriptor bytes, custom HID report length and hex parsing.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ti.msp430.usb.descriptortool.DataConversion;
import com.ti.msp430.usb.descriptortool.ICommandIds;

/** The model rules the forms and Generate Output rest on. */
public class DescriptorRulesTest {

	@Test public void interfacesAreRemovedByOneIndexOverMscCdcHidPhdc() {
		ConfigurationDescriptor c = new ConfigurationDescriptor();
		for (String kind : new String[] { ICommandIds.CMD_ADDMSC, ICommandIds.CMD_ADDCDC, ICommandIds.CMD_ADDHID,
				ICommandIds.CMD_ADDHID, ICommandIds.CMD_ADDPHDC })
			c.addInterfaceDescriptor(new String(kind)); // equal text, as a caller may build it
		HidInterface second = (HidInterface) c.getInterfaceHID(1);
		// The index runs across the classes in order: MSC 0, CDC 1, first HID 2, second HID 3,
		// PHDC 4. After this removal the PHDC moves to index 3.
		c.removeInterfaceDescriptor(2); // the first HID
		assertEquals(1, c.getInterfaceHIDSize());
		// Compares identity: the HID left is the very object that was second.
		assertTrue(second == c.getInterfaceHID(0));
		c.removeInterfaceDescriptor(3); // now the PHDC
		assertEquals(0, c.getInterfacePHDCSize());
		// Only MSC, CDC and HID remain at indexes 0 to 2, so index 3 is past the end and is
		// ignored without an exception.
		c.removeInterfaceDescriptor(3); // past the end: nothing
		assertEquals(3, c.getInterfaceDesciptorSize());
	}

	@Test public void maxPowerIsKeptInTwoMilliampUnits() {
		ConfigurationDescriptor c = new ConfigurationDescriptor();
		// 101 is kept as 100, and the header writes 100 / 2 = 50, which is 0x32.
		c.setBMaxPower((short) 101);
		assertEquals(100, c.getBMaxPower());
		assertTrue(c.generateDotHOutput().contains("#define USB_MAX_POWER 0x32"));
	}

	@Test public void stringDescriptorCountsUtf16BytesAndEscapesWhatCIsNotToTake() {
		// Three characters are six UTF-16 bytes, plus two header bytes, making 8. The quote and é
		// become hex 0x27 and 0xe9, each followed by a 0x00 high byte, while a stays a C char
		// literal.
		String out = new StringDescriptor("a'\u00e9").generateOutput(false);
		assertTrue(out, out.startsWith("    8,"));
		assertTrue(out, out.endsWith("'a',0x00,0x27,0x00,0xe9,0x00,"));
	}

	@Test public void customReportSizeCountsTheBytesOfEachLine() {
		HidInterface hid = new HidInterface(HidInterface.HID_CUSTOM);
		// Bytes are counted per line, ignoring the // comments: 3 + 2 + 2 + 1 = 8.
		hid.setCustomHIDText("0x06, 0x00, 0xff,    // Usage Page\n0x09, 0x01, // Usage\n0xa1, 0x01,\n0xc0    // End");
		assertEquals("8", hid.getReportDesc());
		hid.setCustomHIDLength("8");
		assertEquals("8", hid.getReportLen());
	}

	@Test public void hexDigitsMayStartWith0x() {
		DataConversion d = new DataConversion();
		assertTrue(d.isHexDigit("0x1aF"));
		assertFalse(d.isHexDigit("0X1A"));
		assertFalse(d.isHexDigit("12g"));
	}
}
