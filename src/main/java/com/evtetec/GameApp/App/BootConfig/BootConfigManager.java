/*
 * Builds the boot configuration at app startup and hands it to every attached I_BootConfigEarlobe.
 * AppFlow_Startup creates a BootConfigInfo through the stub loader, stores it, then broadcasts it
 * in attach order. AppFlow_Shutdown drops both the stored config and the static instance
 * reference, so GetModule returns null after shutdown.
 */
package com.evtetec.GameApp.App.BootConfig;

import com.evtetec.GameApp.App.Lifecycles.I_AppFlowEarlobe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BootConfigManager implements I_AppFlowEarlobe
{
	private static final boolean ENABLE_EXTRA_VERBOSE = false;

	private static final String FNAM_BOOT_CONFIG = "BootConfig.json";
	private static final String PATH_BOOT_CONFIG = "/mnt/sdcard";


	/**
	 * Listeners are called in insertion order. Duplicates are allowed, so an earlobe attached
	 * twice is told twice, and DetachEarlobe removes only its first occurrence.
	 */
	private final ArrayList<I_BootConfigEarlobe> listEarlobes = new ArrayList<I_BootConfigEarlobe>();

	private BootConfigInfo bootConfigInfo = null;


	private final Logger log = LoggerFactory.getLogger(this.getClass());


	private static BootConfigManager self;




	public BootConfigManager()
	{
		// A second construction only logs a warning; the newest instance then replaces the old one
		// as the module.
		if (self != null)	log.warn("Duplicate create of singleton");
		self = this;
	}
	public static final BootConfigManager GetModule()			{ return(self); }




	public void AttachEarlobe(I_BootConfigEarlobe earlobeToAdd)
	{
		this.listEarlobes.add(earlobeToAdd);
	}
	public void DetachEarlobe(I_BootConfigEarlobe earlobeToRemove)
	{
		this.listEarlobes.remove(earlobeToRemove);
	}

	public void ShoutConfig(BootConfigInfo currentBootConfig)
	{
		assert(currentBootConfig != null);

		I_BootConfigEarlobe earlobeIter;


		// The count is taken once, so an earlobe attached during the broadcast is not reached in
		// this pass.
		int numListeners = listEarlobes.size();
		for (int i=0; i < numListeners; i++)
		{
			earlobeIter = listEarlobes.get(i);
			assert(earlobeIter != null);

			earlobeIter.BootConfig_UseConfig(currentBootConfig);
		}
	}




	/**
	 * This is an empty stub process/method, it creates an empty
	 * BootConfig without loading any file.
	 */
	private final BootConfigInfo LoadBootConfig_QAPublicVersion()
	{
		BootConfigInfo bootConfigInfo;


		bootConfigInfo = new BootConfigInfo();

		// Distro / Public version:  No Boot Modifiers
		log.trace("Boot Modifiers Disabled");


		return(bootConfigInfo);
	}

	/**
	 * Reads the whole file into one string in 8 KB chunks, decoding with the platform default
	 * charset. A missing file or any read error returns strElseDefault instead.
	 */
	private final String ImportFileAsString(File fileToImportWithUTF8, String strElseDefault)
	{
		StringBuilder sbbLoadedData = new StringBuilder(8 * 1024);
		FileInputStream streamFilein = null;
		BufferedReader readerBuffered;
		InputStreamReader readerStreamToBuffered;
		char[] arrCharBuffer;
		int numCharsInIter, numCharsLoaded, finalLength;
		String strLoadedData;
		boolean blnSizeConsistent;


		arrCharBuffer = new char[8 * 1024];
		numCharsLoaded = 0;

		log.trace("Importing file: "+ fileToImportWithUTF8.getAbsolutePath());
		try
		{
			streamFilein = new FileInputStream(fileToImportWithUTF8);
			readerStreamToBuffered = new InputStreamReader(streamFilein);
			readerBuffered = new BufferedReader(readerStreamToBuffered);

			while (true)
			{
				numCharsInIter = readerBuffered.read(arrCharBuffer, 0, (8*1024));
				// read returns -1 at end of stream. For a 20,000-char file the loop appends 8192,
				// 8192 and 3616 chars, then stops.
				if (numCharsInIter <= 0)	break;
				assert(numCharsInIter <= arrCharBuffer.length);

				sbbLoadedData.append(arrCharBuffer, 0, numCharsInIter);
				numCharsLoaded += numCharsInIter;
			}
			strLoadedData = sbbLoadedData.toString();

			readerBuffered.close();
		}
		catch (FileNotFoundException eMissingFile)
		{
			return(strElseDefault);
		}
		catch (IOException eRead)
		{
			return(strElseDefault);
		}
		finally
		{
			// Runs on every path, so the stream is closed even when an exception skipped
			// readerBuffered.close().
			if (streamFilein != null)	try { streamFilein.close(); } catch (IOException e) { }
		}


		finalLength = strLoadedData.length();
		blnSizeConsistent = (numCharsLoaded == finalLength);
		if (blnSizeConsistent)
			 log.trace("File-to-String - Size consistent: "+ blnSizeConsistent);
		else	log.warn("File-to-String - Size consistent: "+ blnSizeConsistent);


		return(strLoadedData);
	}






	public final BootConfigInfo GetCurrentBootConfig()				{ return(this.bootConfigInfo); }




	@Override
	public void AppFlow_Startup()
	{
		// The config is stored before the broadcast, so listeners that call GetCurrentBootConfig
		// during it already see the new value.
		this.bootConfigInfo = LoadBootConfig_QAPublicVersion();
		this.ShoutConfig(this.bootConfigInfo);
	}

	@Override
	public void AppFlow_Shutdown()
	{
		this.bootConfigInfo = null;
		BootConfigManager.self = null;
	}

	@Override
	public void AppFlow_AppPause()
	{
	}

	@Override
	public void AppFlow_AppResume()
	{
	}

}
