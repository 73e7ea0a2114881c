/*
 * UI tests for the editing forms: MSP430, device, configuration, HID, MSC, PHDC and CDC. Each test
 * fills the fields of one form, selects another tree node and comes back to check that the form
 * reloads what the model kept. It then generates output and looks for the entered values in
 * descriptors.h, descriptors.c, UsbIsr.c or the CDC .inf. The add, pid and generate steps come
 * from ActionsUiTest. Bad input is checked through the error labels the forms show, found with
 * labelShown.
 */
package com.ti.msp430.usb.descriptortool;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ti.msp430.usb.descriptortool.descriptors.HidInterface;
import com.ti.msp430.usb.descriptortool.uitest.Ui;

/** Each form edits the model through its widgets, keeps what was entered, and the generated files show it. */
public class FormsUiTest {

	@Before public void emptyProject() { Ui.newProject(); }

	@After public void cleanUp() { Ui.closeDialogs(); GenerateOutputAction.setDir(""); }

	/** The text of a string descriptor entry as descriptors.c writes it. */
	static String utf16(String s) {
		StringBuilder sb = new StringBuilder();
		// Each character becomes a quoted C char followed by a zero high byte, the form
		// StringDescriptor.generateOutput writes for printable ASCII. For example, "Ab" gives
		// 'A',0x00,'b',0x00,. Only strings of printable ASCII without quote or backslash match
		// this form.
		for (char c : s.toCharArray()) sb.append('\'').append(c).append("',0x00,");
		return sb.toString();
	}

	private static boolean labelShown(String text) {
		// A label counts only if it is visible and its text is exactly the given string, so a
		// hidden label with the same text does not count.
		return Ui.sync(() -> Ui.find(Ui.window().getShell(), Label.class, l -> l.isVisible() && text.equals(l.getText())) != null);
	}

	@Test public void mcuFormSetsTheMsp430Constants() throws Exception {
		ActionsUiTest.add("HID");
		Ui.selectNode("MSP430");
		// Index 21 is 8.0 in MspFourThirtyConfig's crystal list, which runs 1.5, 1.6, and so on,
		// with 4.0 at index 12. In the DMA list, index n is channel n - 1, because index 0 means
		// no DMA.
		Ui.choose(Ui.field("XT2 Oscillator Frequency", Combo.class), 21); // 8.0 MHz
		Ui.choose(Ui.field("DMA Channel", Combo.class), 4);               // channel 3
		Ui.check(Ui.field("Disable Crystal on Suspend", Button.class), true);
		Ui.check(Ui.field("Using SYSBIOS", Button.class), true);
		Ui.check(Ui.field("Drive VUSB from External Supply", Button.class), true);
		ActionsUiTest.pid();
		// Selecting MSP430 again, after the device form was used, makes the form reload from the
		// model.
		Ui.selectNode("MSP430");
		assertEquals("8.0", Ui.sync(() -> Ui.field("XT2 Oscillator Frequency", Combo.class).getText()));
		assertEquals("3", Ui.sync(() -> Ui.field("DMA Channel", Combo.class).getText()));
		assertTrue(Ui.sync(() -> Ui.field("Drive VUSB from External Supply", Button.class).getSelection()));

		Path dir = ActionsUiTest.generate();
		String h = Files.readString(dir.resolve("descriptors.h"));
		assertThat(h, containsString("#define USB_XT_FREQ_MHZ 8.0"));
		// %0#4x turns channel 3 into 0x03.
		assertThat(h, containsString("#define USB_DMA_TX_CHANNEL 0x03"));
		assertThat(h, containsString("#define USB_DISABLE_XT_SUSPEND 1"));
		assertThat(h, containsString("#define USB_USING_SYSBIOS 1"));
		assertThat(h, containsString("#define USB_VUSB_FROM_EXTERNAL_SUPPLY 1"));
		String isr = Files.readString(dir.resolve("UsbIsr.c"));
		assertThat(isr, not(containsString("#pragma vector=USB_UBM_VECTOR")));
		assertThat(isr, not(containsString("__bic_SR_register_on_exit")));

		Ui.selectNode("MSP430");
		Ui.choose(Ui.field("DMA Channel", Combo.class), 0);
		Ui.check(Ui.field("Using SYSBIOS", Button.class), false);
		dir = ActionsUiTest.generate();
		assertThat(Files.readString(dir.resolve("descriptors.h")), containsString("#define USB_DMA_TX_CHANNEL 0xff"));
		assertThat(Files.readString(dir.resolve("UsbIsr.c")), containsString("#pragma vector=USB_UBM_VECTOR"));
	}

