package com.lanleto.network.parser;

import com.lanleto.DTO.AppConfig;
import com.lanleto.DTO.AppSettings;
import com.lanleto.DTO.DefaultInfo;
import com.lanleto.DTO.ExtraInfo;
import com.lanleto.DTO.InfoRegistry;
import com.lanleto.DTO.LanguageInfo;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.DefaultParseResult;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.ui.UIManager;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class implements ResponseParser and is responsible to parse UpdateXml response in the AppConfig
 * object
 */
public final class UpdateXmlParser implements ResponseParser<AppConfig>{
	
	/**
	 * Declared as Object but holds a String, so getNodeName().equals(versionTag) compares text
	 * just as a String literal would.
	 */
	private static final Object versionTag = "version";
		
	//Values a client element is matched against
	private String platform = null;
	private String sdkVersion = null;
	private String platformVersion = null;
	private String appGroup = null;
	private String cnamespace = null;
	private String deviceModel = null;
	
	private String language = null;
	
	/**
	 * The device and settings values are read once here, so each parser instance matches clients
	 * against the state at construction time.
	 */
	public UpdateXmlParser(){
		platform = UIManager.getInstance().getResolverAddress();
		sdkVersion = android.os.Build.VERSION.SDK;
		
		// Maps the API level to its release name so that a client's platform-version may name
		// either one. For example, SDK "8" gives "2.2", and both "8" and "2.2" then match in the
		// exact pass.
		if (sdkVersion.equals("3")){
			platformVersion = "1.5";
		}else if (sdkVersion.equals("4")){
			platformVersion = "1.6";
		}else if (sdkVersion.equals("5")){
			platformVersion = "2.0";
		}else if (sdkVersion.equals("6")){
			platformVersion = "2.0.1";
		}else if (sdkVersion.equals("7")){
			platformVersion = "2.1";
		}else if (sdkVersion.equals("8")){
			platformVersion = "2.2";
		}else if (sdkVersion.equals("9")){
			platformVersion = "2.3";
		}else if (sdkVersion.equals("10")){
			platformVersion = "2.3.3";
		}else if (sdkVersion.equals("11")){
			platformVersion = "3.0";
		}else{
			// Unlisted levels get an empty release name, so only the API level string itself can
			// match in the exact-version pass.
			platformVersion = "";
		}
		
		appGroup = UIManager.getInstance().getStringSetting("APP_GROUP", "");
		// When no home location is set, "il" is the namespace matched against.
		cnamespace = (UIManager.getInstance().getHomeLocation() == null) ? "il" : UIManager.getInstance().getHomeLocation();
		deviceModel = android.os.Build.MODEL;
		
		language = UIManager.getInstance().getLanguage();
	}

