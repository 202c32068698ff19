/*
 * Callbacks for an in-app purchase flow: connection state, loaded product lists, completed or
 * restored purchases, and errors reported by a type string.
 */
package unnamed;

import java.util.ArrayList;

public interface IapListener {

    public void onConnected (boolean isConnected);

    public void onProductsLoaded (final ArrayList<String> products, final boolean isPurchase);

    public void onPurchase (final String token, final String orderId, final String productId, final boolean isRestored);

    public void onError (final String errorType);
}
