/*
 * Loads the list of deployments, each a DTOGlobal, from three sources in order: a Java-serialized
 * cache file gcn-updates.ser, the XML file gcn-updates.xml in app storage, and the bundled raw
 * resource. load holds a static lock for the whole sequence, and every XML source goes through
 * parse. parse first deletes the serialized cache, then builds a DOM, walks cmn-network,
 * deployments and deployment, and hands each deployment element to parseDeployment. After parsing
 * gcn-updates.xml, load writes the list back to the cache. When parse reads a copied raw resource,
 * it promotes the copy to gcn-updates.xml, so later loads find it on disk.
 */
package com.lanleto.network.parser;

import android.graphics.Bitmap;

import com.lanleto.DTO.DTOGlobal;
import com.lanleto.XmlRes;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.net.ImageLoader;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.network.items.ResponseItem;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class GcnParser implements ResponseParser<ArrayList<DTOGlobal>> {

	protected String sourceUrl = null;
	protected int lastStatus = -1;

	/**
	 * Static and shared by every load call in the process, so two loads never read or rewrite the
	 * cache and XML files at the same time.
	 */
	public static String LOCK="hello";
	
	/**
	 * Each path below assigns global from the cache, from a parse result or from a new empty
	 * ArrayList. Unchecked exceptions thrown while parsing are not caught here and leave the
	 * method.
	 */
	public final ArrayList<DTOGlobal> load() {
		ArrayList<DTOGlobal> global = null;
		
		synchronized(GcnParser.LOCK) {
			InputStream in = null;
			
			long startTime = new Date().getTime();
			UIManager.getInstance().getAppManager().beginUpdate();
			try {
				// getFileStreamPath only resolves names inside the app's private files directory;
				// neither file has to exist yet.
				File gcnSerFile = AppManager.getContext().getFileStreamPath("gcn-updates.ser");
				File gcnXmlFile = AppManager.getContext().getFileStreamPath("gcn-updates.xml");
				
				try {
					// A missing cache throws FileNotFoundException here, which the IOException
					// catch below handles before control falls through to the XML.
					FileInputStream fis = new FileInputStream(gcnSerFile);
					Object obj;
					try {
						ObjectInputStream ois = new ObjectInputStream(fis);
						obj = ois.readObject();
						ois.close();
					} finally {
						// On success ois.close() has already closed fis; this finally still closes
						// it when the ObjectInputStream constructor or readObject throws.
						AppManager.closeQuietly(fis);
					}
					if (obj != null){
						// Null or anything that is not an ArrayList leaves global null, so the XML
						// is parsed. The cast is unchecked, so element types are not verified
						// here.
						if (obj instanceof ArrayList) {
							global = (ArrayList<DTOGlobal>) obj;
						}
					}
					long endTime = new Date().getTime();
					DebugLog.logDebug(getClass().getName(), "(GCNPARSE1) deserialize: "
							+ startTime + "\t End: " + endTime + "\t Duration: "
							+ (endTime - startTime));			
				} catch (ClassNotFoundException e) {
					// Every read failure deletes the cache, so the next load goes straight to the
					// XML instead of failing the same way again.
					clearCache();
					DebugLog.logDebug(getClass().getName(),
							"CCC parse EXCEPTION - " + e.getLocalizedMessage());
					DebugLog.logException(e);
				} catch (IOException e) {
					clearCache();
					DebugLog.logDebug(getClass().getName(),
							"CCC parse EXCEPTION - " + e.getLocalizedMessage());
					DebugLog.logException(e);
				} catch (Exception e) {
					clearCache();
					DebugLog.logDebug(getClass().getName(),
							"CCC parse EXCEPTION - " + e.getLocalizedMessage());
					DebugLog.logException(e);
				}				
				
				// This is opened before the global==null check. When gcn-updates.xml is missing,
				// FileNotFoundException goes to the outer catch and the raw resource is parsed,
				// even if the cache was read successfully.
				FileInputStream fis = new FileInputStream(gcnXmlFile);
				try {
				if(global==null) {
				// parse deletes the serialized cache before parsing, so a cache can only come
				// from the write below.
				NetworkResponse<ArrayList<DTOGlobal>> res = parse(fis);
				// parse returns null when no DOM could be built; throwing here routes that case to
				// the raw-resource fallback below.
				if (res == null) {
					throw new IOException("gcn-updates.xml could not be parsed");
				}
				global = (ArrayList<DTOGlobal>) res.getData();
				long endTime = new Date().getTime();
				DebugLog.logDebug(getClass().getName(),
						"(GCNPARSE1) Start: " + startTime + "\t End: " + endTime + "\t Duration: "
						+ (endTime - startTime));
				
				//serialization of Global CNAME List
					FileOutputStream fos = null;
					// Cache write failures are only logged. The parsed list is still returned, and
					// the next load parses the XML again.
					try {
						fos = new FileOutputStream(gcnSerFile);
						ObjectOutputStream oos = new ObjectOutputStream(fos);
						// writeObject succeeds only if every element is Serializable; otherwise
						// the IOException is logged and no cache is kept.
						oos.writeObject(global);
						oos.close();
					} catch (IOException e) {
						DebugLog.logDebug(getClass().getName(),
								"CCC parse EXCEPTION - " + e.getLocalizedMessage());
						DebugLog.logException(e);
					} finally {
						AppManager.closeQuietly(fos);
					}
				
				long endTime1 = new Date().getTime();
				// endTime is reused as the start, so this duration covers only the cache write and
				// not the parse.
				DebugLog.logDebug(getClass().getName(), "(GCNPARSE1) serialization Start: " + endTime + "\t End: " +
						endTime1 + "\t Duration: " + (endTime1 - endTime));
				} else {
					DebugLog.logDebug(getClass().getName(), "CCC Skipping GCN reload and reparse since got it from serialized file");
				}
				} finally {
					AppManager.closeQuietly(fis);
				}
			} catch (IOException e) {
				// The bundled resource is not a FileInputStream, so parse copies it to temp.xml.
				// After a successful parse it renames that copy to gcn-updates.xml, and later
				// loads read that file. This path does not write the serialized cache.
				DebugLog.logInfo(this, "Failed opening gcn-updates.xml for parsing");
				// If opening the raw resource fails, in stays null and load falls to the
				// empty-list branch below.
				try {
					in = AppManager.getContext().getResources()
							.openRawResource(XmlRes.gcn_updates);
				} catch(Exception ex) {
					DebugLog.logInfo(this, "Failed opening R.raw.gcn_updates for parsing");
				}
				if(in!=null) {
					//Parsed from the bundled raw resource
					NetworkResponse<ArrayList<DTOGlobal>> res = parse(in);
					// A null parse result becomes an empty list, so this path also hands back a
					// non-null list.
					global = res != null ? (ArrayList<DTOGlobal>) res.getData() : new ArrayList<DTOGlobal>();
					long endTime = new Date().getTime();
					DebugLog.logDebug(getClass().getName(),
							"(GCNPARSE2) Start: " + startTime + "\t End: " + endTime + "\t Duration: "
							+ (endTime - startTime));
				} else {
					long endTime = new Date().getTime();
					DebugLog.logDebug(getClass().getName(), "(GCNPARSE3) Start: " + startTime + "\t End: " + endTime + "\t Duration: "
							+ (endTime - startTime));					
					global = new ArrayList<DTOGlobal>();
				}
			}
		}
		return global;
	}
	
	/**
	 * Deletes gcn-updates.ser and ignores the result of delete, so a missing file is not an error.
	 */
	public static void clearCache(){
		File gcnSerFile;
		DebugLog.logDebug("GCNParser", "clearCachedGCN");
		gcnSerFile = AppManager.getContext().getFileStreamPath("gcn-updates.ser");
		gcnSerFile.delete();
	}

	/**
	 * Parses the deployments list; returns null when the document cannot be parsed.
	 */
	@Override
	public final NetworkResponse<ArrayList<DTOGlobal>> parse(InputStream in) {
		DebugLog.logDebug(getClass().getName(), "CCC parse");
		
		// Dropping the cache before parsing means a failed parse leaves no cache behind, so the
		// next load must parse XML again.
		clearCache();
		
		Document document = null;
		File tempFile = null;
		
		NetworkResponse<ArrayList<DTOGlobal>> response = new ResponseItem<ArrayList<DTOGlobal>>();
		ArrayList<DTOGlobal> globals = new ArrayList<DTOGlobal>();
		
		if (in != null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness, getNodeName returns names exactly as written, prefix
			// included, which is what the string comparisons below match against.
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// Feature failures are only logged; the factory keeps the settings already made by the
			// two setters above.
			try {
				factory.setFeature(
						"http://xml.org/sax/features/namespaces",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/validation",
						false);
			} catch (ParserConfigurationException e) {
				DebugLog.logDebug(getClass().getName(), "CCC parse EXCEPTION - " + e.getLocalizedMessage());
				DebugLog.logException(e);
			}
			
			OutputStream os = null;
			try {
				// Non-file streams, such as the raw resource, are copied to temp.xml first, so
				// that after a good parse the copy can be renamed to gcn-updates.xml.
				if(!(in instanceof FileInputStream)) {
					DebugLog.logDebug(getClass().getName(), "CCC parse 1.1");
					tempFile = UIManager.getInstance().getContext().getApplicationContext().getFileStreamPath("temp.xml");
					os = new FileOutputStream(tempFile);
					byte[] buffer = new byte[1024];
					int len;
					// read returns -1 at end of stream, which ends the loop; each pass writes only
					// the len bytes actually read, at most 1024.
					while ((len = in.read(buffer)) >= 0) {
						os.write(buffer, 0, len);
					}
					os.flush();
					os.close();
					// The caller's stream is closed here and replaced by one over the copy, which
					// this method then owns and closes in finally.
					in.close();
					in = new FileInputStream(tempFile);
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				// Every external entity or DTD reference resolves to empty text, so the parser
				// reads nothing beyond the given stream.
				builder.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						//external entities are never loaded
						return new InputSource(new StringReader(""));
					}
				});
				document = builder.parse(in);
			} catch (Exception e) {
				DebugLog.logException(e);
				document = null;
			} finally {
				AppManager.closeQuietly(os);
				// Only streams this method opened are closed. A FileInputStream passed in is left
				// for the caller, and load closes it in its own finally.
				if (tempFile != null) {
					AppManager.closeQuietly(in);
				}
			}
			
			// Returning here skips the rename, so a document that fails to parse never replaces
			// gcn-updates.xml; temp.xml is left in place.
			if (document == null) {
				return null;
			}
			
			if(tempFile!=null) {
				// The copy is promoted only after a successful parse. The boolean result of
				// renameTo is ignored.
				tempFile.renameTo(UIManager.getInstance().getContext().getApplicationContext().getFileStreamPath("gcn-updates.xml"));
			}
			
			NodeList nodes = document.getChildNodes();
			if (nodes != null) {
				Node CMNNetworkNode = null;
				// If no top-level node is named cmn-network, the loop ends holding the last child
				// rather than null, and the search below runs inside that node.
				for (int i = 0; i < nodes.getLength(); i++) {
					CMNNetworkNode = nodes.item(i);
					if (CMNNetworkNode != null
							&& CMNNetworkNode.getNodeName().equals(
									"cmn-network"))
						break;
				}
				nodes = CMNNetworkNode.getChildNodes();
				Node DeploymentsNode = null;
				// The same applies here: without a deployments element, DeploymentsNode ends as
				// the last child examined.
				for (int i = 0; i < nodes.getLength(); i++) {
					DeploymentsNode = nodes.item(i);
					if (DeploymentsNode != null
							&& DeploymentsNode.getNodeName().equals(
									"deployments"))
						break;
				}
				
				nodes = DeploymentsNode.getChildNodes();
				// Only children named deployment are parsed. Whitespace text nodes and other
				// elements are skipped, and null results from parseDeployment are dropped.
				for (int i = 0; i < nodes.getLength(); i++) {
					Node item = nodes.item(i);
					if (item != null
							&& item.getNodeName().equals("deployment")) {
						DTOGlobal glb = parseDeployment(item);
						if (glb != null)
							globals.add(glb);
					}
				}
			} else {
				response.setData(globals);
				return response;
			}
		}

		response.setData(globals);
		// When preferences hold a deployment id and UIManager already has a global list,
		// saveDeployment runs after every parse, including the empty result produced when in is
		// null.
		String deploymentIdentifier = UIManager.getInstance().getAppManager().getStringPrefOrDefault("DEPLOYMENT-ID", null);
		
		DebugLog.logDebug(getClass().getName(), "CCC parse 11,  deploymentID: "+deploymentIdentifier);
		if(deploymentIdentifier!=null && UIManager.getInstance().getGlobalList()!=null) {
			DebugLog.logDebug(getClass().getName(), "CCC parse 11 Will update resolver parameters");
			UIManager.getInstance().saveDeployment(deploymentIdentifier);
		}

		DebugLog.logDebug(getClass().getName(), "CCC parse - done");
		return response;
	}

	/**
	 * Builds one DTOGlobal from a deployment element. Each recognised child section fills its own
	 * fields, and unknown sections are ignored. The id attribute is lower-cased, so stored ids are
	 * always lower case.
	 */
	private static DTOGlobal parseDeployment(Node deployment) {
		DTOGlobal global = new DTOGlobal();
		global.setDeploymentId(deployment.getAttributes().getNamedItem("id")
				.getNodeValue().toLowerCase());

		NodeList nodes = deployment.getChildNodes();
		NodeList nodesG;
		NodeList tempNodesG;
		Node tempNode;

		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Node curr = nodes.item(i);
				if (curr != null && curr.getNodeName().equals("cnamespaces")) {
					nodesG = curr.getChildNodes();
					// cnamesOrdinal counts non-null grandchildren of cnamespaces: the first sets
					// the short name, the second the middle one, and every later one overwrites
					// the long name. For example, <c>a</c><c>b</c><c>c</c><c>d</c> gives short a,
					// middle b, long d. Whitespace text directly under cnamespaces has no
					// children, so it does not count.
					int cnamesOrdinal = 0;
					for (int j = 0; j < nodesG.getLength(); j++) {

						tempNodesG = nodesG.item(j).getChildNodes();
						if (tempNodesG != null) {
							for (int h = 0; h < tempNodesG.getLength(); h++) {

								tempNode = tempNodesG.item(h);
								if (tempNode != null) {
									// getNodeValue returns the text of a text node and null for an
									// element, so an element grandchild still advances the
									// counter, storing a null name.
									String cname = tempNode.getNodeValue();
									if (cnamesOrdinal == 0) {
										global.set_shortCnamespace(cname);
										cnamesOrdinal++;
									} else if (cnamesOrdinal == 1) {
										global.set_middleCnamespace(cname);
										cnamesOrdinal++;
									} else {
										global.set_longCnamespace(cname);
									}
								}
							}
						}
					}
				}

				if (curr != null && curr.getNodeName().equals("names")) {
					nodesG = curr.getChildNodes();
					for (int j = 0; j < nodesG.getLength(); j++) {
						tempNode = nodesG.item(j);
						if (tempNode.getNodeName().equals("long-names")) {
							tempNodesG = tempNode.getChildNodes();
							if (tempNodesG != null) {
								for (int h = 0; h < tempNodesG.getLength(); h++) {
									tempNode = tempNodesG.item(h);
									// Whitespace text nodes inside long-names have no first child,
									// so this check keeps getAttributes from being called on them.
									if (tempNode != null
											&& tempNode.getFirstChild() != null
											&& tempNode.getFirstChild()
													.getNodeValue() != null) {
										// Only the lang values en and he are stored; a later entry
										// with the same lang overwrites an earlier one.
										if (tempNode
												.getAttributes()
												.getNamedItem("lang")
												.getNodeValue().equals("en"))
											global.set_longCountryNameEN(tempNode
													.getFirstChild()
													.getNodeValue());
										if (tempNode
												.getAttributes()
												.getNamedItem("lang")
												.getNodeValue().equals("he"))
											global.set_longCountryNameHE(tempNode
													.getFirstChild()
													.getNodeValue());
									}
								}
							}
						}
					}
				}

				if (curr != null && curr.getNodeName().equals("access")) {
					nodesG = curr.getChildNodes();
					for (int j = 0; j < nodesG.getLength(); j++) {
						// Grandchildren of access are scanned; each recognised name stores its
						// base-url attribute, and a repeated name keeps the last value.
						tempNodesG = nodesG.item(j).getChildNodes();
						if (tempNodesG != null) {
							for (int h = 0; h < tempNodesG.getLength(); h++) {
								tempNode = tempNodesG.item(h);

								if (tempNode != null) {
									if (tempNode.getNodeName().equals(
											"update-discovery"))
										global.set_updateServer(tempNode
												.getAttributes()
												.getNamedItem("base-url")
												.getNodeValue());

									if (tempNode.getNodeName().equals(
											"resolver"))
										global.set_resolveServer(tempNode
												.getAttributes()
												.getNamedItem("base-url")
												.getNodeValue());

									if (tempNode.getNodeName().equals(
											"provisioning"))
										global.setProvisioningServer(tempNode
												.getAttributes()
												.getNamedItem("base-url")
												.getNodeValue());
								}
							}
						}
					}
				}

				if (curr != null && curr.getNodeName().equals("info")) {
					nodesG = curr.getChildNodes();
					for (int j = 0; j < nodesG.getLength(); j++) {
						tempNode = nodesG.item(j);
						// Stores the untrimmed text of the element's first child; a repeated
						// element keeps the last value.
						if (tempNode.getNodeName().equals("default-country-code"))
							global.setDefaultCountryCode(tempNode
									.getFirstChild().getNodeValue());
					}
				}

				if (curr != null && curr.getNodeName().equals("thumbnails")) {
					nodesG = curr.getChildNodes();
					for (int j = 0; j < nodesG.getLength(); j++) {
						tempNode = nodesG.item(j);
						// The name test runs first, so whitespace text nodes never reach
						// getAttributes; only type standard is decoded.
						if (tempNode.getNodeName().equals("thumbnail")
								&& tempNode.getAttributes()
										.getNamedItem("type").getNodeValue()
										.equals("standard")) {
							// The data URI text is trimmed before decoding. A failed decode
							// returns null and leaves any image already set.
							Bitmap image = ImageLoader.decodeDataUri(tempNode
									.getFirstChild().getNodeValue().trim());
							if (image != null) {
								global.set_normalImage(image);
							}
						}
					}
				}

				if (curr != null && curr.getNodeName().equals("properties")) {
					nodesG = curr.getChildNodes();
					for (int j = 0; j < nodesG.getLength(); j++) {
						tempNode = nodesG.item(j);
						if (tempNode.getNodeName().equals("features")) {
							tempNodesG = tempNode.getChildNodes();
							for (int h = 0; h < tempNodesG.getLength(); h++) {
								// Any active value other than exactly 1, such as true or 0, turns
								// the feature off.
								if (tempNodesG.item(h).getNodeName()
										.equals("reserve-and-reclaim"))
									global.setReserveActive(tempNodesG.item(h)
											.getAttributes()
											.getNamedItem("active")
											.getNodeValue().equals("1"));
								if (tempNodesG.item(h).getNodeName()
										.equals("private-client-registration"))
									global.setRegistrationActive(tempNodesG
											.item(h).getAttributes()
											.getNamedItem("active")
											.getNodeValue().equals("1"));
							}
						}
					}
				}
			}
		} else
			return null;
		// Returned even when no section matched, in which case only the deployment id is set.
		return global;

	}

}
