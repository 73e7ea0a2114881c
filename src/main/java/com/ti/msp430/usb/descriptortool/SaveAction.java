/*
 * Implements the Save command, writing the master descriptors to a .dat file through FileIO. While
 * the static firstTimeSave flag is set, the target is chosen: descriptors.dat in
 * GenerateOutputAction's output directory when one is set, otherwise a file picked in a dialog.
 * After a successful first write the flag is cleared and later runs write straight to the
 * remembered file. The static target and flag are shared with SaveAsAction through
 * updateFileNamePath and updateFirsttimeFlage.
 */
package com.ti.msp430.usb.descriptortool;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class SaveAction extends Action {
	private final IWorkbenchWindow window;
	private String selectedFilePath;
	private String selectedUSBFileName;
	private String currentPathName;
	private static boolean firstTimeSave;
	private static File openSelectedUSBFile;
	
	SaveAction(String text, IWorkbenchWindow window) {
		super(text);
		this.window = window; 
		setId("com.ti.msp430.usb.descriptortool.save");//$NON-NLS-1$
		setActionDefinitionId("com.ti.msp430.usb.descriptortool.save");
		setImageDescriptor(Activator.getImageDescriptor("/icons/save.gif")); //$NON-NLS-1$
		
		// The flag is static, so constructing an action puts every Save back into target-choosing
		// mode.
		firstTimeSave = true;
	}

	public void run(){
		
		try
		{	
			if(firstTimeSave)
			{
				if(GenerateOutputAction.getDir().equals("")) //no output directory chosen yet, ask for a file
				{
					FileDialog selectFileDialog = new FileDialog(window.getShell(), SWT.SAVE);
					selectFileDialog.setText("Save");
					selectFileDialog.setFilterPath(null);
					selectFileDialog.setFileName("descriptors.dat");
					String[] filterExt = {"*.dat", "*.*"};
					selectFileDialog.setFilterExtensions(filterExt);
					   /*
					    * *.dat  - data file
					    * *.*       - any type file
					    */
					//a cancelled dialog returns null and nothing is written
					if(selectFileDialog.open() != null)
					{		
						selectedFilePath = selectFileDialog.getFilterPath();
				    	selectedUSBFileName = selectFileDialog.getFileName();
				    	
				    	// For example, folder out and name a.dat give out/a.dat where the
				    	// separator is a slash.
				    	currentPathName = selectedFilePath + File.separator + selectedUSBFileName;
				    	openSelectedUSBFile = new File(currentPathName);
				  
				    	if(openSelectedUSBFile.exists())
				    	{
							// Declining leaves firstTimeSave set and the changed flag untouched,
							// so the next Save asks for a target again.
							if (MessageDialog.openQuestion(window.getShell(), "Overwrite File", "Do you want to overwrite the file?"))
							{
								FileIO.setSerialContent(openSelectedUSBFile,Activator.masterDescriptors);
								// Cleared only after the write returns, so a write that throws
								// keeps the first-time path.
								SaveAction.updateFirsttimeFlage(false);
								Activator.masterDescriptors.setisChanged(false);
							}
				    	}
				    	else
				    	{
				    		FileIO.setSerialContent(openSelectedUSBFile,Activator.masterDescriptors);
				    		SaveAction.updateFirsttimeFlage(false);
				    		Activator.masterDescriptors.setisChanged(false);
				    	}
					}
					
				}
				else
				{
					// With an output directory set, descriptors.dat there is written without a
					// dialog or overwrite question.
					selectedFilePath = GenerateOutputAction.getDir();
			    	selectedUSBFileName = "descriptors.dat";
			    	currentPathName = selectedFilePath + File.separator + selectedUSBFileName;
			
					openSelectedUSBFile = new File(currentPathName);
					FileIO.setSerialContent(openSelectedUSBFile,Activator.masterDescriptors);
					SaveAction.updateFirsttimeFlage(false);
					Activator.masterDescriptors.setisChanged(false);
				}
			}
			else
			{
				//save to the current file
				FileIO.setSerialContent(openSelectedUSBFile,Activator.masterDescriptors);
				Activator.masterDescriptors.setisChanged(false);
			}
		}
		catch(Exception e)
		{
			// A failed write is reported, and Save keeps its earlier target and mode.
			MessageDialog.openError(window.getShell(), "Error", "The file could not be saved: " + e.getMessage());
		}
	}
	
	public static void updateFileNamePath(File newPathName)
	{
		openSelectedUSBFile = newPathName;
	}
	
	public static void updateFirsttimeFlage(boolean firsttimeSaveFlage)
	{
		firstTimeSave = firsttimeSaveFlage;
	}
}
