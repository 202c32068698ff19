/*
 * Keeps a version.txt of key~value metadata in the given directory and passes database open,
 * close, SQL and path calls through to a GCSSqlHelper. Callers fill a static key/value map and a
 * static map of named sections. UpdateDatabase then hands the section map and the static table
 * name to the helper, first for insert and then for update. The most recently constructed instance
 * is stored statically and returned by getDBMgrInstance. The version getters read version.txt line
 * by line; when the file is missing, they write a default file through UpdateGCSFile and return
 * their defaults.
 */
package com.zalmevia.gcs_lib.dbAPI;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.zalmevia.gcs_lib.I_GCSDelegate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBMgr
{
	/**
	 * Holds the last instance built by either constructor; getDBMgrInstance returns it.
	 */
	private static DBMgr self;
	/**
	 * Static, so setTableName on any instance changes the table that every instance's
	 * UpdateDatabase uses.
	 */
	public static String tableName = "";
	/**
	 * Maps a section name to its key/value map; it is static and shared by all instances.
	 */
	private static Map<String, Map<String, String>> sectionMap = new HashMap<String, Map<String, String>>();
	/**
	 * The current key/value map; AddKeyValueToSectionMap replaces it, so setKeyValue calls made
	 * afterwards write into that new copy.
	 */
	private static Map<String, String> valueMap = new HashMap<String, String>();
	SQLiteDatabase database;
	/**
	 * GetFail reads this count and ResetFail sets it back to zero.
	 */
	private int updateFail = 0;
	Logger logger;
	private GCSSqlHelper sqlHelper;
	private String gcsTxtPath;

	/**
	 * Only registers this object as the shared instance; the logger, the helper and the version
	 * path stay unset.
	 */
	public DBMgr(I_GCSDelegate delegate)
	{
		self = this;
	}

	public DBMgr(Context context, String directory)
	{
		logger = LoggerFactory.getLogger(DBMgr.class);
		sqlHelper = GCSSqlHelper.getInstance(context);
		gcsTxtPath = directory + "/version.txt";
		File versionFile = new File(gcsTxtPath);
		File directoryFile = new File(directory);
		// The directory and an empty version.txt are created only when the directory is missing;
		// if the directory exists without the file, the file is left absent until a getter writes
		// the defaults.
		if (!directoryFile.exists())
		{
			try
			{
				directoryFile.mkdirs();
				versionFile.createNewFile();
			} catch (Exception e)
			{
				logger.error("[DMO_GCS] " + getClass().getSimpleName() + " Error creating files: " + e);
			}
		}
		self = this;
	}

	/**
	 * Logs the error and returns false instead of throwing when the helper cannot open the
	 * database.
	 */
	public Boolean open()
	{
		Boolean opened = true;
		try
		{
			database = sqlHelper.open();
		} catch (Exception e)
		{
			logger.error("[DMO_GCS] " + getClass().getSimpleName() + " Error getting database");
			opened = false;
		}
		return opened;
	}

	public void close()
	{
		sqlHelper.close();
	}

	public final void setKeyValue(String key, String value)
	{
		valueMap.put(key, value);
	}

	public final String getValueForKey(String key)
	{
		return valueMap.get(key);
	}

	/**
	 * The new valueMap and the stored section entry are separate copies of the argument, so later
	 * edits to the caller's map, or to valueMap, do not reach the section map.
	 */
	public final void AddKeyValueToSectionMap(String section, Map<String, String> map)
	{
		HashMap<String, String> copy = new HashMap<String, String>(map);
		valueMap = copy;
		sectionMap.put(section, new HashMap<String, String>(copy));
	}

	public final void ClearValueMap()
	{
		valueMap.clear();
	}

	public final void ClearSectionMap()
	{
		sectionMap.clear();
	}

	/**
	 * Passes the whole section map to the helper twice, insert first and then update, both against
	 * the current static table name.
	 */
	public final void UpdateDatabase()
	{
		sqlHelper.InsertWithMap(tableName, sectionMap);
		sqlHelper.UpdateWithMap(tableName, sectionMap);
	}

	public Boolean ExecuteSql()
	{
		return sqlHelper.ExecuteList();
	}

	public File GetDbPath()
	{
		return sqlHelper.GetDbPath();
	}

	/**
	 * The copy is always named GCS.db inside destinationDir, whatever the source file is called.
	 */
	public void Copy(File source, File destinationDir) throws IOException
	{
		if (!destinationDir.exists())
		{
			destinationDir.mkdirs();
		}
		InputStream input = new FileInputStream(source);
		String destination = destinationDir.toString() + "/GCS.db";
		OutputStream output = new FileOutputStream(destination);
		byte[] buffer = new byte[8192];
		while (true)
		{
			int read = input.read(buffer);
			// A read of zero or -1 ends the copy; the streams are flushed and closed only on this
			// path.
			if (read <= 0)
			{
				input.close();
				output.flush();
				output.close();
				return;
			}
			output.write(buffer, 0, read);
		}
	}

	public void CopyBackToPath(File source, File destination) throws IOException
	{
		// Any existing destination file is deleted first, and the source bytes are then written to
		// that exact path.
		if (destination.exists() && destination.delete())
		{
			logger.info("perry.db deleted!!!");
		}
		InputStream input = new FileInputStream(source);
		String destinationPath = destination.toString();
		OutputStream output = new FileOutputStream(destinationPath);
		byte[] buffer = new byte[8192];
		while (true)
		{
			int read = input.read(buffer);
			if (read <= 0)
			{
				input.close();
				output.flush();
				output.close();
				return;
			}
			output.write(buffer, 0, read);
		}
	}

	public File GetGCSDbPath()
	{
		return sqlHelper.GetDbPath();
	}

	public void ExecuteSql(Map<String, String> map)
	{
		sqlHelper.ExecuteSql(map);
	}

	// version.txt holds one "key~value" pair per line
	public void UpdateGCSFile(String timeStamp, String version, String lastModified, String appName)
	{
		File file = new File(gcsTxtPath);
		// For example, ("t1","2.0","m1","App") gives four lines, timeStamp~t1 through appName~App,
		// with no trailing newline; the false flag below overwrites the file rather than
		// appending.
		String content = "timeStamp~" + timeStamp + "\nversion~" + version + "\nlastModified~" + lastModified + "\nappName~" + appName;
		try
		{
			if (!file.exists())
			{
				file.createNewFile();
			}
			FileOutputStream stream = new FileOutputStream(file, false);
			PrintStream printStream = new PrintStream(stream);
			printStream.print(content);
			printStream.close();
			stream.close();
		} catch (Exception e)
		{
			logger.error("[DMO_GCS] " + getClass().getSimpleName() + " Error: writing text file");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text after the first "~" on the last line containing lastModified, or the
	 * default date when no line matches.
	 */
	public String GetLastModified()
	{
		String result = "01 Jan 0001 01:01:01";
		try
		{
			File file = new File(gcsTxtPath);
			if (file.exists())
			{
				BufferedReader reader = new BufferedReader(new FileReader(file));
				while (true)
				{
					String line = reader.readLine();
					if (line == null)
					{
						reader.close();
						return result;
					}
					if (line.contains("lastModified"))
					{
						// The -1 limit keeps a trailing empty value, so "lastModified~" yields an
						// empty string; a line without "~" throws, the exception is caught and the
						// value found so far is returned.
						result = line.split("~", -1)[1];
					}
				}
			}
			// Reached only when version.txt is missing: writes the four default entries and
			// returns the default.
			UpdateGCSFile("01 Jan 0001 01:01:01", "1.0.0", "01 Jan 0001 01:01:01", "GCS");
		} catch (Exception e)
		{
			logger.error("[DMO_GCS] " + getClass().getSimpleName() + " Error: opening file: " + e);
		}
		return result;
	}

	public String GetTimeStamp()
	{
		String result = "01 Jan 0001 01:01:01";
		try
		{
			File file = new File(gcsTxtPath);
			if (file.exists())
			{
				BufferedReader reader = new BufferedReader(new FileReader(file));
				while (true)
				{
					String line = reader.readLine();
					if (line == null)
					{
						reader.close();
						return result;
					}
					if (line.contains("timeStamp"))
					{
						result = line.split("~", -1)[1];
					}
				}
			}
			UpdateGCSFile("01 Jan 0001 01:01:01", "1.0.0", "01 Jan 0001 01:01:01", "GCS");
		} catch (Exception e)
		{
			logger.error("[DMO_GCS] " + getClass().getSimpleName() + " Error: opening file: " + e);
		}
		return result;
	}

	public String GetAppName()
	{
		String result = "GCS";
		try
		{
			File file = new File(gcsTxtPath);
			if (file.exists())
			{
				BufferedReader reader = new BufferedReader(new FileReader(file));
				while (true)
				{
					String line = reader.readLine();
					if (line == null)
					{
						reader.close();
						return result;
					}
					if (line.contains("appName"))
					{
						result = line.split("~", -1)[1];
					}
				}
			}
			UpdateGCSFile("01 Jan 0001 01:01:01", "1.0.0", "01 Jan 0001 01:01:01", "GCS");
		} catch (Exception e)
		{
			logger.error("[DMO_GCS] " + getClass().getSimpleName() + " Error: opening file: " + e);
		}
		return result;
	}

	public String GetVersion()
	{
		String result = "1.0.0";
		try
		{
			File file = new File(gcsTxtPath);
			if (file.exists())
			{
				BufferedReader reader = new BufferedReader(new FileReader(file));
				while (true)
				{
					String line = reader.readLine();
					if (line == null)
					{
						reader.close();
						return result;
					}
					// Any line containing "version" matches, and the last such line wins.
					if (line.contains("version"))
					{
						result = line.split("~", -1)[1];
					}
				}
			}
			UpdateGCSFile("01 Jan 0001 01:01:01", "1.0.0", "01 Jan 0001 01:01:01", "GCS");
		} catch (Exception e)
		{
			logger.error("[DMO_GCS] " + getClass().getSimpleName() + " Error: opening file: " + e);
		}
		return result;
	}

	public ArrayList<String> GetSqlList()
	{
		return sqlHelper.GetArrayList();
	}

	public static final DBMgr getDBMgrInstance()
	{
		return self;
	}

	public int GetFail()
	{
		return updateFail;
	}

	public void ResetFail()
	{
		updateFail = 0;
	}

	/**
	 * Returns the live valueMap itself, so the caller's changes alter the shared static map.
	 */
	public final Map<String, String> getLevelMap()
	{
		return valueMap;
	}

	public final void setTableName(String tableName)
	{
		DBMgr.tableName = tableName;
	}

	private class RunSql implements Runnable
	{
		@Override
		public void run()
		{
			// Each run starts a new SqlUpdate task with a single empty-string argument.
			new SqlUpdate().execute(new String[] { "" });
		}
	}

	private class SqlUpdate extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params)
		{
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
		}
	}
}
