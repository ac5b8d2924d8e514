/*
 * Realm-persisted record of one scan: the date it happened, the scanned code text and an integer
 * result, each exposed through a plain getter and setter that Realm uses to store and load the
 * object.
 */
package com.talvania.origincheck;

import io.realm.RealmObject;

import java.util.Date;

public class DMC extends RealmObject {

    private Date scannedDate;
    /* String of the DMC code */
    private String scannedCode;
    private int scannedResult;

    public Date getScannedDate() {
        return scannedDate;
    }

    public void setScannedDate(Date scannedDate) {
        this.scannedDate = scannedDate;
    }

    public String getScannedCode() {
        return scannedCode;
    }

    public void setScannedCode(String scannedCode) {
        this.scannedCode = scannedCode;
    }

    public int getScannedResult() {
        return scannedResult;
    }

    public void setScannedResult(int scannedResult) {
        this.scannedResult = scannedResult;
    }
}
