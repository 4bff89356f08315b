/*
 * Turns an ad server's XML reply into an AdResponse. parse builds a DOM from the string in
 * parseString. parseResponse then reads the status and, only when it reports success, each ad
 * element. parseAd fills each ad by dispatching on the body's type attribute to applyImage,
 * applyText or applyData. The helpers look tags up with getElementsByTagName, so they match the
 * first descendant at any depth. A missing tag falls back to "", 0, false or an empty list. Any
 * exception while building or reading ends in a logged parse-error response.
 */
package unnamed;

import android.util.Log;

import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.data.AdResponse;
import com.qwapi.adclient.android.data.Data;
import com.qwapi.adclient.android.data.ErrorMessage;
import com.qwapi.adclient.android.data.Image;
import com.qwapi.adclient.android.data.Status;
import com.qwapi.adclient.android.data.Text;
import com.qwapi.adclient.android.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AdXmlParser {

    /**
     * Sets id, bot flag and click URL first, then requires a usable type on the first body
     * descendant. The click URL uses concat mode, so a value split over several text nodes is
     * joined. A type accepted by isGoodString but matching none of the five names yields an ad
     * with only these common fields.
     */
    private static Ad parseAd(final Element adElem) throws AdParseException {
        final Ad ad = new Ad();

        ad.setId(adElem.getAttribute("id"));
        ad.setBot(getBoolean(adElem, "isBot"));
        ad.setClickUrl(readText(adElem, "clickUrl", true));

        Element bodyElem = getChild(adElem, "body");
        String adType = null;
        if (bodyElem != null) {
            adType = bodyElem.getAttribute("type");
        }

        // A rejected type throws out of parseResponse's loop, so the whole reply, including ads
        // already parsed, becomes a parse-error response in parseString.
        if (!Utils.isGoodString(adType)) {
            throw new AdParseException("Adtype is invalid:" + adType);
        }
        ad.setAdType(adType);

        // Type names match ignoring case. getChild returns null when the inner element is missing,
        // and each apply method then leaves the ad unchanged.
        if ("banner".equalsIgnoreCase(adType)) {
            applyImage(ad, getChild(bodyElem, "banner"), adType);
        }
        else if ("animatedbanner".equalsIgnoreCase(adType)) {
            applyImage(ad, getChild(bodyElem, "animatedbanner"), adType);
        }
        else if ("interstitial".equalsIgnoreCase(adType)) {
            applyImage(ad, getChild(bodyElem, "interstitial"), adType);
        }
        else if ("text".equalsIgnoreCase(adType)) {
            applyText(ad, getChild(bodyElem, "text"));
        }
        else if ("expandablebanner".equalsIgnoreCase(adType)) {
            applyData(ad, getChild(bodyElem, "expandablebanner"));
        }
        return ad;
    }

    /**
     * Failures while building or reading the document come back as a parse-error response rather
     * than as an exception.
     */
    public static AdResponse parse(final String string) {
        return parseString(string);
    }

    /**
     * Parse an input document, get a AdResponse, return it, return an Error if
     * None
     */
    private static AdResponse parseResponse(final Document document) throws AdParseException {
        AdResponse response = null;

        final Element root = document.getDocumentElement();

        // The first status element at any depth is used. With none, status stays null and the else
        // branch builds a response with a null status.
        NodeList list = root.getElementsByTagName("status");
        Status status = null;
        if (list != null && list.getLength() > 0) {
            final Element statusElem = (Element) list.item(0);
            status = parseStatus(statusElem);
        }

        if (status != null && status.isSuccessful()) {

            list = root.getElementsByTagName("ads");
            if (list != null && list.getLength() > 0) {
                final Element adsElem = (Element) list.item(0);
                // getAttribute returns an empty string, not null, for a missing attribute. So a
                // reply without batchid is not treated as a fetch, and its ads get no expiry or
                // impression count.
                final String batchId = adsElem.getAttribute("batchid");
                final String expiry = adsElem.getAttribute("expiry");
                boolean isFetch = false;
                if (batchId != null && batchId.length() > 0) {
                    isFetch = true;
                }
                final NodeList adList = adsElem.getElementsByTagName("ad");
                if (adList != null && adList.getLength() > 0) {
                    for (int j = 0; j < adList.getLength(); ++j) {
                        final Element adElem = (Element) adList.item(j);
                        final Ad ad = parseAd(adElem);

                        if (isFetch) {
                            ad.setExpiry(expiry);
                            // A missing availableImpressions is the empty string, which makes
                            // parseInt throw. The failure is only logged, and the ad keeps
                            // whatever count it had.
                            final String availableImpressions = adElem.getAttribute("availableImpressions");
                            if (availableImpressions != null) {
                                try {
                                    ad.setImpressionCount(Integer.parseInt(availableImpressions));
                                }
                                catch (final Exception x) {
                                    Log.e("invalid impression count", availableImpressions);
                                }
                            }
                        }

                        // The first parsed ad creates the response together with status and batch
                        // id; later ones are appended. Example: two ad elements give a response
                        // built from the first, with the second added.
                        if (response == null) {
                            response = new AdResponse(ad, status, batchId);
                        }
                        else {
                            response.addAd(ad);
                        }
                    }
                }
            }

            // A successful status with no ads element or no ad children still yields a response,
            // built without a batch id.
            if (response == null) {
                response = new AdResponse(null, status);
            }

        }
        else {
            // Reached for a missing or unsuccessful status; no ads are read even if present.
            response = new AdResponse(null, status);
        }

        return response;
    }

    private static String getText(final Element elem, final String tag) {
        return readText(elem, tag, false);
    }

    /**
     * Get the value of the tag.
     * 
     * @param concat whether to join the values of all child nodes instead of
     *            taking only the first one.
     */
    private static String readText(final Element elem, final String tag, final boolean concat) {
        // Only the first matching descendant is read. No match, or a match with no child nodes,
        // returns the empty string. With concat, the values of all its direct child nodes are
        // joined, which gathers text the parser split into several nodes.
        final NodeList children = elem.getElementsByTagName(tag);
        String str = "";
        if (children != null && children.getLength() > 0) {
            final Element child = (Element) children.item(0);
            if (child.getFirstChild() != null) {
                if (concat) {
                    NodeList subchildren;
                    subchildren = child.getChildNodes();
                    for (int i = 0; i < subchildren.getLength(); ++i) {
                        final Node subchild = subchildren.item(i);
                        str += subchild.getNodeValue();
                    }
                }
                else
                    str = child.getFirstChild().getNodeValue();
            }
        }

        return str;
    }

    /**
     * Text ads read bodyText and headline from anywhere inside the text element; missing ones
     * become empty strings.
     */
    private static void applyText(final Ad ad, final Element elem) {
        if (elem != null && ad != null) {
            final String bodyText = readText(elem, "bodyText", false);
            final String headline = readText(elem, "headline", false);
            ad.setText(new Text(bodyText, headline));
            final List trackingList = getTexts(getChild(elem, "trackingPixels"), "trackingPixelUrl");
            ad.setTrackingPixels(trackingList);
            ad.setExternallyHosted(getBoolean(elem, "externallyHosted"));
        }
    }

    /**
     * elem is the element named after the type inside body. The image data comes from a further
     * descendant of it, named banner, animatedbanner, or image for interstitials. parseAd only
     * passes these three types, so node is set whenever this runs.
     */
    private static void applyImage(final Ad ad, final Element elem, final String adType) {
        if (elem != null && ad != null) {
            Element node = null;
            if ("banner".equalsIgnoreCase(adType)) {
                node = getChild(elem, "banner");
            }
            else if ("animatedbanner".equalsIgnoreCase(adType)) {
                node = getChild(elem, "animatedbanner");
            }
            else if ("interstitial".equalsIgnoreCase(adType)) {
                node = getChild(elem, "image");
            }
            // Width and height default to 0, and altText to the empty string, when absent or
            // unreadable. The URL goes through Image.encodeUrl before the Image is built.
            final String url = readText(node, "url", true);
            final int width = getInt(node, "width");
            final int height = getInt(node, "height");
            final String altText = getText(node, "altText");
            final String encUrl = Image.encodeUrl(url);
            ad.setImage(new Image(encUrl, width, height, altText));
            // Tracking pixels, action text and the externally hosted flag are read from the outer
            // element, so they may sit beside or inside the image node.
            final List trackingList = getTexts(getChild(elem, "trackingPixels"), "trackingPixelUrl");
            ad.setTrackingPixels(trackingList);
            ad.setActionText(getText(elem, "actionText"));
            ad.setExternallyHosted(getBoolean(elem, "externallyHosted"));
        }
    }

    /**
     * Any exception, such as from an empty or non-numeric value, leaves 0. For example, "320"
     * gives 320 and "" gives 0.
     */
    private static int getInt(final Element elem, final String tag) {
        int value = 0;
        try {
            final String str = getText(elem, tag);
            value = Integer.parseInt(str);
        }
        catch (final Exception x) {
        }
        return value;
    }

    private static AdResponse parseString(final String result) {
        Document doc = null;
        final DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        // keep external entities out of the parsed response where the parser allows it
        try {
            // setFeature throws ParserConfigurationException when the factory does not support a
            // feature. That is ignored, and parsing goes on with the factory's default.
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        }
        catch (final ParserConfigurationException x) {
        }
        try {
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (final ParserConfigurationException x) {
        }
        DocumentBuilder docBuilder;
        String msg = null;
        Throwable t = null;
        try {
            docBuilder = docFactory.newDocumentBuilder();

            /* parse the xml stream */
            doc = docBuilder.parse(new InputSource(new StringReader(result)));

            return parseResponse(doc);
        }
        catch (final ParserConfigurationException x) {
            msg = x.getMessage();
            t = x;
        }
        catch (final SAXException x) {
            msg = x.getMessage();
            t = x;
        }
        catch (final IOException x) {
            msg = x.getMessage();
            t = x;
        }
        catch (final AdParseException x) {
            msg = x.getMessage();
            t = x;
        }
        catch (final Throwable x) {
            msg = x.getMessage();
            t = x;
        }

        if (t != null) {
            Log.e("Problem parsing response", msg, t);
        }
        return AdResponse.createParseErrorAdReseponse(msg);
    }

    /**
     * A null element gives a null status, which parseResponse treats as unsuccessful. The code
     * attribute is kept as text, and is empty when absent.
     */
    private static Status parseStatus(final Element statusElem) {
        Status status = null;
        if (statusElem != null) {
            final String responseCode = statusElem.getAttribute("code");

            final List<ErrorMessage> messages = new ArrayList<ErrorMessage>();
            final Element messagesElem = getChild(statusElem, "messages");
            if (messagesElem != null) {
                final NodeList messageList = messagesElem.getElementsByTagName("message");
                if (messageList != null && messageList.getLength() > 0) {
                    // code is declared outside the loop, so a message whose code does not parse
                    // reuses the previous message's code, or 0 for the first message.
                    int code = 0;
                    for (int i = 0, size = messageList.getLength(); i < size; ++i) {
                        final Element messageElem = (Element) messageList.item(i);
                        final String codeText = messageElem.getAttribute("code");
                        try {
                            code = Integer.parseInt(codeText);
                        }
                        catch (final Exception x) {
                            Log.e("invalid msg code", codeText);
                        }
                        final String description = messageElem.getAttribute("description");

                        // Content is the value of the first child node only, or empty when the
                        // message element has no children.
                        final String content = messageElem.getFirstChild() != null ? messageElem.getFirstChild().getNodeValue() : "";

                        messages.add(new ErrorMessage(code, description, content));
                    }
                }
            }
            status = new Status(responseCode, messages);
        }
        return status;
    }

    /**
     * Expandable banners read url, width and height from the first data descendant and get a Data
     * object instead of an Image.
     */
    private static void applyData(final Ad ad, final Element elem) {
        if (elem != null && ad != null) {
            final Element dataElem = getChild(elem, "data");

            final String url = readText(dataElem, "url", true);
            final int width = getInt(dataElem, "width");
            final int height = getInt(dataElem, "height");
            ad.setData(new Data(url, width, height));
            final List trackingList = getTexts(getChild(elem, "trackingPixels"), "trackingPixelUrl");
            ad.setTrackingPixels(trackingList);
            ad.setExternallyHosted(getBoolean(elem, "externallyHosted"));
        }
    }

    /**
     * Only the text "true", in any case, gives true. A missing tag reads as "" and gives false.
     */
    private static boolean getBoolean(final Element elem, final String tag) {
        boolean value = false;
        try {
            final String str = getText(elem, tag);
            value = Boolean.parseBoolean(str);
        }
        catch (final Exception x) {
        }
        return value;
    }

    private static Element getChild(final Element elem, final String tag) {
        final Element child;
        final NodeList children = elem.getElementsByTagName(tag);
        if (children != null && children.getLength() > 0) {
            child = (Element) children.item(0);
        }
        else {
            child = null;
        }
        return child;
    }

    /**
     * Collects the full text content of every matching descendant that has a child, so empty tags
     * are skipped. A null elem, as when trackingPixels is absent, gives an empty list.
     */
    private static List getTexts(final Element elem, final String tag) {
        final List strings = new ArrayList();
        if (elem != null) {
            final NodeList children = elem.getElementsByTagName(tag);
            if (children != null && children.getLength() > 0) {
                for (int i = 0, size = children.getLength(); i < size; ++i) {
                    final Element child = (Element) children.item(i);
                    if (child.getFirstChild() != null) {
                        strings.add(child.getTextContent());
                    }
                }
            }
        }
        return strings;
    }
}
