/*
 * Tests travel and the encounters met on the road. After travelTo or travel, each test reads the
 * city index, days left, cash and debt. The values passed to dice set the police and thug draws,
 * and the encounter is then resolved through cmdOther. While an encounter is pending, cmdOther is
 * visible and cmdTravel is disabled. Afterwards the test checks that settings.dat was written.
 */
package com.TalnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Travel, and the police and thug encounters met on the way. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {

	@Test
	public void travelPassesADayChargesTheFeeAndAddsInterest() {
		Play p = new Play();
		p.click(R.id.cmdLoanshark);
		p.choose(R.string.action_askloan);
		String rateMessage = shadowOf(p.alert()).getMessage().toString();
		// Every non-digit is stripped from the loan offer, so this works only if the rate is the
		// only number in it.
		long rate = Long.parseLong(rateMessage.replaceAll("[^0-9]", ""));
		p.yes();
		p.amount(R.id.txtLoansharkAmout, "1000", R.id.cmdLoansharkCheck);

		int from = p.city();
		// Modulo 11 keeps the target among the 11 city indexes, and adding 3 never gives back the
		// city it started from.
		p.travelTo((from + 3) % 11);
		assertEquals((from + 3) % 11, p.city());
		assertEquals("29", p.text(R.id.txtDaysLeft));
		// Cash is 1500 plus the 1000 loan minus a fee of 50, which gives 2450.
		assertEquals(2450, p.money());
		// Interest uses integer division. For a rate of 10 the expected debt is 1000 + 2 × 100 =
		// 1200.
		assertEquals(1000 + 2 * (1000 * rate / 100), (long) p.dollars(R.id.txtDebt));
		// the product menu opens on the new day's prices
		@SuppressWarnings("unchecked")
		List<Product> today = (List<Product>) p.game.collectionProducts.get(28);
		assertEquals(p.string(R.string.products_title), shadowOf(p.alert()).getTitle());
		assertEquals(today.get(6).getProdFullDesc(), shadowOf(p.alert()).getItems()[6]);
	}

	@Test
	public void backOnTheCityListStaysInTheCity() {
		Play p = new Play();
		// This gives 1 to 10 and never the current city: 0 gives 1, 9 gives 10 and 10 gives 1.
		int city = 1 + p.city() % 10;
		p.travelTo(city);
		p.travelTo(-1);
		// Backing out of the city list neither moves the player nor passes a day.
		assertEquals(city, p.city());
		assertEquals("29", p.text(R.id.txtDaysLeft));
	}

	@Test
	public void travelIsRefusedToTheSameCityAndWithoutTheFee() {
		Play p = new Play();
		p.travelTo(p.city());
		assertEquals(p.string(R.string.cityTravelSameCity), p.toast());

		// Depositing 1460 leaves 40, below the fee of 50.
		MoneyTest.bank(p, R.string.action_deposit, "1460");
		p.travel();
		assertEquals(p.string(R.string.nomoneyfortravel), p.toast());
		assertEquals("30", p.text(R.id.txtDaysLeft));
		assertEquals(40, p.money());
	}

	@Test
	public void policeStopThePlayerFromTheFifthTripAndTheGameIsSaved() {
		Play p = new Play();
		for (int trip = 0; trip < 4; trip++) p.travel();
		// police draw a 2 in three, thugs do not, then a fight won for $1,000.00
		p.dice(1, 0, 0, 0);
		p.click(R.id.cmdTravel);
		View encounter = p.game.findViewById(R.id.cmdOther);
		assertEquals(View.VISIBLE, encounter.getVisibility());
		// Travel stays disabled until the encounter is resolved.
		assertFalse(p.game.findViewById(R.id.cmdTravel).isEnabled());

		p.click(R.id.cmdOther);
		p.choose(R.string.action_police_fight);
		assertEquals(p.string(R.string.policefight1, "$1,000.00"), p.message());
		// Four trips at 50 leave 1300, and the fight adds 1000.
		assertEquals(1300 + 1000, p.money());
		assertEquals(View.INVISIBLE, encounter.getVisibility());
		assertTrue(p.game.findViewById(R.id.cmdTravel).isEnabled());
		// A settings.dat file in the files dir shows that the game was saved once the encounter
		// ended.
		assertTrue(new File(p.game.getFilesDir(), "settings.dat").exists());
	}

	@Test
	public void thugsComeToAnOwnedCityAndNegotiateForCash() {
		Play p = new Play();
		MoneyTest.takeControl(p);
		String owned = p.text(R.id.txtLocation);
		// Taking control of the city leaves 13500 in cash.
		assertEquals(13500, p.money());
		for (int trip = 0; trip < 4; trip++) p.travel();
		// neither encounter is drawn, so after four free trips one is forced: thugs
		p.dice(0, 0, 1, 0, 0);
		p.click(R.id.cmdTravel);
		assertEquals(View.VISIBLE, p.game.findViewById(R.id.cmdOther).getVisibility());

		p.click(R.id.cmdOther);
		p.choose("Negotiate");
		assertEquals(p.string(R.string.thugnegotiate1, owned, "$5,320.00"), p.message());
		// Four trips leave 13300, and negotiating pays 5320 of it.
		assertEquals(13300 - 5320, p.money());
		assertEquals(View.INVISIBLE, p.game.findViewById(R.id.cmdOther).getVisibility());
	}
}
