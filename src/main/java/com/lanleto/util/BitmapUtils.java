/*
 * Decodes images into Bitmaps no larger than needed, for the image tasks that feed ImageFetcher.
 * File paths, asset URIs, streams and byte arrays all end in a two-pass decode: first only the
 * bounds are read, then calculateSampleSize turns them into a sample factor, and then the pixels
 * are decoded at that factor. Also holds helpers for reading a stream to text, shrinking icon
 * bytes to PNG, and turning a bitmap upright from its EXIF orientation.
 */
package com.lanleto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.lanleto.logic.logging2.ServiceLocator;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class BitmapUtils {

    /**
     * Reuse code to read from an open stream.
     * 
     * @param inputStream Stream to read from.
     * @return the contents of the stream as a string, or an empty string if the
     *         stream is null.
     * @throws IOException if the stream cannot be read.
     */
    public static String readStreamToString(final InputStream inputStream) throws IOException {
        // Returned unchanged when the stream is null, so callers get an empty string rather than
        // null.
        String data = new String();
        if (inputStream != null) {
            char[] buffer = new char[8192];
            StringBuffer contentBuffer = new StringBuffer();
            // Decodes with the platform default charset; the stream is read to its end but not
            // closed here.
            Reader reader = new BufferedReader(new InputStreamReader(inputStream));
            int readCount = 0;

            // read returns -1 only at end of stream; each chunk of up to 8192 chars is appended in
            // order.
            while ((readCount = (reader.read(buffer))) != -1) {
                contentBuffer.append(buffer, 0, readCount);
            }

            data = contentBuffer.toString();
        }
        return data;
    }
    
    public static Bitmap decodeFileSampled(String filename, int requestedWidth, int requestedHeight)
            throws IOException {
        Bitmap bitmap = null;
        // Asset URIs are opened through the AssetManager, which needs AppManager to be
        // initialized, or getContext throws IllegalStateException.
        if (filename.startsWith("file:///android_asset/")) {
            InputStream asset = null;
            try {
                asset = AppManager.getContext().getAssets().open(filename.substring(22));
                bitmap = BitmapUtils.decodeStreamSampled(asset, requestedWidth, requestedHeight);
            } finally {
                AppManager.closeQuietly(asset);
            }
        } else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            BitmapFactory.decodeFile(filename, options);
            // Compute the optimal sample size for the bitmap
            options.inSampleSize = calculateSampleSize(options, requestedWidth, requestedHeight);

            // now we decode up to at least the required resolution, based on the previous step.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filename, options);
        }
        return bitmap;
    }

    public static Bitmap decodeStreamSampled(InputStream stream, int requestedWidth,
            int requestedHeight) throws IOException {
        // A null stream yields null without reading anything.
        if (stream != null) {
            // The whole stream is buffered because decodeBytesSampled reads the data twice, once
            // for bounds and once for pixels, and a plain stream cannot be replayed.
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            int r = 0;
            byte[] buffer = new byte[1024];
            // The stream stays open; the caller is left to close it.
            while ((r = stream.read(buffer)) >= 0) {
                os.write(buffer, 0, r);
            }
            os.flush();
            return decodeBytesSampled(os.toByteArray(), requestedWidth, requestedHeight);
        }
        return null;
    }

    public static Bitmap decodeBytesSampled(byte[] bytes, int requestedWidth, int requestedHeight) {
        Bitmap result = null;
        try {
            // Null or empty input skips decoding and returns null.
            if (bytes != null && bytes.length > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                options.inSampleSize = calculateSampleSize(options, requestedWidth, requestedHeight);

                // now we decode up to at least the required resolution, based on the previous step.
                options.inJustDecodeBounds = false;
                // Decode to bitmap.
                result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            }
        } catch (Throwable t) {
            // Throwable is caught, so an OutOfMemoryError while decoding is logged and becomes a
            // null result.
            ServiceLocator.getLogger().error("", "Error decoding image: ", t);
        }
        return result;
    }

    /**
     * The factor stays 1 when the image already fits both requested sides, so images are never
     * scaled up.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // if the base decode was already below the requested resolution we
        // won't
        // scale back up.
        if (height > requestedHeight || width > requestedWidth) {
            // The factor comes from the shorter side. A 4000x3000 image asked for 96x96 gives
            // round(3000/96) = round(31.25) = 31. A 600x800 image asked for 96x96 gives
            // round(600/96) = round(6.25) = 6.
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) requestedHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) requestedWidth);
            }
        }
        return inSampleSize;
    }
    
    /**
     * Decodes to about 96x96 and re-encodes the result as PNG. When the bytes cannot be decoded,
     * bmp is null, the call on it throws, and the catch leaves the result null.
     */
    public static byte[] resizeToPng(byte[] iconBytes) {
        byte[] result = null;
        try {
            Bitmap bmp = decodeBytesSampled(iconBytes, 96, 96);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            result = baos.toByteArray();
            baos.close();
            // The intermediate bitmap is recycled once its PNG bytes have been copied out.
            bmp.recycle();
            bmp = null;
        } catch (Exception e) {
        }

        return result;
    }
    
    
    
    
    /**
     * Rotate bitmap if it has exif information
     *
     * @param fileName
     * @param bitmap
     * @return the bitmap rotated properly
     * @throws IOException
     */
    public static Bitmap rotateByExif(String fileName, Bitmap bitmap)
            throws IOException {
        // Reading the EXIF data can throw IOException, which passes to the caller.
        ExifInterface exif = new ExifInterface(fileName);
        String rotation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        int orientation = -1;
        if (rotation != null)
            switch (Integer.valueOf(rotation)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }
        if (orientation != -1) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // createBitmap returns a new rotated bitmap; the input bitmap is not recycled here, so
            // the caller still owns it.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
