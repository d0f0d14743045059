/*
 * Holds the deployment id and error code filled in by GeolocationParser. getData and setData read
 * and write the same deployment id field.
 */
package com.lanleto.network.parser;

import com.lanleto.network.items.NetworkResponse;

public final class GeolocationResult extends NetworkResponse {

    private String deploymentId = null;

    private int errorCode = 0;

    @Override
    public final Object getData() {
        return deploymentId;
    }

    @Override
    public final void setData(Object res) {
        deploymentId = (String) res;
    }

    public GeolocationResult(GeolocationParser geoLocationParser) {
        super();
    }

    public final String getDeploymentId() {
        return deploymentId;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setDeploymentId(String deploymentId) {
        this.deploymentId = deploymentId;
    }

    @Override
    public final boolean isSuccess() {
        // Success depends only on the id being non-null; the error code plays no part in it.
        return deploymentId != null;
    }
}
