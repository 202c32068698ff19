/*
 * Holds one store item's id, quantity and price, which StoreInfoLoader rounds to cents.
 * AnalyticsManager reads it to fill payment events. Currency is USD for every item, and toString
 * gives a multi-line trace dump.
 */
package unnamed;

/**
 * Price information of a single store item.
 */
public class PriceInfo
{
	final String currency = "USD";
	final String internalId;
	final int quantity;
	final float nominalPrice;

	public PriceInfo(String id, int quantity, float price)
	{
		internalId = id;
		this.quantity = quantity;
		nominalPrice = price;
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder(256);
		result.append("\n~~ WorkaroundPriceInfo Begin ~~");
		result.append("\n  NDP_internalId=");
		result.append(this.internalId);
		result.append("\n  NDP_nominalDefaultPrice=");
		result.append(this.nominalPrice);
		result.append("\n  NDP_quantity=");
		result.append(this.quantity);
		result.append("\n  NDP_currency=");
		result.append(this.currency);
		result.append("\n~~ WorkaroundPriceInfo Ended ~~");

		return result.toString();
	}

}