	/**
	 * This method parses the InputStream that represents the UpdateServer response. It is built with 
	 * several Nodes that represent updatable fields<br/>
	 * Parsing the data results with creating the AppConfig object.<br/>
	 */
	@Override
	public NetworkResponse<AppConfig> parse(InputStream resource) {
		NetworkResponse<AppConfig> response = new DefaultParseResult();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document root = null; 
		Node nodeToParse = null; //Keeps the root node at each step of the parsing
		AppConfig retVal = null;
		
		//Creates the UpdateXml DOM object
		if(resource != null){
			//Disable external entities where the parser supports it
			try {
				// A failure to set these features is ignored, and parsing goes on with the factory
				// defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				//The parser does not support these features
			}
			// Any failure here is logged and leaves root null, which returns an empty response
			// below.
			try {
				builder = factory.newDocumentBuilder();
				root = builder.parse(resource);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				DebugLog.logException(e);
			}
			catch (SAXException e) {
				e.printStackTrace();
				DebugLog.logException(e);
			}
			catch (IOException e) {
				e.printStackTrace();
				DebugLog.logException(e);
			}
			catch (Exception e) {
				e.printStackTrace();
				DebugLog.logException(e);
			}
		}else{
			// A null stream gives a response whose result is null.
			response.setData(retVal);
			//If the data retrieved from the server is empty we return an empty response
			return response;
		}
		
		if(root == null){
			//If the document could not be parsed we return an empty response
			return response;
		}
		
		NodeList list = root.getChildNodes();
		
		if(list == null){
			//If we didn't find any children for the document we return an empty object.
			return response;
		}
		
		//Step One -> Cut the 'root' element of the document. 
		for(int i = 0 ; i < list.getLength() ; ++i){
			nodeToParse = list.item(i);
			if((nodeToParse != null) && (nodeToParse.getNodeName().equals("updates"))){
				break;
			}
		}
		
		list = nodeToParse.getChildNodes();
		
		if(list == null){
			//If we didn't find any children for the root, we return an empty object.
			return response;
		}
		
		//Step Two -> Cut the 'updates' element of the document.
		for(int i = 0 ; i < list.getLength() ; ++i){
			// After this loop, list still holds every child of 'updates'. The resources,
			// configuration and global lookups below all search it as sections.
			nodeToParse = list.item(i);
			if((nodeToParse != null) && (nodeToParse.getNodeName().equals("software"))){
				break;
			}
		}
		
		//The children of 'updates' hold the sections searched below
		NodeList sections = list;
		
		//Step Three -> Read the application data of the matching client
		NamedNodeMap map = null;
		NodeList l = null;
		String desc=null,downloadUrl=null,lang=null,priority=null,version=null;
		
		// Picks the client child of 'software' that matches this device. matchChild prefers an
		// exact platform version over "*".
		nodeToParse = matchChild(nodeToParse);
		//nodeToParse should now point to the correct platform child
		if(nodeToParse != null){
			//Step Four -> Select the application from the platform
			list = nodeToParse.getChildNodes();
			for(int i = 0 ; i < list.getLength() ; ++i){
				nodeToParse = list.item(i);
				if((nodeToParse != null) && (nodeToParse.getNodeName().equals("application"))){
					break;
				}
			}
			//nodeToParse should now point to the application information
			if(nodeToParse != null){
				list = nodeToParse.getChildNodes();
				
				// An AppConfig exists only once an application element is found. Every later
				// section is read only when it is non-null; otherwise the result stays null.
				retVal = new AppConfig();
				//Step Five -> Retrieving the application data
				for(int i = 0 ; i < list.getLength() ; ++i){
					Node child = list.item(i);
					if((child != null) && (child.getNodeName().equals("description"))){
						map = child.getAttributes();
						// Only descriptions whose language attribute equals the current language
						// are kept. If several match, the last one in document order wins.
						Node country = map.getNamedItem("language");
						lang = country.getNodeValue();
						if(lang.equals(language)){
							desc = child.getFirstChild().getNodeValue();
							retVal.setUserToken(desc);
						}
					}else if((child != null) && (child.getNodeName().equals("download-url"))){
						downloadUrl = child.getFirstChild().getNodeValue();
						retVal.setDeviceId(downloadUrl);
					}else if((child != null) && (child.getNodeName().equals("update-priority"))){
						priority = child.getFirstChild().getNodeValue();
						retVal.setLanguageCode(priority);
					}else if((child != null) && (child.getNodeName().equals("version"))){
						version = child.getFirstChild().getNodeValue();
						retVal.setCountryCode(version);
					}
				}
			}
		}
		//Step Six -> Read the sections only if application data was found
		if(retVal != null){
			//Find the 'resources' element
			for(int i = 0 ; i < sections.getLength() ; ++i){
				nodeToParse = sections.item(i);
				if((nodeToParse != null) && (nodeToParse.getNodeName().equals("resources"))){
					break;
				}
			}
			
			// registry stays null when no resources client matches, and that null is then set on
			// the AppConfig.
			InfoRegistry registry = null;
			
			nodeToParse = matchChild(nodeToParse);
			
			if(nodeToParse != null){
				registry = new InfoRegistry();
				
				list = nodeToParse.getChildNodes();
				//Step Seven -> Start parsing the resources of the matching client and adding their
				//	data to the registry
				for(int i = 0 ; i < list.getLength() ; ++i){
					if((list.item(i) != null) && (list.item(i).getNodeName().equals("resource"))){
						map = list.item(i).getAttributes();
						String id=null,url=null;
						id = map.getNamedItem("resource-id").getNodeValue();
						// Only "help-main" and "terms_and_conditions-main" are recognised; other
						// resource-ids are skipped. Both kinds must carry a language attribute.
						if(id.equals("help-main")){
							LanguageInfo mui = new LanguageInfo();
							mui.setResourceId(id);
							Node lng = map.getNamedItem("language");
							lang = lng.getNodeValue();
							mui.setLanguage(lang);
							l = list.item(i).getChildNodes();
							for(int j = 0 ; j < l.getLength() ; ++j){
								if(l.item(j) != null){
									if(l.item(j).getNodeName().equals("version")){
										version = l.item(j).getFirstChild().getNodeValue();
										mui.setVersion(version);
									}else if (l.item(j).getNodeName().equals("download-url")){
										url = l.item(j).getFirstChild().getNodeValue();
										mui.setDownloadUrl(url);
									}
								}
							}
							registry.addInfo(mui);
						}
						else if (id.equals("terms_and_conditions-main")){
							ExtraInfo extra = new ExtraInfo();
							extra.setResourceId(id);
							Node lng = map.getNamedItem("language");
							lang = lng.getNodeValue();
							extra.setLanguage(lang);
							l = list.item(i).getChildNodes();
							for(int j = 0 ; j < l.getLength() ; ++j){
								if(l.item(j) != null){
									if(l.item(j).getNodeName().equals("version")){
										version = l.item(j).getFirstChild().getNodeValue();
										extra.setVersion(version);
									}else if (l.item(j).getNodeName().equals("download-url")){
										url = l.item(j).getFirstChild().getNodeValue();
										extra.setDownloadUrl(url);
									}
								}
							}
							registry.addExtraInfo(extra);
						}
					}
				}
			}
			//Step Eight -> Add the registry to the AppConfig object
			retVal.setRegistry(registry);
			
			//Step Nine -> Find the 'configuration' element
			for(int i = 0 ; i < sections.getLength() ; ++i){
				nodeToParse = sections.item(i);
				if((nodeToParse != null) && (nodeToParse.getNodeName().equals("configuration"))){
					break;
				}
			}
			
			nodeToParse = matchChild(nodeToParse);
			
			AppSettings settings = null;
			if(nodeToParse != null){
				settings = new AppSettings();
				
				l = nodeToParse.getChildNodes();
				
				//Step Ten -> Start parsing the settings themselves
				for(int i = 0 ; i < l.getLength() ; ++i){
					nodeToParse = l.item(i);
					if((nodeToParse != null) && (nodeToParse.getNodeName().equals("field"))){
						map = nodeToParse.getAttributes();
						String id=null,value=null;
						id = map.getNamedItem("field-id").getNodeValue();
						// This one field-id is stored as the header. Every other field goes to
						// putSetting under its own field-id.
						if(id.equals("app_icon_in_facebook_post")){
							DefaultInfo header = new DefaultInfo();
							header.setResourceId(id);
							NodeList strs = nodeToParse.getChildNodes();
							for(int m = 0 ; m < strs.getLength() ; ++m){
								if(strs.item(m) != null){
									if(strs.item(m).getNodeName().equals("version")){
										version = strs.item(m).getFirstChild().getNodeValue();
										header.setVersion(version);
									}else if (strs.item(m).getNodeName().equals("value")){
										value = strs.item(m).getTextContent();
										header.setDownloadUrl(value);
									}
								}
							}
							settings.setHeader(header);
						}else{
							NodeList strs = nodeToParse.getChildNodes();
							// Reset per field so that a missing value or version is passed as null
							// rather than carried over from the previous field.
							version = null; value = null;
							for(int k = 0 ; k < strs.getLength() ; ++k){
								if((strs.item(k) != null) && (strs.item(k).getNodeName().equals("value"))){
									value = strs.item(k).getTextContent();
								}else if ((strs.item(k) != null) && (strs.item(k).getNodeName().equals("version"))){
									version = strs.item(k).getFirstChild().getNodeValue();
								}
							}
							settings.putSetting(id, value, version);
						}
					}
				}
			}else{
				//No matching client, so no settings are set in the AppConfig object
				settings = null;
			}
			
			//Step Eleven -> Set the AppSetting object to the AppConfig
			retVal.setSettings(settings);
		}
		
		//Step Twelve -> Read the global flags
		for(int i=0 ; i<sections.getLength() ; ++i){
			nodeToParse = sections.item(i);
			if((nodeToParse != null) && (nodeToParse.getNodeName().equals("global"))){
				break;
			}
		}
		// Both flags come from the matching 'global' client and are null when that client or field
		// is missing. A null flag becomes an empty string below.
		String gcnVersion = getFieldValue(nodeToParse, "gcn-updates");
		String serviceVersion = getFieldValue(nodeToParse, "default-deployment-id");
		
		//Step Thirteen -> Apply the global flags if application data was found
		if(retVal != null){
			
			if(gcnVersion != null){
				retVal.setAppVersion(gcnVersion);
			}else{
				retVal.setAppVersion("");
			}
			if(serviceVersion != null){
				retVal.setServiceUrl(serviceVersion);
			}else{
				retVal.setServiceUrl("");
			}
			//Step Fourteen -> Read the first version of the global fields
			version = null;
			nodeToParse = matchChild(nodeToParse);
			
			if(nodeToParse != null){
				list = nodeToParse.getChildNodes();
				
				// The labelled break stops at the first version element found, searching the
				// fields in order.
				fields:
				for(int i=0 ; i<list.getLength() ; ++i){
					nodeToParse = list.item(i);
					
					if((nodeToParse != null) && (nodeToParse.getNodeName().equals("field"))){
						l = nodeToParse.getChildNodes();
						for(int j=0 ; j<l.getLength() ; ++j){
							Node child = l.item(j);
							if((child != null) && (child.getNodeName().equals(versionTag))){
								version = child.getFirstChild().getNodeValue();
								break fields;
							}
						}
					}
				}
			}
			
			// "-1" marks that no global field carried a version.
			if(version != null){
				retVal.setLastSync(version);
			}else{
				//No version was found
				retVal.setLastSync("-1");
			}
		}

		//Step Fifteen -> At this stage, the AppConfig is ready to operate
		response.setData(retVal);
		
		return response;
	}
	
