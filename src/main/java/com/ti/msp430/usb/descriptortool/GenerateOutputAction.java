package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.Master;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Action class for "Generate Output" button in the toolbar.
 *
 */
public class GenerateOutputAction extends Action {
	/**
	 * Parent shell for every dialog this action opens.
	 */
	private final IWorkbenchWindow window;

	/**
	 * A string that represents the target project directory path
	 */
	public static String dir = "";

	/**
	 * Gets the string to indicate target directory
	 *
	 * @return the directory path of a target project
	 */
	public static String getDir() {
		// An empty string means no -dir was given. A path that is not an existing, writable
		// directory is logged and also reported as empty, so output falls back to the save dialog.
		if (!"".equals(dir)) {
			File cDir = new File(dir);
			if (cDir.isDirectory() && cDir.canWrite() && cDir.exists()) {
				return dir;
			} else {
				System.out.println("Directory " + dir
						+ " does not exist or is not writable!");
			}
		}
		return "";
	}

	/**
	 * Sets the string to argument
	 *
	 * @param newDir
	 *            the directory path of a target project
	 */
	public static void setDir(String newDir) {
		dir = newDir;
	}

	/**
	 * Reads the target directory from the -dir command line argument
	 */
	public static void parseCommandLine() {
		String extArgs[] = Platform.getCommandLineArgs();
		int i;
		// Each "-dir" followed by a value sets the directory, so the last one wins. A trailing
		// "-dir" with no value is ignored. The increment skips the value so it is not read as a
		// flag.
		for (i = 0; i < extArgs.length; i++) {
			if (extArgs[i].equals("-dir") && i + 1 < extArgs.length) {
				i++;
				GenerateOutputAction.setDir(extArgs[i]);
			}
		}
	}

	/**
	 * Initiator for the action.
	 *
	 * @param label
	 *            the action label
	 * @param window
	 *            the action hosting window
	 */
	GenerateOutputAction(String label, IWorkbenchWindow window) {
		super(label);
		this.window = window;

		// Get the -dir argument if we have it
		parseCommandLine();
		setId("com.ti.msp430.usb.descriptortool.generateOutput");
		// Associate the action with a pre-defined command, to allow key binding.
		setActionDefinitionId("com.ti.msp430.usb.descriptortool.generateOutput");
		setImageDescriptor(Activator.getImageDescriptor("/icons/gear_icon.png"));
	}

