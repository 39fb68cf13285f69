/*
 * Reads an Excel XML spreadsheet string into a list of Offer objects. parseData(String) wraps the
 * text in an InputSource, getDocument parses it into a DOM, and parseData(Document) walks the rows
 * of the first Table in the first Worksheet and hands each data row to getOffer. getOffer maps
 * cells by position to Offer fields and uses getShortPrice to cut prices to two decimals. A parse
 * failure yields an empty list rather than an exception.
 */
package at.billa.service.cms.flyer.parser;

import android.text.TextUtils;

import at.billa.service.cms.flyer.model.Offer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.droidparts.util.L;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLOffersExcelProcessor {

	/**
	 * Returns an empty list when doc is null, so a failed parse reaches callers as no offers.
	 */
	private List<Offer> parseData(Document doc) {
		List<Offer> ret = new ArrayList<>();
		if (doc != null) {
			NodeList childNodes = doc.getElementsByTagName("Worksheet").item(
					0).getChildNodes();

			// first table in document
			Node firstTableNode = null;
			for (int i = 0; i < childNodes.getLength(); i++) {
				if ("Table".equals(childNodes.item(i).getNodeName())) {
					firstTableNode = childNodes.item(i);
					break;
				}
			}

			// first row in table is headerRow, will be ignored
			boolean isFirstRow = true;

			if (firstTableNode != null) {

				// child nodes in table should all by row nodes
				childNodes = firstTableNode.getChildNodes();

				for (int i = 0; i <= childNodes.getLength(); i++) {
					Node rowNode = childNodes.item(i);
					// Only Row elements are handled. The nested check below counts all child
					// nodes, including whitespace text between cells, and skips rows with three or
					// fewer.
					if (rowNode != null && "Row".equals(rowNode.getNodeName())) {
						// at least 4 cells
						if (childNodes.item(i).getChildNodes().getLength() > 3) {
							// do nothing, continue if first row
							if (isFirstRow) {
								// The first row that passes the size check is treated as the
								// header and produces no offer.
								isFirstRow = false;

							} else {
								// other rows
								Offer o = getOffer(rowNode);
								// Rows whose first cell is empty, such as blank rows, are dropped.
								if (o != null
										&& !TextUtils.isEmpty(o.getBezeichnung())) {
									ret.add(o);
								}
							}
						}
					}
				}
			}
		}

		return ret;
	}

	/**
	 * @param data
	 *            XML spreadsheet string
	 * @return list of offers from the rows of the first table
	 */
	public List<Offer> parseData(String data) {
		InputSource inSource = new InputSource(new StringReader(data));
		Document doc = getDocument(inSource);
		return parseData(doc);
	}

	/**
	 * Returns null after logging when the parser cannot be created or the input is not well-formed
	 * XML.
	 */
	private Document getDocument(InputSource src) {
		DocumentBuilderFactory dbFactory = null;
		DocumentBuilder builder;
		Document doc = null;
		try {
			dbFactory = DocumentBuilderFactory.newInstance();
			builder = dbFactory.newDocumentBuilder();
			// external entities are never resolved
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			doc = builder.parse(src);

		} catch (ParserConfigurationException | SAXException | IOException e) {
			L.e(e);

		}

		return doc;
	}

	/**
	 * Maps the row's Cell children by order, counting only Cell elements: 0 Bezeichnung, 1
	 * AktionspreisMenge, 2 and 3 together Inhalt, 4 Normalpreis, 5 AktionspreisEuro, 6
	 * AktionsgrundpreisEuro, 7 AktionsgrundpreisAusnahme, 8 AktionsTyp. Later cells are ignored,
	 * and the image URL is always set to "".
	 */
	protected Offer getOffer(Node rowNode) {

		Offer o = new Offer();
		int FIELD_INDEX = 0;
		String NODENAME_CELL = "Cell";
		String VALUE_NODENAME_NUMBER = "Number";
		NodeList childNodes = rowNode.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++) {

			if (NODENAME_CELL.equals(childNodes.item(i).getNodeName())) {
				String value = "";
				Node cell = childNodes.item(i);

				// read value
				Node data = cell.getFirstChild();
				Node attribute = null;
				String attributeValue = null;
				if (data != null && data.hasAttributes()) {

					// The default factory is not namespace aware, so the attribute is looked up by
					// its literal prefixed name.
					attribute = data.getAttributes().getNamedItem("ss:Type");
					if (attribute != null) {
						attributeValue = attribute.getNodeValue();
					}
				}

				// Only the cell's first child is read; a cell without children gives an empty
				// value.
				value = data == null ? "" : data.getTextContent();

				switch (FIELD_INDEX) {
				case 0:
					o.setBezeichnung(value == null ? null : value.trim());
					break;
				case 1:

					o.setAktionspreisMenge(value == null ? null : value.trim());
					break;
				case 2:
					o.setInhalt(value == null ? null : value.trim());
					break;
				case 3:
					// Cell 3 is appended untrimmed to the trimmed cell 2, so "500" and "g" give
					// "500g".
					o.setInhalt(o.getInhalt() + value);
					break;
				case 4:
					o.setNormalpreis(getShortPrice(value));
					break;
				case 5:
					// A price cell whose type is not Number, such as a String cell, sets the price
					// to "".
					if (VALUE_NODENAME_NUMBER.equalsIgnoreCase(attributeValue)) {
						o.setAktionspreisEuro(value);
					} else {
						o.setAktionspreisEuro("");
					}

					break;
				case 6:
					o.setAktionsgrundpreisEuro(getShortPrice(value));
					break;
				case 7:
					o.setAktionsgrundpreisAusnahme(value);
					break;
				case 8:
					// Line breaks inside the cell become spaces, so "Nur\nheute" becomes "Nur
					// heute".
					String aktionsTyp = value.replace("\n", " ").trim();
					o.setAktionsTyp(aktionsTyp);
					break;

				default:
					break;
				}
				FIELD_INDEX++;
			}
		}
		o.setImageUrl("");

		return o;

	}
	
	/**
	 * Keeps at most two characters after the first '.'. For example, "1.2345" becomes "1.23",
	 * while "1.5" and "12" come back unchanged.
	 */
	protected String getShortPrice(String p) {
		String ret = p;
		int indexPoint = p.indexOf(".");
		if (indexPoint != -1) {
			ret = p.substring(0,
					indexPoint + 3 > p.length() ? p.length() : indexPoint + 3);
		}
		return ret;
	}

}