	/**
	 * This method returns an item in the settings
	 * @param root The section Node holding the client elements
	 * @param tag The field-id of the requested field
	 * @return The value of tag
	 */
	private String getFieldValue(Node root, String tag){
		NodeList list = null, strs = null;
		NamedNodeMap map = null;
		String value = null;
		
		// Returns the text of the last 'value' child of the first field whose field-id equals tag.
		// It returns null when no client or field matches, or when the matching field has no
		// value.
		root = matchChild(root);
		
		if(root != null){
			list = root.getChildNodes();
			
			for(int i=0 ; i<list.getLength() ; ++i){
				root = list.item(i);
				if((root != null) && (root.getNodeName().equals("field"))){
					map = root.getAttributes();
					String flag = map.getNamedItem("field-id").getNodeValue();
					if(flag.equals(tag)){
						strs = root.getChildNodes();
						String layout;
						value = null;
						layout = null;
						for(int k = 0 ; k < strs.getLength() ; ++k){
							if((strs.item(k) != null) && (strs.item(k).getNodeName().equals("value"))){
								layout = strs.item(k).getTextContent();
								value = layout;
							}else if (root != null){
								//The result of this check is not used
								strs.item(k).getNodeName().equals(versionTag);
							}
						}
						break;
					}
				}
			}
		}
		
		return value;
	}
	
