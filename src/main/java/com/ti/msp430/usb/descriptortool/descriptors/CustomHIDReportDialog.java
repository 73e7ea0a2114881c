/*
 * Shows a modal SWT window where the user edits HID report descriptor text and a report length. It
 * returns the edited text on OK, and null on Cancel or when the window is closed. A constructor
 * creates the shell, and showDialog then builds the widgets, places the window and runs the event
 * loop until the shell is disposed. The shell is disposed at the end of showDialog, so each
 * instance supports one showDialog call. A separate static helper computes a circle as a flat
 * polygon point array.
 */
package com.ti.msp430.usb.descriptortool.descriptors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CustomHIDReportDialog extends SWT {

	/**
	 * Default template used when no text is passed in; MAX_PACKET_SIZE-1 stays as symbol text, not
	 * a number.
	 */
	String myText = "0x06, 0x00, 0xff,                    // Usage Page (Vendor Defined)\n" +
			"0x09, 0x01,                        // Usage Page (Vendor Defined)\n" +
			"0xa1, 0x01,                        // COLLECTION (Application)\n" +
			"0x85, 0x3f,                        // Report ID (Vendor Defined)\n" +
			"0x95, MAX_PACKET_SIZE-1,        // Report Count\n" +
			"0x75, 0x08,                        // Report Size\n" +
			"0x25, 0x01,                        // Usage Maximum\n" +
			"0x15, 0x01,                        // Usage Minimum\n" +
			"0x09, 0x01,                        // Vendor Usage\n" +
			"0x81, 0x02,                        // Input (Data,Var,Abs)\n" +
			"0x85, 0x3f,                        // Report ID (Vendor Defined)\n" +
			"0x95, MAX_PACKET_SIZE-1,        // Report Count\n" +
			"0x75, 0x08,                        // Report Size\n" +
			"0x25, 0x01,                        // Usage Maximum\n" +
			"0x15, 0x01,                        // Usage Minimum\n" +
			"0x09, 0x01,                        // Vendor Usage\n" +
			"0x91 ,0x02,                        // Output (Data,Var,Abs)\n" +
			"0xc0                                // end Application Collection";

	String inText = null;
	/**
	 * Stays null unless the OK handler runs, so closing the window by other means returns null.
	 */
	String retText = null;
	Display display = null;
	Shell shell = null;
	/** True when this dialog made its Display, which showDialog then disposes. */
	boolean ownDisplay = false;

	public CustomHIDReportDialog() {
		// Passes null text so the template is shown; the flag is set after delegation so
		// showDialog also disposes this Display.
		this(new Display(), null);
		ownDisplay = true;
	}

	public CustomHIDReportDialog(Display display, String defaultText) {
		this.display = display;
		shell = new Shell(display, APPLICATION_MODAL);
		inText = defaultText;
	}
	public String showDialog(final HidInterface hid) {
		GridLayout gl = new GridLayout();
		gl.numColumns=1;
		shell.setLayout(gl);
		Label cLabel = new Label(shell, 0x01000004);
		cLabel.setText("Enter your custom descriptor values in the text box");
		final Text uText = new Text(shell, 2848);
		// A null starting text selects the built-in template; any non-null text, including an
		// empty one, is shown as given.
		if (inText == null) {
			uText.setText(myText);
		} else {
			uText.setText(inText);
		}
		uText.setSelection(0);
		Composite lowerComposite = new Composite(shell, SWT.BORDER);
		GridLayout glu = new GridLayout();
		glu.numColumns=2;
		lowerComposite.setLayout(glu);
		Composite leftComposite = new Composite(lowerComposite, SWT.BORDER);
		leftComposite.setLayout(new FillLayout());

		Composite rightComposite = new Composite(lowerComposite, SWT.BORDER);
		rightComposite.setLayout(new FillLayout());
		Label sizeLabel = new Label(leftComposite, SWT.NONE);
		sizeLabel.setText("Report Length");
		final Text txt = new Text(leftComposite, SWT.SINGLE);
		if (hid != null) {
			String cs = hid.getCustomHIDLength();
			// The field is prefilled only when the stored length is non-blank; otherwise it starts
			// empty.
			if (cs != null && !cs.trim().equals("")) {
				txt.setText(hid.getCustomHIDLength());
			}
		}
		// Buttons
		Button okButton = new Button(rightComposite, SWT.NONE);
		okButton.setText("OK");
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				System.out.println("OK");
				if (hid != null) {
					// The length is written back to hid before the shell closes. The text is read
					// while the widgets are still alive, because closing disposes them.
					hid.setCustomHIDLength(txt.getText());
				}
				retText = uText.getText();
				shell.close();
			}
		});
		Button cancelButton = new Button(rightComposite, SWT.NONE);
		cancelButton.setText("Cancel");

		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				System.out.println("Cancel");
				// Cancel discards edits; the length in hid is left unchanged.
				retText = null;
				shell.close();
			}
		});

		shell.setDefaultButton(cancelButton);
		shell.pack();
		Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Now center the dialog over the center of our active workbench shell
		try {
			Rectangle b = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
			// Centres the dialog on the workbench window; e.g. bounds (100, 50, 800, 600) and size
			// (400, 300) give x = 100 − 200 + 400 = 300 and y = 50 − 150 + 300 = 200.
			shell.setLocation((b.x - (size.x/2)) + (b.width/2),(b.y - (size.y/2)) + (b.height/2));
		} catch (Exception e) {
			System.out.println("Stand alone, no UI");
		}
		// Open the window
		shell.open();
		// Update while open
		while (!shell.isDisposed()) {
			// Runs the event loop until OK or Cancel closes the shell, or until the user closes
			// the window.
			if (!display.readAndDispatch()) display.sleep();
		}
		shell.dispose();
		// A Display passed in by the caller is left for the caller to dispose, as main does.
		if (ownDisplay) display.dispose();
		return retText;
	}
	/**
	 * Test method for this class
	 *
	 * @param args command line arguments (unused)
	 */
	public static void main(String[] args) {
		Display display = new Display();
		// Passes a null hid so the length field starts empty and nothing is written back.
		String text = new CustomHIDReportDialog(display, null).showDialog(null);
		display.dispose();
		System.out.println(text);
	}
	/**
	 * Returns 4r+2 points as 8r+4 ints, with the offsetY + y half first. For example, r=1 gives 12
	 * ints: (ox−1,oy), (ox,oy+1) and (ox+1,oy) at the front, and then (ox+1,oy), (ox,oy−1) and
	 * (ox−1,oy) at the back. The two halves meet at x = +r, so that point appears twice.
	 */
	static int[] circle(int r, int offsetX, int offsetY) {
		int[] polygon = new int[8 * r + 4];
		//x^2 + y^2 = r^2
		for (int i = 0; i < 2 * r + 1; i++) {
			int x = i - r;
			// Integer truncation of the square root makes the outline fall inside the true circle
			// at most x values.
			int y = (int)Math.sqrt(r*r - x*x);
			polygon[2*i] = offsetX + x;
			polygon[2*i+1] = offsetY + y;
			// Fills the lower half from the end of the array backward, mirroring each upper point
			// in y: i=0 takes the last pair, 8r+2 and 8r+3.
			polygon[8*r-2*i+2] = offsetX + x;
			polygon[8*r-2*i+3] = offsetY - y;
		}
		return polygon;
	}

}
