/*
 * An immutable holder of four strings, set once by the constructor and read only through getters.
 */
package com.calrovex.buyerswall.data;

import java.io.Serializable;

/**
 * One country of the server's list; Gson keeps the list in preferences (Common.arr_countryobjs).
 */
public class Country implements Serializable {
    /**
     * Gson writes fields by their names, so renaming these changes the stored keys and stops
     * earlier saved lists from reading back.
     */
    private String cId;
    private String cName;
    private String ISDCode;
    private String MobileNumberLength;

    public Country(String cId, String cName, String ISDCode, String MobileNumberLength) {
        this.cId = cId;
        this.cName = cName;
        this.ISDCode = ISDCode;
        this.MobileNumberLength = MobileNumberLength;
    }

    public String getcId() {
        return cId;
    }

    public String getcName() {
        return cName;
    }

    public String getISDCode() {
        return ISDCode;
    }

    public String getMobileNumberLength() {
        return MobileNumberLength;
    }
}
