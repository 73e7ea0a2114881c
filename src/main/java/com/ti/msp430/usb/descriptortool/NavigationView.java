/*
 * Builds an Eclipse workbench view holding a JFace tree of a USB device: an invisible root, an
 * "MSP430" node, a "USB Device" node, a "Configuration" node, and one node per interface below
 * that. Interface nodes are added through the TreeObject add methods. These bump counters shared
 * by every node, register a descriptor on configuration 0 of Activator.masterDescriptors, insert
 * and select the node, and show the matching view through Perspective. Selecting a node maps its
 * label text to a view ID and shows that view. Nearly all state is static, so setWindow and
 * createPartControl must have run before code that touches window, viewer or
 * configurationTreeLevel.
 */
package com.ti.msp430.usb.descriptortool;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class NavigationView extends ViewPart {
	
	/**
	 * Platform line separator, used to break paragraphs in the composite warning dialog.
	 */
	public static String eol = System.getProperty("line.separator");

	public static final String ID = "com.ti.msp430.usb.descriptortool.navigationView"; //$NON-NLS-1$
	/**
	 * Created only in createPartControl; the add methods, findItem and setSelection all
	 * dereference it, so they need the view to exist first.
	 */
	public static TreeViewer viewer;
	/**
	 * Set through setWindow; dialogs, viewExists, getViewFromRef and dumpViews dereference it.
	 */
	private static IWorkbenchWindow window;
	/**
	 * Input of the viewer; it is never drawn itself, only its children are. Because it is a
	 * TreeParent, its construction at class load runs initCDCHID, so the shared arrays exist
	 * before any setValue call.
	 */
	private static TreeParent rootTree = new NavigationView.TreeParent("");
	/**
	 * Written by setFileOpenstatus and cleared by addCDC and addHID.
	 */
	private static boolean openfile = false;

	public static void setWindow(IWorkbenchWindow window) {
		NavigationView.window = window;
	}

	/**
	 * Shared counts of interfaces per type; static, so every TreeObject reports the same numbers
	 * through its getters.
	 */
	private static int nNumCDCNav;
	private static int nNumHID;
	private static int nNumMSC;
	private static int nNumPHDC;
	/**
	 * Counts USB interface numbers rather than nodes: CDC and PHDC add two each, HID and MSC one
	 * each, so one CDC plus one HID gives 3.
	 */
	private static int nNumIntf;
	/**
	 * Next number shown in a new node's label; incremented by each add and decremented by each
	 * remove.
	 */
	private static int descriptIndex;
	private static int[] nCDCorHID;
	/**
	 * Two rows of seven entries, zeroed by initCDCHID and by every remove method.
	 */
	public static int[][] nCDCHIDList;

	/**
	 * Resets only the label numbering; the per-type counters keep their values.
	 */
	public NavigationView() {
		descriptIndex = 0;
	}

	/**
	 * Node of the navigation tree. It also hosts the add and remove operations on the shared
	 * static counters, which read counts through the parent field, so it must be called on a node
	 * whose parent is set.
	 */
	public static class TreeObject {
		private String name;
		/**
		 * Defaults to -1, the same value as FREEFORM, for nodes built from a plain name.
		 */
		int type = -1;
		int index = -1;
		private TreeParent parent;

		public TreeObject(String name) {
			this.name = name;
		}

		/**
		 * Type is assigned before setNameFromIndex because that method chooses the label from it.
		 */
		public TreeObject(int index, int type) {
			this.type = type;
			setNameFromIndex(index);
		}

		/**
		 * This is the name that appears in the navigation panel
		 * @param index
		 */
		public void setNameFromIndex(int index) {
			// For type HID and index 2 the label becomes "Interface # 2 [HID]". The bracketed tag
			// is what the selection listener matches. For any other type the name is left
			// unchanged, which is null for a node from this constructor.
			this.index = index;
			if (type == CDC)
				name = "Interface # " + index + " [CDC]";
			else if (type == HID)
				name = "Interface # " + index + " [HID]";
			else if (type == MSC)
				name = "Interface # " + index + " [MSC]";
			else if (type == PHDC)
				name = "Interface # " + index + " [PHDC]";
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name)
		{
			this.name = name;
		}

		public void setParent(TreeParent parent) {
			this.parent = parent;
		}

		public TreeParent getNodeParent() {
			return parent;
		}

		/**
		 * The label provider and the selection listener both read this text, so the displayed
		 * label and the matching key are the same string.
		 */
		public String toString() {
			return getName();
		}

		/**
		 * Returns the parent's children, that is, this node and its siblings; TreeParent overrides
		 * it with its own list.
		 */
		public TreeObject[] getChildren() {
			return parent.getChildren();
		}

		public int getNumChildren() {
			return parent.getNumChildren();
		}

		public void setFileOpenstatus(boolean status) {
			openfile = status;
		}

		/**
		 * These getters ignore the node they are called on and read the static counters.
		 */
		public int getNumCDC() {
			return NavigationView.nNumCDCNav;
		}

		public int getNumHID() {
			return NavigationView.nNumHID;
		}

		public int getNumPHDC() {
			return NavigationView.nNumPHDC;
		}

		public int getNumMSC() {
			return NavigationView.nNumMSC;
		}
		
		/**
		 * Letting the user know that the CDC interface is inherently composite
		 * and may not be recognized in some OSes.
		 */
		private static void warnCDCComposite()
		{
			// Needs window to be set, because its shell is the dialog owner.
			MessageDialog.openInformation(
					window.getShell(),
					"Warning",
					"Please note that the MacOS can't recognize a composite "+
					"USB device containing a CDC interface.  The same applies to Windows "+
					"XP Service Pack 2 and prior.  Later versions of Windows, as well as "+
					"Linux, do recognize this configuration." + eol + eol +
					"The interface will still be created; but if support is " +
					"required for these OSes, you should consider deleting it.");		
		  }		
	
		/**
		 * Counters are raised before the warning test, so the counts already include the new
		 * interface. A second CDC with nothing else gives CDC == 2 and warns; a first CDC
		 * alongside an existing HID gives CDC == 1 with HID > 0 and warns. The tree position is
		 * (nNumCDCNav + nNumMSC) - 1: with one MSC present, a first CDC goes to 1 + 1 - 1 = 1,
		 * right after the MSC node.
		 */
		public TreeObject addCDC() {

			openfile = false;
			TreeObject obj = new TreeObject(descriptIndex, CDC);
			nNumCDCNav++;
			// A CDC interface takes two interface numbers.
			nNumIntf = nNumIntf + 2;
			descriptIndex++;
			
			if ( ((parent.getNumCDC() == 2) &&
					(parent.getNumHID() == 0) &&
					(parent.getNumMSC() == 0) &&
					(parent.getNumPHDC() == 0)) ||
				 ((parent.getNumCDC() == 1) &&
					((parent.getNumHID() > 0) ||
					(parent.getNumMSC() > 0) ||
					(parent.getNumPHDC() > 0))) )	
			{
				warnCDCComposite();
			}		
			
			// Descriptor registration is keyed by the same string that getInterfaceType returns
			// for a CDC node.
			Activator.masterDescriptors.getConfigurationDescriptor(0).addInterfaceDescriptor("com.ti.msp430.usb.descriptortool.addcdc");
		
			// Passes a fixed 53 here, while the HID, MSC and PHDC paths pass 41.
			Activator.masterDescriptors.getConfigurationDescriptor(0).setWTotalLength(53);

			// Take the CDC interface descriptor from the general configuration descriptor
			// and add it to the tree descriptor
			configurationTreeLevel.addChild(obj, ((nNumCDCNav + nNumMSC) - 1));
			// Refresh and expand come before the selection because findItem only finds TreeItem
			// widgets that the viewer has already created.
			viewer.refresh();
			viewer.expandAll();
			/*Highlight the recently added interface*/
			viewer.getTree().deselectAll();
			viewer.getTree().select(findItem(obj.getName()));			
			// Load up the view
			Perspective.addView("com.ti.msp430.usb.descriptortool.CDCInterfaceView");
			// A failure to show the view is only printed; the node and the descriptor stay added.
			try {
				Perspective
						.showView("com.ti.msp430.usb.descriptortool.CDCInterfaceView");
			} catch (PartInitException e) {
				e.printStackTrace();
			}

			
			viewer.refresh();
			viewer.expandAll();
			return obj;
		}

		/**
		 * Inserted at (nNumCDCNav + nNumMSC + nNumHID) - 1. With one MSC, one CDC and this first
		 * HID that is 1 + 1 + 1 - 1 = 2, after the MSC and CDC nodes. With one CDC and this first
		 * HID, HID == 1, so the warning is shown.
		 */
		public TreeObject addHID() {
			openfile = false;
			TreeObject obj = new TreeObject(descriptIndex, HID);
			nNumHID++;
			// A HID interface takes one interface number.
			nNumIntf++;
			descriptIndex++;
			
			if ( (parent.getNumCDC() == 1) &&
					((parent.getNumHID() == 1) ||
					(parent.getNumMSC() == 0) ||
					(parent.getNumPHDC() == 0)) )	
			{
				warnCDCComposite();
			}		
			Activator.masterDescriptors.getConfigurationDescriptor(0).addInterfaceDescriptor("com.ti.msp430.usb.descriptortool.addhid");
			// Adjust wTotalLength
			Activator.masterDescriptors.getConfigurationDescriptor(0).setWTotalLength(41);

			// Take the HID interface descriptor from the general configuration descriptor
			// and add it to the tree descriptor
			configurationTreeLevel.addChild(obj, (nNumCDCNav + nNumMSC + nNumHID)-1);

			viewer.refresh();
			viewer.expandAll();
			viewer.getTree().deselectAll();
			
			// Highlight the recently added interface
			viewer.getTree().select(findItem(obj.getName()));						

			// This loads up the view
			Perspective.addView("com.ti.msp430.usb.descriptortool.HIDInterfaceView");
			try {
				Perspective
						.showView("com.ti.msp430.usb.descriptortool.HIDInterfaceView");
			} catch (PartInitException e) {
				e.printStackTrace();
			}

			viewer.refresh();
			viewer.expandAll();
			return obj;
		}

		/**
		 * The node is built before the limit check, but counters change only on success. A second
		 * call shows an error and returns null with nothing else modified, so callers must handle
		 * null. The MSC node is always inserted at position 0, ahead of every other interface.
		 */
		public TreeObject addMSC() {
			TreeObject obj = new TreeObject(descriptIndex, MSC);
			if (nNumMSC == 0) {
				nNumMSC++;
				nNumIntf++;
				descriptIndex++;
			} else {
				MessageDialog.openInformation(window.getShell(),
						"Error",
						"The device can have only one MSC interface.");		
				return null;
			}
			
			// Counts here already include the new MSC, so with one CDC present MSC == 1 holds and
			// the warning is shown.
			if ( (parent.getNumCDC() == 1) &&
					((parent.getNumHID() == 0) ||
					(parent.getNumMSC() == 1) ||
					(parent.getNumPHDC() == 0)) )	
			{
				warnCDCComposite();
			}		
			
			Activator.masterDescriptors.getConfigurationDescriptor(0).addInterfaceDescriptor("com.ti.msp430.usb.descriptortool.addmsc"); 
			// Adjust wTotalLength
			Activator.masterDescriptors.getConfigurationDescriptor(0).setWTotalLength(41);

			// Take the MSC interface descriptor from the general configuration descriptor
			// and add it to the tree descriptor
			configurationTreeLevel.addChild(obj, 0);

			viewer.refresh();
			viewer.expandAll();
			viewer.getTree().deselectAll();

			/* Highlight the recently added interface */
			viewer.getTree().select(findItem(obj.getName()));
						
			// This loads up the view
			Perspective.addView("com.ti.msp430.usb.descriptortool.MSCInterfaceView");
			try {
				Perspective
						.showView("com.ti.msp430.usb.descriptortool.MSCInterfaceView");
			} catch (PartInitException e) {
				e.printStackTrace();
			}

			viewer.refresh();
			viewer.expandAll();
			return obj;
		}

		/**
		 * Like addMSC, a second call returns null after an error dialog. On success the node is
		 * appended after all existing interfaces.
		 */
		public TreeObject addPHDC() {
			TreeObject obj = new TreeObject(descriptIndex, PHDC);
			if (nNumPHDC == 0) {
				nNumPHDC++;
				// A PHDC interface takes two interface numbers.
				nNumIntf = nNumIntf + 2;
				descriptIndex++;
			} else {
				MessageDialog.openInformation(window.getShell(),
						"Error",
						"The device can have only one PHDC interface.");		
				return null;
			}
			
			if ( (parent.getNumCDC() == 1) &&
					((parent.getNumHID() == 0) ||
					(parent.getNumMSC() == 0) ||
					(parent.getNumPHDC() == 1)) )	
			{
				warnCDCComposite();
			}		
			// Shown on every successful add, after any composite warning.
			MessageDialog.openInformation(window.getShell(),
					"Information",
					"The PHDC interface is intended to be used as part of "+
					"the Continua medical stack, including layers based on "+
					"ISO/IEEE 11073-20601 and -10407.  To learn more, visit:"+
					"\n\n" + 
					"http://www.vendor.example/medical_usb_stack/index.shtml");
			
			Activator.masterDescriptors.getConfigurationDescriptor(0).addInterfaceDescriptor("com.ti.msp430.usb.descriptortool.addphdc"); 
			// Adjust wTotalLength
			Activator.masterDescriptors.getConfigurationDescriptor(0).setWTotalLength(41);

			// Take the PHDC interface descriptor from the general configuration
			// descriptor
			// and add it to the tree descriptor
			configurationTreeLevel.addChild(obj);

			viewer.refresh();
			viewer.expandAll();
			viewer.getTree().deselectAll();

			/* Highlight the recently added interface */
			viewer.getTree().select(findItem(obj.getName()));
						
			// This loads up the view
			Perspective.addView("com.ti.msp430.usb.descriptortool.PHDCInterfaceView");
			try {
				Perspective
						.showView("com.ti.msp430.usb.descriptortool.PHDCInterfaceView");
			} catch (PartInitException e) {
				e.printStackTrace();
			}

			viewer.refresh();
			viewer.expandAll();
			return obj;
		}

		public int getNumIntf() {
			return nNumIntf;
		}

		/**
		 * Zeroes every per-type counter and rebuilds both arrays, but leaves descriptIndex alone.
		 * Every TreeParent constructor calls it, so building a new tree, as createDummyModel does,
		 * wipes the shared counts.
		 */
		public void initCDCHID() {
			nNumCDCNav = 0;
			nNumIntf = 0;
			nNumHID = 0;
			nNumMSC = 0;
			nNumPHDC = 0;
			nCDCorHID = new int[7];
			nCDCorHID[0] = 0;
			nCDCorHID[1] = 0;
			nCDCorHID[2] = 0;
			nCDCorHID[3] = 0;
			nCDCorHID[4] = 0;
			nCDCorHID[5] = 0;
			nCDCorHID[6] = 0;
			nCDCHIDList = new int[2][7];
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 7; j++)
					nCDCHIDList[i][j] = 0; // forward addresses for
				// CDC(0:6),HID(0:6)
			}
		}

		/**
		 * Index must be 0 to 6; other values throw ArrayIndexOutOfBoundsException.
		 */
		public void setValue(int index, int value) {
			nCDCorHID[index] = value;
		}

		/**
		 * Reverses the counter changes of addCDC, two interface numbers included. It neither
		 * detaches the node nor touches the descriptors, so callers do those separately. The whole
		 * forward table is cleared, not just one entry.
		 */
		public synchronized void removeCDC(TreeObject obj) {

			nNumCDCNav--;
			nNumIntf = nNumIntf - 2;
			descriptIndex = descriptIndex - 1;

			for (int i = 6; i >= 0; i--) {
				nCDCHIDList[0][i] = 0;
				nCDCHIDList[1][i] = 0;
			}
		}

		public synchronized void removeHID(TreeObject obj) {

			nNumHID--;
			nNumIntf--;
			descriptIndex = descriptIndex - 1;

			for (int i = 6; i >= 0; i--) {
				nCDCHIDList[0][i] = 0;
				nCDCHIDList[1][i] = 0;
			}
		}

		/**
		 * Besides the counters, it sets the device descriptor's max LUN back to 1.
		 */
		public synchronized void removeMSC(TreeObject obj) {

			nNumMSC--;
			nNumIntf--;
			descriptIndex = descriptIndex - 1;

			for (int i = 6; i >= 0; i--) {
				nCDCHIDList[0][i] = 0;
				nCDCHIDList[1][i] = 0;
			}

			Activator.masterDescriptors.getDeviceDescriptor().setMaxLun((short) 1);

		}

		/**
		 * Subtracts two interface numbers, matching addPHDC.
		 */
		public synchronized void removePHDC(TreeObject obj) {

			nNumPHDC--;
			nNumIntf = nNumIntf - 2;
			descriptIndex = descriptIndex - 1;

			for (int i = 6; i >= 0; i--) {
				nCDCHIDList[0][i] = 0;
				nCDCHIDList[1][i] = 0;
			}
		}

		public void test() {
			nCDCorHID[0] = nCDCorHID[0];
			nCDCorHID[1] = nCDCorHID[1];
			nCDCorHID[2] = nCDCorHID[2];
			nCDCorHID[3] = nCDCorHID[3];
			nCDCorHID[4] = nCDCorHID[4];
			nCDCorHID[5] = nCDCorHID[5];
			nCDCorHID[6] = nCDCorHID[6];

		}

	}

	/*
	 * A parent node in the tree
	 */
	public static class TreeParent extends NavigationView.TreeObject {
		/**
		 * Order of this list is the display order and the order of interface positions used by
		 * getInterfaceIndex and getInterfaceType.
		 */
		private ArrayList children;

		public TreeParent(String name) {
			super(name);
			children = new ArrayList();
			// Side effect: constructing any parent resets the shared interface counters.
			initCDCHID();
		}

		public void addChild(TreeObject child) {
			children.add(child);
			child.setParent(this);
		}

		/**
		 * Inserts at the position and shifts later children right; a position past the list size
		 * throws IndexOutOfBoundsException. The position is also stored in this parent's own index
		 * field.
		 */
		public void addChild(TreeObject child, int index) {
			children.add(index, child);
			child.setParent(this);
			this.index = index;
		}

		/**
		 * Clears the child's parent link, so the detached node's getChildren would no longer work.
		 */
		public void removeChild(TreeObject child) {
			children.remove(child);
			child.setParent(null);
		}

		/**
		 * Returns a new array, so callers can remove children while walking the result.
		 */
		public TreeObject[] getChildren() {
			return (TreeObject[]) children
					.toArray(new TreeObject[children.size()]);
		}

		public int getNumChildren() {
			return (children.size());
		}

		public boolean hasChildren() {
			if (children.size() > 0)
				return true;
			else
				return false;
		}

		/**
		 * Wraps the viewer's current selection in a one-element array.
		 */
		public IStructuredSelection[] getSelection() {
			return new IStructuredSelection[] { (IStructuredSelection) viewer.getSelection() };
		}
	}

	/**
	 * Depth-first search by label text: each top-level item is checked, then its subtree, and the
	 * first match in that order wins. Only existing TreeItem widgets are searched, hence the
	 * expandAll calls before lookups.
	 */
	public static TreeItem findItem(String name) {
		TreeItem[] items = viewer.getTree().getItems();
		TreeItem foundItem;

		for (int i = 0; i < items.length; i++) {
			if (name.equals(items[i].getText())) {
				return items[i];
			}
			foundItem = findItem(name, items[i]);
			if (foundItem != null) {
				return foundItem;
			}
		}
		return null;
	}

	/**
	 * Returns null for a leaf item; for other items it checks each child's text and then recurses
	 * into it.
	 */
	public static TreeItem findItem(String name, TreeItem item) {
		TreeItem[] items = item.getItems();
		TreeItem foundItem = null;
		if (items.length == 0)
			return null;
		for (int i = 0; i < items.length; i++) {
			// Every label visited is printed to standard output.
			System.out.println(items[i].getText());
			if (name.equals(items[i].getText())) {
				return items[i];
			}
			foundItem = findItem(name, items[i]);
			if (foundItem != null) {
				if (name.equals(foundItem.getText())) {
					return foundItem;
				}
			}
		}
		return null;
	}
	/*
	 * Set up the initial tree hierarchy.
	 */
	private static TreeParent msp430RootNode;
	/**
	 * Parent of every interface node; the add methods, setSelection, getInterfaceType,
	 * removeAllInterfaces and getInterfaceIndex all work on it.
	 */
	private static TreeParent configurationTreeLevel;
	private static TreeParent deviceDescriptorTreeLevel;

	/**
	 * Builds the fixed chain rootTree → MSP430 → USB Device → Configuration. Each call appends
	 * another MSP430 node to the static rootTree and, through the TreeParent constructors, resets
	 * the interface counters.
	 */
	private void createDummyModel() 
	{
		msp430RootNode  = new NavigationView.TreeParent("MSP430");
		deviceDescriptorTreeLevel = new NavigationView.TreeParent("USB Device");
		msp430RootNode.addChild(deviceDescriptorTreeLevel);
		configurationTreeLevel = new NavigationView.TreeParent("Configuration");
		deviceDescriptorTreeLevel.addChild(configurationTreeLevel);
		rootTree.addChild(msp430RootNode);
	}

	
	/**
	 * The loop overwrites label and viewID on each pass, so the last interface ends up selected
	 * and its view shown. With children MSC then CDC, the CDC node is selected and the CDC view
	 * opens. A name with none of the four tags falls back to the MCU configuration view.
	 */
	public static void setSelection() {
		TreeItem label = null;
		TreeObject treeObject[] = null;
		String viewID = null;
		treeObject = configurationTreeLevel.getChildren();
		String interfaceNodeText;
		if (treeObject.length > 0)
		{
			for (int i = 0; i < treeObject.length; i++) 
			{
				interfaceNodeText = treeObject[i].getName();
				label = findItem(interfaceNodeText);
				if (interfaceNodeText.contains("CDC"))
					viewID = "com.ti.msp430.usb.descriptortool.CDCInterfaceView";
				else if (interfaceNodeText.contains("HID"))
					viewID = "com.ti.msp430.usb.descriptortool.HIDInterfaceView";
				else if (interfaceNodeText.contains("MSC"))
					viewID = "com.ti.msp430.usb.descriptortool.MSCInterfaceView";
				else if (interfaceNodeText.contains("PHDC"))
					viewID = "com.ti.msp430.usb.descriptortool.PHDCInterfaceView";
				else
					viewID = "com.ti.msp430.usb.descriptortool.MCUConfigurationView";
			}
		} 
		else 
		{			
			// With no interfaces the root item, a top-level item, is selected.
			label = findItem("MSP430"); // first time init
			// Used when the configuration has no interfaces.
			viewID = "com.ti.msp430.usb.descriptortool.MCUConfigurationView";
		}
		// If no item matched, the current tree selection is left as it was.
		if (label != null)
			viewer.getTree().setSelection(label);
		
		try {
			Perspective.showView(viewID);
		} catch (PartInitException e1) {
			e1.printStackTrace();
		}
		viewer.expandAll();
		viewer.refresh();
	}
	
	public static TreeParent getConfigurationTreeLevel()
	{
		return configurationTreeLevel;
	}

	public static TreeParent getDeviceDescriptorTreeLevel() {
		return deviceDescriptorTreeLevel;
	}

	public static TreeParent getMsp430RootNode() {
		return msp430RootNode;
	}

	
	/**
	 * Looks only in the active page of window.
	 */
	public static boolean viewExists(String viewID)
	{
		IViewPart view;
		view = window.getActivePage().findView(viewID);
		if (view == null)
			return false;
		else
			return true;
	}

	
	/**
	 * Returns the active page's reference for the ID, or null when the page has none.
	 */
	public static IViewReference getViewFromRef(String refID) 
	{
		IViewReference ViewRef = window.getActivePage().findViewReference(refID);

		if (ViewRef != null)
			return ViewRef;
		else 
			return null;
	}

	/**
	 * Prints each view reference of the active page; getView(false) asks for the part without
	 * restoring it.
	 */
	public static void dumpViews() {
		IViewReference[] ViewRef = window.getActivePage()
				.getViewReferences();
		for (int i = 0; i < ViewRef.length; i++) {
			System.out.println("View: "
					+ ViewRef[i].getView(false).toString());
		}
	}

	/**
	 * Adapts TreeParent and TreeObject nodes to the JFace tree; plain TreeObject nodes are shown
	 * as leaves.
	 */
	static class ViewContentProvider implements IStructuredContentProvider,
			ITreeContentProvider {
		public ViewContentProvider() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		/**
		 * Top-level elements are the input's children, which is why rootTree itself never appears.
		 */
		public Object[] getElements(Object parent) {
			return getChildren(parent);
		}

		public Object getParent(Object child) {
			if (child instanceof TreeObject) {
				return ((TreeObject) child).getNodeParent();
			}
			return null;
		}

		public Object[] getChildren(Object parent) {
			if (parent instanceof TreeParent) {
				return ((TreeParent) parent).getChildren();
			}
			return new Object[0];
		}

		public boolean hasChildren(Object parent) {
			if (parent instanceof TreeParent)
				return ((TreeParent) parent).hasChildren();
			return false;
		}
	}

	/**
	 * A TreeParent gets the shared folder icon even when it is empty; every other node gets the
	 * element icon.
	 */
	static class ViewLabelProvider extends LabelProvider {

		public String getText(Object obj) {
			return obj.toString();
		}

		public Image getImage(Object obj) {
			String imageKey = "IMG_OBJ_ELEMENTS";
			if (obj instanceof TreeParent)
				imageKey = "IMG_OBJ_FOLDER";
			return PlatformUI.getWorkbench().getSharedImages().getImage(
					imageKey);
		}
	}

	/**
	 * Providers are set and the model is built before setInput, because setInput reads rootTree's
	 * children. The three fixed views are created only if missing, then the MCU configuration view
	 * is shown as the default before the listeners are attached.
	 */
	public void createPartControl(Composite parent) 
	{
		viewer = new TreeViewer(parent, 2835);
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new ViewLabelProvider());
		createDummyModel();
		viewer.setInput(rootTree);

		viewer.expandAll();
		viewer.getTree().setLinesVisible(false);

		// Create the MCU config view
		if (!viewExists("com.ti.msp430.usb.descriptortool.MCUConfigurationView"))
			Perspective.addView("com.ti.msp430.usb.descriptortool.MCUConfigurationView");
		
		// Create the device descriptor view
		if (!viewExists("com.ti.msp430.usb.descriptortool.deviceDescriptorView"))
			Perspective.addView("com.ti.msp430.usb.descriptortool.deviceDescriptorView");

		// Create the configuration descriptor view
		if (!viewExists("com.ti.msp430.usb.descriptortool.ConfigDescriptorView"))
			Perspective.addView("com.ti.msp430.usb.descriptortool.ConfigDescriptorView");
		

		// Default is the MCU config view
		try {
			Perspective.showView("com.ti.msp430.usb.descriptortool.MCUConfigurationView");
		} catch (PartInitException e) {
			e.printStackTrace();
		}

		// Double-click only logs when the selected node's name contains "MSP430".
		viewer.getTree().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) 
			{
				IStructuredSelection selection = (IStructuredSelection) viewer
						.getSelection();
				TreeObject obj = (TreeObject) selection.getFirstElement();

				if (obj != null && obj.getName().contains("MSP430")) 
				{
					System.out.println("Device Descriptor View Opened");
				}
			}
		});

		// The three fixed nodes are matched by exact name, ignoring case; interface nodes are
		// matched by the bracketed tag from setNameFromIndex. While window is null nothing is
		// shown.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() 
		{
			public void selectionChanged(SelectionChangedEvent event) 
			{
				if (event.getSelection().isEmpty()) 
				{
					return;
				}
				if (event.getSelection() instanceof IStructuredSelection)
				{
					IStructuredSelection selection = (IStructuredSelection) event
							.getSelection();
					String nodeName = selection.getFirstElement().toString();
					TreeObject obj = (TreeObject) selection.getFirstElement();
					if (nodeName.equalsIgnoreCase("MSP430")) 
					{
						if (window != null)
							try {
								Perspective.showView("com.ti.msp430.usb.descriptortool.MCUConfigurationView");
							} catch (PartInitException e) 
							{
								MessageDialog.openError(
										window.getShell(),
										"Error",
										"Error opening view:" + e.getMessage());
							}
					} 
					else if (nodeName.equalsIgnoreCase("USB Device"))
					{
						if (window != null)
							try {
								Perspective.showView("com.ti.msp430.usb.descriptortool.deviceDescriptorView");
							} catch (PartInitException e)
							{
								MessageDialog.openError(
										window.getShell(),
										"Error",
										"Error opening view:" + e.getMessage());
							}
					} 
					else if (nodeName.equalsIgnoreCase("Configuration")) 
					{
						if (window != null)
							try {
								Perspective.showView("com.ti.msp430.usb.descriptortool.ConfigDescriptorView");
							} catch (PartInitException e) 
							{
								MessageDialog.openError(
										window.getShell(),
										"Error",
										"Error opening view:" + e.getMessage());
							}
					} 
					else if (selection.getFirstElement().toString()
							.contains("[CDC]"))
					{
						if (window != null)
							try {
								// Interface views are shown through Perspective and then shown
								// again and focused through the page, so keyboard focus moves to
								// the interface editor.
								Perspective.showView("com.ti.msp430.usb.descriptortool.CDCInterfaceView");	
								window.getActivePage().showView("com.ti.msp430.usb.descriptortool.CDCInterfaceView").setFocus();
							} catch (PartInitException e)
							{
									MessageDialog.openError(window.getShell(),
											"Error",
											"Error opening view:" + e.getMessage());
							} 
					}
					else if (selection.getFirstElement().toString()
							.contains("[HID]")) 
					{
						if (window != null)
							try {
								Perspective.showView("com.ti.msp430.usb.descriptortool.HIDInterfaceView");
								window.getActivePage().showView("com.ti.msp430.usb.descriptortool.HIDInterfaceView").setFocus();																													
							} catch (PartInitException e)
							{
								MessageDialog.openError(
										window.getShell(),
										"Error",
										"Error opening view:" + e.getMessage());
							}
					} 
					else if (selection.getFirstElement().toString().contains("[MSC]"))
					{
						if (window != null)
							try {
								Perspective.showView("com.ti.msp430.usb.descriptortool.MSCInterfaceView");
								window.getActivePage().showView("com.ti.msp430.usb.descriptortool.MSCInterfaceView").setFocus();
							} catch (PartInitException e)
							{
								MessageDialog.openError(
										window.getShell(),
										"Error",
										"Error opening view:" + e.getMessage());
							}
					}
					else if (selection.getFirstElement().toString().contains("[PHDC]"))
					{
						if (window != null)
							try {
								Perspective.showView("com.ti.msp430.usb.descriptortool.PHDCInterfaceView");
								window.getActivePage().showView("com.ti.msp430.usb.descriptortool.PHDCInterfaceView").setFocus();
							} catch (PartInitException e) 
							{
								MessageDialog.openError(window.getShell(),
										"Error",
										"Error opening view:" + e.getMessage());
							}
					}
				}
			}
		});

	}

	public void setFocus() {
		// Requires createPartControl to have created the viewer.
		viewer.getControl().setFocus();
	}

	public TreeViewer getViewer() {
		return NavigationView.viewer;
	}

	public void setViewer(TreeViewer vwr) {
		NavigationView.viewer = vwr;
	}

	/**
	 * Number of children under MSP430. It is essentially the number of configurations
	 * @return Number of configuration branches under the MSP430 tree level.
	 */
	public static int getNumOfConfigurationDescriptor() 
	{
		// rootTree's first child is the MSP430 node; with the tree built by createDummyModel this
		// returns 1, its single USB Device child.
		return rootTree.getChildren()[0].getNumChildren();

	}
	
	/**
	 * Return the number of interfaces in the tree of the configuration passed in as a parameter
	 * @param nConfigIndex
	 * @return The number of interfaces in the configuration that was passed in as a parameter
	 */
	public static int getNumOfInterfaceDescriptor(int nConfigIndex)
	{
		// Walks MSP430 → USB Device → Configuration. With nConfigIndex 0 and two interfaces, 0 < 2
		// holds and the Configuration node's count of 2 is returned; with no interfaces the else
		// branch gives 0.
		TreeObject rootChildren[];
		TreeObject configDescrpTreeLevel[];
		
		// Get the msp430 node's subtree list 
		rootChildren = rootTree.getChildren()[0].getChildren();
		
		// Get the configuration subtree list
		configDescrpTreeLevel = rootChildren[0].getChildren();
		
		if (nConfigIndex < configDescrpTreeLevel[0].getNumChildren())
			return configDescrpTreeLevel[nConfigIndex].getNumChildren();
		else
			return 0;
	}

	/**
	 * CDC = 0, MSC = 1, HID = 2, PHDC = 3.  -1 for free-form (not attached to a tree node)
	 */
	public static int CDC = 0;
	public static int MSC = 1;
	public static int HID = 2;
	public static int PHDC = 3;
	/**
	 * Same value as TreeObject's default type. These fields are not final, so the comparisons in
	 * setNameFromIndex read their current values.
	 */
	public static int FREEFORM = -1; // free-form
	
	/**
	 * treeObject holds the interface nodes. A leaf's getChildren returns its parent's list, so
	 * with configurationID 0 the second lookup indexes the same interface list. Example: children
	 * [MSC, CDC] with interfaceID 1 → "…addcdc". The first matching tag wins, checked in the order
	 * CDC, HID, MSC, PHDC.
	 */
	public static String getInterfaceType(int configurationID, int interfaceID) 
	{
		int interfaceNodeNum;
		TreeObject treeObject[] = null;
		String interfaceNodeText;
		String interfaceType = null;
		
		interfaceNodeNum = NavigationView.configurationTreeLevel.getNumChildren();
		treeObject = NavigationView.configurationTreeLevel.getChildren();

		if (configurationID < interfaceNodeNum && interfaceID < treeObject[configurationID].getNumChildren())
		{
			interfaceNodeText = treeObject[configurationID].getChildren()[interfaceID].getName();
			// The result is null when no name matches or the indices are out of range.
			if (interfaceNodeText.contains("CDC"))
				interfaceType = "com.ti.msp430.usb.descriptortool.addcdc";
			else if (interfaceNodeText.contains("HID"))
				interfaceType = "com.ti.msp430.usb.descriptortool.addhid";
			else if (interfaceNodeText.contains("MSC"))
				interfaceType = "com.ti.msp430.usb.descriptortool.addmsc";
			else if (interfaceNodeText.contains("PHDC"))
				interfaceType = "com.ti.msp430.usb.descriptortool.addphdc";
		}
		// if the interface doesn't exist
		return interfaceType;
	}
	
	public static TreeParent getRootTree() 
	{
		return rootTree;
	}
	
	/**
	 * The array is a snapshot, so removing while iterating skips no node. Only the tree nodes are
	 * detached; the shared counters and the descriptors in Activator.masterDescriptors are left as
	 * they are.
	 */
	public static void removeAllInterfaces()  
	{
		int interfaceNodeNum;
		TreeObject treeObject[];
		
		interfaceNodeNum = NavigationView.configurationTreeLevel.getNumChildren();
		treeObject = NavigationView.configurationTreeLevel.getChildren();
		for (int i = 0; i < interfaceNodeNum; i++)
			NavigationView.configurationTreeLevel.removeChild(treeObject[i]);
		viewer.refresh();
	}

	/**
	 * Find the 0-based index of the selected interface.
	 * @return index - 0-based index of the selected interface within the current configuration.  Returns 0 if the selected node is not an Interface or can't be found.
	 */
	public static int getInterfaceIndex()
	{
		TreeObject children[];
		TreeObject interfaceSnapshot;
		TreeParent currentConfiguration;
		currentConfiguration = configurationTreeLevel;
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// The first selected element, or null when nothing is selected.
		TreeObject NavigationViewObj = (TreeObject) selection.getFirstElement();
		int nChildren = 0;
		
		// Return 0 if there is no selection or the selection isn't an interface
		if (NavigationViewObj == null || !NavigationViewObj.getName().contains("Interface"))
			return 0;
	
		// Matches by equals, which TreeObject does not override, so the selected node must be the
		// very object held in the list. If the second interface is selected, the method returns 1.
		nChildren = currentConfiguration.getNumChildren();
		children = currentConfiguration.getChildren();

		for (int nChild = 0; nChild < nChildren; nChild ++)
		{
			interfaceSnapshot = children[nChild];
			if (interfaceSnapshot.equals(NavigationViewObj))
				return nChild;
		}
		return 0;
	}

}
