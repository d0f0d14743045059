/*
 * Parses an XML registration response into a PlaceDetails wrapped in a ProfileResult. The stream
 * becomes a DOM with external entities turned off where the factory allows. The document's
 * children are then scanned for the first cmn_registration_response element. With error_code "0",
 * each child element whose name is recognised has its text copied into a PlaceDetails setter. Any
 * other code stores each child's text as an extra keyed by its name attribute, and in both cases
 * the code itself becomes the title. A null stream returns an empty result with no data set, and a
 * body that fails to parse returns null.
 */
package com.lanleto.network.parser;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanleto.DTO.PlaceDetails;
import com.lanleto.net.ImageLoader;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.network.items.ProfileResult;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Maps a cmn_registration_response body onto a PlaceDetails. Response elements go to setters by
 * fixed pairing, not by matching names (md_email ends up in address, md_phone_prefix in phone).
 * Any change here has to keep this pairing or update every reader of PlaceDetails.
 */
public final class ProfileParser implements ResponseParser<PlaceDetails>
{

    @Override
    public final NetworkResponse<PlaceDetails> parse( InputStream responseContent )
    {
        // Both objects exist before the null check, but only the return at the end attaches this
        // PlaceDetails. That final return attaches it even when no matching element is found and
        // it stays blank.
        NetworkResponse<PlaceDetails> result = new ProfileResult();
        PlaceDetails profileResult = new PlaceDetails();

        // without a stream the empty result is returned as is
        if ( null == responseContent)
            return result;

        DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
        try
        {
            // Disabling both external entity features stops the parser from fetching or expanding
            // entities declared outside the response. If the first call throws, the second is
            // skipped too, and parsing goes on with the factory defaults.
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
            // A malformed body or a builder failure returns null instead of the empty result, so
            // callers have to tell a null response apart from one whose data is blank.
            e.printStackTrace();
            DebugLog.logException( e );
            return null;
        }

        if(doc == null)
        {
           
            return null;
        }

        // The document's direct children are the root element plus any top-level comments or
        // processing instructions, so the loop matches by name instead of taking the first node.
        NodeList nodes = doc.getChildNodes();

        if(nodes == null)
            return  null;

        for(int i = 0; i < nodes.getLength(); i++)
        {
            Node n = nodes.item(i);
            if(n != null)
            {
                if(n.getNodeName().equals("cmn_registration_response"))
                {
                    // The root element must carry error_code. Its value picks the branch below and
                    // is also stored as the title, e.g. "0" for a filled profile.
                    String error_code = n.getAttributes().getNamedItem("error_code").getNodeValue();
                    if(error_code.equals("0"))
                    {
                        NodeList nl = n.getChildNodes();
                        if(nl != null)
                        {
                            profileResult.setTitle(error_code);

                            for(int j=0;j<nl.getLength();j++)
                            {
                                Node n2 = nl.item(j);
                                // The value starts as "" and takes only the first child's node
                                // value. An element with no children therefore maps to "", and
                                // text split over several nodes keeps only its first piece. The
                                // display name, city and street branches join all children
                                // instead.
                                String value = "";
                                if(n2 != null)
                                {
                                    if(n2.getFirstChild() != null)
                                        value = n2.getFirstChild().getNodeValue();
                                }
                                // Whitespace text nodes between elements are named "#text" and
                                // match no branch, so they pass through the chain without effect.
                                if(n2.getNodeName().equals("md_phone_prefix"))
                                {

                                    profileResult.setPhone(value);

                                } else if(n2.getNodeName().equals("md_phone_country_code")) {

                                    profileResult.setSubtitle(value);

                                } else if(n2.getNodeName().equals("md_phone")) {

                                    profileResult.setMobileNumberSuffix(value);

                                } else if(n2.getNodeName().equals("md_display_name")) {
                                    String truevalue ="";

                                    // Each child node's value is appended in order. Example:
                                    // children "Ann " and "Lee" give "Ann Lee" here, where value
                                    // alone would be "Ann ".
                                    for(int m=0;m<n2.getChildNodes().getLength();m++){
                                        truevalue = truevalue + n2.getChildNodes().item(m).getNodeValue();

                                    }
                                    profileResult.setEmail(truevalue);
                                } else if(n2.getNodeName().equals("md_email")){
                                //添加联系邮箱
                                    profileResult.setAddress(value);
                                } else if(n2.getNodeName().equals("md_website")){
                                    profileResult.setWebsite(value);

                                } else if(n2.getNodeName().equals("md_country")){
                                    profileResult.setCity(value);

                                } else if(n2.getNodeName().equals("md_city")){
                                    String truevalue ="";

                                    for(int m=0;m<n2.getChildNodes().getLength();m++){
                                        truevalue = truevalue + n2.getChildNodes().item(m).getNodeValue();

                                    }
                                    profileResult.setRegion(truevalue);
                                } else if(n2.getNodeName().equals("md_street")){
                                    String truevalue ="";

                                    for(int m=0;m<n2.getChildNodes().getLength();m++){
                                        truevalue = truevalue + n2.getChildNodes().item(m).getNodeValue();

                                    }
                                    profileResult.setPostalCode(truevalue);

                                } else if(n2.getNodeName().equals("md_house_number")){
                                    profileResult.setCountry(value);

                                } else if(n2.getNodeName().equals("md_post_code")){
                                    profileResult.setLatitude(value);

                                } else if(n2.getNodeName().equals("md_twitter")){
                                    profileResult.setLongitude(value);

                                } else if(n2.getNodeName().equals("md_facebook")){
                                    profileResult.setCategory(value);

                                } else if(n2.getNodeName().equals("md_googleplus")){
                                    profileResult.setTags(value);

                                } else if(n2.getNodeName().equals("md_skype")){
                                    profileResult.setReviewCount(value);

                                } else if(n2.getNodeName().equals("md_linkedin")){
                                    profileResult.setRating(value);

                                } else if(n2.getNodeName().equals("md_icq")){
                                    profileResult.setIcq(value);

                                } else if(n2.getNodeName().equals("md_msn_messenger")){
                                    profileResult.setPriceRange(value);

                                } else if(n2.getNodeName().equals("md_logo")){
                                    // An empty md_logo leaves the photo unset. So does a data URI
                                    // that ImageLoader cannot turn into a Bitmap, since only a
                                    // non-null result is stored.
                                    if (value != null && !"".equals(value)) {
                                        Bitmap avatar = ImageLoader.decodeDataUri(value);
                                        if (null != avatar) {
                                            profileResult.setPhoto(avatar);
                                        }

                                    }
                                } else if(n2.getNodeName().equals("md_roid")){

                                   // TextUtils.isEmpty is true for both null and "", so an empty
                                   // or missing md_roid text leaves the notes unset.
                                   if(!TextUtils.isEmpty(value)){
                                       profileResult.setNotes(value);

                                   }
                                } else if(n2.getNodeName().equals("md_workingHours")){
                                    profileResult.setOpeningHours(value);

                                } else if(n2.getNodeName().equals("md_web_page_description")){

                                    profileResult.setDescription(value);

                                } else if(n2.getNodeName().equals("md_instagram")){
                                    profileResult.setImageUrl(value);

                                }else if(n2.getNodeName().equals("md_workingHours")){
                                    profileResult.setOpeningHours(value);

                                }
                                else if(n2.getNodeName().equals("md_fax_prefix")){

                                    profileResult.setShareUrl(value);

                                } else if(n2.getNodeName().equals("md_fax_country_code")){
                                    profileResult.setSocialUrl(value);

                                } else if(n2.getNodeName().equals("md_fax")){
                                    profileResult.setLogoUrl(value);

                                } else if(n2.getNodeName().equals("md_phone2_prefix")){
                                    profileResult.setVideoUrl(value);

                                } else if(n2.getNodeName().equals("md_phone2_country_code")){
                                    profileResult.setCoverUrl(value);

                                } else if(n2.getNodeName().equals("md_phone2")){

                                    profileResult.setContactName(value);

                                }else if(n2.getNodeName().equals("md_organization_type")){
                                    profileResult.setContactInfo(value);

                                }
                            }
                        }
                    }
                    else {
                        // For a non-zero code, each child with content becomes an extra. The key
                        // is its name attribute, or "Error" when that is absent, and the value is
                        // its first child's text. Text nodes have no children and are skipped, so
                        // only elements reach getAttributes.
                        NodeList nl = n.getChildNodes();
                        if (nl != null) {
                            profileResult.setTitle(error_code);

                            for (int j = 0; j < nl.getLength(); j++) {
                                Node n2 = nl.item(j);
                                if (n2 != null) {
                                    if (n2.getFirstChild() != null) {
                                        String value = n2.getFirstChild().getNodeValue();
                                        String key = n2.getAttributes().getNamedItem("name") != null ?n2.getAttributes().getNamedItem("name").getNodeValue():"Error";
                                        profileResult.addExtra(key, value);

                                    }
                                }
                            }
                        }

                    }
                    // Only the first cmn_registration_response is read; any later element with
                    // that name is ignored.
                    break;
                }
            }
        }


        // When no cmn_registration_response is found, the PlaceDetails is still attached, with no
        // title and no fields set.
        result.setData(profileResult);
        return result;
 
    }

}
