/*
 * Parses one product's JSON description into fields, keeping the raw text for toString.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String ownerId;
    String rawJson;
    String productId;
    String type;
    String price;
    String title;
    String description;

    public SkuDetails(String skuOwnerId, String skuSource) throws JSONException {
        ownerId = skuOwnerId;
        rawJson = skuSource;
        // Invalid JSON makes the constructor throw JSONException. Missing keys become empty
        // strings through optString.
        JSONObject skuJsonObj = new JSONObject(rawJson);
        productId = skuJsonObj.optString("productId");
        type = skuJsonObj.optString("type");
        price = skuJsonObj.optString("price");
        title = skuJsonObj.optString("title");
        description = skuJsonObj.optString("description");
    }

    public String getProductId() {
        return this.productId;
    }

    @Override
    public String toString() {return "SkuDetails:" + rawJson;}
}
