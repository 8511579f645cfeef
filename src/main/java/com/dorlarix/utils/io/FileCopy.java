/*
 * Copies one file's bytes to another path in 1024-byte chunks and replaces any existing target.
 * With lockWriting, the source is made read-only during the copy and made writable again
 * afterwards, even when the copy throws. Source and target that resolve to the same canonical path
 * leave both untouched.
 */
package com.dorlarix.utils.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopy
{
	  /**
	   * The String form never makes the source read-only.
	   */
	  public static void copyFile(String in,String out) throws IOException{
	    File fileIn = new File(in);
	    File fileOut = new File(out);
	    copyFile(fileIn,fileOut,false);
	  }
  
	  public static void copyFile(File fileIn,File fileOut,boolean lockWriting) throws IOException {
	    
	    // copying a file onto itself would delete it below
	    if(fileIn.getCanonicalPath().equals(fileOut.getCanonicalPath()))return;

	    // Only a source that was writable gets write access back later, so a read-only source is
	    // never made writable.
	    boolean wasWritable = fileIn.canWrite() && lockWriting;
	    if(wasWritable){
	    	try{
	    		// Tries to remove write access for everyone; if that throws, for the owner only,
	    		// and if that also throws, the restore step is skipped.
	    		fileIn.setWritable(false,false);
	    	}
	    	catch (Exception e) {
	    		try{
	    			fileIn.setWritable(false);
	    		}
	    		catch (Exception x) {
	    			//nothing we can do here
					wasWritable=false;
				}
			}
	    }
	    if(fileOut.exists()){  
	      fileOut.delete();
	    }
	  
	    // A failed copy still restores writing below.
	    try{
	      FileInputStream fis = new FileInputStream(fileIn);

	      FileOutputStream fos = new FileOutputStream(fileOut);
	      BufferedInputStream bis = new BufferedInputStream(fis);
	      BufferedOutputStream bos = new BufferedOutputStream(fos);

	      byte[] buf = new byte[1024];
	      int i = 0;
	      while((i = bis.read(buf)) != -1) {
	        bos.write(buf, 0, i);
	      }
	      bis.close();
	      bos.flush();
	      bos.close();
	    }
	    finally{
	      if(wasWritable){
	      	try{
	      		fileIn.setWritable(true,false);
	      	}
	      	catch (Exception e) {
	      		try{
	      			fileIn.setWritable(true);
	      		}
	      		catch (Exception x) {
	      			//ignore this one, we can't do anything
	  			}
	  		}
	      }
	    }
	 
	  }
	
}
