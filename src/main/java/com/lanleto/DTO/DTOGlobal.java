/*
 * Holds deployment-wide values (server addresses, namespaces, country names and two on/off flags)
 * together with a Bitmap, and makes them Java-serializable. The Bitmap field is transient, so
 * defaultWriteObject skips it and writeObject appends it by hand: four header ints, a byte count,
 * then the raw pixel bytes. readObject reads the same sequence in the same order and rebuilds the
 * Bitmap. Two static buffers are reused between calls so they are not allocated for every object.
 */
package com.lanleto.DTO;

import android.graphics.Bitmap;

import com.lanleto.logic.IKeepable;
import com.lanleto.util.FeatureFlags;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DTOGlobal implements IKeepable, Serializable {
    private String _defaultCountryCode;
    private String _deploymentId;
    private String _id;
    private String _provisioningServer;
    private String _shortCnamespane;
    private String _middleCnamespane;
    private String _longCnamespane;
    private String _longCountryNameEN;
    private String _longCountryNameHE;
    private String _resolveServer;
    private String _updateServer;
    private transient Bitmap _normalImage;
    /**
     * Both flags take their initial values from FeatureFlags when the object is constructed. After
     * deserialization the stream's values apply instead, because field initializers do not run for
     * a Serializable class being read back.
     */
    private boolean mReserveActive = FeatureFlags.loggingEnabled;
    private boolean mRegistrationActive = FeatureFlags.cacheEnabled;

    public boolean isReserveActive() {
        return mReserveActive;
    }

    public void setReserveActive(boolean reserveActive) {
        mReserveActive = reserveActive;
    }

    public boolean isRegistrationActive() {
        return mRegistrationActive;
    }

    public void setRegistrationActive(boolean registrationActive) {
        mRegistrationActive = registrationActive;
    }

    public String getDefaultCountryCode() {
        return _defaultCountryCode;
    }

    public void setDefaultCountryCode(String defaultCountryCode) {
        this._defaultCountryCode = defaultCountryCode;
    }

    public String getDeploymentId() {
        return _deploymentId;
    }

    public void setDeploymentId(String deploymentId) {
        this._deploymentId = deploymentId;
    }


    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getProvisioningServer() {
        return _provisioningServer;
    }

    public void setProvisioningServer(String serverUri) {
        this._provisioningServer = serverUri;
    }

    public String get_shortCnamespace() {
        return _shortCnamespane;
    }

    public void set_shortCnamespace(String _shortCnamespace) {
        this._shortCnamespane = _shortCnamespace;
    }

    public String get_middleCnamespace() {
        return _middleCnamespane;
    }

    public void set_middleCnamespace(String _middleCnamespace) {
        this._middleCnamespane = _middleCnamespace;
    }

    public String get_longCnamespace() {
        return _longCnamespane;
    }

    public void set_longCnamespace(String _longCnamespace) {
        this._longCnamespane = _longCnamespace;
    }

    public String get_longCountryNameEN() {
        return _longCountryNameEN;
    }

    public void set_longCountryNameEN(String _longCountryName) {
        this._longCountryNameEN = _longCountryName;
    }

    public String get_longCountryNameHE() {
        return _longCountryNameHE;
    }

    public void set_longCountryNameHE(String _longCountryName) {
        this._longCountryNameHE = _longCountryName;
    }

    public String get_resolveServer() {
        return _resolveServer;
    }

    public void set_resolveServer(String _resolveServer) {
        this._resolveServer = _resolveServer;
    }

    public String get_updateServer() {
        return _updateServer;
    }

    public void set_updateServer(String _updateServer) {
        this._updateServer = _updateServer;
    }

    public Bitmap get_normalImage() {
        return _normalImage;
    }

    public void set_normalImage(Bitmap _normalImage) {
        this._normalImage = _normalImage;
    }

    /*Serialization*****************************************************************************/

    private static transient byte[] bytesar = null;
    /**
     * Static, so all instances share both buffers. Each buffer is replaced only when a larger
     * image needs more room, so either one may be larger than the current image.
     */
    private static transient ByteBuffer dst = null;

    /**
     * Requires a non-null bitmap with a non-null config, because every step below dereferences
     * them.
     */
    private synchronized void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        // 1.
        int rb = _normalImage.getRowBytes();
        out.writeInt(rb);

        // 2.
        int width = _normalImage.getHeight();
        // Whatever the local names say, the second int written is the bitmap's height and the
        // third is its width, and readObject depends on this order.
        out.writeInt(width);

        // 3.
        int height = _normalImage.getWidth();
        out.writeInt(height);

        // 4.
        int tmp = _normalImage.getConfig().ordinal();
        // The config is stored by its ordinal, so reading it back requires the same Bitmap.Config
        // order.
        out.writeInt(tmp);

        // 5.
        int size = _normalImage.getRowBytes() * _normalImage.getHeight();
        if (dst == null || size > dst.capacity()) dst = ByteBuffer.allocate(size);
        // The buffer's capacity, not size, is written as the count that readObject will read. It
        // exceeds size when an earlier, larger image grew the buffer.
        out.writeInt(dst.capacity());

        // 6.
        ((Buffer) dst).position(0);
        // Fills dst from position 0 with the bitmap's pixels.
        _normalImage.copyPixelsToBuffer(dst);

        // 7.
        if (bytesar == null || size > bytesar.length) bytesar = new byte[size];
        ((Buffer) dst).position(0);
        // get fills bytesar completely from the rewound buffer, and the whole array is then
        // written to the stream.
        dst.get(bytesar);
        out.write(bytesar, 0, bytesar.length);
    }

    /**
     * Reads the values written by writeObject in the same order.
     */
    private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // 1.
        int rowBytes = in.readInt();

        // 2.
        int hhh = in.readInt();
        int width = hhh;

        // 3.
        int www = in.readInt();
        int height = www;

        // 4.
        int cfgEnum = in.readInt();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        Bitmap.Config cfg = Bitmap.Config.values()[cfgEnum];

        // 5.
        int capacity = in.readInt();
        if (bytesar == null || capacity > bytesar.length) bytesar = new byte[capacity];
        // readFully blocks until capacity bytes have arrived, and throws EOFException if the
        // stream ends first.
        in.readFully(bytesar, 0, capacity);

        // 6.
        if (dst == null || capacity > dst.capacity()) dst = ByteBuffer.allocate(capacity);
        ((Buffer) dst).position(0);
        // Copies the bytes into dst and then rewinds it, so copyPixelsFromBuffer starts at the
        // first pixel.
        dst.put(bytesar);
        ((Buffer) dst).position(0);

        // The arguments end up as (stored width, stored height), because hhh holds the height and
        // www the width. For example, an image 100 wide and 50 high is written as 50 then 100 and
        // rebuilt as 100 by 50.
        _normalImage = Bitmap.createBitmap(height, width, cfg);
        _normalImage.copyPixelsFromBuffer(dst);
    }
}
