/*
 * Tests that end a game, by thirty trips or by running out of money, then check the final score,
 * the debt, the days played and whether online submit is offered. The new-score dialog saves the
 * name into HighScore and the GameData username, LocalScore lists and clears those slots, and
 * HighScore's ordering is checked on its own.
 */
package com.TalnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalnoBex.Entities.HighScore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The game over, the new high score, and the local high scores. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

	/**
	 * Each child of the table is a row layout of text cells: column 0 the rank, 1 the name, 2 the
	 * score.
	 */
	static String row(LocalScore scores, int row, int column) {
		LinearLayout table = (LinearLayout) scores.findViewById(R.id.linearLayoutLocalScores);
		return ((TextView) ((LinearLayout) table.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	@Test
	public void lastTripSellsTheGoodsEndsTheGameAndKeepsTheScore() {
		Play p = new Play();
		// Tea at 1 makes the 10 bought cost $10.
		p.game.itemsList.get(0).setProdPrice(1);
		// buy 10 Tea, travel, then sell 5 of them to pay the fees
		p.dice(9, 0, 0, 4);
		p.trade("Tea", R.string.action_buy);
		p.amount(R.id.txtBuySellQty, "10", R.id.cmdBuySellCheck);
		p.travel();
		p.trade("Tea", R.string.action_sell);
		p.amount(R.id.txtBuySellQty, "5", R.id.cmdBuySellCheck);
		// no encounter is ever drawn
		p.dice(new int[400]);
		// With the first trip, 29 trips leave one day.
		for (int trip = 1; trip < 29; trip++) p.travel();
		assertEquals("1", p.text(R.id.txtDaysLeft));
		// Index 0 of collectionProducts holds the last day's prices, used to value the 5 Tea still
		// held.
		@SuppressWarnings("unchecked")
		int lastPrice = ((List<Product>) p.game.collectionProducts.get(0)).get(0).getProdPrice();
		long cash = p.money();
		// The thirtieth trip ends the game and sells the goods.
		p.travel();

		long score = cash + 5 * lastPrice;
		assertEquals(p.game.moneyFormatter.format(score), p.text(R.id.txtFinalScore));
		assertEquals("$0.00", p.text(R.id.txtOwe));
		assertEquals("30", p.text(R.id.txtDaysPlayed));
		// Nothing is owed, so submit stays enabled; the broke game below disables it.
		assertTrue(p.game.findViewById(R.id.cmdSubmitOnline).isEnabled());
		assertEquals(p.string(R.string.NewScoreTitle, p.game.moneyFormatter.format(score)),
				((TextView) p.dialog().findViewById(R.id.txtNewScoreTitle)).getText().toString());
		((TextView) p.dialog().findViewById(R.id.txtNewScoreName)).setText("Ada");
		p.dialog().findViewById(R.id.cmdNewScoreSave).performClick();
		assertFalse(p.dialog().isShowing());
		// This username is what OnlineTest writes to place the player's own row in the online
		// ranking.
		assertEquals("Ada", p.game.getSharedPreferences("GameData", 0).getString("username", ""));

		shadowOf(p.game).clickMenuItem(R.id.mnScores);
		Intent open = shadowOf(p.game).getNextStartedActivity();
		// The menu's intent is resolved through the manifest to check that it opens LocalScore.
		assertEquals(LocalScore.class.getName(), p.game.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		LocalScore scores = Robolectric.buildActivity(LocalScore.class, open).setup().get();
		assertEquals("1", row(scores, 0, 0));
		assertEquals("Ada", row(scores, 0, 1));
		// The score column uses thousands separators, as %,d gives.
		assertEquals(String.format("%,d", score), row(scores, 0, 2));
	}

	@Test
	public void blankNameIsSavedAsTheDefaultPlayer() {
		Play p = new Play();
		p.dice(new int[400]);
		for (int trip = 0; trip < 30; trip++) p.travel();
		p.dialog().findViewById(R.id.cmdNewScoreSave).performClick();
		// An empty name field saves the default name in slot 0.
		assertEquals(p.string(R.string.defaultplayername), new HighScore(p.game).getName(0));
	}

	@Test
	public void brokeGameEndsWithSubmitDisabledWhenMoreIsOwed() {
		Play p = new Play();
		MoneyTest.borrow(p, "7000");
		p.game.itemsList.get(0).setProdPrice(10);
		p.dice(849);
		p.trade("Tea", R.string.action_buy);
		// Borrowing 7000 gives 8500 in cash, all spent on 850 Tea at 10.
		p.amount(R.id.txtBuySellQty, "850", R.id.cmdBuySellCheck);
		// no cash, savings or credit left, and nothing sellable yet here
		p.click(R.id.cmdBuySell);
		assertEquals("$0.00", p.text(R.id.txtFinalScore));
		// Interest makes the debt exceed the 7000 borrowed.
		assertTrue(p.dollars(R.id.txtOwe) > 7000);
		assertFalse(p.game.findViewById(R.id.cmdSubmitOnline).isEnabled());
	}

	@Test
	public void clearEmptiesTheLocalScoresAfterYes() {
		// The application context shares the HighScore preferences with the LocalScore screen.
		HighScore highscore = new HighScore(RuntimeEnvironment.getApplication());
		highscore.addScore("Bo", 900, 30);
		LocalScore scores = Robolectric.setupActivity(LocalScore.class);
		// All ten slots show as rows even when only one is filled.
		assertEquals(10, ((LinearLayout) scores.findViewById(R.id.linearLayoutLocalScores)).getChildCount());
		assertEquals("Bo", row(scores, 0, 1));
		scores.findViewById(R.id.cmdScoreClear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Running the looper lets the dialog's click handler act before the check.
		ShadowLooper.idleMainLooper();
		assertEquals("Bo", highscore.getName(0));
		scores.findViewById(R.id.cmdScoreClear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(scores.isFinishing());
		assertEquals("", highscore.getName(0));
		assertEquals(0, highscore.getScore(0));
	}

	@Test
	public void highScoresKeepTheTenBestInOrder() {
		HighScore highscore = new HighScore(RuntimeEnvironment.getApplication());
		// Each larger score takes slot 0, so P10 ends first and P1 last with 100.
		for (int x = 1; x <= 10; x++) highscore.addScore("P" + x, x * 100, 30);
		assertEquals("P10", highscore.getName(0));
		assertEquals(100, highscore.getScore(9));
		// A score equal to the tenth does not enter, as place passes every slot with a score at
		// least as high.
		assertFalse(highscore.inHighscore(100));
		assertTrue(highscore.inHighscore(101));
		highscore.addScore("New", 550, 30);
		assertEquals("New", highscore.getName(5));
		assertEquals("P5", highscore.getName(6));
		// 550 lands below P6 at slot 5; the rest move down and P1 falls off, leaving P2 last.
		assertEquals("P2", highscore.getName(9));
		highscore.addScore("Low", 100, 30);
		// 100 is below the new tenth, 200, so nothing changes.
		assertEquals("P2", highscore.getName(9));
	}
}
