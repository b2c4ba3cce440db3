/*
 * Tests of the loanshark (borrowing, interest, paying back and refusals), the bank's deposits and
 * withdrawals, and taking control of a city, all through the Loanshark and Actions dialogs. The
 * static helpers are reused by GameOverTest and OptionsTest; as the asserts show, cash starts at
 * 1500 and the loanshark's credit at 7000.
 */
package com.TalnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loanshark, the bank and taking control of a city. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	/** Borrows through the rate confirmation and returns the amount owed. */
	static long borrow(Play p, String amount) {
		p.click(R.id.cmdLoanshark);
		p.choose(R.string.action_askloan);
		// Every non-digit of the question is removed and the rest read as the percent rate, so the
		// message must hold no other digits.
		long rate = Long.parseLong(shadowOf(p.alert()).getMessage().toString().replaceAll("[^0-9]", ""));
		p.yes();
		p.amount(R.id.txtLoansharkAmout, amount, R.id.cmdLoansharkCheck);
		long lent = Long.parseLong(amount);
		// Integer interest: 2000 at a rate of 15 would owe 2000 + 300 = 2300.
		return lent + lent * rate / 100;
	}

	static void payBack(Play p, String amount) {
		p.click(R.id.cmdLoanshark);
		p.choose(R.string.action_payloan);
		p.amount(R.id.txtLoansharkAmout, amount, R.id.cmdLoansharkCheck);
	}

	/** Actions, Bank, the action, then the amount when one is given. */
	static void bank(Play p, int action, String amount) {
		// This button opens the Actions list, which holds Bank and Take control.
		p.click(R.id.cmdGangter);
		p.choose("Bank");
		p.choose(action);
		// A null amount leaves the dialog open so a test can read its field or a refusal.
		if (amount != null) p.amount(R.id.txtBankAmout, amount, R.id.cmdBankCheck);
	}

	/** Takes control of a city that yields, earning the lowest pay-out, $12,000.00. */
	static void takeControl(Play p) {
		p.here().setCanControl(2);
		p.here().setControlCost(1000);
		p.dice(0);
		p.click(R.id.cmdGangter);
		p.choose("Take control");
		p.yes();
	}

	@Test
	public void borrowingGivesCashAndOwesInterest() {
		Play p = new Play();
		long owed = borrow(p, "2000");
		// 1500 + 2000 in cash, while the credit falls from 7000 to 5000.
		assertEquals(3500, p.money());
		assertEquals("$5,000.00", p.text(R.id.txtLoan));
		assertEquals(owed, (long) p.dollars(R.id.txtDebt));
		// the interest of a trip stays owed when more is borrowed
		p.travel();
		// The debt after the trip plus what the new loan owes must give the new debt.
		owed = (long) p.dollars(R.id.txtDebt) + borrow(p, "1000");
		assertEquals(owed, (long) p.dollars(R.id.txtDebt));
	}

	@Test
	public void loanIsPaidBackInPartThenInFull() {
		Play p = new Play();
		long owed = borrow(p, "2000");
		payBack(p, "1000");
		assertEquals(owed - 1000, (long) p.dollars(R.id.txtDebt));
		// 3500 - 1000 in cash, and the credit rises by the 1000 paid.
		assertEquals(2500, p.money());
		assertEquals("$6,000.00", p.text(R.id.txtLoan));

		payBack(p, Long.toString(owed - 1000));
		assertEquals("$0.00", p.text(R.id.txtDebt));
		assertEquals(2500 - (owed - 1000), p.money());
		// each payment, interest too, goes back to the credit
		assertEquals(5000 + owed, (long) p.dollars(R.id.txtLoan));
		// with nothing owed, the menu offers no payment
		p.click(R.id.cmdLoanshark);
		// Two items only: the payment choice is gone.
		assertEquals(2, shadowOf(p.alert()).getItems().length);
	}

	@Test
	public void loansharkRefusesTooMuchAndNonNumbers() {
		Play p = new Play();
		// 8000 is over the 7000 credit.
		borrow(p, "8000");
		assertEquals(p.string(R.string.loanexceeded), p.message());

		borrow(p, "100");
		payBack(p, "99999");
		assertEquals(p.string(R.string.debtpayexceeded), p.message());
		// "all" is not a number, so the dialog closes with cash and credit as after the loan: 1500
		// + 100 and 7000 - 100.
		payBack(p, "all");
		assertFalse(p.dialog().isShowing());
		assertEquals(1600, p.money());
		assertEquals("$6,900.00", p.text(R.id.txtLoan));
		// no more than the cash
		bank(p, R.string.action_deposit, "1590");
		payBack(p, "20");
		assertEquals(p.string(R.string.needmoney), p.message());
		// 1600 - 1590 leaves 10, under the 20 asked.
		assertEquals(10, p.money());
	}

	@Test
	public void bankTakesDepositsAndPaysOutWithdrawals() {
		Play p = new Play();
		bank(p, R.string.action_deposit, null);
		// The deposit field opens filled with all the cash.
		assertEquals("1500", p.field(R.id.txtBankAmout));
		p.amount(R.id.txtBankAmout, "500", R.id.cmdBankCheck);
		bank(p, R.string.action_withdrawal, "200");
		assertEquals(1200, p.money());
		// 1500 - 500 + 200 in cash, and 500 - 200 in the bank.
		assertEquals("$300.00", p.text(R.id.txtBank));
	}

	@Test
	public void bankRefusesMoreThanThereIsAndHasNothingToMove() {
		Play p = new Play();
		bank(p, R.string.action_deposit, "1501");
		assertEquals(p.string(R.string.depositexceeded), p.message());
		bank(p, R.string.action_deposit, "1500");
		bank(p, R.string.action_withdrawal, "1501");
		assertEquals(p.string(R.string.withdrawalexceeded), p.message());
		bank(p, R.string.action_deposit, null);
		// With all cash banked, a deposit is refused before any amount is asked.
		assertEquals(p.string(R.string.nomoney), p.toast());
		assertEquals("$1,500.00", p.text(R.id.txtBank));
		assertEquals(0, p.money());
	}

	@Test
	public void takingControlOfACityPaysOut() {
		Play p = new Play();
		takeControl(p);
		assertEquals(p.string(R.string.cityControlled, "$12,000.00"), p.message());
		// 1500 plus the 12000 pay-out.
		assertEquals(13500, p.money());
		// A "* " before the city name marks it as controlled.
		assertTrue(p.text(R.id.txtLocation).startsWith("* "));

		p.click(R.id.cmdGangter);
		p.choose("Take control");
		assertEquals(p.string(R.string.cityAlreadyControlled), p.toast());
	}

	@Test
	public void takeoverFailsInACityThatResistsAndNeedsTheCost() {
		Play p = new Play();
		p.here().setCanControl(1);
		p.here().setControlCost(3000);
		p.click(R.id.cmdGangter);
		p.choose("Take control");
		// The 3000 cost is more than the 1500 cash, so it is refused before any confirmation.
		assertEquals(p.string(R.string.cityControlNoMoney, "$3,000.00"), p.message());

		p.here().setControlCost(1400);
		// the first message, and a loss from $700.00 to $1,000.00 drawn at its lowest
		p.dice(0, 0);
		p.click(R.id.cmdGangter);
		p.choose("Take control");
		p.yes();
		assertEquals(p.string(R.string.cityControlFailed1, System.getProperty("line.separator"), "$700.00"), p.message());
		// 1500 less the 700 lost.
		assertEquals(800, p.money());
		assertFalse(p.text(R.id.txtLocation).startsWith("* "));
	}
}
