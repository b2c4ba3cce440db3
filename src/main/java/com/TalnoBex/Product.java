/*
 * Serializable holder for a product's name, integer price and long quantity; the quantity starts
 * at zero because the constructor sets only name and price.
 */
package com.TalnoBex;

import java.io.Serializable;
import java.text.NumberFormat;

public class Product implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String prodName;
	private int prodPrice;
	private long prodQty;
	
	public Product(String prodname, int prodprice) {
		prodName = prodname;
		prodPrice = prodprice;
	}
	
	public String getProdName() {
		return this.prodName;
	}
	
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	
	public int getProdPrice() {
		return this.prodPrice;
	}
	
	public void setProdPrice(int price) {
		this.prodPrice = price;
	}

	public long getProdQty() {
		return this.prodQty;
	}
	
	public void setProdQty(long qty) {
		this.prodQty = qty;
	}
	
	public String getProdFullDesc() {
		// Formats the int price with the default locale's currency format, so name Gem with price
		// 5 reads "Gem $5.00" under a US locale.
		NumberFormat formatter = NumberFormat.getCurrencyInstance();
		return this.prodName + " " + formatter.format(this.prodPrice);
	}
}