	@Test public void deviceFormSetsIdsReleaseStringsAndSerialNumber() throws Exception {
		ActionsUiTest.add("CDC");
		ActionsUiTest.pid();
		Text release = Ui.field("Device Release Number", Text.class);
		// A value that is not hex shows one error label, and an empty value shows another.
		Ui.type(release, "zz");
		assertTrue(labelShown("Invalid HEX Device Release"));
		Ui.type(release, "");
		assertTrue(labelShown("Invalid Device Release"));
		Ui.type(release, "0x0123");
		Ui.type(Ui.field("Vendor ID (VID)", Text.class), "abcd");
		Ui.type(Ui.field("Vendor String", Text.class), "Acme");
		Ui.type(Ui.field("Product String", Text.class), "Widget");
		Ui.check(Ui.field("Use Serial Number", Button.class), false);
		Ui.selectNode("MSP430");
		Ui.selectNode("USB Device");
		// The VID is shown back with 0x added. The release 0x0123 comes back as 0x123, without its
		// leading zero.
		assertEquals("0xabcd", Ui.text(Ui.field("Vendor ID (VID)", Text.class)));
		assertEquals("0x123", Ui.text(Ui.field("Device Release Number", Text.class)));
		assertEquals("Widget", Ui.text(Ui.field("Product String", Text.class)));
		assertFalse(Ui.sync(() -> Ui.field("Use Serial Number", Button.class).getSelection()));

		Path dir = ActionsUiTest.generate();
		String h = Files.readString(dir.resolve("descriptors.h"));
		assertThat(h, containsString("#define USB_VID               0xabcd"));
		// VER_FW_H and VER_FW_L are the high and low bytes of release 0x0123.
		assertThat(h, containsString("#define VER_FW_H              0x01"));
		assertThat(h, containsString("#define VER_FW_L              0x23"));
		// With the serial number off, its string index is 0 and no serial string appears in
		// descriptors.c.
		assertThat(h, containsString("#define USB_STR_INDEX_SERNUM  0"));
		String c = Files.readString(dir.resolve("descriptors.c"));
		assertThat(c, containsString(utf16("Acme")));
		assertThat(c, containsString(utf16("Widget")));
		assertThat(c, not(containsString("Serial Number")));
		String inf = Files.readString(dir.resolve("MSP430_CDC.inf"));
		// The .inf takes the vendor string as TI= and the product string as DESCRIPTION=.
		assertThat(inf, containsString("TI=\"Acme\""));
		assertThat(inf, containsString("DESCRIPTION=\"Widget\""));
		assertThat(inf, containsString("USB\\Vid_abcd&Pid_0301"));
	}

	@Test public void configurationFormSetsPowerWakeupAndString() throws Exception {
		ActionsUiTest.add("HID");
		ActionsUiTest.pid();
		Ui.selectNode("Configuration");
		Ui.check(Ui.field("Self-Powered", Button.class), true);
		Ui.check(Ui.field("Remote Wakeup Supported", Button.class), true);
		// Index 125 shows 250 mA. USB counts power in 2 mA units, so USB_MAX_POWER is 250 / 2 =
		// 125, which is 0x7d.
		Ui.choose(Ui.field("Max. Power Drawn from Host (mA)", Combo.class), 125); // 250 mA
		Ui.type(Ui.field("Configuration String", Text.class), "Bus config");
		Ui.selectNode("MSP430");
		Ui.selectNode("Configuration");
		assertEquals("250 mA", Ui.sync(() -> Ui.field("Max. Power Drawn from Host (mA)", Combo.class).getText()));
		assertTrue(Ui.sync(() -> Ui.field("Self-Powered", Button.class).getSelection()));
		assertTrue(Ui.sync(() -> Ui.field("Remote Wakeup Supported", Button.class).getSelection()));

		Path dir = ActionsUiTest.generate();
		String h = Files.readString(dir.resolve("descriptors.h"));
		// 0xc0 is the attributes byte with bit 7, which is always set, plus bit 6 for
		// self-powered. 0x20 is bit 5, remote wakeup.
		assertThat(h, containsString("#define USB_SUPPORT_SELF_POWERED 0xc0"));
		assertThat(h, containsString("#define USB_SUPPORT_REM_WAKE 0x20"));
		assertThat(h, containsString("#define USB_MAX_POWER 0x7d"));
		assertThat(Files.readString(dir.resolve("descriptors.c")), containsString(utf16("Bus config")));
	}

