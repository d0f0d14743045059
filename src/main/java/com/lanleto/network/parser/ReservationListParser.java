/*
 * Parses an XML reservation response into a DataSectionList wrapped in a ReservationListResult.
 * Each element child of the root is one reservation record, and it adds zero or more DataSections
 * named by that record's md_cname. The record's error_code decides the contents: field entries for
 * 140 and 500, one marker entry keyed by the code for 100, 150 and 900, the reserved token for 0,
 * and nothing for any other code. A null stream gives a result with an empty list, and a parse
 * failure gives null.
 */
package com.lanleto.network.parser;

import com.lanleto.DTO.DataSection;
import com.lanleto.DTO.DataSectionList;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.network.items.ReservationListResult;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ReservationListParser implements ResponseParser<DataSectionList>
{
    

    @Override
    public final NetworkResponse<DataSectionList> parse( InputStream responseContent )
    {
    	DataSectionList reservationList = new DataSectionList();
        NetworkResponse<DataSectionList> result  = new ReservationListResult();
        
        if (responseContent != null) {
        DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
        try
        {
            dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch(ParserConfigurationException e)
        {
            // not supported by every parser
        }
        Document doc = null;
        try
        {
            DocumentBuilder dbuilder = dfactory.newDocumentBuilder();
            doc = dbuilder.parse(responseContent);
        }
        catch(Exception e)
        {
            // The exception is only logged; doc stays null and the check below returns null.
            e.printStackTrace();
            DebugLog.logException( e );
            
        }

        if(doc == null)
            return null;

        NodeList nodes = doc.getChildNodes();

        if (nodes == null)
            return null;

        // Only the document's first child is examined, so the root must come first. A comment or
        // processing instruction placed ahead of it leaves the list empty.
        if (nodes.getLength() > 0) {
            Node n = nodes.item(0);
            if (n != null) {
                if (n.getNodeName().equals("cmn_reserve_response")) {

                

                    NodeList nl = n.getChildNodes();
                    if (nl != null) {
                        for (int j = 0; j < nl.getLength(); j++) {
                            Node n2 = nl.item(j);
                            // Whitespace text and other non-element nodes are skipped, because the
                            // attribute lookups below need an element. Each record element must
                            // carry error_code.
                            if (n2 == null || n2.getNodeType() != Node.ELEMENT_NODE)
                                continue;
                            // 拿到每一个预订记录
                           
                            String error_code = n2.getAttributes().getNamedItem("error_code").getNodeValue();
                            String cname = "";
                             
                            // md_cname is optional. Without it, the record's sections are named
                            // "".
                            if(n2.getAttributes()!=null&&n2.getAttributes().getNamedItem("md_cname")!=null){
                                 cname = n2.getAttributes().getNamedItem("md_cname").getNodeValue();
                            }
                            
                            // Codes 140 and 500 carry per-field details as <field name="...">
                            // children. Children with any other node name are passed over, and a
                            // field with no content gets "" as its value.
                            if ("140".equals(error_code) || "500".equals(error_code)) {
                            	 NodeList nl2 = n2.getChildNodes();
                                 if (nl2 != null) {
                                     for (int i = 0; i < nl2.getLength(); i++){
                                    	 Node n3 = nl2.item(i);
                                    	 if(n3 != null && n3.getNodeName().equals("field")){
                                    		 String key = n3.getAttributes().getNamedItem("name").getNodeValue();
                                			 String value = "";
                                			 if(n3.getFirstChild() != null){
                                				 value = n3.getFirstChild().getNodeValue();
                                			 }
                                			 
                                			 // A new section is built for each field, not for each
                                			 // record. Example: a record named "Anna" with fields
                                			 // a and b adds two sections, both named "Anna", each
                                			 // holding one entry.
                                			 DataSection section = new DataSection(cname);
                                			 section.addEntry(key, value);
                                			 reservationList.addSection(section);
                                    	 }
                                     }                             	 
                                 }
          

                            }else if("100".equals(error_code)){
                            	// For 100, and likewise 150 and 900 below, the section holds the
                            	// code as both key and value, e.g. "150" to "150", marking the
                            	// outcome without further details.
                            	DataSection section = new DataSection(cname);
                            	section.addEntry("100", "100");
                            	reservationList.addSection(section);
	                            
                            	
                            }else  if("150".equals(error_code)){
                            
                            	DataSection section = new DataSection(cname);
                            	section.addEntry("150", "150");
                            	reservationList.addSection(section);

                            	
                            	
                            }else  if("900".equals(error_code)){
                            	
                            	DataSection section = new DataSection(cname);
                            	section.addEntry("900", "900");
                            	reservationList.addSection(section);
	                            
                            	
                            }else  if("0".equals(error_code)){
                            	
                            DataSection section = new DataSection(cname);
                            // A record with code 0 must carry md_reserved_token; the token is
                            // stored under the key "0".
                            String rToken = n2.getAttributes().getNamedItem("md_reserved_token").getNodeValue();
                            section.addEntry("0", rToken);
                            reservationList.addSection(section);
                            
                            	
                            	
                            }
                        }
                    }
                
                }
                
            }
        }
        }

        // The list is attached even when empty, e.g. for a null stream, a root with another name,
        // or only unhandled codes.
        result.setData(reservationList);
        return result;
    }
}
