package com.TalnoBex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.TalnoBex.Entities.City;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives MainMenu as a player does: its buttons, dialog items, typed amounts and Travel's result. */
class Play {
	final ActivityController<MainMenu> controller;
	final MainMenu game;

	Play(String days) {
		Intent start = new Intent("com.TalnoBex.MAINFORM").putExtra("START", days).putExtra("GAMEID", "game-1");
		controller = Robolectric.buildActivity(MainMenu.class, start).setup();
		game = controller.get();
		ShadowDialog.reset();
		ShadowAlertDialog.reset();
	}

	Play() {
		this("30");
	}

	/** Each number answers one nextInt call of the game's Random, so newRandom(max) gives it +1. */
	void dice(final int... draws) {
		final ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		for (int draw : draws) queue.add(draw);
		game.generator = new Random(7) {
			@Override
			public int nextInt(int bound) {
				return queue.isEmpty() ? super.nextInt(bound) : queue.poll();
			}
		};
	}

	void click(int id) {
		game.findViewById(id).performClick();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks the item of the latest list dialog whose text starts with the given words. */
	void choose(String item) {
		CharSequence[] items = shadowOf(alert()).getItems();
		for (int x = 0; x < items.length; x++) {
			if (items[x].toString().startsWith(item)) {
				shadowOf(alert()).clickOnItem(x);
				idle();
				return;
			}
		}
		throw new AssertionError(item + " not in " + Arrays.toString(items));
	}

	void choose(int stringId) {
		choose(game.getString(stringId));
	}

	void yes() {
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Types the amount into the open dialog's field and presses its check button. */
	void amount(int field, String amount, int check) {
		((TextView) dialog().findViewById(field)).setText(amount);
		dialog().findViewById(check).performClick();
		idle();
	}

	String field(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	String message() {
		TextView text = (TextView) dialog().findViewById(R.id.msgText);
		if (text == null) text = (TextView) dialog().findViewById(R.id.txtMsg);
		return text.getText().toString();
	}

	String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String string(int id, Object... args) {
		return game.getString(id, args);
	}

	long money() {
		return (long) (dollars(R.id.txtMoney));
	}

	double dollars(int id) {
		return Double.parseDouble(text(id).replaceAll("[$,]", ""));
	}

	int city() {
		for (int x = 0; x < game.citiesList.size(); x++) {
			if (game.citiesList.get(x).getCityName().equals(text(R.id.txtLocation))) return x;
		}
		throw new AssertionError("no city " + text(R.id.txtLocation));
	}

	City here() {
		return game.citiesList.get(city());
	}

	/** Opens the city list with the Travel button and picks the city there, or presses Back for -1. */
	void travelTo(int city) {
		click(R.id.cmdTravel);
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		Travel travel = Robolectric.buildActivity(Travel.class, intent).setup().get();
		if (city < 0) travel.onBackPressed();
		else travel.findViewById(travel.getResources().getIdentifier("txtCity" + city, "id", "com.TalnoBex")).performClick();
		shadowOf(game).receiveResult(intent, shadowOf(travel).getResultCode(), null);
		idle();
	}

	void travel() {
		travelTo((city() + 1) % game.citiesList.size());
	}

	/** Product list, the product, then Buy or Sell. */
	void trade(String product, int action) {
		click(R.id.cmdBuySell);
		choose(product);
		choose(action);
	}
}