	@Test public void hidFormSetsStringIntervalAndReportType() throws Exception {
		ActionsUiTest.add("HID");
		ActionsUiTest.pid();
		Ui.selectNode("Interface # 0 [HID]");
		Ui.type(Ui.field("Interface String", Text.class), "Gamepad");
		Text interval = Ui.field("Polling Interval (ms)", Text.class);
		Ui.type(interval, "10");
		// Both 300 and "ab" are refused with their labels, and the model keeps the last valid
		// value, 10.
		Ui.type(interval, "300");
		assertTrue(labelShown("Error: Must be less than 255"));
		Ui.type(interval, "ab");
		assertTrue(labelShown("Error: Must be decimal numbers"));
		HidInterface hid = (HidInterface) ActionsUiTest.configuration().getInterfaceHID(0);
		assertEquals(10, hid.getPollingInterval());

		Combo type = Ui.field("HID Report Type", Combo.class);
		Ui.choose(type, 2); // mouse
		// Choosing a report type resets the interval to that type's default: mouse 20, keyboard
		// 15, and datapipe (index 0) 1.
		assertEquals("20", Ui.text(interval));
		Ui.choose(type, 1); // keyboard
		assertEquals("15", Ui.text(interval));
		Ui.selectNode("MSP430");
		Ui.selectNode("Interface # 0 [HID]");
		assertEquals("Gamepad", Ui.text(Ui.field("Interface String", Text.class)));
		assertEquals("Keyboard", Ui.sync(() -> Ui.field("HID Report Type", Combo.class).getText()));

		Path dir = ActionsUiTest.generate();
		assertThat(Files.readString(dir.resolve("descriptors.h")), containsString("#define report_desc_size_HID0 63"));
		String c = Files.readString(dir.resolve("descriptors.c"));
		assertThat(c, containsString(utf16("Gamepad")));
		assertThat(c, containsString("            15,                                  // bInterval, ms"));
		// The keyboard report is written out in full, 63 bytes long, and its usage line identifies
		// it.
		assertThat(c, containsString("0x09, 0x06,                        // Usage (Keyboard)"));

		Ui.choose(Ui.field("HID Report Type", Combo.class), 0); // datapipe
		assertEquals("1", Ui.text(Ui.field("Polling Interval (ms)", Text.class)));
	}

	@Test public void customReportDialogStoresOnOkAndKeepsOnCancel() throws Exception {
		ActionsUiTest.add("HID");
		ActionsUiTest.pid();
		Ui.selectNode("Interface # 0 [HID]");
		// Index 3 is the custom report type. It opens a dialog whose first text holds the report
		// and whose second holds a length.
		Ui.choose(Ui.field("HID Report Type", Combo.class), 3);
		Shell dialog = Ui.waitForShell("");
		Ui.syncRun(() -> {
			Text[] texts = Ui.findAll(dialog, Text.class).toArray(new Text[0]);
			texts[0].setText("0x06, 0x00, 0xff,    // Usage Page\n0xc0    // End");
			texts[1].setText("8");
		});
		Ui.pressButton(dialog, "OK");
		Ui.waitGone(dialog);
		HidInterface hid = (HidInterface) ActionsUiTest.configuration().getInterfaceHID(0);
		assertEquals("0x06, 0x00, 0xff,    // Usage Page\n0xc0    // End", hid.getCustomHIDText());
		assertEquals("8", hid.getCustomHIDLength());

		Ui.choose(Ui.field("HID Report Type", Combo.class), 3);
		Shell again = Ui.waitForShell("");
		Ui.syncRun(() -> Ui.findAll(again, Text.class).get(0).setText("0xc0"));
		// Cancel leaves the stored report text unchanged.
		Ui.pressButton(again, "Cancel");
		Ui.waitGone(again);
		assertEquals("0x06, 0x00, 0xff,    // Usage Page\n0xc0    // End", hid.getCustomHIDText());

		Path dir = ActionsUiTest.generate();
		// The size is 4, the count of byte values in the stored text (0x06, 0x00, 0xff, 0xc0), not
		// the 8 typed as the length. The trailing comments are not counted.
		assertThat(Files.readString(dir.resolve("descriptors.h")), containsString("#define report_desc_size_HID0 4"));
		assertThat(Files.readString(dir.resolve("descriptors.c")), containsString("0x06, 0x00, 0xff,    // Usage Page\n0xc0    // End"));
	}

