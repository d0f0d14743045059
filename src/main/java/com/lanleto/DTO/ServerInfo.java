/*
 * Collects registration validation errors parsed from server text, together with server identity
 * strings. It picks the error with the highest code as the primary one. The error list is created
 * on the first addRecord, so getRecords returns null until then.
 */
package com.lanleto.DTO;

import com.lanleto.network.validation.RegistrationValidationError;

import java.io.Serializable;
import java.util.ArrayList;

public class ServerInfo implements Serializable {
    private ArrayList<RegistrationValidationError> records;

    public final void addRecord(String text) {
        if (records == null)
            records = new ArrayList<RegistrationValidationError>();

        RegistrationValidationError record = RegistrationValidationError.fromText(text);
        records.add(record);
    }

    public final ArrayList<RegistrationValidationError> getRecords() {
        return records;
    }

    /**
     * False both when no record was ever added and when the list is empty.
     */
    public final boolean hasRecords() {
        return (records != null && records.size() > 0);
    }

    private String serverToken;

    public final void setServerLabel(String serverLabel) {
        this.serverLabel = serverLabel;
    }

    private String serverKey;

    public final String getServerKey() {
        return serverKey;
    }

    public final void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    private String serverLabel;
    private String serverName;
    private String serverPath;
    private String serverUrl;

    public final String getServerName() {
        return serverName;
    }

    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public final String getServerPath() {
        return serverPath;
    }

    public final void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public final String getServerUrl() {
        return serverUrl;
    }

    /**
     * Scans all records and keeps the one with the highest code. Because the test is >=, a later
     * record wins a tie: codes 2, 5, 5 select the third record. A record with a negative code is
     * never chosen, so a list whose codes are all negative gives null.
     */
    public final RegistrationValidationError getPrimaryRecord() {
        if (hasRecords()) {
            RegistrationValidationError primary = null;
            int highScore = 0;
            for (RegistrationValidationError err : records) {
                if (err.getCode() >= highScore) {
                    highScore = err.getCode();
                    primary = err;
                }
            }
            return primary;
        }
        return null;
    }

    public final String getServerToken() {
        return serverToken;
    }

    public final void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }
}
