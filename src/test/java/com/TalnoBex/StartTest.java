/*
 * Checks the start of a new 30-day game. Clicking cmd30 on Splash must produce an intent that
 * resolves to MainMenu and carries START "30" and a GAMEID. That same intent then builds MainMenu,
 * whose opening balances and how-to dialog are checked. A second build from the intent must show
 * no dialog, and text() reads any TextView by id.
 */
package com.TalnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start screen opens a new game on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashStartsANewThirtyDayGame() {
		// setupActivity takes Splash through create, start and resume, so its views exist before
		// the click.
		Splash splash = Robolectric.setupActivity(Splash.class);
		splash.findViewById(R.id.cmd30).performClick();
		// Robolectric records the intent that the click passes to startActivity instead of
		// launching it. Resolving it through the package manager checks which declared activity it
		// actually reaches.
		Intent started = shadowOf(splash).getNextStartedActivity();
		ResolveInfo target = splash.getPackageManager().resolveActivity(started, 0);
		assertEquals(MainMenu.class.getName(), target.activityInfo.name);
		assertEquals("30", started.getStringExtra("START"));
		assertNotNull(started.getStringExtra("GAMEID"));

		// MainMenu is built from the intent Splash produced, so the extras asserted above are the
		// ones the game reads.
		MainMenu game = Robolectric.buildActivity(MainMenu.class, started).setup().get();
		// Amounts are compared as formatted text, so a balance of 1500 must read "$1,500.00".
		assertEquals("$1,500.00", text(game, R.id.txtMoney));
		assertEquals("$7,000.00", text(game, R.id.txtLoan));
		assertEquals("$0.00", text(game, R.id.txtDebt));
		assertEquals("$0.00", text(game, R.id.txtBank));
		assertEquals("30", text(game, R.id.txtDaysLeft));
		// The starting city is not fixed, so only its membership in citiesList is checked.
		assertTrue(Arrays.asList(game.getResources().getStringArray(R.array.citiesList)).contains(text(game, R.id.txtLocation)));
		Dialog howTo = ShadowDialog.getLatestDialog();
		assertTrue(howTo.isShowing());
		// how_to takes three separators, and the expected text is formatted with the platform line
		// separator.
		String nl = System.getProperty("line.separator");
		assertEquals(game.getString(R.string.how_to, nl, nl, nl), ((TextView) howTo.findViewById(R.id.msgText)).getText().toString());

		// the how-to shows on the first start only
		ShadowDialog.reset();
		// This build uses the same intent and so the same GAMEID. The reset above means a null can
		// only come from this second build.
		Robolectric.buildActivity(MainMenu.class, started).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Casts without checking, so an id of a view that is not a TextView throws ClassCastException.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
