/*
 * Tests of the options menu: saving a game to files and loading it into a new game, the refusals
 * of a load, how-to, restart and exit, and the question asked on Back.
 */
package com.TalnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The options menu, save and load, and the Back key. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	/** The loanshark's question, which names the interest rate. */
	static String rate(Play p) {
		p.click(R.id.cmdLoanshark);
		p.choose(R.string.action_askloan);
		// The message is kept as text to check that the loaded game keeps the saved rate.
		return shadowOf(p.alert()).getMessage().toString();
	}

	@Test
	public void savedGameLoadsIntoANewGameWithItsPendingEncounter() {
		Play p = new Play();
		MoneyTest.borrow(p, "1000");
		p.game.itemsList.get(2).setProdPrice(300);
		p.dice(9);
		p.trade("Spices", R.string.action_buy);
		// 3 Spices at 300 give a held item to check after loading.
		p.amount(R.id.txtBuySellQty, "3", R.id.cmdBuySellCheck);
		for (int trip = 0; trip < 4; trip++) p.travel();
		String city = p.text(R.id.txtLocation);
		String rate = rate(p);
		// These draws make the Travel press below end in an encounter that is still pending when
		// the game is saved.
		p.dice(1, 0);
		p.click(R.id.cmdTravel);
		String money = p.text(R.id.txtMoney);
		String debt = p.text(R.id.txtDebt);
		String prices = p.game.itemsList.get(6).getProdFullDesc();
		// Saving finishes the activity after writing the four files checked below.
		shadowOf(p.game).clickMenuItem(R.id.mnSave);
		assertTrue(p.game.isFinishing());
		for (String file : new String[] {"settings.dat", "myItems.ser", "collectionProducts.ser", "citiesLis.ser"}) {
			assertTrue(file, new File(p.game.getFilesDir(), file).exists());
		}

		Play q = new Play();
		shadowOf(q.game).clickMenuItem(R.id.mnLoad);
		assertEquals(q.string(R.string.gameloaded), q.toast());
		assertEquals(money, q.text(R.id.txtMoney));
		assertEquals(debt, q.text(R.id.txtDebt));
		// Four trips from 30 days leave 26.
		assertEquals("26", q.text(R.id.txtDaysLeft));
		assertEquals(city, q.text(R.id.txtLocation));
		// The background is the drawable named "c" plus the city's index.
		assertEquals(q.game.getResources().getIdentifier("c" + q.city(), "drawable", "com.TalnoBex"),
				shadowOf(q.game.findViewById(R.id.rlMain).getBackground()).getCreatedFromResId());
		assertEquals(rate, rate(q));
		assertEquals("Spices", q.game.myItems.get(0).getProdName());
		assertEquals(3, q.game.myItems.get(0).getProdQty());
		assertEquals(prices, q.game.itemsList.get(6).getProdFullDesc());
		assertEquals(View.VISIBLE, q.game.findViewById(R.id.cmdOther).getVisibility());
		assertFalse(q.game.findViewById(R.id.cmdTravel).isEnabled());
	}

	@Test
	public void loadIsRefusedWithoutASaveAndForAnotherGameLength() {
		Play p = new Play();
		shadowOf(p.game).clickMenuItem(R.id.mnLoad);
		// With no save yet the load is refused.
		assertEquals(p.string(R.string.wrong_game_new), p.toast());
		shadowOf(p.game).clickMenuItem(R.id.mnSave);

		Play q = new Play("60");
		shadowOf(q.game).clickMenuItem(R.id.mnLoad);
		// A 60-day game refuses the 30-day save and keeps its own 60 days.
		assertEquals(q.string(R.string.wrong_game, 30), q.toast());
		assertEquals("60", q.text(R.id.txtDaysLeft));
	}

	@Test
	public void howToRestartAndExit() {
		Play p = new Play();
		shadowOf(p.game).clickMenuItem(R.id.mnHowTo);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(p.game).clickMenuItem(R.id.mnRestart);
		assertTrue(p.game.isFinishing());
		Intent next = shadowOf(p.game).getNextStartedActivity();
		// Restart starts a new 30-day game with its own id.
		assertEquals("com.TalnoBex.MAINFORM", next.getAction());
		assertEquals("30", next.getStringExtra("START"));
		assertNotEquals("game-1", next.getStringExtra("GAMEID"));

		Play q = new Play();
		shadowOf(q.game).clickMenuItem(R.id.mnExit);
		assertTrue(q.game.isFinishing());
	}

	@Test
	public void backAsksBeforeLeaving() {
		Play p = new Play();
		p.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back alone does not leave; it asks first, and No keeps the game open.
		assertFalse(p.game.isFinishing());
		p.alert().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(p.game.isFinishing());
		p.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		p.yes();
		// Yes to the same question finishes the game.
		assertTrue(p.game.isFinishing());
	}
}
