package com.ti.msp430.usb.descriptortool;

public class DataConversion {

	/**
	 * Check to see if a String is a hex digit
	 * 
	 * @param hexRep	the string to check, optionally containing "0x"
	 * @return			true if every remaining character is a hex digit
	 */
	public boolean isHexDigit (String hexRep) {
		// Every "0x" is removed, including ones inside the string, and an uppercase "0X" is kept
		// and then fails the check; an empty result returns true.
		if (hexRep.contains("0x"))
			hexRep = hexRep.replace("0x", "");
		
		for (char c : hexRep.toCharArray())
		{
			if (Character.digit(c, 16) == -1)
				return false;
		}
		
		return true;
	}
}
