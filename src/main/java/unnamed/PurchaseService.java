/*
 * Store purchase backend that starts purchases, restores them and handles activity results.
 */
package unnamed;

import android.content.Intent;

public interface PurchaseService {

    void purchase(String id, boolean isConsumable);
    void restore();
    void handleActivityResult(int i, int i2, Intent data);

}
