/*
 * Interface for a billing back end: callers request availability, product info for one or many
 * SKUs, purchases and purchase updates. They also forward app pauses, resumes and activity results
 * to it.
 */
package com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing;

import android.content.Intent;

import java.util.Set;

public interface I_GlobalPurchaseHandler
{
    public void GPH_RequestAvailability();
    public boolean GPH_GetAvailability();
    public void GPH_RequestIAPProductInfo(Set<String> skus);
    /**
     * Single-SKU overload of the Set-based request above.
     */
    public void GPH_RequestIAPProductInfo(String sku);
    public void GPH_RequestPurchase(String pinId, boolean consumable);
    public void GPH_RequestPurchaseUpdate();
    public void GPH_Suspend_appPause();
    public void GPH_Activate_appResume();
    /**
     * Its parameters match those of Activity.onActivityResult.
     */
    public void GPH_HandleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Plain product record with public, mutable fields; price is kept as display text, not a
     * number.
     */
    static public class CatalogEntry{
        public String sku;
        public String title;
        public String price;

        public CatalogEntry(String sku, String title, String price){
            this.sku = sku;
            this.title = title;
            this.price = price;
        }
    }


}
