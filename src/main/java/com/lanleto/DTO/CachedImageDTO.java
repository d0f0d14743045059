/*
 * Describes a cached image by name, timestamp, image file name and namespace, and can hold the
 * decoded Bitmap in memory. toJSON turns the descriptive fields into a JSON string, and close
 * releases the bitmap.
 */
package com.lanleto.DTO;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CachedImageDTO extends BaseDTO {
    private String timestamp;
    private String name;
    private String imageName;
    private String cnamespace;
    private String isContact;

    /**
     * Recycles the bitmap unless it is already recycled, then drops the reference. Any Bitmap
     * obtained earlier through getImage must not be drawn after this.
     */
    public final void close() {
        super.close();
        if (image != null) {
            if (!image.isRecycled())
                image.recycle();
            image = null;
        }
    }

    private Bitmap image;

    /**
     * The contact flag is not a constructor argument; it stays null until setIsContact is called.
     */
    public CachedImageDTO(String aname, String atimestamp, String aimageName, String aCnamespace) {
        timestamp = atimestamp;
        name = aname;
        imageName = aimageName;
        cnamespace = aCnamespace;
        image = null;
    }

    public final String getImageName() {
        return imageName;
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final String getIsContact() {
        return isContact;
    }

    public final void setIsContact(String value) {
        isContact = value;
    }

    public final String getCnamespace() {
        return cnamespace;
    }

    public final String getName() {
        return name;
    }

    /**
     * Neither the id nor the bitmap is written. A null field leaves its key out, because
     * JSONObject removes a key that is put with null, and a JSONException makes the method return
     * null.
     */
    public final String toJSON() {
        JSONObject json = new JSONObject();

        String data = null;
        try {
            json.put("name", name);
            json.put("timestamp", timestamp);
            json.put("imageName", imageName);
            json.put("cnamespace", cnamespace);
            json.put("iscontact", isContact);
            data = json.toString();
        } catch (JSONException e) {
        }
        return data;
    }

    public final void setImage(Bitmap value) {
        image = value;
    }

    public final Bitmap getImage() {
        return image;
    }
}
