/*
 * Tests buying and selling from cash balances. Each test fixes prices in game.itemsList and passes
 * values to dice, then trades through the product menu or the inventory. Afterwards it checks cash
 * through money() and stock through game.myItems, starting from $1,500. The asserts fit a cap of
 * the value passed plus one: the first value caps buying and the second caps selling. The worked
 * figures below follow from price times quantity.
 */
package com.TalnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buying and selling, with the per-city caps and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

	@Test
	public void buyingTakesCashAndFillsTheInventory() {
		Play p = new Play();
		p.game.itemsList.get(0).setProdPrice(20);
		p.dice(9);
		p.trade("Tea", R.string.action_buy);
		// The field is prefilled with the buy cap, here 9 + 1 = 10.
		assertEquals("10", p.field(R.id.txtBuySellQty));
		p.amount(R.id.txtBuySellQty, "4", R.id.cmdBuySellCheck);
		// Four Tea at 20 cost 80, and 1500 - 80 = 1420.
		assertEquals(1420, p.money());
		assertEquals("Tea", p.game.myItems.get(0).getProdName());
		assertEquals(4, p.game.myItems.get(0).getProdQty());
	}

	@Test
	public void sellingFromTheProductListPaysTodaysPrice() {
		Play p = new Play();
		p.game.itemsList.get(0).setProdPrice(20);
		p.dice(9, 4);
		p.trade("Tea", R.string.action_buy);
		p.amount(R.id.txtBuySellQty, "6", R.id.cmdBuySellCheck);
		// Raising the price after buying shows that a sale pays the current price, not the price
		// paid.
		p.game.itemsList.get(0).setProdPrice(50);
		p.trade("Tea", R.string.action_sell);
		p.amount(R.id.txtBuySellQty, "2", R.id.cmdBuySellCheck);
		// Buying 6 at 20 costs 120, and selling 2 at 50 earns 100.
		assertEquals(1500 - 120 + 100, p.money());
		assertEquals(4, p.game.myItems.get(0).getProdQty());
	}

	@Test
	public void sellingFromTheInventoryPaysTodaysPriceOfThatProduct() {
		Play p = new Play();
		p.game.itemsList.get(0).setProdPrice(20);
		// Coffee is priced but never bought, so a sale that used its 200 instead of Tea's 20 would
		// change the cash.
		p.game.itemsList.get(1).setProdPrice(200);
		p.dice(9, 9);
		p.trade("Tea", R.string.action_buy);
		p.amount(R.id.txtBuySellQty, "5", R.id.cmdBuySellCheck);
		// look at Coffee, then leave it
		p.click(R.id.cmdBuySell);
		p.choose("Coffee");
		p.choose(R.string.action_back);
		p.click(R.id.cmdGangter);
		p.choose("Inventory");
		p.choose("Tea (5)");
		p.amount(R.id.txtBuySellQty, "5", R.id.cmdBuySellCheck);
		// Five bought and five sold, both at 20, so cash returns to 1500.
		assertEquals(1500, p.money());
		assertTrue(p.game.myItems.isEmpty());
	}

	@Test
	public void buyCapIsDrawnOncePerCityAndLoweredByPurchases() {
		Play p = new Play();
		p.game.itemsList.get(0).setProdPrice(20);
		p.dice(4);
		p.trade("Tea", R.string.action_buy);
		p.amount(R.id.txtBuySellQty, "2", R.id.cmdBuySellCheck);
		// A second buy in the same city shows 5 - 2 = 3, so the cap is not redrawn and is lowered
		// by the purchase.
		p.trade("Tea", R.string.action_buy);
		assertEquals("3", p.field(R.id.txtBuySellQty));
		p.amount(R.id.txtBuySellQty, "4", R.id.cmdBuySellCheck);
		// Asking for 4 against the 3 left is refused, and cash stays at 1500 - 2 × 20 = 1460.
		assertEquals(p.string(R.string.help_buyingselling_exceeded), p.message());
		assertEquals(1460, p.money());
	}

	@Test
	public void theCapDrawnForACheapProductBuysNoMoreThanCashCovers() {
		Play p = new Play();
		p.game.itemsList.get(0).setProdPrice(20);
		p.game.itemsList.get(1).setProdPrice(500);
		p.dice(9);
		p.trade("Tea", R.string.action_buy);
		p.amount(R.id.txtBuySellQty, "1", R.id.cmdBuySellCheck);
		p.trade("Coffee", R.string.action_buy);
		// Cash is 1480 after one Tea. At 500 each it covers 2 Coffee, which is below the drawn cap
		// of 10.
		assertEquals("2", p.field(R.id.txtBuySellQty));
		p.amount(R.id.txtBuySellQty, "5", R.id.cmdBuySellCheck);
		// Five Coffee would cost 2500, more than 1480, so the needmoney toast shows and cash is
		// unchanged.
		assertEquals(p.string(R.string.needmoney), p.toast());
		assertEquals(1480, p.money());
	}

	@Test
	public void aControlledCityTradesAllThatCashAndInventoryAllow() {
		Play p = new Play();
		// Zero values would cap both buying and selling at 1. A controlled city ignores that cap
		// and limits trades by cash and stock instead.
		p.here().setIsControlled(1);
		p.game.itemsList.get(0).setProdPrice(20);
		p.dice(0, 0);
		p.trade("Tea", R.string.action_buy);
		// 1500 / 20 = 75 Tea affordable.
		assertEquals("75", p.field(R.id.txtBuySellQty));
		p.amount(R.id.txtBuySellQty, "10", R.id.cmdBuySellCheck);
		p.trade("Tea", R.string.action_buy);
		// After 10 bought, 1300 / 20 = 65.
		assertEquals("65", p.field(R.id.txtBuySellQty));
		p.amount(R.id.txtBuySellQty, "5", R.id.cmdBuySellCheck);
		p.trade("Tea", R.string.action_sell);
		// The sell limit is the 15 held.
		assertEquals("15", p.field(R.id.txtBuySellQty));
	}

	@Test
	public void sellingAboveTheCapShowsTheLimit() {
		Play p = new Play();
		p.game.itemsList.get(0).setProdPrice(20);
		p.dice(9, 0);
		p.trade("Tea", R.string.action_buy);
		p.amount(R.id.txtBuySellQty, "5", R.id.cmdBuySellCheck);
		p.trade("Tea", R.string.action_sell);
		p.amount(R.id.txtBuySellQty, "2", R.id.cmdBuySellCheck);
		assertEquals(p.string(R.string.help_buyingselling_exceeded), p.message());
		assertEquals(5, p.game.myItems.get(0).getProdQty());
	}

	@Test
	public void buyErrorsLeaveCashAlone() {
		Play p = new Play();
		p.click(R.id.cmdBuySell);
		// Gems is refused with the needmoney toast as soon as buy is chosen, before any amount is
		// asked.
		p.choose("Gems");
		p.choose(R.string.action_buy);
		assertEquals(p.string(R.string.needmoney), p.toast());

		p.trade("Tea", R.string.action_buy);
		// Non-numeric input gives the qtyincorrect toast and does not throw.
		p.amount(R.id.txtBuySellQty, "two", R.id.cmdBuySellCheck);
		assertEquals(p.string(R.string.qtyincorrect), p.toast());
		assertEquals(1500, p.money());
		assertTrue(p.game.myItems.isEmpty());
	}
}
