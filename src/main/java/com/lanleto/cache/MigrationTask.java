/*
 * Copies contacts and deployments held by UIManager into ContactsCache in a single background
 * pass. If both old lists are empty, it only sets the secondGenerationDB setting. Otherwise it
 * posts a wait message, then copies each deployment from last to first with its bitmap saved
 * again. Next it copies each cached contact in list order, loading its image from DMN_FAV and
 * giving it a favorite order and a status. Finally it sets the setting and signals the handler
 * with message code 98765.
 */
package com.lanleto.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.lanleto.DTO.CachedImageDTO;
import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

final class MigrationTask implements Runnable {

    private final Handler handler;

    MigrationTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {

        boolean isOldData;
        ArrayList<DTOContact> oldContacts;
        ArrayList<CachedImageDTO> oldDeployments;

        oldContacts = UIManager.getInstance().getCachedContacts();
        oldDeployments = UIManager.getInstance().getDeployments();

        // Both getters must return non-null lists; an entry in either one triggers the migration.
        isOldData = (!oldContacts.isEmpty()) || (!oldDeployments.isEmpty());

        // This early return sends no handler message; only the full migration path below does.
        if (!isOldData) {
            // No old data, no need for migration
            UIManager.getInstance().setStringSetting(
                    "secondGenerationDB",
                    "secondGenerationDB_ON");
            return;
        }

        UIManager.getInstance().postErrorText(
                "Please wait while the database is being updated");

        //<editor-fold desc="oldDeployments migration">
        // Read list of cached images and migrate it in reverse order
        DTOContact temp;
        // The iterator starts past the last element, so previous() walks from last to first.
        final ListIterator<CachedImageDTO> iterator = oldDeployments
                .listIterator(oldDeployments.size());
        while (iterator.hasPrevious()) {

            CachedImageDTO img = iterator.previous();

            temp = new DTOContact();
            temp.setName(img.getName());
            temp.setcNamespace(img.getCnamespace());
            temp.setTimeStamp(img.getTimestamp());

            // The bitmap is saved again through saveBitmap, and the name it returns becomes the
            // new contact's image name.
            temp.setImageName(ContactsCache.getInstance().saveBitmap(
                    img.getImage(), UIManager.getInstance().getContext()));

            // An entry flagged "YES" gets status 4; any other flag, null included, gets 1.
            temp.updateStatus("YES".equals(img.getIsContact()) ? 4 : 1);

            ContactsCache.getInstance().addContact(temp, 1);
        }
        //</editor-fold>

        //<editor-fold desc="oldContacts migration">
        // Read list of cached contacts and migrate it in order
        int order = 0;
        for (DTOContact contact : oldContacts) {
            temp = new DTOContact();
            temp.setName(contact.getName());
            temp.setcNamespace(contact.getcNamespace());

            File imageFilePath = UIManager
                    .getInstance()
                    .getContext()
                    .getApplicationContext()
                    .getFileStreamPath("");
            File to = new File(imageFilePath, "DMN_FAV");
            // Reads the image from files/DMN_FAV/<imageName>, where ContactCache stores favorite
            // images.
            File imgpath = new File(to, contact.getImageName());
            // When the file is missing, temp keeps no image name.
            if (imgpath.exists()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    options.inPurgeable = true;
                    options.inDither = false;
                    options.inInputShareable = true;
                    options.inTempStorage = new byte[8192];
                    FileInputStream fs = new FileInputStream(imgpath);
                    Bitmap imgBitmap;
                    // The finally block closes the stream even when decoding throws.
                    try {
                        imgBitmap = BitmapFactory.decodeStream(fs, null,
                                options);
                    } finally {
                        try {
                            fs.close();
                        } catch (IOException e) {
                            DebugLog.logException(e);
                        }
                    }
                    temp.setImageName(ContactsCache.getInstance().saveBitmap(
                            imgBitmap, UIManager.getInstance().getContext()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    DebugLog.logException(e);
                }
            }
            // order starts at 0 and follows list order, so the first contact gets 0 and the second
            // gets 1.
            temp.setFavoriteListOrder(order++);
            // Contacts flagged "YES" get 4; all others get whatever resolveStatus returns for the
            // new object temp.
            temp.updateStatus("YES".equals(contact.isContact()) ?
                    4 :
                    ContactMigrator.resolveStatus(temp));

            ContactsCache.getInstance().addContact(temp, 2);
        }
        //</editor-fold>

        UIManager.getInstance().setStringSetting(
                "secondGenerationDB",
                "secondGenerationDB_ON");

        // Sent only after the setting is stored, so the receiver sees the migration as finished.
        Message.obtain(handler, 98765).sendToTarget();
    }
}
