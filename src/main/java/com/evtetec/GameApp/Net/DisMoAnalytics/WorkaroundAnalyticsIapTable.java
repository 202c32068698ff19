/*
 * Builds an in-memory price table from a read-only store JSON file in the MIGS work directory,
 * then answers lookups by item id. PrepareLookupTable reads the file and passes the root object's
 * "storeItems" array to ExtractNominalPrices, which turns each item into a WorkaroundPriceInfo of
 * id, integer quantity and cost rounded to two decimals. FindItemInfo does a linear search of that
 * list. PrepareLookupTable must run before any lookup, or every lookup returns null. Calling it
 * twice appends the items again.
 */
package com.evtetec.GameApp.Net.DisMoAnalytics;

import com.evtetec.GameApp.Activities.Info.StorageLocations;
import com.evtetec.GameApp.Utils.BulkFileIoUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkaroundAnalyticsIapTable {

    public static final String FNAM_STORE_INFO = "store_ReadOnlyForAnalytics.json";
    //
    private static final String ROOT_StoreItems    = "storeItems";
    private static final String ITEM_MEMBER_internalId        = "internalId";
    private static final String ITEM_MEMBER_realCost          = "realCost";
    private static final String ITEM_MEMBER_quantity          = "quantity";
    //
    private final ArrayList<WorkaroundPriceInfo> listNominalPriceInfo = new ArrayList<>();
    //
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    public void PrepareLookupTable() {
        final String pathWorkDir = StorageLocations.GetInstance().GetMigsWorkDirPath();
        final File readOnlyStoreInfoFile = new File(pathWorkDir, FNAM_STORE_INFO);
        // A missing file only logs a warning here. The null check on the read below decides
        // whether to stop.
        if (false == readOnlyStoreInfoFile.exists()) {
            log.warn("Failed to located RO version of store info");
        }
        final String contentsFile = BulkFileIoUtils.ImportFileAsJsonString(readOnlyStoreInfoFile, null);
        // If nothing could be read, the table is left as it was.
        if(null == contentsFile) {
            log.warn("Failed to located RO version of store info");
            return;
        }
        // Unparsable JSON or a missing "storeItems" array is caught silently and leaves the table
        // unchanged.
        try {
            final JSONObject rootObj = new JSONObject(contentsFile);
            final JSONArray jsonStoreItems = rootObj.getJSONArray(ROOT_StoreItems);
            this.ExtractNominalPrices(jsonStoreItems);
        }
        catch(JSONException jx) {
        }
    }

    /**
     * optString returns "" for an absent field, so an item without realCost or quantity throws
     * NumberFormatException at parsing and ends the loop as the existing comment describes.
     */
    private void ExtractNominalPrices(final JSONArray storeItems) {
        try {
            // A JSONException or an unparsable number at one item ends the loop, and items added
            // before it are kept.
            final int num = storeItems.length();
            for (int i = 0; i < num; ++i) {
                final JSONObject itemReference = storeItems.getJSONObject(i);
                final String internalId = itemReference.optString(ITEM_MEMBER_internalId);
                final String quantity = itemReference.optString(ITEM_MEMBER_quantity);
                final String realCost = itemReference.optString(ITEM_MEMBER_realCost);
                //
                // required format
                // e.g. 1.99, 34.00, 0.00, 9.75
                //
                final BigDecimal costDollars         = new BigDecimal(Float.parseFloat(realCost));
                // The float is widened to double before it reaches BigDecimal, so "1.99" arrives
                // as about 1.9900000095. Rounding half-up to two places gives 1.99 again, and
                // floatValue returns the float nearest to 1.99.
                final BigDecimal costDollarsRounded  = costDollars.setScale(2, BigDecimal.ROUND_HALF_UP);
                final float nominalCost = costDollarsRounded.floatValue();
                // Quantity must be a plain integer string. A value such as "2.0" throws and stops
                // the extraction at this item.
                final int intQuantity = Integer.parseInt(quantity);
                final WorkaroundPriceInfo itemInfo = new WorkaroundPriceInfo(
                                                                                internalId,
                                                                                intQuantity,
                                                                                nominalCost
                                                                            );
                if (log.isTraceEnabled()) {
                    log.trace("Adding NDP Item: #" + String.valueOf(i));
                    log.trace(itemInfo.toString());
                }
                // Items keep file order, and duplicate ids are all stored, but FindItemInfo
                // returns only the first.
                listNominalPriceInfo.add(itemInfo);
            }
        } catch (final JSONException | NumberFormatException jx) {

        }
    }

    /**
     * Matches by exact, case-sensitive string comparison. A null item_id throws
     * NullPointerException when the list is non-empty.
     */
    public final WorkaroundPriceInfo FindItemInfo(final String item_id) {
        WorkaroundPriceInfo foundItem = null;
        int qtyItems = listNominalPriceInfo.size();
        for (int i=0; i < qtyItems; ++i) {
            final WorkaroundPriceInfo curEntry = listNominalPriceInfo.get(i);
            if (0 == item_id.compareTo(curEntry.NDP_internalId)) {
                foundItem = curEntry;
                break;
            }
        }
        // Null is returned, with a warning, both when the id is absent and when the table was
        // never filled.
        if (null == foundItem) {
            log.warn("Failed to find IAP item: " + item_id);
        }
        return foundItem;
    }

}
