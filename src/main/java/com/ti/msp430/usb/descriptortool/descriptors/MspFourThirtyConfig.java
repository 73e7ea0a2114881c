package com.ti.msp430.usb.descriptortool.descriptors;

import java.io.Serializable;

/**
 * The MSP430 settings of the project: the XT2 crystal that clocks the USB PLL, the DMA channel the
 * USB API copies with, and how the crystal and the USB interrupt are handled. They become the
 * "MSP430 Configuration constants" of descriptors.h.
 */
public class MspFourThirtyConfig implements Serializable {
	/**
	 * Changing this id makes projects serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 200L;

	/**
	 * The XT2 crystal frequencies, in MHz, from which the USB PLL can make its clock.
	 */
	private static final String[] CRYSTAL_FREQUENCIES = { "1.5", "1.6", "1.7778", "1.8432", "1.92", "2.0",
			"2.4", "2.6667", "3.0", "3.2", "3.5556", "3.84", "4.0", "4.1739", "4.5", "4.8", "5.3333", "6.0",
			"6.4", "7.0", "7.68", "8.0", "9.6", "12.0", "16.0", "24.0", "25.0", "26.0", "32.0" };

	/**
	 * The DMA channel value that means no DMA.
	 */
	public static final short NO_DMA = 0xff;

	/**
	 * This field is not transient, so it is serialized. A project opened on another machine keeps
	 * the line ends of the machine that made it.
	 */
	private String eol = System.getProperty("line.separator"); //$NON-NLS-1$
	/**
	 * The index must be in 0..28. The setter checks nothing, and any other value makes
	 * generateDotHOutput throw ArrayIndexOutOfBoundsException.
	 */
	private int crystalFrequencyIndex = 12; // 4.0 MHz
	private short dmaTXChannel = NO_DMA;
	private boolean crystalSuspend;
	private boolean usingSYSBIOS;

	/**
	 * Follows the style of ConfigurationDescriptor.generateDotHOutput: a comment and a #define
	 * for each setting.
	 */
	public String generateDotHOutput() {
		StringBuilder newOutput = new StringBuilder();
		newOutput.append("// MSP430 Configuration constants" + eol);
		newOutput.append("// Frequency of the XT2 crystal that clocks the USB PLL, in MHz." + eol);
		newOutput.append("#define USB_XT_FREQ_MHZ " + CRYSTAL_FREQUENCIES[crystalFrequencyIndex] + eol);
		newOutput.append(eol);
		newOutput.append("// DMA channel the USB API uses to move endpoint data; 0xFF means no DMA." + eol);
		// The '#' flag counts the "0x" within the width of 4, so channel 3 prints 0x03 and NO_DMA
		// prints 0xff.
		newOutput.append(String.format("#define USB_DMA_TX_CHANNEL %0#4x%n", dmaTXChannel));
		newOutput.append(eol);
		newOutput.append("// If non-zero, the XT2 crystal is switched off while the bus is suspended." + eol);
		// The booleans become 1 or 0 so the C side can test them as numbers.
		newOutput.append("#define USB_DISABLE_XT_SUSPEND " + (crystalSuspend ? 1 : 0) + eol);
		newOutput.append(eol);
		newOutput.append("// If non-zero, SYS/BIOS dispatches the USB interrupt (see UsbIsr.c)." + eol);
		newOutput.append("#define USB_USING_SYSBIOS " + (usingSYSBIOS ? 1 : 0) + eol);
		return newOutput.toString();
	}

	public String[] getCyrstalFrequencyList() {
		return CRYSTAL_FREQUENCIES;
	}

	public int getCrystalFrequencyIndex() {
		return crystalFrequencyIndex;
	}

	public void setCrystalFrequencyIndex(int crystalFrequencyIndex) {
		this.crystalFrequencyIndex = crystalFrequencyIndex;
	}

	public short getDmaTXChannel() {
		return dmaTXChannel;
	}

	public void setDmaTXChannel(short dmaTXChannel) {
		this.dmaTXChannel = dmaTXChannel;
	}

	public boolean isCrystalSuspend() {
		return crystalSuspend;
	}

	public void setCrystalSuspend(boolean crystalSuspend) {
		this.crystalSuspend = crystalSuspend;
	}

	public boolean isUsingSYSBIOS() {
		return usingSYSBIOS;
	}

	public void setUsingSYSBIOS(boolean usingSYSBIOS) {
		this.usingSYSBIOS = usingSYSBIOS;
	}
}