	/* Writes the descriptor output files (and the .inf file for CDC devices)
	 * to the target directory
	 */
	public void run() {
		// Variables
		NavigationView.TreeParent invisibleRoot;
		Master myMaster;
		FileDialog fd;
		FileDialog infFileDialog;

		invisibleRoot = NavigationView.getRootTree();
		myMaster = Activator.masterDescriptors;
		myMaster.allocateInterfaces();
		int pidCheck = myMaster.getDeviceDescriptor().getIdProduct();
		// Output needs at least one interface and a positive PID. The else branch tells a zero PID
		// apart from an empty interface list.
		if ((invisibleRoot.getNumIntf() > 0) && (pidCheck > 0)) {
			// HIDInterfaceView.errorCheck always returns false, so only the device descriptor
			// check can block output here.
			if (DeviceDescriptorView.errorCheck() || HIDInterfaceView.errorCheck()) {
				if (pidCheck == 0) {
					MessageDialog
					.openError(
							window.getShell(),
							"Validation Error",
							"The PID field (in the USB Device view) is invalid; please enter a valid PID there before generating output. \n\n" +
							"(For instructions, click on the PID field and see the Help Pane text.)");
					try {
						Perspective.showView("com.ti.msp430.usb.descriptortool.deviceDescriptorView");
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				} else
				{
					MessageDialog
					.openError(
							window.getShell(),
							"Validation Error",
							"The descriptor contains an error; please check any error before proceeding.");
				}
			} else {
				// Generate output
				try {

					String filepath = null;

					// With -dir, the three files are written straight to the directory and
					// existing files are overwritten without asking.
					if (!getDir().equals("")){
						/*
						 * If a path exists, it means that -dir argument was used on the command line
						 * and thus we should directly save to the directory that was specified
						 */
						String target = getDir();
						String path = target + File.separator + "descriptors.c";
						File file = new File(path);
						path = target + File.separator + "descriptors.h";
						File file1 = new File(path);
						path = target + File.separator + "UsbIsr.c";
						File file2 = new File(path);
						FileIO.setContents(file, myMaster.generateDotCOutput());
						FileIO.setContents(file1, myMaster.generateDotHOutput());
						FileIO.setContents(file2, myMaster.generateUsbIsrDotC());
					}else{
						fd = new FileDialog(window.getShell(), SWT.SAVE);
						fd.setText("Save As...");
						fd.setFilterPath(null);
						fd.setFileName("descriptors.c");
						String[] filterExt = { "descriptors*.c; descriptors*.h; UsbIsr*.c", "*.c; *.h", "*.*" };
						fd.setFilterExtensions(filterExt);
						filepath = fd.open();

						if(filepath != null)
						{
							String path = fd.getFilterPath();
							String filename = fd.getFileName();
							// Picking a header, or a name without ".c", still yields the pair. For
							// example, "mydesc.h" and "mydesc" become "mydesc.c", with "mydesc.h"
							// as the header. UsbIsr.c always keeps its fixed name in the same folder.
							if (filename.endsWith(".h")) {
								filename = filename.substring(0, filename.length() - 2) + ".c";
							} else if (!filename.endsWith(".c")) {
								filename = filename + ".c";
							}
							String filename1 = filename.substring(0, filename.length() - 2) + ".h";
							String pathfile = path + File.separator + filename;
							File file = new File(pathfile);
							String pathfile1 = path + File.separator + filename1;
							File file1 = new File(pathfile1);
							String pathfile2 = path + File.separator + "UsbIsr.c";
							File file2 = new File(pathfile2);
							// One question covers all three files. Declining writes none of them.
							if (file.exists() || file1.exists() || file2.exists()) {
								boolean result = MessageDialog
										.openQuestion(
												window.getShell(),
												"Overwrite File",
												"Do you want to overwrite the output files already in the target "
														+ "location? (descriptor.c, descriptor.h, and UsbIsr.c)");
								if(result){
									FileIO.setContents(file, myMaster.generateDotCOutput());
									FileIO.setContents(file1, myMaster.generateDotHOutput());
									FileIO.setContents(file2, myMaster.generateUsbIsrDotC());
								}
							} else {
								FileIO.setContents(file, myMaster.generateDotCOutput());
								FileIO.setContents(file1, myMaster.generateDotHOutput());
								FileIO.setContents(file2, myMaster.generateUsbIsrDotC());
							}
						}
					}
					String infFilePath = null;

					// The .inf file is produced only when the device has at least one CDC
					// interface.
					if (invisibleRoot.getNumCDC() > 0) {

						// generate .inf file for CDC Devices
						if (!getDir().equals("")) {

							/*
							 * If a path exists, it means that -dir argument was used on the command line
							 * and thus we should directly save to the directory that was specified
							 */
							String target = getDir();
							String pathfile = target + File.separator + "MSP430_CDC.inf";
							File file = new File(pathfile);
							FileIO.setContents(file, myMaster.getInfFIle()
									.generateOutput());

						} else {
							// If the first save dialog was cancelled, the .inf dialog is skipped
							// too.
							if(filepath == null)
								return;
							infFileDialog = new FileDialog(window.getShell(), SWT.SAVE);
							infFileDialog.setText("Save As...");
							infFileDialog.setFilterPath(null);
							infFileDialog.setFileName("MSP430_CDC.inf");
							String[] infFilterExt = { "*.inf", "*.inf" };
							infFileDialog.setFilterExtensions(infFilterExt);

							infFilePath = infFileDialog.open();
							if (infFilePath != null) {
								String path = infFileDialog.getFilterPath();
								String filename = infFileDialog.getFileName();
								String pathfile = path + File.separator
										+ filename;
								File file = new File(pathfile);

								if (file.exists()) {
									boolean result = MessageDialog
											.openQuestion(
													window.getShell(),
													"Overwrite File",
													"Do you want to overwrite the MSP430_CDC.inf file already in the target "
															+ "location?");
									if (result) {
										FileIO.setContents(file, myMaster
												.getInfFIle().generateOutput());
									}
								} else {
									FileIO.setContents(file, myMaster
											.getInfFIle().generateOutput());
								}
							}
						}
					}
					// The confirmation appears only in -dir mode. The dialog path finishes without
					// a message.
					if(!"".equals(getDir())){
						MessageDialog.openInformation(
							    window.getShell(),
							    "Descriptor Output Written",
							    "Descriptor Tool output has been written to your project, in this directory:\n\n" +
							    getDir() +
							    "\n\nYour interfaces and descriptors are created.  You may now develop your USB application!");
					}
				} catch (Exception ex) {
					// Failures are reported. Files written before the failure stay on disk.
					ex.printStackTrace();
					MessageDialog.openError(window.getShell(), "Error", "The output could not be written: " + ex.getMessage());
				}
			}
		} else {
			if(pidCheck == 0){
				MessageDialog
				.openError(
						window.getShell(),
						"Validation Error",
						"The PID field (in the USB Device view) is invalid; please enter a valid PID there before generating output. \n\n" +
						"(For instructions, click on the PID field and see the Help Pane text.)");
				try {
					Perspective.showView("com.ti.msp430.usb.descriptortool.deviceDescriptorView");
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
			else
			{
				MessageDialog
				.openError(
						window.getShell(),
						"Error",
						"The device contains no interfaces; please add an interface before proceeding.");
			}
		}
	}
}
