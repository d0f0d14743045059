/*
 * Parses an XML reservation response into a ProfileData wrapped in a ReservationResult, reading
 * the first cmn_reserve_response element. With error_code "0", each child element is routed to a
 * ProfileData setter by its name attribute. An md_logo data URI is decoded, written to a cache
 * file through the two private helpers, and its path is stored. Any other code copies each child's
 * text into attributes keyed by name, and in both cases the code is stored as the title. A null
 * stream gives a result holding an empty ProfileData, and a parse failure gives null.
 */
package com.lanleto.network.parser;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanleto.DTO.ProfileData;
import com.lanleto.net.ImageLoader;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.network.items.ReservationResult;
import com.lanleto.ui.UIManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ReservationParser implements ResponseParser<ProfileData> {


    @Override
    public final NetworkResponse<ProfileData> parse( InputStream responseContent )
    {
         ProfileData reservationData = new ProfileData();

          NetworkResponse<ProfileData> result = new ReservationResult();
        if(responseContent != null)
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
                // A parse failure is only logged; doc stays null and the next check returns null.
                e.printStackTrace();
                DebugLog.logException( e );
            }

            if(doc == null)
                return null;

            NodeList nodes = doc.getChildNodes();

            if (nodes == null)
                return null;

           // The document's children may include comments or processing instructions before the
           // root, so the loop matches by node name and stops at the first match.
           for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n != null) {
                    if (n.getNodeName().equals("cmn_reserve_response")) {
                        // The root must carry error_code; "0" selects field mapping and anything
                        // else selects attribute collection.
                        String error_code = n.getAttributes().getNamedItem("error_code").getNodeValue();
                        if (error_code.equals("0")) {
                            NodeList nl = n.getChildNodes();
                            if (nl != null) {
                                reservationData.setTitle(error_code);
                                for (int j = 0; j < nl.getLength(); j++) {
                                    Node n2 = nl.item(j);
                                    // Only element nodes get past this check, so the attribute
                                    // lookups below never run on a text node.
                                    if (n2 == null || n2.getNodeType() != Node.ELEMENT_NODE)
                                        continue;
                                    String value = "";
                                    if (n2 != null) {
                                        if (n2.getFirstChild() != null)
                                            value = n2.getFirstChild().getNodeValue();
                                    }
                                    // Matching uses the name attribute, not the element name, so
                                    // <field name="md_phone"> and <x name="md_phone"> map the same
                                    // way. A child without a name attribute matches nothing.
                                    // md_phone_prefix is tested in its own if, outside the chain
                                    // that follows, but it compares against a different string, so
                                    // a name still matches at most one branch.
                                    if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_phone_prefix")) {
                                        reservationData.setLink(value);
                                    }
                                    if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_phone_country_prefix")) {
                                        reservationData.setSummary(value);
                                    } else if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_phone")) {
                                        reservationData.setEmail(value);
                                    } else if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_cname")) {
                                        reservationData.setPhone(value);
                                    } else if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_email")) {
                                        reservationData.setWebsite(value);
                                    } else if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_website")) {
                                        reservationData.setCompany(value);
                                    } else if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_country")) {
                                        reservationData.setLocation(value);
                                    } else if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_city")) {
                                        reservationData.setBirthday(value);
                                    } else if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_street")) {
                                        reservationData.setGender(value);
                                    } else if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_house_number")) {
                                        reservationData.setEducation(value);
                                    } else if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_post_code")) {
                                        reservationData.setOccupation(value);
                                    } else if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_reserved_token")) {
                                        reservationData.setRelationship(value);

                                    }

                                    else if (n2.getAttributes().getNamedItem("name") != null && n2.getAttributes().getNamedItem("name").getNodeValue().equals("md_logo")) {
                                        // An empty md_logo, or a URI that does not decode to a
                                        // Bitmap, leaves the bio unset. If decoding works but
                                        // saving fails, saveTempAvatar returns null and the bio is
                                        // set to null.
                                        if(value !=null&&!"".equals(value)){
                                        Bitmap bitmap = ImageLoader.decodeDataUri(value);
                                        if(bitmap !=null)
                                        {
                                            String tempName = saveTempAvatar(bitmap);
                                            reservationData.setBio(tempName);

                                        }
                                        }


                                    }
                                }
                            }
                        } else {
                            NodeList nl = n.getChildNodes();
                            if (nl != null) {
                                // For a non-zero code, each child with content adds an attribute.
                                // The key is its name attribute, or "Error" when that is absent.
                                // Text nodes have no children, so they are skipped before
                                // getAttributes is reached.
                                reservationData.setTitle(error_code);

                                for (int j = 0; j < nl.getLength(); j++) {
                                    Node n2 = nl.item(j);
                                    if (n2 != null) {
                                        if (n2.getFirstChild() != null) {
                                            String value = n2.getFirstChild().getNodeValue();
                                            String key = n2.getAttributes().getNamedItem("name") != null ? n2.getAttributes().getNamedItem("name").getNodeValue() : "Error";
                                            reservationData.addAttribute(key, value);
                                        }
                                    }
                                }
                            }

                        }
                        break;
                    }
               }
            }
        }
       
        result.setData(reservationData);
        return result;
    }

    private static File createTempAvatarFile(Context context) {
        // The directory sits under the app cache directory and is named after the package. mkdir
        // creates only this last level.
        File dir = new File(context.getCacheDir(), context.getPackageName());
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file name is fixed, so each call deletes the previous avatar and reuses the same
        // path. A path returned earlier then points at the newest image.
        File file=  new File(dir, "reclaimTempAvatar.jpg");
        if(file.exists()){
            file.delete();
        }
        try {
            // If creation fails, the error is only logged and the File is still returned. The
            // FileOutputStream opened in saveTempAvatar then tries to create the file itself.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.logException( e );
        }
        return file;
    }

    // writes the avatar to a cache file and returns its path, or null on failure
    private static  String saveTempAvatar( final Bitmap bitmap)
    {
        String fileName = null;
        try {

            // The cache location comes from the Context held by the UIManager singleton.
            File file = createTempAvatarFile(  UIManager.getInstance().getContext());
            FileOutputStream fos;
            fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so Android ignores the quality argument of 100 here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws. That
                // exception then reaches the catches below, and fileName stays null.
                fos.close();
            }
            // The path is recorded only after the write and close have succeeded.
            fileName = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.logException( e );
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logException( e );
        }
        return fileName;
    }


}
