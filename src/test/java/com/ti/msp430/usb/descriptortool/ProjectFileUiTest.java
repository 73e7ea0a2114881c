package com.ti.msp430.usb.descriptortool;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import com.ti.msp430.usb.descriptortool.descriptors.Master;
import com.ti.msp430.usb.descriptortool.uitest.Ui;

/** Saving the project as a .dat file. */
public class ProjectFileUiTest {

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
		SaveAction.updateFirsttimeFlage(true);
		Ui.clickToolItem("Save");
		Ui.idle();

		Master saved = (Master) FileIO.getSerialContent(new File(dir.toFile(), "descriptors.dat"));
		assertEquals(1, saved.getConfigurationDescriptor(0).getInterfaceMSCSize());
		assertEquals(1, saved.getConfigurationDescriptor(0).getInterfaceHIDSize());
		assertEquals(0x2047, saved.getDeviceDescriptor().getIdVendor());
		assertEquals("Saved configuration", saved.getConfigurationDescriptor(0).getStringConfigDescriptor().getBString());
	}
}