	/**
	 * This method is responsible to parse a given node and try matching it to the 
	 * client element
	 * @param root The base Node
	 * @return The matching node, according to the NodeMap attributes of each child
	 */
	private Node matchChild(Node root){
		Node answer = null;
		// root must be non-null. Within each pass the first client in document order wins, and
		// null is returned when neither pass finds one.
		NodeList list = root.getChildNodes();
		boolean match = false;
		if (list != null){
			Node nodeToParse = null;
			
			//Searching for the first client matching the exact platform version
			for(int i = 0 ; i < list.getLength() ; ++i){
				nodeToParse = list.item(i);
				if(matchesClient(nodeToParse, true)){
					match = true;
					break;
				}
			}
			
			//Did not find suitable node, trying clients with any platform version
			if(match == false){
				for(int i = 0 ; i < list.getLength() ; ++i){
					nodeToParse = list.item(i);
					if(matchesClient(nodeToParse, false)){
						match = true;
						break;
					}
				}
			}
			
			if(match == true){
				answer = nodeToParse;
			}
		}
		return answer;
	}
	
	/**
	 * data selects the pass: true requires platform-version to equal the API level or its release
	 * name, and false requires "*". The other four attributes must be "*" or equal this device's
	 * value. Non-client nodes, such as whitespace text, return false. Every client element must
	 * carry all five attributes, since each is read through getNamedItem(...).getNodeValue().
	 */
	private boolean matchesClient(Node nodeToParse, boolean data){
		boolean retVal = true;
		if((nodeToParse != null) && (nodeToParse.getNodeName().equals("client"))){
			NamedNodeMap checkMap = nodeToParse.getAttributes();
			// Reading the client attributes
			String currentPlatform,currentVersion,currentGroup,currentNamespace,currentDeviceModel;
			currentPlatform = checkMap.getNamedItem("platform").getNodeValue();
			currentVersion = checkMap.getNamedItem("platform-version").getNodeValue();
			currentGroup = checkMap.getNamedItem("group").getNodeValue();
			currentNamespace = checkMap.getNamedItem("cnamespace").getNodeValue();
			currentDeviceModel = checkMap.getNamedItem("device-model").getNodeValue();
			
			boolean verifyVersion = data ? (currentVersion.equals(sdkVersion) ? true : 
				currentVersion.equals(platformVersion) ? true : false) : 
				currentVersion.equals("*") ? true : false;
			if ((currentPlatform != null) && (currentPlatform.equals("*") || currentPlatform.equals(platform)))
			{
				if((currentVersion != null) && verifyVersion)
				{
					if(currentGroup != null && (currentGroup.equals("*") || currentGroup.equals(appGroup)))
					{
						if(currentNamespace != null && (currentNamespace.equals("*") || currentNamespace.equals(cnamespace)) )
						{
							if(currentDeviceModel != null && (currentDeviceModel.equals("*") || currentDeviceModel.equals(deviceModel)) )
							{
								retVal = true;
							}else{
								retVal = false;
							}
						}else{
							retVal = false;
						}
					}else{
						retVal = false;
					}
				}else{
					retVal = false;
				}
			}else{
				retVal = false;
			}
		}else {
			retVal = false;
		}
		
		return retVal;
	}
}
