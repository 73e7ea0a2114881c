package com.ti.msp430.usb.descriptortool;

import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;

/*
 * Help Action for Tool Bar Menu that shows the HTML help page
 */
public class HtmlHelp extends Action{
	private final IWorkbenchWindow window;

	/**
	 * Action constructor
	 * @param label Action title
	 * @param window the action hosting window
	 */
	HtmlHelp(String label,IWorkbenchWindow window) {
		super(label);
		this.window = window;
		setId("com.ti.msp430.usb.descriptortool.pdfhelp");
		// Associate the action with a pre-defined command, to allow key binding.
		setActionDefinitionId("com.ti.msp430.usb.descriptortool.pdfhelp");
		setImageDescriptor(Activator.getImageDescriptor("/icons/Help_icon.png"));

	}
	/**
	 * Build the help frame when help menu is clicked
	 */
    public void run() {
		URL helpPage;
    	try {

			// Resolved relative to this class's package on the classpath.
			helpPage = this.getClass().getResource("xmlDocs/descriptor_tool_help.html");

			JFrame frame = new JFrame();
	        JEditorPane jepHtml = new JEditorPane(helpPage);
		      // If the page cannot be loaded, the frame is still shown, only empty.
		      try {
		    	  JEditorPane jep = new JEditorPane(helpPage);
		    	  jep.setEditable(false);
		    	  JScrollPane scrollPane = new JScrollPane(jep);
		    	  frame.add(scrollPane);
   		      } catch (Exception e) {
		    	  System.err.println("Error displaying " + helpPage);
		      }
		      frame.setSize(1225, 900);
		      // Each click opens a new Swing window, released when it is closed.
		      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		      frame.show();

    	} catch (Exception e) {
			System.out.println("Error" + e);
			e.printStackTrace();
		}
    }
}