	@Test public void mscFormSetsLunsCdRomAndT10Strings() throws Exception {
		ActionsUiTest.add("MSC");
		ActionsUiTest.pid();
		Ui.selectNode("Interface # 0 [MSC]");
		Ui.type(Ui.field("Interface String", Text.class), "Card reader");
		// Index 1 means 2 LUNs. CD-ROM mode is refused with more than one LUN, and its box is
		// cleared again.
		Ui.choose(Ui.field("Number of LUNs", Combo.class), 1); // 2 LUNs
		Ui.check(Ui.button("CD-ROM Mode"), true);
		assertThat(Ui.answer("Cannot Have Multiple Luns", "OK"), containsString("Multiple LUNs are not supported"));
		assertFalse(Ui.sync(() -> Ui.button("CD-ROM Mode").getSelection()));

		Combo lun = Ui.field("Logical Unit Number:", Combo.class);
		// The unit combo chooses which LUN the T10 fields edit. LUN 1 gets its own strings and
		// removable media.
		Ui.choose(lun, 1);
		Ui.type(Ui.field("Vendor: ", Text.class), "ACME");
		Ui.type(Ui.field("Product: ", Text.class), "Reader");
		Ui.type(Ui.field("Revision: ", Text.class), "2.0");
		Ui.check(Ui.button("Removable Media"), true);
		Ui.choose(lun, 0);
		Ui.check(Ui.button("Use USB Device's VID/PID/Rev for T10 Strings"), true);
		// On LUN 0 the VID/PID/Rev box fills the product field with the device PID, 0x0301 shown
		// as 0x301.
		assertEquals("0x301", Ui.text(Ui.field("Product: ", Text.class)));
		Ui.selectNode("MSP430");
		Ui.selectNode("Interface # 0 [MSC]");
		assertEquals("Card reader", Ui.text(Ui.field("Interface String", Text.class)));
		assertEquals("2", Ui.sync(() -> Ui.field("Number of LUNs", Combo.class).getText()));
		Ui.choose(Ui.field("Logical Unit Number:", Combo.class), 1);
		assertEquals("Reader", Ui.text(Ui.field("Product: ", Text.class)));

		Path dir = ActionsUiTest.generate();
		assertThat(Files.readString(dir.resolve("descriptors.h")), containsString("#define MSC_MAX_LUN_NUMBER                   2"));
		String c = Files.readString(dir.resolve("descriptors.c"));
		assertThat(c, containsString(utf16("Card reader")));
		assertThat(c, containsString("\"0x301\", // Product ID."));
		// This is LUN 1's entry in descriptors.c: 0x80 for removable media, then the vendor,
		// product and revision strings, each line ending in the platform line separator.
		assertThat(c, containsString("0x80, // 0x00 = media not removable, 0x80 = media removable" + System.lineSeparator()
				+ "            \"ACME\", // Vendor ID. Has no impact on most OSes." + System.lineSeparator()
				+ "            \"Reader\", // Product ID. Has no impact on most OSes." + System.lineSeparator()
				+ "            \"2.0\", // Revision string."));

		Ui.choose(Ui.field("Number of LUNs", Combo.class), 0);
		// Back at one LUN, CD-ROM mode is allowed. It adds CDROM_SUPPORT and sets the peripheral
		// device type to 0x05.
		Ui.check(Ui.button("CD-ROM Mode"), true);
		dir = ActionsUiTest.generate();
		assertThat(Files.readString(dir.resolve("descriptors.h")), containsString("#define CDROM_SUPPORT"));
		assertThat(Files.readString(dir.resolve("descriptors.c")), containsString("0x05, // PDT (Peripheral Device Type)."));
	}

