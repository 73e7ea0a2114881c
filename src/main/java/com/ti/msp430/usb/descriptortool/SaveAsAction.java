/*
 * Implements Save As: it always asks for a file, writes the master descriptors to it through
 * FileIO, and then makes that file the target of later plain Saves by updating SaveAction's shared
 * state.
 */
package com.ti.msp430.usb.descriptortool;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class SaveAsAction extends Action {

	private final IWorkbenchWindow window;
	
	SaveAsAction(String text, IWorkbenchWindow window) {
		super(text);
		this.window = window;
		setId("com.ti.msp430.usb.descriptortool.saveas"); 
		setActionDefinitionId("com.ti.msp430.usb.descriptortool.saveas");
		setImageDescriptor(Activator.getImageDescriptor("/icons/saveas.gif")); //$NON-NLS-1$
	}
	
	public void run(){
		try
		{		
			FileDialog saveFileDialog = new FileDialog(window.getShell(), SWT.SAVE);
			saveFileDialog.setText("Save As...");
			saveFileDialog.setFilterPath(null);
			saveFileDialog.setFileName("descriptors.dat");
			String[] filterExt = {"*.dat", "*.*"};
			saveFileDialog.setFilterExtensions(filterExt);
		    
			//a cancelled dialog returns null and nothing is written
			if(saveFileDialog.open() != null)
			{		
				String currentPath = saveFileDialog.getFilterPath();
		    	String savedUSBFileName = saveFileDialog.getFileName();
		    	
		    	// The chosen folder and file name are joined with the platform separator; the path
		    	// returned by open is not used.
		    	String currentPathName = currentPath + File.separator + savedUSBFileName;
		    	File aSelectedFileToSave = new File(currentPathName);
		    	
		    	if(aSelectedFileToSave.exists())
		    	{
					// Declining returns before SaveAction is updated, so the earlier Save target
					// stays in effect.
					if (MessageDialog.openQuestion(window.getShell(), "Overwrite File", "Do you want to overwrite the file?"))
					{
						FileIO.setSerialContent(aSelectedFileToSave,Activator.masterDescriptors);
						Activator.masterDescriptors.setisChanged(false);
					}
					else
						return;
		    	}
		    	else
				{
					FileIO.setSerialContent(aSelectedFileToSave,Activator.masterDescriptors);
					Activator.masterDescriptors.setisChanged(false);
				}
		    	
				// Only a file that was written becomes the one later Saves go to.
				SaveAction.updateFileNamePath(aSelectedFileToSave);
				// Clearing the first-time flag makes SaveAction skip its own target choice and
				// write to the file set just above.
				SaveAction.updateFirsttimeFlage(false);
			}
		}
		catch (Exception e)
		{
			// A failed write is reported, and Save keeps its earlier target.
			MessageDialog.openError(window.getShell(), "Error", "The file could not be saved: " + e.getMessage());
		}
	}
}
