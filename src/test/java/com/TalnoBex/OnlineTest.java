/*
 * Each test starts a ScoreService on a free port and routes plain HTTP through it as a proxy, then
 * submits scores on SubmitOnline and opens the ranking from MainMenu's Online Scores menu. The
 * network work runs on other threads, so the helpers wait on the progress dialog or join the fetch
 * thread and then run the main looper to deliver the result.
 */
package com.TalnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import scoreservice.ScoreService;

/** A final score sent to the score service stand-in, and the online ranking. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	private ScoreService service;

	@Before
	public void startService() throws IOException {
		// Port 0 lets the system pick a free port, read back with port().
		service = ScoreService.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Java's standard http.proxyHost and http.proxyPort send the JVM's plain HTTP requests to
		// this address, so they reach the local service whatever host they name.
		System.setProperty("http.proxyPort", Integer.toString(service.port()));
	}

	@After
	public void stopService() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// The properties are cleared so later tests in the same JVM send nothing to the stopped
		// service.
		service.stop();
	}

	/** Runs the main looper until the progress dialog closes, as the worker thread answers. */
	static void await(Dialog progress) throws InterruptedException {
		// At most 400 waits of 25 ms, about 10 seconds, before the assert below fails.
		for (int x = 0; x < 400 && progress.isShowing(); x++) {
			Thread.sleep(25);
			// The worker's answer is posted to the main looper, which only runs when idled here.
			ShadowLooper.idleMainLooper();
		}
		assertFalse(progress.isShowing());
	}

	static SubmitOnline form(Intent intent) {
		return Robolectric.buildActivity(SubmitOnline.class, intent).setup().get();
	}

	static SubmitOnline form() {
		// Game id game-2 differs from Play's game-1, which the last test relies on.
		return form(new Intent("com.TalnoBex.SUBMITONLINE").putExtra("SCORE", "$50.00").putExtra("SCORENUMBER", 50L)
				.putExtra("DAYSPLAYED", 30).putExtra("GAMEID", "game-2"));
	}

	static void submit(SubmitOnline form, String name, String email) throws InterruptedException {
		((TextView) form.findViewById(R.id.txtUserName)).setText(name);
		((TextView) form.findViewById(R.id.txtUserEmail)).setText(email);
		form.findViewById(R.id.cmdSubmitUserScore).performClick();
		// The dialog is null when the form refused its fields before sending, as the validation
		// test asserts.
		if (form.dialog != null) await(form.dialog);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String cell(TableLayout table, int row, int column) {
		// Each TableRow holds one layout whose children are the cells: rank, name, and the score
		// at column 3.
		LinearLayout cells = (LinearLayout) ((TableRow) table.getChildAt(row)).getChildAt(0);
		return ((TextView) cells.getChildAt(column)).getText().toString();
	}

	@Test
	public void finalScoreIsSentFromTheGameOverScreen() throws InterruptedException {
		Play p = new Play();
		p.dice(new int[400]);
		for (int trip = 0; trip < 30; trip++) p.travel();
		p.click(R.id.cmdSubmitOnline);
		// Submitting from the game-over screen finishes the game screen.
		assertTrue(p.game.isFinishing());
		Intent open = shadowOf(p.game).getNextStartedActivity();
		assertEquals(SubmitOnline.class.getName(), p.game.getPackageManager().resolveActivity(open, 0).activityInfo.name);

		SubmitOnline form = form(open);
		assertEquals("$50.00", text(form, R.id.txtUserScore));
		submit(form, "Ada", "ada@mail.example");
		// The rank, 1, follows the ranking text.
		assertEquals(form.getString(R.string.online_ranking_text) + "1", ShadowToast.getTextOfLatestToast());
		assertEquals("Options", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The stored record joins name, email, score, days and Play's game id with "|".
		assertEquals("Ada|ada@mail.example|50|30|game-1", WebServices.getUserDataOnline("Ada"));

		SubmitOnline next = form();
		assertEquals("Ada", text(next, R.id.txtUserName));
		// The next form opens filled with the name and email just sent.
		assertEquals("ada@mail.example", text(next, R.id.txtUserEmail));
	}

	/** Menu Online Scores, once the fetch thread has answered: the table it opens. */
	static TableLayout onlineScores(Play p) throws InterruptedException {
		shadowOf(p.game).clickMenuItem(R.id.mnOnlineScores);
		// join waits for the fetch thread; idling then runs what it posted, which closes the
		// dialog and opens the table.
		p.game.threadOnlineScores.join();
		ShadowLooper.idleMainLooper();
		assertFalse(p.game.dialog.isShowing());
		Intent open = shadowOf(p.game).getNextStartedActivity();
		assertEquals(OnlineScoreTable.class.getName(), p.game.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		OnlineScoreTable scores = Robolectric.buildActivity(OnlineScoreTable.class, open).setup().get();
		return (TableLayout) scores.findViewById(R.id.tblScores);
	}

	@Test
	public void onlineScoresListTheTopTenAndThePlayerLast() throws InterruptedException {
		// no scores yet: the header alone
		assertEquals(1, onlineScores(new Play()).getChildCount());

		// Eleven players at 1000 to 11000 and Ada at 50 put her twelfth.
		for (int x = 1; x <= 11; x++) service.addUser("P" + x, "p" + x + "@mail.example", x * 1000, 30, "1.0", "g" + x);
		service.addUser("Ada", "ada@mail.example", 50, 30, "1.0", "game-1");
		Play p = new Play();
		p.game.getSharedPreferences("GameData", 0).edit().putString("username", "Ada").commit();
		TableLayout table = onlineScores(p);
		assertEquals(11, table.getChildCount());
		for (int row = 1; row < 10; row++) {
			assertEquals(Integer.toString(row), cell(table, row, 0));
			assertEquals("P" + (12 - row), cell(table, row, 1));
			// Below the header, rows 1 to 9 hold P11 down to P3 with scores such as 11,000, and
			// row 10 is the player.
			assertEquals(String.format("%,d", (12 - row) * 1000), cell(table, row, 3));
		}
		assertEquals("12", cell(table, 10, 0));
		assertEquals("Ada", cell(table, 10, 1));
		assertEquals("50", cell(table, 10, 3));
	}

	@Test
	public void formRefusesMissingOrWrongFields() throws InterruptedException {
		SubmitOnline form = form();
		submit(form, "", "ada@mail.example");
		assertEquals(form.getString(R.string.submit_online_name_error), ShadowToast.getTextOfLatestToast());
		submit(form, "Ada", "");
		assertEquals(form.getString(R.string.submit_online_email_error), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The toasts are reset so the check below cannot pass on the same message left from the
		// line before.
		submit(form, "Ada", "ada@mail");
		assertEquals(form.getString(R.string.submit_online_email_error), ShadowToast.getTextOfLatestToast());
		// A name that is a web address is refused.
		submit(form, "www.ada.example", "ada@mail.example");
		assertEquals(form.getString(R.string.user_url), ShadowToast.getTextOfLatestToast());
		// No progress dialog ever opened, so nothing was sent.
		assertNull(form.dialog);
	}

	@Test
	public void serviceRefusesALowerScoreAnotherEmailAndTheSameGame() throws InterruptedException {
		service.addUser("Ada", "ada@mail.example", 9000, 30, "1.0", "game-1");
		SubmitOnline form = form();
		// The stored 9000 beats the form's 50, so the lower score is refused.
		submit(form, "Ada", "ada@mail.example");
		assertEquals(form.getString(R.string.submit_online_user_score_low), ShadowToast.getTextOfLatestToast());

		submit(form, "Ada", "other@mail.example");
		assertEquals(form.getString(R.string.submit_online_user_email_notmatch), ShadowToast.getTextOfLatestToast());

		service.addUser("Bo", "bo@mail.example", 10, 30, "1.0", "game-2");
		submit(form, "Cy", "cy@mail.example");
		// Bo already holds game-2, the form's game id, so Cy is refused and not stored.
		assertEquals(form.getString(R.string.game_already_submitted), ShadowToast.getTextOfLatestToast());
		assertEquals("", WebServices.getUserDataOnline("Cy"));
	}
}
