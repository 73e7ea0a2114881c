package com.ti.msp430.usb.descriptortool;

import com.ti.msp430.usb.descriptortool.descriptors.Master;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator class controls the plug-in life cycle and holds the descriptor model that every
 * view and action edits.
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ti.msp430.usb.descriptortool"; //$NON-NLS-1$

	/**
	 * The project being edited. The views read it in their constructors, so it exists from the
	 * start; OpenAction replaces it with the project read from a file.
	 */
	public static Master masterDescriptors = new Master();

	/**
	 * Views keep their own reference to the model, so after setMasterDescriptors they must read
	 * Activator.masterDescriptors again, as CDCInterfaceView.populateBox does.
	 */
	public static Master getMasterDescriptors() {
		return masterDescriptors;
	}

	/**
	 * Replaces the whole project. References taken earlier still point at the old Master.
	 */
	public static void setMasterDescriptors(Master master) {
		masterDescriptors = master;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
