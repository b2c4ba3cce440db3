/*
 * Robolectric tests that play MainMenu through Play to check the friend, whose tips cost money,
 * the girlfriend picked from a dialog, and the tips in txtFriend that change on a timer. The
 * helpers leave selling as the only tip by setting every city's control flag and tomorrow's
 * prices, and dice queues fix the game's random draws.
 */
package com.TalnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;

import com.TalnoBex.Entities.City;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The friend and his tips, the girlfriend, the rotating tips. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/**
	 * Reads, through Robolectric's shadow, the drawable resource the button's image was created
	 * from, so a test can tell which picture it shows.
	 */
	static int image(Play p, int button) {
		return shadowOf(((ImageButton) p.game.findViewById(button)).getDrawable()).getCreatedFromResId();
	}

	/** No city to take and tomorrow's prices just below their highest: the friend can only tip on selling. */
	@SuppressWarnings("unchecked")
	static void nothingToTipButSelling(Play p) {
		// Control flag 1 is the value MoneyTest uses for a city that resists a takeover.
		for (City city : p.game.citiesList) city.setCanControl(1);
		int[] max = p.game.getResources().getIntArray(R.array.itemsMax);
		// Tomorrow is read at index days - 2; GameOverTest reads the last day's prices at index 0,
		// so the index falls as the days run out.
		List<Product> tomorrow = (List<Product>) p.game.collectionProducts.get(p.game.days - 2);
		for (int x = 0; x < max.length; x++) tomorrow.get(x).setProdPrice(max[x] - 1);
	}

	static void makeFriend(Play p) {
		// Flag 2 lets a friend be made here; flag 1 is refused in a test below.
		p.here().setCanMakeFriend(2);
		p.click(R.id.cmdFriend);
		p.dialog().findViewById(R.id.cmdGuy2).performClick();
	}

	@Test
	public void aFriendSellsATipAndTheTipsResumeAfterIt() {
		Play p = new Play();
		makeFriend(p);
		assertEquals(R.drawable.guy256, image(p, R.id.cmdFriend));
		nothingToTipButSelling(p);
		City first = p.game.citiesList.get(0);
		// After the helper this city alone can be taken, so it is the one the friend names.
		first.setCanControl(2);
		p.dice(0);
		p.click(R.id.cmdFriend);
		p.yes();
		assertEquals(p.string(R.string.takecity, first.getCityName()), p.text(R.id.txtFriend));
		// Cash starts at 1500, so the tip cost 100.
		assertEquals(1400, p.money());
		p.wait(30);
		List<String> tips = Arrays.asList(p.game.getResources().getStringArray(R.array.tips));
		// Thirty seconds later the text is back to one of the rotating tips.
		assertTrue(tips.contains(p.text(R.id.txtFriend)));
	}

	@Test
	public void friendTipsSellingGoodsBoughtCheap() {
		Play p = new Play();
		makeFriend(p);
		nothingToTipButSelling(p);
		p.game.itemsList.get(0).setProdPrice(50);
		p.dice(9, 0, 4);
		p.trade("Tea", R.string.action_buy);
		p.amount(R.id.txtBuySellQty, "5", R.id.cmdBuySellCheck);
		// bought near the highest price: nothing to tell, and nothing charged
		p.click(R.id.cmdFriend);
		assertEquals(p.string(R.string.askfriendnotip), p.message());
		// 1500 less 5 Tea at 50 is 1250; with no tip to give, nothing is charged.
		assertEquals(1250, p.money());

		p.trade("Tea", R.string.action_sell);
		p.amount(R.id.txtBuySellQty, "5", R.id.cmdBuySellCheck);
		p.game.itemsList.get(0).setProdPrice(10);
		p.trade("Tea", R.string.action_buy);
		p.amount(R.id.txtBuySellQty, "5", R.id.cmdBuySellCheck);
		p.click(R.id.cmdFriend);
		p.yes();
		assertEquals(p.string(R.string.tipfriend4, "Tea", "3"), p.text(R.id.txtFriend));
		// Selling 5 at 50 restores 1500, buying 5 at 10 leaves 1450, and the tip takes 100.
		assertEquals(1350, p.money());
	}

	@Test
	public void friendsAndGirlfriendsAreOnlyMadeWhereACityAllowsThem() {
		Play p = new Play();
		p.here().setCanMakeFriend(1);
		p.click(R.id.cmdFriend);
		assertEquals(p.string(R.string.nofriendshere), p.toast());
		p.here().setCanMakeGirlfriend(3);
		p.click(R.id.cmdGirlfriend);
		assertEquals(p.string(R.string.nofriendshere), p.toast());
		assertEquals(R.drawable.help48, image(p, R.id.cmdGirlfriend));
	}

	@Test
	public void choosingAGirlfriend() {
		Play p = new Play();
		p.here().setCanMakeGirlfriend(2);
		p.click(R.id.cmdGirlfriend);
		p.dialog().findViewById(R.id.cmdGirl3).performClick();
		assertEquals(p.string(R.string.girlfriendwelcome), p.text(R.id.txtGirlfriend));
		assertEquals(R.drawable.girl356, image(p, R.id.cmdGirlfriend));
	}

	@Test
	public void tipsRotateEveryThirtySeconds() {
		Play p = new Play();
		String[] tips = p.game.getResources().getStringArray(R.array.tips);
		// With these draws the first tip shown is tips[0] and the next one tips[5].
		p.dice(0, 0, 5, 5);
		p.wait(5);
		assertEquals(tips[0], p.text(R.id.txtFriend));
		p.wait(29);
		assertEquals(tips[0], p.text(R.id.txtFriend));
		// At 34 seconds the text is unchanged; at 35, thirty seconds after the first tip at 5, it
		// turns.
		p.wait(1);
		assertEquals(tips[5], p.text(R.id.txtFriend));
	}
}
