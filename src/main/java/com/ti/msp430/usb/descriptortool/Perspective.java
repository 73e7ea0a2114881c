package com.ti.msp430.usb.descriptortool;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * used to control the layout and position of an Eclipse application view 
 *
 */
public class Perspective implements IPerspectiveFactory {
	private static IFolderLayout navigationFolder; 
	public static IFolderLayout viewsFolder;
	private static IFolderLayout helpFolder;
	public static IPageLayout layout = null; 
	
	public static IWorkbenchWindow window;
	
	public static void setWindow(IWorkbenchWindow win){
		window = win;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {
		// The layout is kept statically so that addView can mark later views as uncloseable.
		Perspective.layout = layout;
		String editorArea = layout.getEditorArea();
		
		// Disable the reuse of an editor (i.e. open a new editor with each click)
		layout.setEditorReuseThreshold(0);
		layout.setEditorAreaVisible(false);//to prevent editor view to be open.
		
		// Per IPageLayout, a LEFT split gives the left part the ratio. Navigation gets 27% of the
		// width, and the editor area keeps the rest.
		navigationFolder = layout.createFolder("Navigation Tree", IPageLayout.LEFT,0.27f,editorArea);
		navigationFolder.addView("com.ti.msp430.usb.descriptortool.navigationView");
		layout.getViewLayout("com.ti.msp430.usb.descriptortool.navigationView").setCloseable(false);
		

		
		// For a BOTTOM split the top part gets the ratio, so help takes the lower 55% of the
		// remaining area.
		helpFolder = layout.createFolder("Help", IPageLayout.BOTTOM,0.45f, editorArea);
		helpFolder.addView("com.ti.msp430.usb.descriptortool.helpviewer");
		layout.getViewLayout("com.ti.msp430.usb.descriptortool.helpviewer").setCloseable(false);

		// This folder starts empty. Interface views are added to it later through addView.
		viewsFolder = layout.createFolder("messages", IPageLayout.TOP,0.5f, editorArea);
				
		// disable changes to the layout
		layout.setFixed(true);
	}


	
	public static void removeView(String viewID) {
	}

	
	public static void hideIntViews()
	{	//hide all interface views
		IWorkbenchPage page = null;
		
		// setWindow must have been called first, or window is null here.
		page = window.getActivePage();
		IViewPart array[] = page.getViews();
		
		for (int i = 0; i < array.length; i++)
		{
		    	  // Interface views are matched by ID prefix, so every view whose ID starts with
		    	  // this prefix is hidden.
		    	  if((array[i].getViewSite().getId()).startsWith("com.ti.msp430.usb.descriptortool.InterfaceView"))
		    	   {
		    		   window.getActivePage().hideView(array[i]);
		    	   }	   
		}
	}
	
	public static void showView(String viewID) throws PartInitException{
		// Bring up the view first. If it is already open, show it. If not, open it.
		IViewPart requestedView = window.getActivePage().findView(viewID);
		IWorkbenchPage page = null;
		IViewPart array[];
		
		page = window.getActivePage();
		array = page.getViews();
		IViewPart navigationView = window.getActivePage().findView("com.ti.msp430.usb.descriptortool.navigationView");
		IViewPart helpView = window.getActivePage().findView("com.ti.msp430.usb.descriptortool.helpviewer");
      
		// hide every view except navigation, help and the requested one
		for (int i = 0; i < array.length; i++)
		{
		    if(array[i] == navigationView ||
		    		array[i] == helpView ||
		    		array[i] == requestedView)
		    {
		    	
		    }
		   else
		   {
			   window.getActivePage().hideView(array[i]);
		   }
		}
		
		window.getActivePage().showView(viewID);
		
		// By this point showView has activated the requested view, so that view is the active part
		// that receives focus.
		window.getActivePage().getActivePart().setFocus();
	}
	
	public static void addView(String viewID) {
		try {					
			// A view ID already known to the navigation view is not added twice. Failures are only
			// printed.
			if(!NavigationView.viewExists(viewID)){
				// add the view to the layout and make it uncloseable		
				viewsFolder.addView(viewID);
				layout.getViewLayout(viewID).setCloseable(false);
			}
		} catch (Exception ex) {
			System.out.println("Error:" + ex.getMessage());
		}
	}
}
