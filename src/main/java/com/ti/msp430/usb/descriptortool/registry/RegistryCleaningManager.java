package com.ti.msp430.usb.descriptortool.registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The purpose of this class is to aid in removing registry keys from the system.
 */
public class RegistryCleaningManager {

	
	public static String USB_REGROOT = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Enum\\USB\\";
	
	/**
	 * Executes a reg query, (taking the given arguments in) and returns all the 
	 * data found off of the reg query
	 */
	public ArrayList<String> queryRegistry(String args) throws IOException{
		ArrayList<String> outputList = new ArrayList<String>();
		//Query the registry to find keys
		Process process = Runtime.getRuntime().exec("reg query \""+args+"\" /s");
		BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = input.readLine();
		// Only standard output is read, so a missing key usually yields an empty list here rather
		// than an exception.
		while (line != null){
			outputList.add(line);
			line = input.readLine();
		}
		input.close();
		return outputList;
	}
	
	/**
	 * Assigns permissions to the given reg key using the regini application
	 * @param pathToReg_nospaces - the path to the reg key - ie HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\Enum\USB\
	 * @param permission - the regini permission value written for every key found
	 * @return true permission assignment was a success, false otherwise 
	 */
	public boolean assignPermissions(String pathToReg_nospaces, String permission) throws IOException,
			InterruptedException, RegistryCleaningException{
		File tempFile;
		FileWriter writer;
		Process process;
		tempFile = File.createTempFile("regscript", "ini");
		writer = new FileWriter(tempFile);
		ArrayList<String> keys = queryRegistry(pathToReg_nospaces);
		// An empty query result is treated as "nothing left to clean" and reported through the
		// exception, which the caller turns into success.
		if (keys.isEmpty()){
			writer.close();
			tempFile.delete();
			throw new RegistryCleaningException("Registry already clean");
		}
		String path = null;
		for (String key : keys){
			// Only lines naming a key are kept; value lines from the query are indented and
			// skipped.
			if (key.startsWith("HKEY_LOCAL_MACHINE")){
				// regini addresses keys in kernel form, so the hive prefix is rewritten, e.g.
				// HKEY_LOCAL_MACHINE\SYSTEM becomes \registry\machine\SYSTEM.
				path = key.replace("HKEY_LOCAL_MACHINE", "\\registry\\machine");
				writer.write(path +" [" + permission + "]\n");
			}
		}
		writer.flush();
		// The file must be flushed and closed before regini reads it, or it may see a partial
		// script.
		writer.close();
		//Assign permissions
		process = Runtime.getRuntime().exec(new String[] {"regini", tempFile.getAbsolutePath()});
		// A zero exit code from regini is the only success signal; the temp file is removed either
		// way.
		int complete = process.waitFor();
		
		tempFile.delete();
		
		//permissions assigned
		if (complete == 0)
			return true;
		else
			return false;
	}
	
	public boolean deleteRegistryFolder(String pathToReg_nospaces) throws IOException, InterruptedException{
		//Assign permissions over this folder
		boolean success;
		try {
			// Permission value "7" is applied to every subkey before deleting, so the delete runs
			// only after regini succeeds.
			success = assignPermissions(pathToReg_nospaces,"7");
		} catch (RegistryCleaningException e) {
			//Already clean
			return true;
		}
		
		if (!success)
			return false;
		
		//Really delete
		Process p = Runtime.getRuntime().exec("reg delete \""+pathToReg_nospaces+"\" /f");
		
		int complete = p.waitFor();
		if (complete == 0)
			return true;
		else
			return false;
		
	}
	
	private class RegistryCleaningException extends Exception{

		public RegistryCleaningException() {
			super();
		}

		public RegistryCleaningException(String arg0) {
			super(arg0);
		}
	}
}
