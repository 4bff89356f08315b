/*
 * Checks how AdNetworkSelector chooses an ad provider: the first request, weighted draws between
 * networks, fallbacks when a network failed, and how loaded properties change the weights or are
 * refused. Each test builds its own selector by reflection. draw tallies many chooseNetwork calls
 * per AdProvider, so the weights can be checked by counting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdNetworkSelectorTest {

	/** A fresh selector, so the shared instance and other tests do not matter. */
	private static AdNetworkSelector newSelector() throws Exception {
		// getDeclaredConstructor with setAccessible reaches the no-argument constructor whether or
		// not it is public.
		final Constructor<AdNetworkSelector> c = AdNetworkSelector.class.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	private static Properties props(final String... keyValues) {
		final Properties p = new Properties();
		// Takes the arguments in pairs, key then value; an odd count throws on the missing last
		// value.
		for (int i = 0; i < keyValues.length; i += 2) {
			p.setProperty(keyValues[i], keyValues[i + 1]);
		}
		return p;
	}

	private static Map<AdProvider, Integer> draw(final AdNetworkSelector s, final int n, final boolean admobFailed,
			final boolean qwFailed) {
		// Every provider starts at zero, so get never returns null for a provider that was never
		// chosen.
		final Map<AdProvider, Integer> counts = new EnumMap<AdProvider, Integer>(AdProvider.class);
		for (final AdProvider p : AdProvider.values()) {
			counts.put(p, 0);
		}
		for (int i = 0; i < n; i++) {
			// The third argument stays false, so none of these draws is a repeated ad.
			final AdProvider p = s.chooseNetwork(admobFailed, qwFailed, false);
			counts.put(p, counts.get(p) + 1);
		}
		return counts;
	}

	@Test
	public void firstRequestGoesToAdmobThenDrawIsWeightedAndOwnWaits() throws Exception {
		final AdNetworkSelector s = newSelector();
		assertEquals(AdProvider.ADMOB, s.chooseNetwork(false, false, false));
		// the next four draws (adsBeforeOwn) leave own out
		assertEquals(0, (int) draw(s, 4, false, false).get(AdProvider.OWN));

		s.loadProperties(props("admob", "1", "qw", "3", "own", "0"));
		// With admob 1 and qw 3, admob's share is 1/4. Over 4000 draws that expects 1000, with a
		// standard deviation of sqrt(4000 × 0.25 × 0.75), about 27.
		final Map<AdProvider, Integer> counts = draw(s, 4000, false, false);
		assertEquals(0, (int) counts.get(AdProvider.OWN));
		// 1:3 gives about 1000 admob; the bounds are more than six standard deviations wide
		assertTrue(counts.toString(), Math.abs(counts.get(AdProvider.ADMOB) - 1000) < 170);
	}

	@Test
	public void failuresFallBackToTheOtherNetworksAndFinallyOwn() throws Exception {
		final AdNetworkSelector s = newSelector();
		// a failed admob is not asked first
		assertNotEquals(AdProvider.ADMOB, s.chooseNetwork(true, false, false));
		Map<AdProvider, Integer> counts = draw(s, 200, true, false);
		assertEquals(0, (int) counts.get(AdProvider.ADMOB));
		assertTrue(counts.get(AdProvider.QW) > 0 && counts.get(AdProvider.OWN) > 0);

		counts = draw(s, 200, false, true);
		assertEquals(0, (int) counts.get(AdProvider.QW));
		assertTrue(counts.get(AdProvider.ADMOB) > 0 && counts.get(AdProvider.OWN) > 0);

		// With both networks failed, own is left, and all 200 draws must return it.
		assertEquals(200, (int) draw(s, 200, true, true).get(AdProvider.OWN));
		// the same ad again from admob counts as an admob failure
		assertNotEquals(AdProvider.ADMOB, s.chooseNetwork(false, false, true));
	}

	@Test
	public void loadedPropertiesSetTheWeightsAndBadSetsAreRefused() throws Exception {
		final AdNetworkSelector s = newSelector();
		s.loadProperties(props("admob", "0", "qw", "2", "own", "0", "adsBeforeOwn", "0",
				"admobOtherFailed", "0", "qwOtherFailed", "0", "ownOtherFailed", "1"));
		// admob weight 0: not even the first request goes there
		assertEquals(100, (int) draw(s, 100, false, false).get(AdProvider.QW));
		assertEquals(100, (int) draw(s, 100, true, false).get(AdProvider.OWN));
		assertTrue(s.isQwEnabled());

		// a set summing to 0 and a value that is no number leave the weights as they were
		s.loadProperties(props("admob", "0", "qw", "0", "own", "0", "qwOtherFailed", "x"));
		assertEquals(100, (int) draw(s, 100, false, false).get(AdProvider.QW));
		assertEquals(100, (int) draw(s, 100, true, false).get(AdProvider.OWN));

		s.loadProperties(props("admob", "1", "qw", "0", "own", "0"));
		// A qw weight of 0 turns qw off as isQwEnabled reports it.
		assertFalse(s.isQwEnabled());
	}
}
