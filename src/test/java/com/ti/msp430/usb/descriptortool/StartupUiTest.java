/*
 * Checks the window as it starts and as the user points at fields and moves through the tree, from
 * a test thread that reaches widgets through Ui.sync. helpTitle reads the help pane's title, so a
 * test can see which help entry pointing at a field selected. One test hides the help view and
 * collects exceptions through the display's runtime exception handler, to check that pointing at a
 * field then throws nothing. Afterwards it restores both the handler and the Welcome help.
 */
package com.ti.msp430.usb.descriptortool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.junit.After;
import org.junit.Test;

import com.ti.msp430.usb.descriptortool.uitest.Ui;

/** The window as it opens, the help pane, and moving between the forms of the tree. */
public class StartupUiTest {

	/**
	 * Closes dialogs a failed test left open, so they cannot block the next test's waits for
	 * shells.
	 */
	@After public void closeLeftoverDialogs() { Ui.closeDialogs(); }

	/**
	 * The title is told apart from the other Text controls in the help view's shell only by its
	 * font height of 16. A change to that font changes which control this finds.
	 */
	private static String helpTitle() {
		return Ui.sync(() -> ((Text) Ui.find(Ui.page().findView(HelpViewer.ID).getSite().getShell(), Text.class,
				t -> t.getFont().getFontData()[0].getHeight() == 16)).getText());
	}

	@Test public void opensWithTreeMcuFormAndWelcomeHelp() {
		assertEquals("MSP430\n  USB Device\n    Configuration\n", Ui.treeText());
		assertNotNull(Ui.sync(() -> Ui.page().findView(MCUConfigurationView.ID)));
		assertNotNull(Ui.field("XT2 Oscillator Frequency", org.eclipse.swt.widgets.Combo.class));
		assertEquals("Welcome", helpTitle());
	}

	@Test public void pointingAtAFieldShowsItsHelp() {
		Ui.newProject();
		Button sysbios = Ui.field("Using SYSBIOS", Button.class);
		// A MouseEnter event is what switches the help pane to a field's entry; no real pointer
		// moves.
		Ui.syncRun(() -> sysbios.notifyListeners(SWT.MouseEnter, new Event()));
		assertEquals("Using SYSBIOS", helpTitle());
		// with the help view closed (as closing the window it was detached into does), and after it
		// opens again; what a listener throws goes to the display's handler
		List<RuntimeException> thrown = new ArrayList<>();
		// The previous handler is kept so the finally block can put it back, even if hiding the
		// view throws.
		Consumer<RuntimeException> handler = Ui.sync(() -> Ui.display().getRuntimeExceptionHandler());
		Ui.syncRun(() -> Ui.display().setRuntimeExceptionHandler(thrown::add));
		try {
			Ui.syncRun(() -> {
				IViewSite site = Ui.page().findView(HelpViewer.ID).getViewSite();
				// Hides the help part through the e4 part service, with the same effect as closing
				// the window it was detached into.
				site.getService(EPartService.class).hidePart(site.getService(MPart.class), true);
			});
			Ui.syncRun(() -> sysbios.notifyListeners(SWT.MouseEnter, new Event()));
		} finally {
			Ui.syncRun(() -> Ui.display().setRuntimeExceptionHandler(handler));
		}
		// An empty list means the MouseEnter listener threw nothing while the help view was
		// closed.
		assertEquals(List.of(), thrown);
		Ui.sync(() -> Ui.page().showView(HelpViewer.ID));
		Ui.syncRun(() -> sysbios.notifyListeners(SWT.MouseEnter, new Event()));
		assertEquals("Using SYSBIOS", helpTitle());
		// Puts the help text back to Welcome, the state opensWithTreeMcuFormAndWelcomeHelp
		// expects, in case that test runs later.
		Ui.syncRun(() -> HelpViewer.setHelperString("Welcome"));
	}

	@Test public void treeNodesOpenTheirFormsAndEditsAreKept() {
		Ui.newProject();
		Ui.selectNode("USB Device");
		Ui.type(Ui.field("Vendor ID (VID)", Text.class), "0x1234");
		Ui.selectNode("Configuration");
		Ui.type(Ui.field("Configuration String", Text.class), "My configuration");
		Ui.selectNode("MSP430");
		// Selecting the root closes the device form. The VID read after reselecting therefore
		// comes from a newly opened form, not one left open.
		assertTrue(Ui.sync(() -> Ui.page().findView(DeviceDescriptorView.ID) == null));

		Ui.selectNode("USB Device");
		assertEquals("0x1234", Ui.text(Ui.field("Vendor ID (VID)", Text.class)));
		Ui.selectNode("Configuration");
		assertEquals("My configuration", Ui.text(Ui.field("Configuration String", Text.class)));
	}
}
