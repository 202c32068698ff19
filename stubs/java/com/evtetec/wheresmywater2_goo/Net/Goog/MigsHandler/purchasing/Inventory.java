/*
 * Stand-in for the in-app-billing helper of the Play Store billing service (outside code that
 * is not served on Maven Central). It answers unpaid and does no real billing.
 */
package com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user owns. This stand-in always answers with an empty inventory.
 */
public class Inventory
{
    /**
     * Returns the owned skus. Always a new, empty ArrayList (callers cast it to ArrayList).
     */
    public List<String> getAllOwnedSkus()
    {
        return new ArrayList<String>();
    }

    /**
     * Returns the purchase of the given sku, or null when it is not owned (always).
     */
    public Purchase getPurchase(String sku)
    {
        return null;
    }
}
