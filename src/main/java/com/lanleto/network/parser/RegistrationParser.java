/*
 * Parses an XML registration response into a ServerInfo wrapped in a RegistrationResult. All
 * values come from the first cmn_registration_response element, and its error_code always becomes
 * the server name. For codes "0" and "200" the root's leading text becomes the server path. On "0"
 * alone, the generated_pass and optional roid attributes become the key and token. Any other code
 * instead records each child's name attribute and nested message. A null stream returns the result
 * holding an untouched ServerInfo, and a body that fails to parse returns null.
 */
package com.lanleto.network.parser;

import com.lanleto.DTO.ServerInfo;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.network.items.RegistrationResult;
import com.lanleto.util.AppManager;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class RegistrationParser implements ResponseParser<ServerInfo> {
    @Override
    public final NetworkResponse<ServerInfo> parse( InputStream responseContent )
    {
        NetworkResponse<ServerInfo> result = new RegistrationResult();
        ServerInfo registrationData = new ServerInfo();

        // Unlike a failed parse, a null stream skips straight to setData, so the caller gets a
        // result whose ServerInfo has no fields set.
        if ( null != responseContent)
        {


            DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
            try {
                dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // not supported by every parser
            }
            Document doc = null;
            try {
                DocumentBuilder dbuilder = dfactory.newDocumentBuilder();
                doc = dbuilder.parse(responseContent);
            } catch (Exception e) {
                // A parse failure is only logged here. doc stays null, and the check below turns
                // that into a null return.
                e.printStackTrace();
                DebugLog.logException( e );
            }

            if (doc == null) {
                return null;
            }
            NodeList nodes = doc.getChildNodes();

            if (nodes == null)
                return null;

            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n != null) {
                    if (n.getNodeName().equals("cmn_registration_response")) {
                        String error_code = n.getAttributes().getNamedItem("error_code").getNodeValue();

                        // These defaults hold unless the success branches overwrite them: the path
                        // and key stay "" and the token stays null. All four values are written to
                        // ServerInfo even for an error code.
                        String hostpart = "";
                        String hostkey = "";
                        String roid =null;
                        if (error_code.equals("0") || error_code.equals("200")) {
                            // Code "200" yields a path but keeps the empty key and null token. The
                            // path is the root's first child's value, so it is the text only when
                            // text comes before any child element; an element in that spot gives
                            // null.
                            if (n.getFirstChild() != null)
                                hostpart = n.getFirstChild().getNodeValue();
                            if (error_code.equals("0")) {
                                hostkey = n.getAttributes().getNamedItem("generated_pass").getNodeValue();
                                // roid is optional and read through a null check. generated_pass
                                // is read directly and so must be present whenever the code is
                                // "0".
                                Node rNode = n.getAttributes().getNamedItem("roid");

                                if(rNode!=null){
                                    roid = rNode.getNodeValue();
                                }

                            }

                        } else {
                            NodeList nl = n.getChildNodes();
                            if (nl != null) {
                                for (int j = 0; j < nl.getLength(); j++) {
                                    Node n2 = nl.item(j);
                                    if (n2 != null) {
                                        if (n2.getFirstChild() != null) {
                                            String value = n2.getFirstChild().getNodeValue();
                                            // Each child element must have a name attribute; that
                                            // name is added as a record. When the child's first
                                            // child has a child of its own, that nested node's
                                            // value is added as a second record if it is neither
                                            // null nor empty. Example: <field
                                            // name="email"><msg>taken</msg></field> adds "email"
                                            // then "taken". Plain text inside the field adds only
                                            // "email".
                                            String key = n2.getAttributes().getNamedItem("name").getNodeValue();
                                            Node errorNode = n2.getAttributes().getNamedItem("error_code");
                                            String errorcode = errorNode != null ? errorNode.getNodeValue() : null;
                                            registrationData.addRecord(key);
                                             if(n2.getFirstChild().getFirstChild()!=null){
                                                 String meassage = n2.getFirstChild().getFirstChild().getNodeValue();
                                                 if(!AppManager.isNullOrEmpty(meassage)){
                                                     registrationData.addRecord(meassage);
                                                 }

                                             }


                                        }
                                    }
                                }
                            }

                        }
                        registrationData.setServerName(error_code);
                        registrationData.setServerPath(hostpart);
                        registrationData.setServerKey(hostkey);
                        registrationData.setServerToken(roid);

                        // Only the first matching root is used; any later one is ignored.
                        break;
                    }
                }
            }
        }
      
        result.setData(registrationData);

        return result;
    }
    
    

}
