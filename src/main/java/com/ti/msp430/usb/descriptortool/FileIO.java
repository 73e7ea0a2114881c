package com.ti.msp430.usb.descriptortool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Writer;

import javax.swing.JOptionPane;

/**
 * This class contains utilities for reading and writing files.
 *
 */
public class FileIO {

	  /**
	   * Function reads a file and returns its contents as a string
	   * @param f
	   * @return fileContents
	   */
	  public static String getContents(File f) throws IOException {
	    // Lines are joined with the platform line separator, so a last line without a newline
	    // gains one. The file is read in the platform default encoding.
	    StringBuilder contents = new StringBuilder();
	    
	    try {
	      //use buffering, reading one line at a time
	      //FileReader always assumes default encoding is OK!
	      BufferedReader input =  new BufferedReader(new FileReader(f));
	      try {
	        String line = null; //not declared within while loop
	        /*
	        * readLine is a bit quirky :
	        * it returns the content of a line MINUS the newline.
	        * it returns null only for the END of the stream.
	        * it returns an empty String if two newlines appear in a row.
	        */
	        while (( line = input.readLine()) != null){
	          contents.append(line);
	          contents.append(System.getProperty("line.separator"));
	        }
	      }
	      finally {
	        input.close();
	      }
	    }
	    catch (IOException ex){
	      // The error is printed and then rethrown unchanged to the caller.
	      ex.printStackTrace();
	      throw ex;
	    }
	    
	    return contents.toString();
	  }
	  

	  /**
	   * Creates the file if it does not exist. A directory or a file that cannot be written shows
	   * a Swing dialog and then throws IllegalArgumentException.
	   */
	  public static void setContents(File aFile, String aContents)
	            throws FileNotFoundException, IOException {
	    if (aFile == null) {
	      throw new IllegalArgumentException("File should not be null.");
	    }
	    if (!aFile.exists()) {
	        aFile.createNewFile();
	    }
	    if (!aFile.isFile()) {
	    	 JOptionPane.showMessageDialog(null,
		                "Filename should not be a directory",
		                "Error", JOptionPane.ERROR_MESSAGE );
	    	throw new IllegalArgumentException("Should not be a directory: " + aFile);
	    }
	    if (!aFile.canWrite()) {
	    	
	    	JOptionPane.showMessageDialog(null,
	                "File cannot be written. Please check if file already exists as READ ONLY",
	                "Error", JOptionPane.ERROR_MESSAGE );
	      throw new IllegalArgumentException("File cannot be written: " + aFile);
	    }
	    
	    //use buffering
	    Writer output = new BufferedWriter(new FileWriter(aFile));
	    try {
	      //FileWriter always assumes default encoding is OK!
	      output.write( aContents );
	    }
	    finally {
	      output.close();
	    }
	  }
	  
	  /**
	   * Writes obj with Java serialization. An object that is not Serializable makes writeObject
	   * throw, and the exception is rethrown.
	   */
	  public static void setSerialContent (File f, Object obj) throws IOException {
	   
		  try {
			 	
		   // Unlike setContents, a null file also shows a dialog before throwing.
		   if (f == null) {
			      JOptionPane.showMessageDialog(null,
				                "File should not be null",
				                "Error", JOptionPane.ERROR_MESSAGE );
			      throw new IllegalArgumentException("File should not be null.");
			    }
			    if (!f.exists()) {
			        
			        f.createNewFile();
			    }
			    if (!f.isFile()) {
			    	 JOptionPane.showMessageDialog(null,
				                "File should not be a directory",
				                "Error", JOptionPane.ERROR_MESSAGE );
			    	throw new IllegalArgumentException("Should not be a directory: " + f);
			    }
			    if (!f.canWrite()) {
			    	
			    	JOptionPane.showMessageDialog(null,
			                "File cannot be written. Please check if file already exists as READ ONLY",
			                "Error", JOptionPane.ERROR_MESSAGE );
			      throw new IllegalArgumentException("File cannot be written: " + f);
			    }
			    try (FileOutputStream out = new FileOutputStream( f )) {
		     
		        ObjectOutputStream s = new ObjectOutputStream(out);
		        
		        s.writeObject(obj);
		        // Closing the object stream also closes out. The try-with-resources then closes it
		        // a second time.
		        s.close();
			    }
		        
		  }
		  catch (Exception e) {
			   	  
			  e.printStackTrace();
			  throw e;
		    }
		  
	  }
	  
	  /**
	   * Returns the single object written by setSerialContent; the caller casts it. Throws
	   * ClassNotFoundException when the stored class cannot be loaded.
	   */
	  public static Object getSerialContent (File f) throws IOException, ClassNotFoundException {
	     Object retObj;
		  try (FileInputStream in = new FileInputStream( f )) {
	        
	        ObjectInputStream s = new ObjectInputStream(in);
	       
	        retObj = s.readObject();
	      
	        s.close();
		  }catch (Exception e) {
			  e.printStackTrace();
			  throw e;
		  }
		  return retObj; 
	  }
	  
}
