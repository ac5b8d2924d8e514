package com.talvania.origincheck;

/**
 * Holds the last scanned code until the result screen sends it; "" while none is pending.
 */
public class OriginCheck {

    private static OriginCheck instance;

    private String dmc = "";

    public static synchronized OriginCheck getInstance() {
        if (instance == null) {
            instance = new OriginCheck();
        }
        return instance;
    }

    public String getDmc() {
        return dmc;
    }

    public void setDmc(String dmc) {
        this.dmc = dmc;
    }
}
