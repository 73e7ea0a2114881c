/*
 * UI tests that click toolbar items and menus, answer the dialogs the actions raise, and then
 * check the navigation tree text, the interface counts of configuration 0, and the files Generate
 * Output writes. The cleanup resets GenerateOutputAction's folder to empty, so a test that sets
 * one does not pass it on to the next. The static helpers add, pid, outputDir and generate are
 * shared with FormsUiTest.
 */
package com.ti.msp430.usb.descriptortool;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JEditorPane;
import javax.swing.JFrame;

import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ti.msp430.usb.descriptortool.descriptors.ConfigurationDescriptor;
import com.ti.msp430.usb.descriptortool.uitest.Ui;

/** The toolbar and menu actions: add and delete interfaces, generate output, help, another view. */
public class ActionsUiTest {

	@Before public void emptyProject() { Ui.newProject(); }

	@After public void cleanUp() { Ui.closeDialogs(); GenerateOutputAction.setDir(""); }

	static ConfigurationDescriptor configuration() {
		// Model reads go through Ui.sync, like the other widget and view reads in these tests.
		return Ui.sync(() -> Activator.getMasterDescriptors().getConfigurationDescriptor(0));
	}

	static void add(String kind) {
		Ui.clickToolItem("Add " + kind + " Interface");
		Ui.idle();
	}

	/** Enters a PID in the device form, which Generate Output needs. */
	static void pid() {
		Ui.selectNode("USB Device");
		// 0x0301 is the PID that later assertions look for, such as USB_PID 0x0301 and Pid_0301 in
		// the .inf.
		Ui.type(Ui.field("Product ID (PID)", Text.class), "0x0301");
	}

	/** A new folder in target/, where the tests run, set as the -dir folder. */
	static Path outputDir() throws Exception {
		// The folder is made under the working directory. setDir points Generate Output at it, and
		// the cleanup sets it back to empty.
		Path dir = Files.createTempDirectory(Path.of("").toAbsolutePath(), "descriptors");
		GenerateOutputAction.setDir(dir.toString());
		return dir;
	}

	static Path generate() throws Exception {
		Path dir = outputDir();
		Ui.clickToolItem("Generate Output");
		// The confirmation text must name the folder just set, which shows the files went there.
		assertThat(Ui.answer("Descriptor Output Written", "OK"), containsString(dir.toString()));
		return dir;
	}

	@Test public void eachKindGivesItsTreeNodeAndInterface() {
		add("MSC");
		add("CDC");
		Ui.answer("Warning", "OK"); // a CDC beside another class makes a composite device
		add("HID");
		Ui.answer("Warning", "OK");
		add("PHDC");
		Ui.answer("Warning", "OK");
		// Adding a PHDC raises a Warning and then an Information dialog, and both must be
		// answered.
		Ui.answer("Information", "OK");
		// The tree text indents two spaces per level, and interfaces are numbered in the order
		// they were added.
		assertEquals("MSP430\n  USB Device\n    Configuration\n      Interface # 0 [MSC]\n      Interface # 1 [CDC]\n"
				+ "      Interface # 2 [HID]\n      Interface # 3 [PHDC]\n", Ui.treeText());
		ConfigurationDescriptor c = configuration();
		assertEquals(1, c.getInterfaceMSCSize());
		assertEquals(1, c.getInterfaceCDCSize());
		assertEquals(1, c.getInterfaceHIDSize());
		assertEquals(1, c.getInterfacePHDCSize());
	}

	@Test public void secondMscAndSecondPhdcAreRefused() {
		add("MSC");
		add("MSC");
		// A second MSC or PHDC is refused with an error, and the count stays at one.
		assertThat(Ui.answer("Error", "OK"), containsString("only one MSC interface"));
		add("PHDC");
		Ui.answer("Information", "OK");
		add("PHDC");
		assertThat(Ui.answer("Error", "OK"), containsString("only one PHDC interface"));
		assertEquals(1, configuration().getInterfaceMSCSize());
		assertEquals(1, configuration().getInterfacePHDCSize());
	}

