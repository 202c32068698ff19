/*
 * Reads a whole file into one String, or returns a caller-supplied fallback when the file cannot
 * be opened or read. Bytes are decoded through an InputStreamReader with no charset argument, so
 * the platform default charset applies. The text is pulled through a BufferedReader in chunks of
 * at most 8192 characters, appended to a StringBuilder, and the running count is checked against
 * the final length.
 */
package com.evtetec.GameApp.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//================================================================================================================================================================
//================================================================================================================================================================
public class BulkFileIoUtils
	{
    private static final Logger log = LoggerFactory.getLogger(BulkFileIoUtils.class);

	/**
	 * The file must be non-null, because getAbsolutePath is called before the try block and a
	 * NullPointerException there is not caught.
	 */
	public static final String ImportFileAsJsonString(File flBackupFileCarton, String strFailReturn)
		{
		// 8192 is used both as the StringBuilder's starting capacity and as the most characters
		// taken per read call.
		final int
			BUF_SIZE			= 1024 * 8;
		final StringBuilder
			strbContents		= new StringBuilder(BUF_SIZE);
		final char
			chzBuffer[]			= new char[BUF_SIZE];
		FileInputStream
			fis					= null;
		int						
			iTotalSize			= 0,
			iBytesReturned		= 0;

		log.trace("Importing file: " + flBackupFileCarton.getAbsolutePath());

		try
		  {
			fis									= new FileInputStream(flBackupFileCarton);
			InputStreamReader
				isrMainInput						= new InputStreamReader(fis);
			BufferedReader
				breader					= new BufferedReader(isrMainInput);

			// Read in the data in buffer-sized chunks
			while ( (iBytesReturned= breader.read(chzBuffer, 0, BUF_SIZE) ) > 0)
			  {
				// The count is in characters, not bytes; for example, a 20000-character file adds
				// up to 20000 whatever chunk sizes read returns, and the loop ends when read
				// returns -1.
				strbContents.append(chzBuffer, 0, iBytesReturned);
				iTotalSize		+= iBytesReturned;
			  }

			final String
				strReturn					= strbContents.toString();
			breader.close();

			// Closing the BufferedReader also closes the wrapped stream, so fis is cleared to keep
			// the finally block from closing it again.
			fis		= null;		// success - so we don't have to release in the finally block
			// Check that the string holds every character that was read
			boolean
				flagSizeConsistent		= (iTotalSize == strReturn.length());
			if (flagSizeConsistent == true)
				log.trace("File-to-String - Size consistent: " + flagSizeConsistent);
			else
				log.warn("File-to-String - Size consistent: " + flagSizeConsistent);
			if (log.isTraceEnabled() == true)
				log.trace("Imported file content: " + strReturn);
			
		  	return strReturn;
		  }

		catch (FileNotFoundException fnfe)
		  {
			// Fall through to the fail return
		  }

		catch (IOException ioe)
		  {
			// Fall through to the fail return
		  }
		finally
		  {
		    // Make sure we clean up our fopens
		    if (fis != null)
		    	{
		    	// Reached only when an exception left fis set; a failure while closing is ignored
		    	// so the fallback is still returned.
		    	try {fis.close();} catch (IOException e1) {}
		    	}
		  }

		// Reached after either caught exception, so callers cannot tell a missing file from a read
		// error.
		return strFailReturn;
		}

	
	
	
	};
//================================================================================================================================================================
//================================================================================================================================================================
