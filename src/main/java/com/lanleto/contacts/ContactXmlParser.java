/*
 * Downloads an XML document from a URL and turns it into a DTO: a single contact, a list of
 * contacts, or a named error message. parse2 opens the stream, parses it into a DOM, finds the
 * cmnp root and walks its response elements, switching on the status attribute. parseContact maps
 * the known child elements of a contact element onto a DTOContact and stores any decoded logo
 * bitmap in the contacts cache, which needs the context. setUrl, and setContext when logos may
 * appear, must be called before parse2; any failure to open or parse yields null.
 */
package com.lanleto.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lanleto.DTO.BaseDTO;
import com.lanleto.DTO.ContactList;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.NamedDTO;
import com.lanleto.cache.ContactsCache;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.net.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class ContactXmlParser {
   /**
    * Used only to save logo bitmaps in parseContact.
    */
   private Context context;
   /**
    * Source passed to ImageLoader.openStream in parse2.
    */
   protected String url = null;
   protected int errorCode = -1;

   public final void setUrl(String url) {
      this.url = url;
   }

   public final void setContext(Context context) {
      this.context = context;
   }

   /**
    * Returns null when the stream cannot be opened, the XML does not parse, no response element
    * has a handled status, or a handled status carries no usable content.
    */
   public final BaseDTO parse2() {
      BaseDTO result = null;
      // Only a null stream is checked here; the parse below consumes the stream and the finally
      // block closes it whatever the outcome.
      InputStream istream = ImageLoader.openStream(this.url);
      if(istream != null) {
         DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
         try {
            // refuse DOCTYPE declarations so that external entities are never resolved
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         } catch (ParserConfigurationException ex) {
            // this parser does not support the feature
         }
         Document doc = null;

         // Every parse exception is printed and logged, which leaves doc null, so the method falls
         // through to return null.
         try {
            doc = dbFactory.newDocumentBuilder().parse(istream);
         } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
            DebugLog.logException(ex);
         } catch (SAXException ex) {
            ex.printStackTrace();
            DebugLog.logException(ex);
         } catch (IOException ex) {
            ex.printStackTrace();
            DebugLog.logException(ex);
         } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.logException(ex);
         } finally {
            try {
               // Closing happens in finally, so the stream is released on both success and
               // failure; a close error is only logged.
               istream.close();
            } catch (IOException ex) {
               DebugLog.logException(ex);
            }
         }

         if(doc != null) {
            // doc.getChildNodes lists the document's top-level nodes, which can include comments
            // or processing instructions before the root element.
            NodeList nodes = doc.getChildNodes();
            if(nodes != null) {
               Node rootNode = null;

               int i;
               // Picks the first top-level node named cmnp; if none matches, the loop ends with
               // rootNode holding the last node it visited.
               for(i = 0; i < nodes.getLength(); ++i) {
                  rootNode = nodes.item(i);
                  if(rootNode != null && rootNode.getNodeName().equals("cmnp")) {
                     break;
                  }
               }

               NodeList rootNodes = rootNode.getChildNodes();
               if(rootNodes != null) {
                  for(i = 0; i < rootNodes.getLength(); ++i) {
                     Node node = rootNodes.item(i);
                     // Only response elements are examined; other children, such as whitespace
                     // text nodes, are skipped.
                     if(node != null && node.getNodeName().equals("response")) {
                        // A response element must carry both a status and an id attribute; if
                        // either is missing, getNamedItem returns null and the chained
                        // getNodeValue throws NullPointerException.
                        String statusStr = node.getAttributes().getNamedItem("status").getNodeValue();
                        String sid = node.getAttributes().getNamedItem("id").getNodeValue();
                        // A non-numeric status makes parseInt throw NumberFormatException, and
                        // nothing in this method catches it.
                        switch(Integer.parseInt(statusStr)) {
                           // Status 2000 returns the first contact child parsed as a DTOContact,
                           // or null if the response has no contact child.
                           case 2000:
                              NodeList contactNodes = node.getChildNodes();

                              // Reuses the outer index i; the outer scan never resumes because
                              // this branch always returns.
                              for(i = 0; i < contactNodes.getLength(); ++i) {
                                 Node cnode = contactNodes.item(i);
                                 if(cnode != null && cnode.getNodeName().equals("contact")) {
                                    DTOContact parsedcontact = this.parseContact(cnode);
                                    return parsedcontact;
                                 }
                              }

                              return result;
                           // Status 2006 gathers contacts from the response's children into a
                           // ContactList tagged with the response id.
                           case 2006:
                              NodeList contactNodes2 = node.getChildNodes();
                              ContactList contactList = new ContactList(sid);

                              for(int i1 = 0; i1 < contactNodes2.getLength(); ++i1) {
                                 Node cnode = contactNodes2.item(i1);
                                 // A contacts element counts as internal only if source,
                                 // originator and type all match; missing attributes make the
                                 // check false.
                                 if(cnode != null && cnode.getNodeName().equals("contacts") && isInternalCallNames(cnode)) {
                                    NodeList intcontacts = cnode.getChildNodes();

                                    for(int i2 = 0; i2 < intcontacts.getLength(); ++i2) {
                                       Node ccnode = intcontacts.item(i2);
                                       if(ccnode != null && ccnode.getNodeName().equals("contact")) {
                                          DTOContact contact = this.parseContact(ccnode);
                                          contactList.addContact(contact);
                                       }
                                    }
                                 } else if(cnode != null && cnode.getNodeName().equals("contacts") && isExternalCallNames(cnode)) {
                                    new ArrayList<DTOContact>();
                                    NodeList extcontacts2 = cnode.getChildNodes();

                                    for(int i2 = 0; i2 < extcontacts2.getLength(); ++i2) {
                                       Node ccnode = extcontacts2.item(i2);
                                       if(ccnode != null && ccnode.getNodeName().equals("contact")) {
                                          this.parseContact(ccnode);
                                       }
                                    }
                                 } else {
                                    // Any other child, including a contacts element with different
                                    // attributes, adds its contact children to the list;
                                    // non-element children have no children, so they add nothing.
                                    NodeList intcontacts2 = cnode.getChildNodes();

                                    for(int i2 = 0; i2 < intcontacts2.getLength(); ++i2) {
                                       Node ccnode = intcontacts2.item(i2);
                                       if(ccnode != null && ccnode.getNodeName().equals("contact")) {
                                          DTOContact ccontact = this.parseContact(ccnode);
                                          contactList.addContact(ccontact);
                                       }
                                    }
                                 }
                              }

                              // An empty list is not returned; a 2006 response with no collected
                              // contacts yields null.
                              if(contactList.getContacts().size() != 0) {
                                 result = contactList;
                              }

                              return result;
                           // Statuses 4004 and 4009 return a NamedDTO built from the response id
                           // whose name is the first error/text value; for example, error text
                           // "Not found" becomes the name, and a missing text value becomes an
                           // empty string.
                           case 4004:
                           case 4009:
                              // Reuses the outer index i as well; this branch also returns before
                              // the outer loop could continue.
                              contactNodes = node.getChildNodes();

                              for(i = 0; i < contactNodes.getLength(); ++i) {
                                 Node cnode = contactNodes.item(i);
                                 if(cnode != null && cnode.getNodeName().equals("error")) {
                                    NodeList errorNodes = cnode.getChildNodes();

                                    for(int i1 = 0; i1 < errorNodes.getLength(); ++i1) {
                                       Node enode = errorNodes.item(i1);
                                       // The first text element found under any error element ends
                                       // the search.
                                       if(enode != null && enode.getNodeName().equals("text")) {
                                          String errStr = firstChildValue(enode);
                                          NamedDTO namedDTO = new NamedDTO(sid);
                                          result = namedDTO;
                                          if(errStr == null) {
                                             errStr = "";
                                          }

                                          namedDTO.setName(errStr);
                                          return result;
                                       }
                                    }
                                 }
                              }

                              return result;
                           // Any other status leaves the switch, and the scan moves on to the next
                           // response element.
                           default:
                              break;
                        }
                     }
                  }
               }
            }
         }
      }

      return result;
   }

   /**
    * Matches a contacts element from the internal CMN source with type callnames; any exception,
    * such as one from a missing attribute, is logged as an old-format document and yields false.
    */
   private static boolean isInternalCallNames(Node n) {
      boolean result = false;

      try {
         String source = n.getAttributes().getNamedItem("source").getNodeValue();
         String originator = n.getAttributes().getNamedItem("originator").getNodeValue();
         String type = n.getAttributes().getNamedItem("type").getNodeValue();
         if("internal".equals(source) && "CMN".equals(originator) && "callnames".equals(type)) {
            result = true;
         }
      } catch (Exception ex) {
         Log.e("Base Parser", "Old version xml received");
         ex.printStackTrace();
         DebugLog.logException(ex);
      }

      return result;
   }

   /**
    * Same check as isInternalCallNames, but for source external and originator GOOGLE; failures
    * are logged without the old-format message.
    */
   private static boolean isExternalCallNames(Node n) {
      boolean result = false;

      try {
         String source = n.getAttributes().getNamedItem("source").getNodeValue();
         String originator = n.getAttributes().getNamedItem("originator").getNodeValue();
         String type = n.getAttributes().getNamedItem("type").getNodeValue();
         if("external".equals(source) && "GOOGLE".equals(originator) && "callnames".equals(type)) {
            result = true;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         DebugLog.logException(ex);
      }

      return result;
   }

   /**
    * Returns the value of the first child, which for an element holding plain text is that text;
    * an empty element gives null, and callers turn that into an empty string.
    */
   private static String firstChildValue(Node n) {
      Node child = n.getFirstChild();
      return child != null ? child.getNodeValue() : null;
   }

   /**
    * Builds a DTOContact from the recognised child elements and ignores unknown ones; if an
    * element repeats, its setter is called again with the later value.
    */
   private DTOContact parseContact(Node contactNode) {
      DTOContact contact = new DTOContact();
      NodeList contactChildNodes = contactNode.getChildNodes();

      for(int k = 0; k < contactChildNodes.getLength(); ++k) {
         Node contactChildNode = contactChildNodes.item(k);
         if(contactChildNode != null && contactChildNode.getNodeName().equals("name")) {
            String name = "";
            NodeList contactSubChildNodes = contactChildNode.getChildNodes();

            // Concatenates every child value so that a name split across several text or CDATA
            // nodes stays whole, for example nodes "Jo" and "hn" give "John"; element children
            // have a null value and are skipped.
            for(int l = 0; l < contactSubChildNodes.getLength(); ++l) {
               String nameTmp = contactSubChildNodes.item(l).getNodeValue();
               if(nameTmp != null) {
                  name = name + nameTmp;
               }
            }

            if(name == null) {
               name = "";
            }

            contact.setName(name);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("full-name")) {
            String fullName = "";
            NodeList fullNameNode = contactChildNode.getChildNodes();

            // Joined the same way as name.
            for(int l = 0; l < fullNameNode.getLength(); ++l) {
               String nameTmp = fullNameNode.item(l).getNodeValue();
               if(nameTmp != null) {
                  fullName = fullName + nameTmp;
               }
            }

            if(fullName == null) {
               fullName = "";
            }

            contact.setFullName(fullName);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("tel")) {
            // Unlike name and full-name, this and the other single-value fields read only the
            // first child node.
            String tel = firstChildValue(contactChildNode);
            if(tel == null) {
               tel = "";
            }

            contact.setTel(tel);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("display-number")) {
            String displayNumber = firstChildValue(contactChildNode);
            if(displayNumber == null) {
               displayNumber = "";
            }

            contact.setDisplayNumber(displayNumber);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("address")) {
            String address = firstChildValue(contactChildNode);
            if(address == null) {
               address = "";
            }

            contact.setAddress(address);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("email")) {
            String email = firstChildValue(contactChildNode);
            if(email == null) {
               email = "";
            }

            contact.setEmail(email);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("url")) {
            String url = firstChildValue(contactChildNode);
            if(url == null) {
               url = "";
            }

            contact.setUrl(url);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("cnamespace")) {
            String cnamespace = firstChildValue(contactChildNode);
            if(cnamespace == null) {
               cnamespace = "";
            }

            contact.setcNamespace(cnamespace);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("skype")) {
            String skype = firstChildValue(contactChildNode);
            if(skype == null) {
               skype = "";
            }

            contact.setSkypeName(skype);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("twitter")) {
            String twitter = firstChildValue(contactChildNode);
            if(twitter == null) {
               twitter = "";
            }

            contact.setTwitterName(twitter);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("facebook")) {
            String facebook = firstChildValue(contactChildNode);
            if(facebook == null) {
               facebook = "";
            }

            contact.setFacebookName(facebook);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("icq")) {
            String icq = firstChildValue(contactChildNode);
            if(icq == null) {
               icq = "";
            }

            contact.setICQName(icq);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("linkedin")) {
            String linkedin = firstChildValue(contactChildNode);
            if(linkedin == null) {
               linkedin = "";
            }

            contact.setLinkedinName(linkedin);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("msn-messenger")) {
            String msn = firstChildValue(contactChildNode);
            if(msn == null) {
               msn = "";
            }

            contact.setWinLiveName(msn);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("google-plus")) {
            String googleplus = firstChildValue(contactChildNode);
            if(googleplus == null) {
               googleplus = "";
            }

            contact.setGooglePlusName(googleplus);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("billboard-title")) {
            String billboard = "";

            // Billboard text is concatenated from all child values, as with name.
            for(int l = 0; l < contactChildNode.getChildNodes().getLength(); ++l) {
               Node onode = contactChildNode.getChildNodes().item(l);
               if(onode.getNodeValue() != null) {
                  billboard = billboard + onode.getNodeValue();
               }
            }

            if(billboard == null) {
               billboard = "";
            }

            contact.setBillboard(billboard);
         } else if(contactChildNode != null && contactChildNode.getNodeName().equals("logo")) {
            String logo = firstChildValue(contactChildNode);
            if(logo == null) {
               logo = "";
            }

            // The logo text is decoded as a data URI; only a successfully decoded bitmap is saved
            // to the contacts cache using the context set by setContext, and the returned name is
            // stored on the contact.
            Bitmap bitmap = ImageLoader.decodeDataUri(logo);
            if(bitmap != null) {
               ContactsCache cache = ContactsCache.getInstance();
               String imageName = cache.saveBitmap(bitmap, this.context);
               contact.setImageName(imageName);
            }
         }
      }

      // Status is set after all fields are filled, for every parsed contact, regardless of which
      // fields were present.
      contact.updateStatus(1);
      return contact;
   }
}