	@Test public void interfacesPastTheEndpointLimitAreRefused() {
		// Each CDC counts two toward maxInterfaceAllowed, as AddInterfaceAction.run counts it.
		// Three CDCs make 6, so a fourth would reach 8 and is refused. One HID brings the total to
		// exactly 7, and a second HID would make 8.
		add("CDC");
		add("CDC");
		Ui.answer("Warning", "OK"); // two CDC interfaces make a composite device
		add("CDC");
		add("CDC"); // 6 + 2 > 7
		assertThat(Ui.answer("Error", "OK"), containsString(ICommandIds.MAX_INT_ERROR));
		add("HID"); // 6 + 1 = 7
		add("HID");
		assertThat(Ui.answer("Error", "OK"), containsString(ICommandIds.MAX_INT_ERROR));
		assertEquals(3, configuration().getInterfaceCDCSize());
		assertEquals(1, configuration().getInterfaceHIDSize());
	}

	@Test public void deleteRemovesTheSelectedInterface() {
		add("HID");
		add("MSC");
		Ui.selectNode("Interface # 1 [HID]");
		Ui.clickToolItem("Delete Interface");
		// The deletion prompt names the node that was selected.
		assertThat(Ui.answer("Confirm Deletion", "OK"), containsString("Interface # 1 [HID]"));
		assertEquals("MSP430\n  USB Device\n    Configuration\n      Interface # 0 [MSC]\n", Ui.treeText());
		assertEquals(0, configuration().getInterfaceHIDSize());
		assertEquals(1, configuration().getInterfaceMSCSize());
		Ui.selectNode("Interface # 0 [MSC]");
		Ui.clickToolItem("Delete Interface");
		Ui.answer("Confirm Deletion", "OK");
		// Once no interface is left, the root MSP430 node is selected.
		assertEquals("MSP430", Ui.sync(() -> NavigationView.viewer.getTree().getSelection()[0].getText()));
	}

	@Test public void afterDeleteTheLastInterfaceIsSelectedWithItsForm() {
		add("HID");
		add("PHDC");
		Ui.answer("Information", "OK");
		Ui.selectNode("Interface # 0 [HID]");
		Ui.clickToolItem("Delete Interface");
		Ui.answer("Confirm Deletion", "OK");
		// The remaining interface is renumbered to 0 and selected, and its PHDC form is open.
		assertEquals("Interface # 0 [PHDC]", Ui.sync(() -> NavigationView.viewer.getTree().getSelection()[0].getText()));
		assertNotNull(Ui.sync(() -> Ui.page().findView(PHDCInterfaceView.ID)));
		assertEquals(0, configuration().getInterfaceHIDSize());
	}

	@Test public void generateWritesTheFourFilesWithTheEnteredValues() throws Exception {
		add("CDC");
		add("HID");
		Ui.answer("Warning", "OK");
		pid();
		Ui.type(Ui.field("Vendor ID (VID)", Text.class), "0x2047");
		Path dir = generate();
		String h = Files.readString(dir.resolve("descriptors.h"));
		assertThat(h, containsString("#define USB_VID               0x2047"));
		assertThat(h, containsString("#define USB_PID               0x0301"));
		assertThat(h, containsString("#define CDC_NUM_INTERFACES                   1"));
		assertThat(h, containsString("#define HID_NUM_INTERFACES                   1"));
		// USB_NUM_INTERFACES is 3 here: the CDC counts as two interfaces and the HID as one.
		assertThat(h, containsString("#define USB_NUM_INTERFACES                  3"));
		assertThat(Files.readString(dir.resolve("descriptors.c")), containsString("abromStringDescriptor"));
		assertThat(Files.readString(dir.resolve("UsbIsr.c")), containsString("iUsbInterruptHandler"));
		// MI_00 appears because the CDC is interface 0 of this composite device.
		assertThat(Files.readString(dir.resolve("MSP430_CDC.inf")), containsString("USB\\Vid_2047&Pid_0301&MI_00"));
	}

