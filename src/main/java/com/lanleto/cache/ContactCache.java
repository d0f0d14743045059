/*
 * Persists lists of recent entries, favorite contacts, language entries and resource entries as
 * JSON arrays in the app's internal files directory, and reads them back. Each public save method
 * passes a list type code to writeFile, which picks the file by that code, serializes the list
 * through each element's BaseDTO.toJSON and replaces the file's content. For recent and favorite
 * lists, writeFile also stores each entry's bitmap as a PNG in the DMN_RECENT or DMN_FAV
 * subdirectory. Each load method passes a file name and the same code to readFile, which reads the
 * whole file and hands the text to the matching parser. Recent entries get their bitmaps decoded
 * back from DMN_RECENT while parsing. I/O and JSON errors are logged, not thrown, so callers get
 * an empty or partial list.
 */
package com.lanleto.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanleto.DTO.BaseDTO;
import com.lanleto.DTO.CachedImageDTO;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.ExtraInfo;
import com.lanleto.DTO.LanguageInfo;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactCache {

    /**
     * Type codes that writeFile and readFile switch on to choose the target file and the parser;
     * they only need to be distinct from one another.
     */
    private static final int DB_CACHE_RECENT = 0;
    private static final int DB_CACHE_HELP = 1;
    private static final int DB_CACHE_TC = 2;
    private static final int DB_CACHE_FAVORITE = 3;
    private static final int OTHER_GLOBAL_SETTINGS = 4;
    /**
     * Size in bytes of the scratch buffer handed to BitmapFactory through inTempStorage when
     * decoding cached images.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Fixed file names, relative to the app files directory, for the DB_CACHE_HELP and DB_CACHE_TC
     * lists; unlike the recent and favorites names they are not set by the constructor.
     */
    private String helpFileName = "dtoHelp.txt";
    private String tcFileName = "dtoTC.txt";
    private ArrayList<CachedImageDTO> cachedRecent = null;
    /**
     * Target of OTHER_GLOBAL_SETTINGS in writeFile; readFile has no case for that code, so reading
     * with it returns null.
     */
    private String settingsFileName = "dtoGlobalSettings.dat";
    private String recentFileName;
    private String favoritesFileName;
    /**
     * Holds lists by name as handed to putCachedList.
     */
    private HashMap<String, Object> valueMap = new HashMap<String, Object>();

    /**
     * The recent and favorites names come from the caller, so separate instances can keep separate
     * stores; writeFile and readFile resolve both against the app files directory.
     */
    public ContactCache(String recentFile, String favoritesFile) {
        recentFileName = recentFile;
        favoritesFileName = favoritesFile;
    }
    /**
     * Builds CachedImageDTO objects from a JSON array. name and timestamp are required: if any
     * element lacks either, JSONException ends the loop and the elements parsed before it are
     * returned. iscontact, imageName and cnamespace are optional with defaults "NO", null and
     * "il". A string that is not a JSON array yields an empty list.
     */
    private static ArrayList<?> parseRecent(String jsonStr) {
        ArrayList<CachedImageDTO> rvalue = new ArrayList<CachedImageDTO>();
        try {
            JSONArray jarr = new JSONArray(jsonStr);
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jobj = jarr.getJSONObject(i);
                String iscontact = "NO";
                // Each optional key is read in its own try block, so a missing key keeps its
                // default instead of dropping the whole entry.
                try {
                    iscontact = jobj.getString("iscontact");
                } catch (Exception ex) {
                }
                String imgName = null;
                try {
                    imgName = jobj.getString("imageName");
                } catch (Exception ex) {
                }
                String cnamespace = "il";
                try {
                    cnamespace = jobj.getString("cnamespace");
                } catch (Exception ex) {
                }
                // Second guard so the constructor never receives a null namespace.
                if (cnamespace == null) {
                    cnamespace = "il";
                }

                CachedImageDTO imgObj = new CachedImageDTO(
                        jobj.getString("name"), jobj.getString("timestamp"),
                        imgName, cnamespace);
                imgObj.setIsContact(iscontact);
                // Only entries that name an image try to load one, from
                // files/DMN_RECENT/<imageName>, the same place writeFile saves recent images.
                if (imgObj.getImageName() != null) {
                    File imageFilePath = UIManager
                            .getInstance()
                            .getContext()
                            .getApplicationContext()
                            .getFileStreamPath("");
                    File to = new File(imageFilePath, "DMN_RECENT");
                    File imgpath = new File(to, imgObj.getImageName());
                    String from = imageFilePath.getAbsolutePath()
                            + "/DMN_RECENT/" + imgObj.getImageName();
                    // A missing image file is not an error; the entry is still added, just without
                    // a bitmap.
                    if (imgpath.exists()) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decodes at full size (inSampleSize 1); inPurgeable and
                            // inInputShareable ask the platform to allow reclaiming pixel memory,
                            // and newer Android versions ignore them.
                            options.inSampleSize = 1;
                            options.inPurgeable = true;
                            options.inDither = false;
                            options.inInputShareable = true;
                            options.inTempStorage = new byte[BUFFER_SIZE];
                            // The stream is closed right after decoding; an IOException on open or
                            // close is logged and the entry is kept without an image.
                            FileInputStream fs = new FileInputStream(imgpath);
                            Bitmap imgBitmap = BitmapFactory.decodeStream(fs,
                                    null, options);
                            fs.close();
                            imgObj.setImage(imgBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            DebugLog.logException(e);
                        }
                    }
                }
                // Added whether or not its image was loaded.
                rvalue.add(imgObj);
            }
        } catch (JSONException je) {
            je.printStackTrace();
            DebugLog.logException(je);
        }
        return rvalue;
    }

    /**
     * Same JSON layout and defaults as parseRecent, but builds DTOContact objects from name,
     * imageName and cnamespace; timestamp is not read. A missing name ends parsing and returns the
     * contacts parsed so far.
     */
    private static ArrayList<?> parseFavorites(String jsonStr) {
        ArrayList<DTOContact> rvalue = new ArrayList<DTOContact>();
        try {
            JSONArray jarr = new JSONArray(jsonStr);
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jobj = jarr.getJSONObject(i);
                String cnamespace = "il";
                try {
                    cnamespace = jobj.getString("cnamespace");
                } catch (Exception ex) {

                }
                String imgName = null;
                try {
                    imgName = jobj.getString("imageName");
                } catch (Exception ex) {

                }
                String iscontact = "NO";
                try {
                    iscontact = jobj.getString("iscontact");
                } catch (Exception ex) {

                }
                if (cnamespace == null) {
                    cnamespace = "il";
                }

                DTOContact contObj = new DTOContact(jobj.getString("name"),
                        imgName, cnamespace);
                contObj.setIscontact(iscontact);
                // Looks for the image under DMN_FAV, where saveFavoriteImages writes favorite
                // bitmaps.
                if (contObj.getImageName() != null) {
                    File imageFilePath = UIManager
                            .getInstance()
                            .getContext()
                            .getApplicationContext()
                            .getFileStreamPath("");
                    File to = new File(imageFilePath, "DMN_FAV");
                    File imgpath = new File(to, contObj.getImageName());
                    String from = imageFilePath.getAbsolutePath()
                            + "/DMN_RECENT/" + contObj.getImageName();
                    if (imgpath.exists()) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 1;
                            options.inPurgeable = true;
                            options.inDither = false;
                            options.inInputShareable = true;
                            options.inTempStorage = new byte[BUFFER_SIZE];
                            FileInputStream fs = new FileInputStream(imgpath);
                            Bitmap imgBitmap = BitmapFactory.decodeStream(fs,
                                    null, options);
                            fs.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            DebugLog.logException(e);
                        }
                    }
                }
                rvalue.add(contObj);
            }
        } catch (JSONException je) {
            je.printStackTrace();
            DebugLog.logException(je);
        }
        return rvalue;
    }

    /**
     * Every element needs all four keys, language, version, downloadurl and resourceid; the first
     * element missing one stops parsing and the earlier elements are returned.
     */
    private static ArrayList<?> parseLanguages(String jsonStr) {
        ArrayList<LanguageInfo> rvalue = new ArrayList<LanguageInfo>();
        try {
            JSONArray jarr = new JSONArray(jsonStr);
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jobj = jarr.getJSONObject(i);

                LanguageInfo contObj = new LanguageInfo(
                        jobj.getString("language"), jobj.getString("version"),
                        jobj.getString("downloadurl"),
                        jobj.getString("resourceid"));

                rvalue.add(contObj);
            }
        } catch (JSONException je) {
            je.printStackTrace();
            DebugLog.logException(je);
        }
        return rvalue;
    }

    /**
     * Same layout and failure handling as parseLanguages, but builds ExtraInfo objects.
     */
    private static ArrayList<?> parseResources(String jsonStr) {
        ArrayList<ExtraInfo> rvalue = new ArrayList<ExtraInfo>();
        try {
            JSONArray jarr = new JSONArray(jsonStr);

            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jobj = jarr.getJSONObject(i);

                ExtraInfo contObj = new ExtraInfo(jobj.getString("language"),
                        jobj.getString("version"),
                        jobj.getString("downloadurl"),
                        jobj.getString("resourceid"));

                rvalue.add(contObj);
            }
        } catch (JSONException je) {
            je.printStackTrace();
            DebugLog.logException(je);
        }
        return rvalue;
    }

    /**
     * Every element must be a BaseDTO or the cast throws ClassCastException. Each toJSON string is
     * parsed back into a JSONObject so it nests as an object, not as a quoted string. An element
     * whose string does not parse is left out, and an empty list gives "[]".
     */
    private static String toJson(ArrayList<?> contacts) {
        JSONArray jarray = new JSONArray();
        for (int i = 0; i < contacts.size(); i++) {
            BaseDTO cdto = (BaseDTO) contacts.get(i);
            JSONObject jobj;
            try {
                jobj = new JSONObject(cdto.toJSON());
                jarray.put(jobj);
            } catch (JSONException e) {
            }
        }
        return jarray.toString();
    }

    /**
     * Writes each favorite's bitmap to files/DMN_FAV/<imageName>, replacing any earlier file, and
     * skips contacts with no bitmap. A failure on one contact is logged and the loop moves on to
     * the next. The quality value 80 has no effect for PNG, so the output is lossless.
     */
    private static void saveFavoriteImages(ArrayList<DTOContact> favorites) {

        Bitmap img;
        File imageFilePath = UIManager.getInstance().getContext()
                .getApplicationContext().getFileStreamPath("");
        File to = new File(imageFilePath, "DMN_FAV");
        // mkdir reports failure by returning false rather than throwing; if it fails, each later
        // write into the directory fails in its own iteration and is logged.
        if (!to.exists()) {
            try {
                to.mkdir();
            } catch (Exception ex) {
                ex.printStackTrace();
                DebugLog.logException(ex);
            }
        }

        for (int i = 0; i < favorites.size(); i++) {
            FileOutputStream fout = null;
            try {
                DTOContact dto = favorites.get(i);

                img = dto.getBitmap();
                if (img == null) {
                    continue;
                }
                DebugLog.logWarn("FAV", "contact = " + dto + "img = "
                        + dto.getImageName());

                File imgpath = new File(to, dto.getImageName());
                // Any earlier image with this name is removed before the new one is written.
                if (imgpath.exists()) {
                    imgpath.delete();
                }
                imgpath.createNewFile();
                fout = new FileOutputStream(imgpath);
                img.compress(Bitmap.CompressFormat.PNG, 80, fout);
                fout.flush();

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logException(e);
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        DebugLog.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Chooses the file name from the type code, saves the images for favorites and recent, then
     * writes the list's JSON over the whole file. The casts are unchecked, so aList must hold the
     * DTO type that matches the code.
     */
    private void writeFile(int option, ArrayList<?> aList) {

        String fileName = "";

        switch (option) {
            case DB_CACHE_HELP:
                fileName = helpFileName;
                break;
            case DB_CACHE_FAVORITE:
                fileName = favoritesFileName;
                // Bitmaps go to DMN_FAV because the JSON file holds only what each DTO's toJSON
                // returns.
                saveFavoriteImages((ArrayList<DTOContact>) aList);
                break;
            case DB_CACHE_TC:
                fileName = tcFileName;
                break;
            case DB_CACHE_RECENT:
                fileName = recentFileName;
                // Same image save as saveFavoriteImages but into DMN_RECENT; entries missing
                // either a bitmap or an image name are skipped.
                File imageFilePath = UIManager.getInstance().getContext()
                        .getApplicationContext().getFileStreamPath("");
                File to = new File(imageFilePath, "DMN_RECENT");
                if (!to.exists()) {
                    try {
                        to.mkdir();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        DebugLog.logException(ex);
                    }
                }
                for (int i = 0; i < aList.size(); i++) {
                    FileOutputStream fout = null;
                    try {

                        CachedImageDTO dto = (CachedImageDTO) aList.get(i);

                        final Bitmap img = dto.getImage();
                        if (img == null || dto.getImageName() == null) {
                            continue;
                        }

                        final File imgpath = new File(to, dto.getImageName());
                        if (imgpath.exists()) {
                            imgpath.delete();
                        }
                        imgpath.createNewFile();
                        fout = new FileOutputStream(imgpath);
                        img.compress(Bitmap.CompressFormat.PNG, 80, fout);
                        fout.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.logException(e);
                    } finally {
                        if (fout != null) {
                            try {
                                fout.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                DebugLog.logException(e);
                            }
                        }

                    }
                }
                break;
            case OTHER_GLOBAL_SETTINGS:
                fileName = settingsFileName;

                break;
            default:
                break;
        }

        // Serialized after the switch so that every list type shares one write path.
        String content = toJson(aList);

        FileOutputStream fout = null;
        File imageFilePath = UIManager.getInstance().getContext()
                .getApplicationContext().getFileStreamPath("");
        final File imgpath = new File(imageFilePath, fileName);

        try {
            // The file is deleted and recreated when it exists, so it ends up holding only the new
            // content.
            if (!imgpath.exists()) {
                imgpath.createNewFile();
            } else {
                imgpath.delete();
                imgpath.createNewFile();
            }
            fout = new FileOutputStream(imgpath);
            // getBytes uses the platform default charset, UTF-8 on Android, which is also what
            // readFile decodes with.
            fout.write(content.getBytes());

            fout.flush();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            DebugLog.logException(ioe);
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    DebugLog.logException(e);
                }
            }

        }
    }

    /**
     * Stored in helpFileName under the DB_CACHE_HELP code.
     */
    public final void saveLanguages(ArrayList<LanguageInfo> langs) {
        writeFile(DB_CACHE_HELP, langs);
    }

    /**
     * Stored in tcFileName under the DB_CACHE_TC code.
     */
    public final void saveResources(ArrayList<ExtraInfo> ress) {
        writeFile(DB_CACHE_TC, ress);
    }

    /**
     * Writes the JSON to the recent file and each entry's bitmap to DMN_RECENT.
     */
    public final void saveRecent(ArrayList<CachedImageDTO> rctObjs) {
        writeFile(DB_CACHE_RECENT, rctObjs);
    }

    /**
     * Begins with an empty list of the requested type, so a file that does not exist yields an
     * empty list rather than null; an unknown code yields null. The file is read fully in
     * 4096-byte chunks before parsing, because the parsers need the whole JSON text. An
     * IOException while reading leaves the empty list in place.
     */
    private static ArrayList<?> readFile(String fileName, int option) {
        ArrayList<?> aList = null;

        switch (option) {
            case DB_CACHE_RECENT:
                aList = new ArrayList<CachedImageDTO>();
                break;
            case DB_CACHE_FAVORITE:
                aList = new ArrayList<DTOContact>();
                break;
            case DB_CACHE_HELP:
                aList = new ArrayList<LanguageInfo>();
                break;
            case DB_CACHE_TC:
                aList = new ArrayList<ExtraInfo>();
                break;
            default:
                break;
        }

        File imageFilePath = UIManager.getInstance().getContext()
                .getApplicationContext().getFileStreamPath("");

        File imgpath = new File(imageFilePath, fileName);

        if (imgpath.exists()) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(imgpath);

                byte[] temp = new byte[4096];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int tempRead;
                while ((tempRead = fin.read(temp)) != -1) {
                    bytes.write(temp, 0, tempRead);
                }
                // Decoded with the platform default charset, matching the getBytes call in
                // writeFile.
                String content = new String(bytes.toByteArray());

                switch (option) {
                    case DB_CACHE_RECENT:
                        aList = parseRecent(content);
                        break;
                    case DB_CACHE_FAVORITE:
                        aList = parseFavorites(content);
                        break;
                    case DB_CACHE_HELP:
                        aList = parseLanguages(content);
                        break;
                    case DB_CACHE_TC:
                        aList = parseResources(content);
                        break;
                    default:
                        break;
                }

            } catch (IOException ioe) {
                ioe.printStackTrace();
                DebugLog.logException(ioe);
            } finally {
                try {
                    if (fin != null) {
                        fin.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DebugLog.logException(e);
                }
            }
        }

        return aList;
    }

    /**
     * Entries come back with bitmaps from DMN_RECENT wherever the image file exists.
     */
    public final ArrayList<CachedImageDTO> loadRecent() {
        return (ArrayList<CachedImageDTO>) readFile(recentFileName,
                DB_CACHE_RECENT);
    }

    /**
     * Returns an empty list when the favorites file has never been written.
     */
    public final ArrayList<DTOContact> loadFavorites() {
        return (ArrayList<DTOContact>) readFile(favoritesFileName,
                DB_CACHE_FAVORITE);
    }

    /**
     * Returns an empty list when the file is absent, or the entries read before the first
     * incomplete one.
     */
    public final ArrayList<LanguageInfo> loadLanguages() {
        return (ArrayList<LanguageInfo>) readFile(helpFileName, DB_CACHE_HELP);
    }

    public final ArrayList<ExtraInfo> loadResources() {
        return (ArrayList<ExtraInfo>) readFile(tcFileName, DB_CACHE_TC);
    }

    /**
     * Replaces any list already stored under listName; the map keeps a reference to the list, so
     * later changes to it show through.
     */
    public final void putCachedList(ArrayList<DTOContact> aList, String listName) {

        valueMap.put(listName, aList);
    }
}
