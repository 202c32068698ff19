/*
 * Holds one price record of an internal id, a quantity and a float dollar amount, with the
 * currency fixed to USD, and renders it as a multi-line block for logging through toString.
 */
package com.evtetec.GameApp.Net.DisMoAnalytics;

public class WorkaroundPriceInfo {
	final String NDP_internalId;
	final String NDP_currency = "USD";
	final float NDP_nominalDefaultPrice;
	final int NDP_quantity;
	
	public WorkaroundPriceInfo( final String strInternalId, final int quantity, final float dollarAmount ) {
		NDP_internalId = strInternalId;
		NDP_quantity = quantity;
		NDP_nominalDefaultPrice = dollarAmount;
	}
	
	
	@Override public String toString() {
		// The 256 capacity only presizes the builder, and longer ids still append without trouble.
		StringBuilder sb = new StringBuilder( 256 );
		
		sb.append( "\n~~ WorkaroundPriceInfo Begin ~~" )
		  .append( "\n  NDP_internalId=" ).append( this.NDP_internalId )
		  .append( "\n  NDP_nominalDefaultPrice=" ).append( this.NDP_nominalDefaultPrice )
		  .append( "\n  NDP_quantity=" ).append( this.NDP_quantity )
		  .append( "\n  NDP_currency=" ).append( this.NDP_currency )
		  .append( "\n~~ WorkaroundPriceInfo Ended ~~" )
		  ;

		
		return( sb.toString());
	}
	

	
}
