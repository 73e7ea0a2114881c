package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.xmlParser.HelpStringsInfo;
import com.ti.msp430.usb.descriptortool.xmlParser.XmlParser;

import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/*
 * Creates a View to provide help file for users
 *
 */
public class HelpViewer extends ViewPart{
	public static final String ID = "com.ti.msp430.usb.descriptortool.helpviewer";
	private Composite top = null;
	/**
	 * These widgets are static so setHelperString can update them from any view. They must already
	 * exist, which means createPartControl has run; once the view is closed they are disposed and
	 * left alone until the view is opened again.
	 */
	private static Text textTitle = null;
	private static String helperString;
	private static HelpStringsInfo helperText;
	/**
	 * Set by the constructor; setHelperString needs it before any lookup.
	 */
	private static XmlParser parser;
	private Font titleFont = new Font(null, "Arial", 16, SWT.BOLD);
	private Font textFont = new Font(null, "Arial", 10, SWT.NORMAL);
	private static Text textDescription = null;


	/**
	 * Ctor. Creates a XmlParse object with a give xml file
	 */
	public HelpViewer()
	{
		String filename;
		URL url;

		// Open the help.xml file and store it in a string called filename
		url = this.getClass().getResource("xmlDocs/help.xml");

		filename = url.toString();
		System.out.println("filename: " + filename);

		parser = new XmlParser(filename);
	}

	@Override
	public void createPartControl(Composite parent) {
		GridData textData = new GridData();
		textData.horizontalAlignment = SWT.FILL;
		textData.grabExcessHorizontalSpace = true;
		textData.grabExcessVerticalSpace = true;
		textData.verticalAlignment = SWT.FILL;

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 5;

		GridData gridLayoutData = new GridData();
		gridLayoutData.horizontalAlignment = GridData.CENTER;
		gridLayoutData.grabExcessHorizontalSpace = false;
		gridLayoutData.grabExcessVerticalSpace = false;
		gridLayoutData.verticalAlignment = GridData.CENTER;

		GridData textTitleData = new GridData();
		textTitleData.horizontalAlignment = SWT.FILL;
		textTitleData.grabExcessHorizontalSpace = true;
		textTitleData.grabExcessVerticalSpace = false;
		textTitleData.horizontalIndent = -3;
		textTitleData.heightHint = 40;
		textTitleData.verticalAlignment = SWT.FILL;

		top = new Composite(parent, SWT.BORDER);
		top.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		top.setLayout(gridLayout);

		textTitle = new Text(top, SWT.WRAP | SWT.READ_ONLY);
		textTitle.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textTitle.setLayoutData(textTitleData);
		textTitle.setFont(titleFont);
		textDescription = new Text(top, SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL | SWT.MULTI);
		textDescription.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textDescription.setFont(textFont);
		textDescription.setLayoutData(textData);

		// The view opens on the "Welcome" entry.
		setHelperString("Welcome");
	}

	@Override
	public void setFocus() {
		// Reapplies the last looked-up entry on focus.
		textTitle.setText(helperText.getTitle());
		textDescription.setText(helperText.getDescription());
	}

	@Override
	public void dispose() {
		titleFont.dispose();
		textFont.dispose();
		super.dispose();
	}

	public static String getHelperString() {
		return helperString;
	}

	public static void setHelperString(String helperString) {
		HelpViewer.helperString = helperString;
		// Lookup is by title, so callers' strings such as "Polling Interval" must match titles in
		// help.xml.
		helperText = parser.getHelperByTitle(helperString);
		if (textTitle.isDisposed())
			return;
		// Update the text in the top and bottom sections
		textTitle.setText(helperText.getTitle());
		textDescription.setText(helperText.getDescription());
	}


}
