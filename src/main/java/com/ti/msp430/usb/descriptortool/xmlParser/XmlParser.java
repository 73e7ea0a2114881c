/*
 * Loads an XML help file into a DOM when constructed, then looks up help entries among the direct
 * children of the root element. getHelperByTitle scans those children for the first element with
 * any attribute whose value equals the title, and fills a HelpStringsInfo from the text of its
 * Description and Association children. The node field is a cursor shared by every navigation
 * method, so setFirstNodeChild must succeed before setNextNodeChild is called.
 */
package com.ti.msp430.usb.descriptortool.xmlParser;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {
	
	DOMParser parser = new DOMParser();
	private String filename;
	private Document helpDocument;
	private Node node = null;

	
	public XmlParser(String filename) {
		this.filename = filename;

			// External entities are turned off before parsing, so entity references are not loaded
			// from outside the file.
			try {
				// do not resolve external entities
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.parse(filename);
				helpDocument = parser.getDocument();
			} catch(Exception e) {
				// Any parse failure surfaces as an unchecked exception, so no instance exists with
				// a null helpDocument.
				throw new IllegalArgumentException("Cannot read the help file " + filename, e);
			}
	}
	
	public boolean setFirstNodeChild() {
		node = helpDocument.getDocumentElement().getFirstChild();
	
		if(node == null) {
			return false;
		}
	
		return true;
	}
	
	public boolean setNextNodeChild() {
		// If node is null here, because setFirstNodeChild was never called or an earlier step
		// returned false, this throws NullPointerException.
		node = node.getNextSibling();

		if(node == null) {
			return false;
		}

		return true;
	}
	
	private boolean setNextSibling() {
		node = node.getNextSibling();

		if(node == null) {
			return false;
		}
		
		return true;
	}
	
	public void getAllTitle(){
		
	}
	
	public HelpStringsInfo getHelperByTitle(String title){
		HelpStringsInfo hsi = new HelpStringsInfo();
	
		node = helpDocument.getDocumentElement().getFirstChild();
		while (node != null) {
			// switch statement to find out element type
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				// get the attributes
				NamedNodeMap attrs = node.getAttributes();
				int nbAttrs = attrs.getLength();
				for (int i = 0; i < nbAttrs; i++) {
					Attr attr = (Attr) attrs.item(i);
					
					// Any attribute's value is compared, whatever its name, and the first matching
					// element wins.
					if(attr.getNodeValue().equals(title)) {
						// Set title
						hsi.setTitle(attr.getNodeValue());
						
						// Find and Set description + association
						NodeList nodeList = node.getChildNodes();
						for(int j=0; j < nodeList.getLength(); j++) {
							Node description = nodeList.item(j);
							if(description.getNodeType() == Node.ELEMENT_NODE) {
								if(description.getNodeName().equals("Description")) {
									NodeList nodeList2 = description.getChildNodes();
									for(int k=0; k < nodeList2.getLength(); k++) {
										Node description2 = nodeList2.item(k);
										if(description2.getNodeType() == Node.TEXT_NODE) {
											// Each text child overwrites the previous one, so if a
											// comment splits the text in two, only the last part
											// is kept.
											hsi.setDescription(description2.getNodeValue());
										}
									}
								} else if(description.getNodeName().equals("Association")) {
									NodeList nodeList2 = description.getChildNodes();
									for(int k=0; k < nodeList2.getLength(); k++) {
										Node description2 = nodeList2.item(k);
										if(description2.getNodeType() == Node.TEXT_NODE) {
											hsi.setAssociation(description2.getNodeValue());
										}
									}
								}
							}
						}
						
						return hsi;
					}
				}
				break;

			// entity reference
			case Node.ENTITY_REFERENCE_NODE:
				System.out.println("&" + node.getNodeName() + ";");
				break;

			case Node.PROCESSING_INSTRUCTION_NODE:
				System.out.println("<?" + node.getNodeName());
				String data = node.getNodeValue();
				if ((data != null) && (data.length() > 0)) {
					System.out.println(" " + data);
				}
				System.out.println("?>");
				break;

			case Node.CDATA_SECTION_NODE:
				System.out.println("<![CDATA[" + node.getNodeValue() + "]]>");
				break;
			}

			node = node.getNextSibling();
		}

		// With no match, the result is the fresh HelpStringsInfo that no setter has touched, not
		// null.
		return hsi;
	}
}