	@Test public void mscFormKeepsTheChosenUnitWhenActivatedAgain() throws Exception {
		ActionsUiTest.add("MSC");
		ActionsUiTest.pid();
		Ui.selectNode("Interface # 0 [MSC]");
		Ui.choose(Ui.field("Number of LUNs", Combo.class), 1); // 2 LUNs
		Ui.choose(Ui.field("Logical Unit Number:", Combo.class), 1);
		// setFocus activates the view again. The unit combo must still show the second unit, as
		// "2", so the product typed next goes to LUN 1.
		Ui.syncRun(() -> Ui.page().findView(MSCInterfaceView.ID).setFocus());
		assertEquals("2", Ui.sync(() -> Ui.field("Logical Unit Number:", Combo.class).getText()));
		Ui.type(Ui.field("Product: ", Text.class), "DISK1");

		String c = Files.readString(ActionsUiTest.generate().resolve("descriptors.c"));
		// The text between the LUN0 and LUN1 markers is LUN 0's entry, which keeps its default
		// product, LUN0.
		String lun0 = c.substring(c.indexOf("// LUN0"), c.indexOf("// LUN1"));
		assertThat(lun0, containsString("\"LUN0\", // Product ID."));
		assertThat(c.substring(c.indexOf("// LUN1")), containsString("\"DISK1\", // Product ID."));
	}

	@Test public void phdcFormSetsItsString() throws Exception {
		ActionsUiTest.add("PHDC");
		Ui.answer("Information", "OK");
		ActionsUiTest.pid();
		Ui.selectNode("Interface # 0 [PHDC]");
		Ui.type(Ui.field("Interface String", Text.class), "Scale");
		Ui.selectNode("MSP430");
		Ui.selectNode("Interface # 0 [PHDC]");
		// The string survives selecting another node and coming back, so it was stored in the PHDC
		// interface.
		assertEquals("Scale", Ui.text(Ui.field("Interface String", Text.class)));
		assertThat(Files.readString(ActionsUiTest.generate().resolve("descriptors.c")), containsString(utf16("Scale")));
	}

	@Test public void cdcFormSetsTheStringOfItsOwnInterface() throws Exception {
		ActionsUiTest.add("CDC");
		ActionsUiTest.add("CDC");
		Ui.answer("Warning", "OK");
		ActionsUiTest.pid();
		// CDCInterfaceView finds the CDC by its tree index minus the MSC count, here 1 - 0 = 1.
		// The string therefore lands on the second CdcInterface, and the first keeps its default.
		Ui.selectNode("Interface # 1 [CDC]");
		Ui.type(Ui.field("Interface String", Text.class), "Second Port");
		Ui.selectNode("Interface # 0 [CDC]");
		assertEquals("Virtual COM Port (CDC)", Ui.text(Ui.field("Interface String", Text.class)));
		Ui.selectNode("Interface # 1 [CDC]");
		assertEquals("Second Port", Ui.text(Ui.field("Interface String", Text.class)));

		Path dir = ActionsUiTest.generate();
		String c = Files.readString(dir.resolve("descriptors.c"));
		assertThat(c, containsString(utf16("Virtual COM Port (CDC)")));
		assertThat(c, containsString(utf16("Second Port")));
		String inf = Files.readString(dir.resolve("MSP430_CDC.inf"));
		// The .inf numbers the CDC descriptions in interface order, DESCRIPTION0 and DESCRIPTION1.
		assertThat(inf, containsString("DESCRIPTION0=\"Virtual COM Port (CDC)\""));
		assertThat(inf, containsString("DESCRIPTION1=\"Second Port\""));
	}
}
