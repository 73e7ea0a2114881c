package com.ti.msp430.usb.descriptortool.descriptors;

import java.io.Serializable;

/**
 * A USB string descriptor: its length, the string type code 3 and the text as UTF-16LE bytes,
 * written as lines of the C array abromStringDescriptor. Every array entry ends in a comma;
 * Master.generateDotCOutput removes the one after the array's last entry.
 */
public class StringDescriptor implements Serializable {
	/**
	 * Changing this id makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 200L;

	/**
	 * The only language the string table offers, English (United States).
	 */
	private static final int LANGUAGE_ID = 0x0409;

	private String bString;
	/**
	 * This is serialized with the object, so it keeps the line ends of the machine that created
	 * it.
	 */
	private String eol = System.getProperty("line.separator"); //$NON-NLS-1$

	public StringDescriptor(String bString) {
		this.bString = bString;
	}

	/**
	 * The text goes last, on one line with no comment behind its final comma, so that Master
	 * finds that comma when it closes the array. moreDescriptors is not needed for this.
	 */
	public String generateOutput(boolean moreDescriptors) {
		StringBuilder output = new StringBuilder();
		// The length is 2 header bytes plus 2 bytes per UTF-16 unit: "Widget" gives 2 + 12 = 14.
		// The one-byte field holds this only for texts of up to 126 units. A null bString throws
		// NullPointerException, and an empty one gives 2.
		output.append("    " + (2 + 2 * bString.length()) + ",        // Length of this string descriptor" + eol);
		output.append("    3,        // bDescriptorType" + eol);
		output.append("    ");
		for (char c : bString.toCharArray()) {
			// Printable ASCII is written as a C character, anything else as its low byte
			if (c >= ' ' && c < 0x7F && c != '\'' && c != '\\')
				output.append("'" + c + "',");
			else
				output.append(String.format("0x%02x,", c & 0xFF));
			// The high byte follows the low byte, which makes each character UTF-16LE. 'A' becomes
			// 'A',0x00, and U+20AC becomes 0xac,0x20.
			output.append(String.format("0x%02x,", c >> 8));
		}
		return output.toString();
	}

	/**
	 * String descriptor 0, which lists the supported language ids instead of text.
	 */
	public String generateLanguageOutput() {
		// The length 4 is the 2 header bytes plus one 2-byte id. The id is written low byte first:
		// 0x09, 0x04.
		return "    4,        // Length of language descriptor ID" + eol
				+ "    3,        // LANGID tag" + eol
				+ String.format("    0x%02x, 0x%02x,    // 0x%04x for English (United States)", LANGUAGE_ID & 0xFF,
						LANGUAGE_ID >> 8, LANGUAGE_ID) + eol;
	}

	public String getBString() {
		return bString;
	}

	public void setBString(String bString) {
		this.bString = bString;
	}
}