	@Test public void generateWithoutAFolderWritesThePairUnderTheNameGiven() throws Exception {
		add("HID");
		pid();
		Path dir = outputDir();
		// With no folder set, the action asks for a file name. The .c and .h files take that name,
		// while UsbIsr.c is written beside them.
		GenerateOutputAction.setDir("");
		Ui.chooseFile("Save As...", dir.resolve("mydesc").toString(), "File", "Generate Output");
		Ui.waitFor("UsbIsr.c, written last", () -> new File(dir.toFile(), "UsbIsr.c").exists());
		assertThat(Files.readString(dir.resolve("mydesc.c")), containsString("abromStringDescriptor"));
		assertThat(Files.readString(dir.resolve("mydesc.h")), containsString("#define USB_PID               0x0301"));
	}

	@Test public void generateRefusesWithoutInterfaceOrPid() throws Exception {
		Path dir = outputDir();
		pid();
		Ui.clickToolItem("Generate Output");
		// The missing-interface check fires first, even though a valid PID is already set.
		assertThat(Ui.answer("Error", "OK"), containsString("no interfaces"));
		add("HID");
		Ui.selectNode("USB Device");
		Ui.type(Ui.field("Product ID (PID)", Text.class), "0");
		Ui.clickToolItem("Generate Output");
		// A PID of 0 is refused once an interface exists. Neither refusal writes anything into the
		// folder.
		assertThat(Ui.answer("Validation Error", "OK"), containsString("The PID field"));
		assertEquals(0, dir.toFile().list().length);
	}

	@Test public void anInvalidVidStopsGenerationUntilItIsMended() throws Exception {
		add("HID");
		pid();
		Ui.type(Ui.field("Vendor ID (VID)", Text.class), "zz");
		Path dir = outputDir();
		Ui.clickToolItem("Generate Output");
		// An unparsable VID blocks generation. The value 2047 typed without 0x is then accepted
		// and written as 0x2047.
		assertThat(Ui.answer("Validation Error", "OK"), containsString("The descriptor contains an error"));
		assertEquals(0, dir.toFile().list().length);
		Ui.type(Ui.field("Vendor ID (VID)", Text.class), "2047");
		assertThat(Files.readString(generate().resolve("descriptors.h")), containsString("#define USB_VID               0x2047"));
	}

	@Test public void withoutCdcNoInfFileIsWritten() throws Exception {
		add("HID");
		pid();
		Path dir = generate();
		assertTrue(new File(dir.toFile(), "descriptors.c").exists());
		// The .inf is for CDC only, so a project with only a HID writes no MSP430_CDC.inf.
		assertFalse(new File(dir.toFile(), "MSP430_CDC.inf").exists());
	}

	@Test public void helpOpensTheHelpPage() throws Exception {
		Ui.clickToolItem("Help Contents");
		// The help page opens in a Swing frame. The wait finds a visible JFrame whose first
		// content component is a scroll pane around a JEditorPane with text in it.
		JEditorPane page = Ui.waitFor("help page", () -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
				if (f.isVisible() && f instanceof JFrame jf && jf.getContentPane().getComponentCount() > 0) {
					JEditorPane p = (JEditorPane) ((javax.swing.JScrollPane) jf.getContentPane().getComponent(0)).getViewport().getView();
					if (p.getDocument().getLength() > 0) return p;
				}
			return null;
		});
		String text = page.getDocument().getText(0, page.getDocument().getLength());
		assertThat(text, containsString("Generate Output"));
		// The frame is disposed so it does not outlive the test.
		javax.swing.SwingUtilities.getWindowAncestor(page).dispose();
	}

	@Test public void openInterfaceViewOpensAnotherInterfaceForm() {
		Ui.clickMenu("File", "Open Interface View");
		Ui.idle();
		// The view opened from the menu is found under secondary id "0".
		assertNotNull(Ui.sync(() -> Ui.page().findViewReference(InterfaceView.ID, "0")));
	}
}
