/*
 * Builds every action of the main window once in makeActions and registers each one with the
 * window, so their key bindings and disposal are handled. It then places those same instances in
 * the File, Interfaces and Help menus and on one flat toolbar. The four add actions are one class,
 * told apart by command id and icon path. fillMenuBar and fillCoolBar only read the fields, so
 * they depend on makeActions having run first, which the ActionBarAdvisor framework ensures.
 */
package com.ti.msp430.usb.descriptortool;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Creates the actions of the window and puts them in the menu bar and on the toolbar.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	private IWorkbenchAction exitAction;
	private OpenAction openAction;
	private SaveAction saveAction;
	private SaveAsAction saveAsAction;
	private OpenViewAction openViewAction;
	private AddInterfaceAction addCDCAction;
	private AddInterfaceAction addHIDAction;
	private AddInterfaceAction addMSCAction;
	private AddInterfaceAction addPHDCAction;
	private DeleteItemAction deleteItemAction;
	private GenerateOutputAction generateOutputAction;
	private HtmlHelp htmlHelp;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Each action is registered right after it is made. The ampersand in each label marks the
	 * mnemonic letter in the menu.
	 */
	protected void makeActions(final IWorkbenchWindow window) {
		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);
		openAction = new OpenAction("&Open...", window);
		register(openAction);
		saveAction = new SaveAction("&Save", window);
		register(saveAction);
		saveAsAction = new SaveAsAction("Save &As...", window);
		register(saveAsAction);
		// This opens another InterfaceView. It sits in the File menu rather than under Interfaces.
		openViewAction = new OpenViewAction(window, "Open Interface &View", InterfaceView.ID);
		register(openViewAction);
		// Icon paths are relative to the plug-in and are resolved through
		// Activator.getImageDescriptor. The command id decides which interface kind run adds.
		addCDCAction = new AddInterfaceAction("Add &CDC Interface", window, ICommandIds.CMD_ADDCDC, "/icons/add_cdc.png");
		register(addCDCAction);
		addHIDAction = new AddInterfaceAction("Add &HID Interface", window, ICommandIds.CMD_ADDHID, "/icons/add_hid.png");
		register(addHIDAction);
		addMSCAction = new AddInterfaceAction("Add &MSC Interface", window, ICommandIds.CMD_ADDMSC, "/icons/add_msc.png");
		register(addMSCAction);
		addPHDCAction = new AddInterfaceAction("Add &PHDC Interface", window, ICommandIds.CMD_ADDPHDC, "/icons/add_phdc.png");
		register(addPHDCAction);
		deleteItemAction = new DeleteItemAction("&Delete Interface", window);
		register(deleteItemAction);
		generateOutputAction = new GenerateOutputAction("&Generate Output", window);
		register(generateOutputAction);
		htmlHelp = new HtmlHelp("&Help Contents", window);
		register(htmlHelp);
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		// The File and Help menus use the standard workbench ids, so contributions aimed at those
		// ids land in them. The Interfaces menu has its own id.
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		MenuManager interfaceMenu = new MenuManager("&Interfaces", "interfaces"); //$NON-NLS-1$
		MenuManager helpMenu = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP); //$NON-NLS-1$
		menuBar.add(fileMenu);
		menuBar.add(interfaceMenu);
		menuBar.add(helpMenu);

		fileMenu.add(openAction);
		fileMenu.add(saveAction);
		fileMenu.add(saveAsAction);
		fileMenu.add(new Separator());
		fileMenu.add(generateOutputAction);
		fileMenu.add(openViewAction);
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);

		// Delete sits under Interfaces after a separator, apart from the four add actions it
		// undoes.
		interfaceMenu.add(addCDCAction);
		interfaceMenu.add(addHIDAction);
		interfaceMenu.add(addMSCAction);
		interfaceMenu.add(addPHDCAction);
		interfaceMenu.add(new Separator());
		interfaceMenu.add(deleteItemAction);

		helpMenu.add(htmlHelp);
	}

	/**
	 * The toolbar repeats most menu actions but leaves out Exit and Open Interface View. SWT.RIGHT
	 * places each label to the right of its icon.
	 */
	protected void fillCoolBar(ICoolBarManager coolBar) {
		IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		coolBar.add(new ToolBarContributionItem(toolbar, "main")); //$NON-NLS-1$
		toolbar.add(openAction);
		toolbar.add(saveAction);
		toolbar.add(saveAsAction);
		toolbar.add(new Separator());
		toolbar.add(addCDCAction);
		toolbar.add(addHIDAction);
		toolbar.add(addMSCAction);
		toolbar.add(addPHDCAction);
		toolbar.add(deleteItemAction);
		toolbar.add(new Separator());
		toolbar.add(generateOutputAction);
		toolbar.add(htmlHelp);
	}
}
