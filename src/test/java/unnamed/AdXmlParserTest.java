/*
 * Feeds AdXmlParser whole reply strings and checks the AdResponse it builds: the status, the batch
 * id, each ad's fields by body type and the status messages. It also checks that a malformed reply
 * becomes a PARSE_ERROR response with no ads. The two ad fixtures are reused inside different
 * reply wrappers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.data.AdResponse;
import com.qwapi.adclient.android.data.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdXmlParserTest {

	/**
	 * A text ad with an impression count, a bot flag and two tracking pixels, which the first test
	 * expects in this order.
	 */
	private static final String TEXT_AD = "<ad id='t1' availableImpressions='3'><isBot>true</isBot>"
			+ "<clickUrl>http://ads.example/c?a=1</clickUrl><body type='text'><text><bodyText>Fly now</bodyText>"
			+ "<headline>Sky</headline><trackingPixels><trackingPixelUrl>http://ads.example/p1</trackingPixelUrl>"
			+ "<trackingPixelUrl>http://ads.example/p2</trackingPixelUrl></trackingPixels></text></body></ad>";

	/**
	 * A banner ad whose inner banner element nests inside an outer one of the same name. It has a
	 * space in its url and an upper-case TRUE for externallyHosted.
	 */
	private static final String BANNER_AD = "<ad id='b1'><body type='banner'><banner><banner>"
			+ "<url>http://ads.example/my banner.png</url><width>320</width><height>48</height><altText>Alt</altText>"
			+ "</banner><actionText>Go</actionText><externallyHosted>TRUE</externallyHosted></banner></body></ad>";

	@Test
	public void replyWithAdsBecomesResponse() {
		final AdResponse r = AdXmlParser.parse("<response><status code='success'/>"
				+ "<ads batchid='42' expiry='2027-01-01'>" + TEXT_AD + BANNER_AD + "</ads></response>");
		assertTrue(r.status.isSuccessful());
		assertEquals("42", r.batchId);
		assertEquals(2, r.ads.size());

		final Ad text = r.getAd(0);
		assertEquals("t1", text.getId());
		assertEquals("text", text.getAdType());
		assertTrue(text.bot);
		assertEquals("http://ads.example/c?a=1", text.clickUrl);
		assertEquals("Fly now", text.text.bodyText);
		assertEquals("Sky", text.text.headline);
		assertEquals(java.util.Arrays.asList("http://ads.example/p1", "http://ads.example/p2"), text.trackingPixels);
		// The ad itself has no expiry, so this value comes from the surrounding ads element.
		assertEquals("2027-01-01", text.expiry);
		assertEquals(3, text.getImpressions());

		final Ad banner = r.getAd(1);
		assertEquals("banner", banner.getAdType());
		// The space in the url comes back encoded as %20.
		assertEquals("http://ads.example/my%20banner.png", banner.image.url);
		assertEquals(320, banner.image.width);
		assertEquals(48, banner.image.height);
		assertEquals("Alt", banner.image.altText);
		assertEquals("Go", banner.actionText);
		// TRUE in capitals still reads as true.
		assertTrue(banner.externallyHosted);
		// no availableImpressions attribute: the count stays unset
		assertEquals(0, banner.getImpressions());
	}

	@Test
	public void withoutBatchIdNoExpiryAndFailedStatusCarriesNoAd() {
		AdResponse r = AdXmlParser.parse("<response><status code='success'/><ads expiry='2027-01-01'>"
				+ TEXT_AD + "</ads></response>");
		// In the same ads element without a batchid, expiry stays null and the impression count is
		// unset, even though the ad carries availableImpressions.
		assertNull(r.getAd(0).expiry);
		assertEquals(0, r.getAd(0).getImpressions());

		r = AdXmlParser.parse("<response><status code='noAds'><messages><message code='12' description='none'>"
				+ "No fill</message><message code='x'>Again</message></messages></status><ads batchid='1'>" + TEXT_AD
				+ "</ads></response>");
		// A status other than success drops the ad the reply holds.
		assertFalse(r.status.isSuccessful());
		assertTrue(r.ads.isEmpty());
		assertEquals(2, r.status.messages.size());
		assertEquals("none", r.status.messages.get(0).description);
		assertEquals("No fill", r.status.messages.get(0).content);
		// a code that is no number keeps the one before
		assertEquals(12, r.status.messages.get(1).code);
	}

	@Test
	public void malformedReplyBecomesParseError() {
		// The three bad inputs are a tag cut off part-way, an empty string, and an ad whose body
		// type is blank.
		for (final String bad : new String[] { "<response><status code='success'/", "",
				"<response><status code='success'/><ads><ad id='1'><body type=' '/></ad></ads></response>" }) {
			final AdResponse r = AdXmlParser.parse(bad);
			assertEquals(bad, Status.PARSE_ERROR, r.status.code);
			assertTrue(r.ads.isEmpty());
		}
	}
}
