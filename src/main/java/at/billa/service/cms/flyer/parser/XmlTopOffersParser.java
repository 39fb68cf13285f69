/*
 * Parses a top-offers XML feed into a list of Offer objects. The constructor configures one
 * DocumentBuilderFactory that every call reuses. getTopOffers escapes '&' and apostrophes, parses
 * the text, and returns an optional title entry first, followed by the product entries whose
 * headline matches the device type. getStringValueForNode supplies each element's text, and parse
 * errors are thrown to the caller.
 */
package at.billa.service.cms.flyer.parser;

import at.billa.service.cms.flyer.model.Offer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.droidparts.util.L;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlTopOffersParser {
  /**
   * Shared across calls; each parse creates a new DocumentBuilder from it.
   */
  private final DocumentBuilderFactory factory;

  public XmlTopOffersParser() {
    factory = DocumentBuilderFactory.newInstance();
    factory.setIgnoringComments(true);
    // With coalescing off, CDATA sections stay separate nodes. getStringValueForNode reads only
    // the first child, so text split across several nodes yields only its first part.
    factory.setCoalescing(false);
    factory.setIgnoringElementContentWhitespace(true);
    factory.setValidating(false);
    factory.setNamespaceAware(true);
    factory.setExpandEntityReferences(false);
  }

  public List<Offer> getTopOffers(String contents) throws IOException, SAXException, ParserConfigurationException {
    // The public entry always takes the phone path and keeps products whose headline is "iphone"
    // or empty.
    return getTopOffers(contents, false);
  }

  private List<Offer> getTopOffers(String contents, boolean isTablet) throws IOException, SAXException, ParserConfigurationException {
    String encodedContent;
    List<Offer> listOfOffers = new ArrayList<>();
    DocumentBuilder builder = factory.newDocumentBuilder();
    // external entities are never resolved
    builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

    // Escapes '&' first, so the "&apos;" added on the next line is not escaped again. Existing
    // entities are escaped too, e.g. "&amp;" becomes "&amp;amp;".
    encodedContent = contents.replaceAll("&", "&amp;");
    encodedContent = encodedContent.replaceAll("'", "&apos;");
    InputSource inSource = new InputSource(new StringReader(encodedContent));

    Element root = builder.parse(inSource).getDocumentElement();

    //<meta> Element
    NodeList metaElements = root.getElementsByTagName("meta");
    Node metaNode = metaElements.item(0);
    // Without a meta element, the empty result list itself is iterated, so the loop does nothing.
    NodeList metaNodeList = metaNode != null ? metaNode.getChildNodes() : metaElements;

    for (int i = 0; i < metaNodeList.getLength(); i++) {
      Node currentNode = metaNodeList.item(i);
      String name = currentNode.getNodeName();
      if (name.equalsIgnoreCase("title")) {
        // The feed title is stored as a pseudo-offer: Bezeichnung holds the marker "title" and the
        // title text goes into the image URL field. It is inserted at index 0 so it comes before
        // all products.
        Offer csvOffer = new Offer();
        csvOffer.setBezeichnung("title");
        csvOffer.setImageUrl(getStringValueForNode(currentNode));
        listOfOffers.add(0, csvOffer);
        break;
      }
    }

    //<product> Element
    NodeList items = root.getElementsByTagName("product");
    for (int i = 0; i < items.getLength(); i++) {
      Offer offer = new Offer();
      NodeList nodelist = items.item(i).getChildNodes();
      // A product is kept only if it has a headline child that matches, so products without a
      // headline are dropped.
      boolean addOfferToReturnVector = false;
      for (int j = 0; j < nodelist.getLength(); j++) {
        Node currentNode = nodelist.item(j);
        String name = currentNode.getNodeName();
        if (name.equalsIgnoreCase("title")) {
          offer.setBezeichnung(getStringValueForNode(currentNode));
        } else if (name.equalsIgnoreCase("image")) {
          offer.setImageUrl(getStringValueForNode(currentNode));
        } else if (name.equalsIgnoreCase("headline")) {
          String value = getStringValueForNode(currentNode);
          // Matching ignores case. "IPhone" qualifies on the phone path, "iPad" only on the tablet
          // path, and an empty headline on both.
          if ((value.equalsIgnoreCase("iphone") && !isTablet) ||
                  (value.equalsIgnoreCase("ipad") && isTablet) ||
                  value.equalsIgnoreCase("")) {
            addOfferToReturnVector = true;
          }
        }
      }
      if (addOfferToReturnVector) {
        listOfOffers.add(offer);
      }
    }

    return listOfOffers;
  }

  /**
   * Returns the value of the node's first child, or "" when the node or its first child is
   * missing. A logged exception also leaves "".
   */
  private String getStringValueForNode(Node node) {
    String returnValue = "";
    if (node != null) {
      Node firstChild = node.getFirstChild();
      if (firstChild != null) {
      	try {
          returnValue = firstChild.getNodeValue();
        } catch (Exception ex) {
          L.e(ex);
        }
      }
    }
    return returnValue;
  }
}
