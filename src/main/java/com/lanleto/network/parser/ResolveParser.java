/*
 * Turns an XML resolve response from a stream into a ResolveResponse. Depending on the status
 * attribute of a response element under the top-level cmnp node, the result holds one contact, a
 * contact list, or an error text. parse builds a DOM, finds the data and hands each contact
 * element to parseContact. parseContact fills a DTOContact tag by tag, turns extended-data into
 * image maps and stores inline or thumbnail images through the ContactsManager singleton, which
 * yields a picture id. The static transformer is shared by every instance, and initTransformer
 * must have set it before nodeToString runs.
 */
package com.lanleto.network.parser;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lanleto.DTO.BaseDTO;
import com.lanleto.DTO.CodedKey;
import com.lanleto.DTO.ContactList;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.ExtendedDataEnum;
import com.lanleto.DTO.ImageData;
import com.lanleto.DTO.ImageDataMap;
import com.lanleto.DTO.ImageKind;
import com.lanleto.DTO.NamedDTO;
import com.lanleto.jsonutil.jsonjava.JsonConverter;
import com.lanleto.logic.contacts.ContactSource;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.network.items.ResolveResponse;
import com.lanleto.util.AppManager;
import com.lanleto.util.Base642;
import com.lanleto.util.FeatureFlags;
import com.lanleto.util.HashUtil;
import com.lanleto.util.ImageFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class ResolveParser implements ResponseParser<BaseDTO> {

	/**
	 * Shared by all instances and threads; created once by initTransformer and used under its own
	 * monitor by nodeToString.
	 */
	private static Transformer transformer;

	/**
	 * Starts at -1 and is not assigned anywhere in this class.
	 */
	protected int statusCode = -1;
	
	/**
	 * Data-URI headers that may come before inline base64 logo text. prefixLength checks them in
	 * this order, and maxPrefixLength takes the longest one, the 23-character jpeg header (the png
	 * and gif headers are 22 characters).
	 */
	private static final String[] imageDataPrefixes = new String[] {
		"data:image/png;base64,",
		"data:image/jpeg;base64,",
		"data:image/gif;base64,"
	};

	/**
	 * Returns null when the stream is null, the XML fails to parse, there is no response element,
	 * or no response has status 2000, 2006, 4004 or 4009. Each handled status returns at once, so
	 * a later response element is only reached when an earlier one has an unhandled status.
	 */
	@Override
	public final NetworkResponse<BaseDTO> parse(InputStream xml) {
		boolean found = false;

		ResolveResponse baseDTO = null;

		if (xml != null) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// If the factory rejects these features, parsing still goes ahead without them.
			try {
				// Refuse external entities in server responses
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// The parser does not support these features
			}

			Document doc = null;
			// Every failure is logged and swallowed, which leaves doc null so that parse returns
			// null.
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(xml);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				DebugLog.logException(e);
			} catch (SAXException e) {
				e.printStackTrace();
				DebugLog.logException(e);
			} catch (IOException e) {
				e.printStackTrace();
				DebugLog.logException(e);
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logException(e);
			}

			if (doc != null) {
				// The document's children are its top-level nodes; the scan stops at the first one
				// named cmnp and leaves it in node.
				NodeList list = doc.getChildNodes();
				Node node = null;
				if (list != null) {
					// we should to find cmnp node
					found = false;
					for (int i = 0; i < list.getLength() && !found; i++) {
						node = list.item(i);
						if (node != null && node.getNodeName().equals("cmnp")) {
							found = true;
						}
					}

					list = node.getChildNodes();

					if (list != null) {
						for (int i = 0; i < list.getLength(); i++) {
							node = list.item(i);
							// cases for export BaseDTO from cmnp
							if (node != null
									&& node.getNodeName()
											.equals("response")) {
								// Both attributes are read without guards, and the status text
								// must parse as an integer for the switch below.
								String messageStatus = node.getAttributes()
										.getNamedItem("status")
										.getNodeValue();
								String actionId = node.getAttributes()
										.getNamedItem("id")
										.getNodeValue();

								switch (Integer.parseInt(messageStatus)) {
								// Only the first contact child becomes the response data; if there
								// is no contact child, the method returns null.
								case 2000:
									NodeList nList = node.getChildNodes();
									for (int k = 0; k < nList.getLength(); k++) {
										node = nList.item(k);
										if (node != null
												&& node.getNodeName().equals(
														"contact")) {
											DTOContact contact = parseContact(node);
											baseDTO = new ResolveResponse();
											baseDTO.setData(contact);
											return baseDTO;
										}
									}

									return baseDTO;
								// Contacts are gathered into a ContactList labelled with the
								// response id. Internal callnames blocks add to it, and so do
								// children that match neither check.
								case 2006: // contact list
									nList = node.getChildNodes();
									ContactList contactList = new ContactList(
											actionId);
									for (int k = 0; k < nList.getLength(); k++) {
										Node childNode = nList.item(k);
										// The internal check runs first. Each check logs a caught
										// exception when an attribute is missing, so a block
										// without these attributes falls through to the last
										// branch.
										if (childNode != null
												&& childNode.getNodeName()
														.equals("contacts")
												&& isInternalCallNames(childNode)) {

											NodeList contactNodes = childNode
													.getChildNodes();

											for (int i1 = 0; i1 < contactNodes
													.getLength(); i1++) {
												Node contactNode = contactNodes
														.item(i1);
												if (contactNode != null
														&& contactNode
																.getNodeName()
																.equals("contact")) {
													DTOContact dtoContact = parseContact(contactNode);
													contactList.addContact(dtoContact);
												}
											}

										} else if (childNode != null
												&& childNode.getNodeName()
														.equals("contacts")
												&& isExternalCallNames(childNode)) {

											// Contacts from external callnames blocks are parsed
											// into this local list, not into contactList.
											ArrayList<DTOContact> dtoContacts = new ArrayList<DTOContact>();
											NodeList contactNodes = childNode
													.getChildNodes();

											for (int i1 = 0; i1 < contactNodes
													.getLength(); i1++) {
												Node contactNode = contactNodes
														.item(i1);
												if (contactNode != null
														&& contactNode
																.getNodeName()
																.equals("contact")) {
													DTOContact dtoContact = parseContact(contactNode);
													dtoContacts.add(dtoContact);
												}
											}
										} else { // parse all other XML
													// responses
											NodeList contactNodes = childNode
													.getChildNodes();

											for (int i1 = 0; i1 < contactNodes
													.getLength(); i1++) {
												Node contactNode = contactNodes
														.item(i1);
												if (contactNode != null
														&& contactNode
																.getNodeName()
																.equals("contact")) {
													DTOContact dtoContact = parseContact(contactNode);
													contactList.addContact(dtoContact);
												}
											}
										}
									}

									baseDTO = new ResolveResponse();

									// An empty list is reported as null data, not as an empty
									// ContactList.
									if (contactList.getContacts().size() != 0) {
										baseDTO.setData(contactList);
									} else {
										baseDTO.setData(null);
									}

									return baseDTO;
								// Both statuses are handled alike. The first text element inside
								// an error element becomes a NamedDTO named by that message, so
								// <error><text>Not found</text></error> gives the name "Not
								// found". An empty text element gives "".
								case 4004:
								case 4009:
									NodeList chl = node.getChildNodes();
									for (int i1 = 0; i1 < chl.getLength(); i1++) {
										node = chl.item(i1);
										if (node != null
												&& node.getNodeName().equals(
														"error")) {
											NodeList error = node
													.getChildNodes();
											for (int i2 = 0; i2 < error
													.getLength(); i2++) {
												node = error.item(i2);
												if (node != null
														&& node.getNodeName()
																.equals("text")) {
													String text = node.getFirstChild() == null ? null
															: node.getFirstChild().getNodeValue();
													NamedDTO namedDTO = new NamedDTO(
															actionId);
													namedDTO.setName(text == null ? ""
															: text);
													baseDTO = new ResolveResponse();
													baseDTO.setData(namedDTO);
													return baseDTO;
												}
											}
										}
									}
									return baseDTO;
								}

							}
						}
					}
				}
			}
		}
		return baseDTO;
	}

	/**
	 * True only for source internal, originator CMN and type callnames. A missing attribute makes
	 * getNamedItem return null, and the exception that follows is caught, so the result is false.
	 */
	private static boolean isInternalCallNames(Node childNode) {
		boolean isCallNames = false;
		try {
			String source = childNode.getAttributes()
					.getNamedItem("source").getNodeValue();
			String originator = childNode.getAttributes()
					.getNamedItem("originator")
					.getNodeValue();
			String type = childNode.getAttributes()
					.getNamedItem("type").getNodeValue();
			if ("internal".equals(source) && "CMN".equals(originator)
					&& "callnames".equals(type)) {
				isCallNames = true;
			}
		} catch (Exception e) {
			Log.e("Base Parser", "Old version xml received");
			e.printStackTrace();
			DebugLog.logException(e);
		}
		return isCallNames;
	}

	/**
	 * Same pattern for source external, originator GOOGLE and type callnames; missing attributes
	 * also give false.
	 */
	private static boolean isExternalCallNames(Node contactsNode) {
		boolean isExternalCallNames = false;
		try {
			String source = contactsNode.getAttributes()
					.getNamedItem("source").getNodeValue();
			String originator = contactsNode.getAttributes()
					.getNamedItem("originator")
					.getNodeValue();
			String type = contactsNode.getAttributes()
					.getNamedItem("type").getNodeValue();
			if ("external".equals(source) && "GOOGLE".equals(originator)
					&& "callnames".equals(type)) {
				isExternalCallNames = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
		return isExternalCallNames;
	}
	
	/**
	 * Builds the shared transformer once, with no XML declaration and with indentation. The
	 * throwaway transform writes into a writer that is then discarded. If newTransformer throws,
	 * the exception is printed and transformer stays null.
	 */
	public static void initTransformer() {
		try {
			if (transformer == null) {
				DebugLog.logDebug("ResolveParser",
						"nodeToStringTransformer is null, creating");
				TransformerFactory tf = TransformerFactory.newInstance();

				transformer = tf.newTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
						"yes");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				StringWriter writer = new StringWriter();
				Result result = new StreamResult(writer);
				Source source = new DOMSource();
				// Dummy transform
				transformer.transform(source, result);
			} else {
				DebugLog.logDebug("ResolveParser",
						"nodeToStringTransformer already initialized");
			}
		} catch (TransformerException ex) {
			ex.printStackTrace();
		}
	}

	// Translate the node into XML
	private static String nodeToString(Node node) {
		
		// Output includes the node's own tag, so an extended-data element is serialized with its
		// wrapper. The lock expression is evaluated before initTransformer runs, so transformer
		// must already be non-null here. On a TransformerException, whatever the writer holds is
		// returned, possibly "".
		synchronized (transformer) {
			StringWriter sw = new StringWriter();
			try {
				initTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
						"yes");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.transform(new DOMSource(node), new StreamResult(sw));
			} catch (TransformerException te) {
				System.out.println("nodeToString Transformer Exception");
			}
			return sw.toString();
		}
	}

	/**
	 * Walks the direct children of one contact element, and a repeated tag overwrites the earlier
	 * value. The order of children matters: the logo branch can only reuse an existing picture if
	 * name and cnamespace came before it.
	 */
	private DTOContact parseContact(Node contactNode) {
		DTOContact contact = new DTOContact();
		String nodeValue = "";
		NodeList list = contactNode.getChildNodes();

		Node node;
		boolean contactNotEmpty = false;
		for (int j = 0; j < list.getLength(); j++) {
			node = list.item(j);
			// Recomputed for each child; it means this child has a first child. Single-value tags
			// are read only when it holds, so an empty <tel/> leaves tel unset rather than storing
			// "".
			contactNotEmpty = node != null
					&& node.getFirstChild() != null;
			if (node != null && node.getNodeName().equals("name")) {
				// Joins the values of all children, so a name split across a text node and a CDATA
				// node is rebuilt whole.
				NodeList subList = node.getChildNodes();
				String name = "";
				for (int k = 0; k < subList.getLength(); k++) {
					Node cnode = subList.item(k);
					String s = cnode.getNodeValue();
					if (s != null) {
						name += s;
					}
				}
				if (name == null) {
					name = "";
				}
				contact.setName(name);
			} else if (node != null
					&& node.getNodeName().equals("full-name")) {
				NodeList subList = node.getChildNodes();
				String fullName = "";
				for (int k = 0; k < subList.getLength(); k++) {
					Node cnode = subList.item(k);
					String s = cnode.getNodeValue();
					if (s != null) {
						fullName += s;
					}
				}
				if (fullName == null) {
					fullName = "";
				}

				contact.setFullName(fullName);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("tel")) {
				// Only the first child's value is used, so a value split over several nodes keeps
				// just its first piece.
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setTel(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("display-number")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setDisplayNumber(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("address")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setAddress(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("email")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setEmail(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("url")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setUrl(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("cnamespace")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setcNamespace(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("skype")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setSkypeName(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("twitter")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setTwitterName(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("facebook")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setFacebookName(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("icq")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setICQName(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("linkedin")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setLinkedinName(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("msn-messenger")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setWinLiveName(nodeValue);
			} else if (contactNotEmpty
					&& node.getNodeName().equals("google-plus")) {
				nodeValue = node.getFirstChild().getNodeValue();
				if (nodeValue == null) {
					nodeValue = "";
				}

				contact.setGooglePlusName(nodeValue);
			} else if (node != null
					&& node.getNodeName().equals("billboard-title")) {
				String billboard = "";
				// Billboard text is joined from all child values, like the name.
				for (int k = 0; k < node.getChildNodes().getLength(); k++) {
					String s = node.getChildNodes().item(k).getNodeValue();
					if (s != null) {
						billboard += s;
					}
				}
				if (billboard == null) {
					billboard = "";
				}
				contact.setBillboard(billboard);
				
			} else if (contactNotEmpty
					&& node.getNodeName().equals("default-logo")) {
				// parseBoolean gives true only for "true" in any letter case; any other text gives
				// false.
				contact.setDefaultImage(Boolean.parseBoolean(node
						.getFirstChild().getNodeValue()));
			} else if (contactNotEmpty
					&& node.getNodeName().equals("roid")) {
				contact.setROID(node.getFirstChild().getNodeValue());
			} else if (contactNotEmpty
					&& node.getNodeName().equals("source")) {
				contact.setSource(node.getFirstChild().getNodeValue());
			} else if (node != null
					&& node.getNodeName().equals("extended-data")) {
				NodeList lchild = node.getChildNodes();
				
				// The whole element is converted to JSON first; if conversion fails, json stays
				// "{}" and parsing of the items goes on.
				String nodeString = nodeToString(node);
				
				String json = "{}";
				try {
					json =JsonConverter.convert(nodeString).toString();
				} catch (Exception e) {
					DebugLog.logErrorWithTrace(this, "GGG Got exception when converting node to json", e);
					DebugLog.logDebug(this, "GGG Bad XML: " + nodeString);
				}
				DebugLog.logDebug(this, "GGG EXTENDED_DATA JSON for " + contact.getName() + ": " + json);
				for (int k = 0; k < lchild.getLength(); k++) {
					Node extendedDataItem = lchild.item(k);
					for (ExtendedDataEnum extendedDataEnum: ExtendedDataEnum.values()) {
						// Each child whose tag equals an ExtendedDataEnum xmlTag updates that
						// enum's ImageDataMap from the contact, and the map is stored back at the
						// end.
						if (extendedDataItem.getNodeName().equals(extendedDataEnum.xmlTag)) {
							ImageDataMap imageMap = contact.getExtednedData(extendedDataEnum);
							NodeList keyItems = extendedDataItem.getChildNodes();
							// For IMAGES, a non-empty large or small text becomes the thumbnail of
							// a fresh bean, stored under LARGE_IMAGE or SMALL_IMAGE.
							if (extendedDataEnum == ExtendedDataEnum.IMAGES) {
								for (int j1 = 0; j1 < keyItems.getLength(); j1++) {
									for (CodedKey key: extendedDataEnum.getDataEnum()) {
										Node keyItem = keyItems.item(j1);
										if (keyItem.getNodeName().equals(key.getKey())) {
											ImageData largeImageData = extendedDataEnum.getBeanForType();
											ImageData smallImageData = extendedDataEnum.getBeanForType();
											NodeList thumbnail = keyItem.getChildNodes();
											for (int l = 0; l < thumbnail.getLength(); l++) {
												if (thumbnail.item(l).getNodeName().equals("large")) {
													String url = thumbnail.item(l).getTextContent();
													if (!AppManager.isNullOrEmpty(url)) {
														largeImageData.setThumbnail(url);
														imageMap.putImageData(ImageKind.LARGE_IMAGE, largeImageData);
													}
												} else if (thumbnail.item(l).getNodeName().equals("small")) {
													String url = thumbnail.item(l).getTextContent();
													if (!AppManager.isNullOrEmpty(url)) {
														smallImageData.setThumbnail(url);
														imageMap.putImageData(ImageKind.SMALL_IMAGE, smallImageData);
													}
												}
											} // l
										}
									} // key
								}
							} else {
								for (int j1 = 0; j1 < keyItems.getLength(); j1++) {
									for (CodedKey key: extendedDataEnum.getDataEnum()) {
										Node keyItem = keyItems.item(j1);
										// The icq key needs no matching tag. For every child item,
										// it stores a bean with url "EXTENDED_DATA" and the whole
										// extended-data JSON as its thumbnail.
										if (key.getKey().equals("icq")) {
											ImageData imageData = extendedDataEnum.getBeanForType();
											imageData.setUrl("EXTENDED_DATA");
											imageData.setThumbnail(json);
											imageMap.putImageData(key, imageData);
										} else {
											// For other keys, the id child supplies the url and
											// the url child supplies the thumbnail; the bean is
											// stored only when both are non-empty.
											if (keyItem.getNodeName().equals(key.getKey())) {
												ImageData imageData = extendedDataEnum.getBeanForType();
												NodeList thumbnail = keyItem.getChildNodes();
												for (int l = 0; l < thumbnail.getLength(); l++) {
													if (thumbnail.item(l).getNodeName().equals("id")) {
														String contentId = thumbnail.item(l).getFirstChild().getNodeValue();
														imageData.setUrl(contentId);
													} else if (thumbnail.item(l).getNodeName().equals("url")) {
														String url = thumbnail.item(l).getFirstChild().getNodeValue();
														imageData.setThumbnail(url);
													}
												} // l
												if (!TextUtils.isEmpty(imageData.getUrl()) && !TextUtils.isEmpty(imageData.getThumbnail())) {
													imageMap.putImageData(key, imageData);
												}
											}
										}
									} // key
								}
							}
							contact.setExtendedData(extendedDataEnum, imageMap);
						}
					}
				}
			} else if (node != null && node.getNodeName().equals("logo")) {
				NodeList logo = node.getChildNodes();
				// A logo with a null child list or exactly one child is treated as inline base64
				// text; any other logo is read as structured image-url items.
				if (logo == null || logo.getLength() == 1) {
					int pictureId = -1;
					String imageBase64 = null;
					if (contactNotEmpty) {
						imageBase64 = node.getFirstChild().getNodeValue();
					}

					// Needs at least 23 characters, which is the longest prefix length. A matched
					// prefix is cut off, for example the first 22 characters of
					// "data:image/png;base64,iVBOR…". prefixLength returns -1 when nothing
					// matches, which Math.max turns into 0, so unprefixed base64 is kept whole.
					if (!TextUtils.isEmpty(imageBase64) && imageBase64.length() + 1 > maxPrefixLength()) {
						imageBase64 = imageBase64.substring(Math.max(0, prefixLength(imageBase64)), imageBase64.length());
						// Removes line breaks from wrapped base64 before decoding.
						imageBase64 = imageBase64.replace("\n", "");
						try {
							byte[] data = Base642.decode(imageBase64);
							// With name and cnamespace set, the md5 of "name@cnamespace" looks up
							// an existing picture to overwrite; otherwise, or when none is found,
							// a new image is inserted. If any step throws, pictureId keeps its
							// last value, possibly -1, and is still set on the contact.
							if (!AppManager.isNullOrEmpty(contact.getName()) && !AppManager.isNullOrEmpty(contact.getcNamespace())) {
								final String externalId = HashUtil.md5(contact.getName().concat("@").concat(contact.getcNamespace()));
								pictureId = ContactsManager.getInstance().getPictureIdByExternalId(externalId);
								if (pictureId != -1) {
									ContactsManager.getInstance().savePhotoBytes(data, pictureId);
								}
							}
							if (pictureId == -1) {
								pictureId = ContactsManager.getInstance().insertImage(data);
							}
						} catch (Exception e) {
							DebugLog.logErrorWithTrace(this, "", e);
						}
						contact.setPictureId(pictureId);
						System.gc();
					}
					
				} else {
					for (int i = 0; i < logo.getLength(); i++) {
						Node logoItem = logo.item(i);
						if (logoItem != null && "image-url".equals(logoItem.getNodeName())) {
							// image-url is the only structured logo item stored on the contact.
							contact.setImageUrl(logoItem.getFirstChild().getNodeValue());
						} else if (logoItem != null && "change-date".equals(logoItem.getNodeName())) {
							logoItem.getFirstChild().getNodeValue();
						} else if (logoItem != null && "default".equals(logoItem.getNodeName())) {
							logoItem.getFirstChild().getNodeValue();
						}
					}
				}

			}
		}
		// A missing cnamespace counts as empty, so name Bob with no namespace hashes "Bob@".
		contact.setExternalId(HashUtil.md5(contact.getName().concat("@").concat(contact.getcNamespace() == null ? "" : contact.getcNamespace())));
		// When an IMAGES small thumbnail exists, pictureId is replaced: it is -1 unless the
		// analytics flag is off, the URL is non-empty, and the image fetched on this thread is
		// inserted. This can override a picture id set from an inline logo.
		ImageDataMap extendedDataImages = contact.getExtednedData(ExtendedDataEnum.IMAGES);
		if (extendedDataImages != null) {
			ImageData smallImageData = extendedDataImages.getImageData(ImageKind.SMALL_IMAGE);
			if (smallImageData != null) {
				final String imageUrl = smallImageData.getThumbnail();
				int pictureId = -1;

				if (!FeatureFlags.analyticsEnabled && !AppManager.isNullOrEmpty(imageUrl)) {
					contact.setImageUrl(imageUrl);
					ImageFetcher imageFetcher = new ImageFetcher(imageUrl);
					Bitmap bm = imageFetcher.loadThumbnail();
					if (bm != null) {
						try {
							pictureId = ContactsManager.getInstance().insertBitmapImage(bm);
						} catch (Exception e) {
							DebugLog.logErrorWithTrace(this, "Error getting avatar small image", e);
						}
					}
				}
				contact.setPictureId(pictureId);
			}
		}
		// Every parsed contact is tagged with the RESOLVER source code before it is returned.
		contact.setType(ContactSource.RESOLVER.code);
		contact.updateStatus(1);
		return contact;
	}
	
	/**
	 * Recomputed on each call; with the current prefixes it returns 23.
	 */
	private static int maxPrefixLength() {
		int maxLength = 0;
		for (String prefix : imageDataPrefixes) {
			if (prefix.length() > maxLength) {
				maxLength = prefix.length();
			}
		}
		return maxLength;
	}

	/**
	 * Returns the length of the first matching prefix, or -1 for empty or unprefixed text; the
	 * caller clamps -1 to 0.
	 */
	private static int prefixLength(String imageData) {
		if (!TextUtils.isEmpty(imageData)) {
			for (String prefix : imageDataPrefixes) {
				if (imageData.startsWith(prefix)) {
					return prefix.length();
				}
			}
		} 
		return -1;
	}

}
