/*
 * Drives the running application's window through the Ui helpers to check that a project survives
 * saving to a .dat file and opening it again. Each test starts from Ui.newProject and builds
 * interfaces and field values through the forms. It then saves with the Save tool item or the Save
 * As menu, and either reads the file back with FileIO or reopens it in the window. Clicks run
 * asynchronously on the UI thread, so a test calls Ui.idle or Ui.answer before it looks at files
 * or the tree.
 */
package com.ti.msp430.usb.descriptortool;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import com.ti.msp430.usb.descriptortool.descriptors.Master;
import com.ti.msp430.usb.descriptortool.uitest.Ui;

/** Saving the project as a .dat file and opening it again. */
public class ProjectFileUiTest {

	/**
	 * Closes dialogs a failed test left open and resets the output directory held by
	 * GenerateOutputAction, so the next test does not start with this test's folder.
	 */
	@After public void cleanUp() { Ui.closeDialogs(); GenerateOutputAction.setDir(""); }

	@Test public void saveWithADirectoryWritesDescriptorsDatThere() throws Exception {
		Ui.newProject();
		ActionsUiTest.add("MSC");
		ActionsUiTest.add("HID");
		Ui.selectNode("USB Device");
		Ui.type(Ui.field("Vendor ID (VID)", Text.class), "0x2047");
		Ui.selectNode("Configuration");
		Ui.type(Ui.field("Configuration String", Text.class), "Saved configuration");
		Path dir = ActionsUiTest.outputDir();
		// Marks the next Save as the project's first. The test then expects descriptors.dat in the
		// folder outputDir returned, not at a path the user picked.
		SaveAction.updateFirsttimeFlage(true);
		Ui.clickToolItem("Save");
		// Save was clicked asynchronously; idle returns only after the UI thread has run it, so
		// the file exists before it is read.
		Ui.idle();

		// The file holds a serialized Master. Reading it back checks both interfaces, the VID
		// typed as 0x2047 and the configuration string.
		Master saved = (Master) FileIO.getSerialContent(new File(dir.toFile(), "descriptors.dat"));
		assertEquals(1, saved.getConfigurationDescriptor(0).getInterfaceMSCSize());
		assertEquals(1, saved.getConfigurationDescriptor(0).getInterfaceHIDSize());
		assertEquals(0x2047, saved.getDeviceDescriptor().getIdVendor());
		assertEquals("Saved configuration", saved.getConfigurationDescriptor(0).getStringConfigDescriptor().getBString());
	}

	@Test public void openReplacesTheInterfacesInTheWindowWithTheSavedOnes() throws Exception {
		Ui.newProject();
		ActionsUiTest.add("MSC");
		// Each of these four adds, which follow the MSC, raises one Warning that the loop answers.
		// One Information dialog follows after the last add.
		for (String kind : new String[] { "CDC", "HID", "HID", "PHDC" }) {
			ActionsUiTest.add(kind);
			Ui.answer("Warning", "OK"); // a CDC beside another class makes a composite device
		}
		Ui.answer("Information", "OK");
		Ui.selectNode("Interface # 4 [PHDC]");
		Ui.type(Ui.field("Interface String", Text.class), "Saved scale");
		ActionsUiTest.pid();
		Ui.type(Ui.field("Vendor ID (VID)", Text.class), "0x1234");
		Path saved = ActionsUiTest.outputDir().resolve("descriptors.dat");
		SaveAction.updateFirsttimeFlage(true);
		Ui.clickToolItem("Save");
		Ui.idle();

		// A second project with other interfaces is built, so the open has something to replace.
		Ui.newProject();
		ActionsUiTest.add("HID");
		ActionsUiTest.add("CDC");
		Ui.answer("Warning", "OK");
		Ui.chooseFile("Open", saved.toString(), "File", "Open...");
		// The open raises four Warnings and then one Information, the same dialogs answered when
		// the five interfaces were first added.
		for (int i = 0; i < 4; i++) Ui.answer("Warning", "OK");
		Ui.answer("Information", "OK");
		// The HID and CDC of the second project are gone. The tree lists exactly the saved
		// interfaces in their saved order, numbered 0 to 4.
		assertEquals("MSP430\n  USB Device\n    Configuration\n      Interface # 0 [MSC]\n      Interface # 1 [CDC]\n"
				+ "      Interface # 2 [HID]\n      Interface # 3 [HID]\n      Interface # 4 [PHDC]\n", Ui.treeText());
		Ui.selectNode("Interface # 4 [PHDC]");
		assertEquals("Saved scale", Ui.text(Ui.field("Interface String", Text.class)));

		// Generating output from the opened project shows the saved values reach the files: the
		// VID, a count of two HID interfaces, and the PHDC interface string in its UTF-16 form in
		// descriptors.c.
		Path dir = ActionsUiTest.generate();
		String h = Files.readString(dir.resolve("descriptors.h"));
		assertThat(h, containsString("#define USB_VID               0x1234"));
		assertThat(h, containsString("#define HID_NUM_INTERFACES                   2"));
		assertThat(Files.readString(dir.resolve("descriptors.c")), containsString(FormsUiTest.utf16("Saved scale")));
	}

	@Test public void aFileThatHoldsNoProjectIsReportedAndNothingChanges() throws Exception {
		Ui.newProject();
		ActionsUiTest.add("HID");
		Path text = ActionsUiTest.outputDir().resolve("notes.dat");
		// Plain text is not a serialized object, so reading it fails with Java serialization's
		// "invalid stream header", which the Error dialog shows.
		Files.writeString(text, "not a project");
		Ui.chooseFile("Open", text.toString(), "File", "Open...");
		assertThat(Ui.answer("Error", "OK"), containsString("invalid stream header"));
		// The tree still shows only the HID added before the failed open.
		assertEquals("MSP430\n  USB Device\n    Configuration\n      Interface # 0 [HID]\n", Ui.treeText());
	}

	@Test public void aSaveThatCannotBeWrittenIsReported() throws Exception {
		Ui.newProject();
		// This test does not create the "moved away" folder, so writing there fails. With the
		// first-time flag false, Save goes straight to this stored path.
		SaveAction.updateFileNamePath(ActionsUiTest.outputDir().resolve("moved away").resolve("descriptors.dat").toFile());
		SaveAction.updateFirsttimeFlage(false);
		Ui.clickToolItem("Save");
		assertThat(Ui.answer("Error", "OK"), containsString("could not be saved"));
	}

	@Test public void saveAsOverAFileTheUserKeepsLeavesItAlone() throws Exception {
		Ui.newProject();
		Path kept = ActionsUiTest.outputDir().resolve("kept.dat");
		Files.writeString(kept, "kept");
		Path dir = ActionsUiTest.outputDir();
		SaveAction.updateFirsttimeFlage(true);
		Ui.chooseFile("Save As...", kept.toString(), "File", "Save As...");
		// Declining the overwrite prompt must leave kept.dat as it was. The following Save, with
		// the first-time flag still set, writes descriptors.dat into the output folder instead.
		Ui.answer("Overwrite File", "No");
		Ui.clickToolItem("Save"); // the first Save of the project: into the -dir folder
		Ui.idle();
		assertEquals("kept", Files.readString(kept));
		assertTrue(new File(dir.toFile(), "descriptors.dat").exists());
	}
}
