package com.evtetec.GameApp.App.BootConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a simple mechanism to load data from JSON into different
 * app-based domains and retains references to each domain for any
 * other usage by the BootConfig.
 */
public class BootConfigInfo
{
	/**
	 * Only switches the import log from trace to warn; it changes no behavior.
	 */
	private static final boolean REPORT_NON_ERRORS_AS_ERRORS = false;


	private JSONObject jsoImportedSettings = null;


	// Boot-level or app-global configuration settings, the goals
	// and biz rules for configuration settings should not overlap
	public MetaSettings metaSettings = new MetaSettings();

	private final Logger log = LoggerFactory.getLogger(this.getClass());


	public BootConfigInfo()
	{

	}


	/**
	 * Keeps the given object even when it is null. On null no handler runs, and
	 * GetRawConfigSettings then returns null.
	 */
	public void ImportSettingsFromJSON(JSONObject jsoImportedSettings)
	{
		this.jsoImportedSettings = jsoImportedSettings;

		if (this.jsoImportedSettings == null)
			return;

		// HOW THIS WORKS:
		//  The implemented root block handlers will pick out their segment from
		//  the jso loaded (by ID) and then set up their private object.  This approach
		//  means the BootConfigInfo doesn't need high coupling w/ metadata itself,
		//  making it a more resilient, stable API
		I_RootBlockHandler[] arrHandlers = new I_RootBlockHandler[] { metaSettings };


		// Every handler receives the whole root object and reads only its own key, so a new domain
		// only needs adding to the array above.
		int numHandlers = arrHandlers.length;
		for (int z = 0; z < numHandlers; z++)
		{
			I_RootBlockHandler iterHandler = arrHandlers[z];
			assert(iterHandler != null);

			iterHandler.RootBlock_Process(this.jsoImportedSettings);
		}


		if (REPORT_NON_ERRORS_AS_ERRORS)	{ log.warn("(DEBUG ONLY) Imported Config= "+ this.toString()); }
		else								{ log.trace("Imported Config= "+ this.toString()); }
	}




	public JSONObject GetRawConfigSettings()										{ return(this.jsoImportedSettings); }


	@Override
	public String toString()
	{
		return(new StringBuilder()
			.append("\n")
			.append("BootConfigInfo")
				.append("]")
				.toString()
		);
	}




	public class MetaSettings implements I_RootBlockHandler
	{
		private static final String ROOT_META = "BootConfigMeta";
		private static final String NODE_INTENDED_APP = "ConfigIntendedForAppNamed";
		private static final String NODE_CONFIG_VERSION = "ConfigFormatVersion";


		public MetaSettings()
		{ }


		@Override
		public void RootBlock_Process(JSONObject jsoRoot)
		{
			ReportVersionInfo(jsoRoot);
		}
		@SuppressWarnings("unused")
		private void ReportVersionInfo(JSONObject jsoRoot)
		{
			// optJSONObject returns null both when the key is missing and when it is not an
			// object, so either case is skipped silently.
			JSONObject jsoMetaRoot = jsoRoot.optJSONObject(this.RootBlock_RootNodeKey());
			if (jsoMetaRoot == null)	return;


			// A missing name, or a version that is not an int, only prints a stack trace; the
			// import still completes.
			try
			{
				String strIntendedForAppNamed = jsoMetaRoot.getString(NODE_INTENDED_APP);
				int intReportedConfigVersion = jsoMetaRoot.getInt(NODE_CONFIG_VERSION);
				log.trace(String.format("Boot Config Version '%d' intended for '%s'", intReportedConfigVersion, strIntendedForAppNamed));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}


		@Override
		public String RootBlock_RootNodeKey()														{ return (ROOT_META); }
	}


}
