/*
 * Holds one stored JSON record: id, body and timestamp are fixed at construction, while the upload
 * flag and type stay mutable.
 */
package com.ixlavio.vehiclecheck.Containers;

public class JSONContainer {
    /**
     * Starts false; DB.countUnsent counts each record whose flag is still false.
     */
    public boolean uploaded = false;
    public int type = 0;
    public final int iD;
    public final String json;
    public final String timestamp;

    public JSONContainer(int iD, String json, String timestamp) {
        this.iD = iD;
        this.json = json;
        this.timestamp = timestamp;
        this.type = 0;
    }

    public JSONContainer(int iD, String json, String timestamp, int type) {
        this.iD = iD;
        this.json = json;
        this.timestamp = timestamp;
        this.type = type;
    }
}
