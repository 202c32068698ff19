/*
 * Reads the read-only store JSON file under the PathProvider root and parses its storeItems array
 * into PriceInfo entries with prices rounded to cents. It then answers lookups by internal id for
 * AnalyticsManager's payment events. Entries build up across load() calls, and lookups scan the
 * list in order.
 */
package unnamed;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the read-only store item list used to fill in payment analytics.
 */
public class StoreInfoLoader
{
	private final ArrayList<PriceInfo> priceInfos = new ArrayList<PriceInfo>();
	private final Logger log = LoggerFactory.getLogger(getClass());

	public void load()
	{
		String defaultWhereItems;
		String rootPath = PathProvider.getInstance().getRootPath();

		File readOnlyFile = new File(rootPath, "store_ReadOnlyForAnalytics.json");
		// A missing file is only logged; loading still tries the read and stops only if the read
		// returns null.
		if (!readOnlyFile.exists()) {
			log.warn("Failed to located RO version of store info");
		}
		defaultWhereItems = FileUtils.readFile(readOnlyFile, null);
		if (defaultWhereItems == null) {
			log.warn("Failed to located RO version of store info");
			return;
		}
		try {
			JSONObject jsonObjectRoot;
			jsonObjectRoot = new JSONObject(defaultWhereItems);
			// If the storeItems key is missing, a JSONException is thrown; it is recorded and the
			// list is left unchanged.
			JSONArray jsonArrayKeys = jsonObjectRoot.getJSONArray("storeItems");
			this.parseItems(jsonArrayKeys);
		} catch (JSONException e) {
			CrashReporter.getInstance().recordException(e);
			if (DebugFlags.enabled)
				e.printStackTrace();
		}
	}

	private void parseItems(JSONArray jarray)
	{
		// If getJSONObject throws JSONException, the loop ends and entries already added are kept.
		// A NumberFormatException from the parse calls is not a JSONException, so it passes up
		// through load() to its caller.
		try {
			int count = jarray.length();
			PriceInfo info;
			float rc;
			for (int ii = 0; ii < count; ii++) {
				JSONObject jobj = jarray.getJSONObject(ii);

				String id = jobj.optString("internalId");
				String quantityStr = jobj.optString("quantity");
				String amountStr = jobj.optString("realCost");
				rc = Float.parseFloat(amountStr);
				// The BigDecimal keeps the float's binary value before half-up rounding to two
				// places, and the result is stored as a float again; for example, realCost "0.999"
				// becomes 1.00.
				BigDecimal rounded = new BigDecimal(rc);
				rounded = rounded.setScale(2, BigDecimal.ROUND_HALF_UP);
				rc = rounded.floatValue();

				int quantity = Integer.parseInt(quantityStr);

				info = new PriceInfo(id, quantity, rc);
				if (log.isTraceEnabled()) {
					log.trace("Adding NDP Item: #" + ii);
					log.trace(info.toString());
				}
				priceInfos.add(info);
			}
		} catch (JSONException e) {
			CrashReporter.getInstance().recordException(e);
			if (DebugFlags.enabled)
				e.printStackTrace();

		}
	}

	/**
	 * Finds the price info for a store item.
	 *
	 * @param itemStr internal id of the item
	 * @return the matching price info, or null if none was found
	 */
	public final PriceInfo findPriceInfo(String itemStr)
	{
		PriceInfo result = null;
		for (int i = 0, n = priceInfos.size(); i < n; i++) {
			PriceInfo elem;
			elem = priceInfos.get(i);
			// Exact, case-sensitive match. The loop stops at the first match, so duplicates from
			// repeated loads return that same entry.
			if ((itemStr.compareTo(elem.internalId) == 0)) {
				result = elem;
				break;
			}
		}
		if (result == null) {
			log.warn("Failed to find IAP item: " + itemStr);
		}
		return result;
	}
}
