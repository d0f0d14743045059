/*
 * Stand-in for com.urbanairship.AirshipConfigOptions of the Urban Airship push SDK (APID/GCM era,
 * not served by a registry): the keys and settings UAirship.takeOff is given.
 */
package com.urbanairship;

public class AirshipConfigOptions {
    public String developmentAppKey;
    public String developmentAppSecret;
    public String productionAppKey;
    public String productionAppSecret;
    public boolean inProduction;
    public String transport;
    public int developmentLogLevel;
    public int productionLogLevel;
    public String gcmSender;
}
