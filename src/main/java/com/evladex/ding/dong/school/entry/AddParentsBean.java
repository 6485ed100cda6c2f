/*
 * Serializable wrapper around a single ParentsUserPsw, kept in the field data.
 */
package com.evladex.ding.dong.school.entry;

import java.io.Serializable;

public class AddParentsBean implements Serializable{
    private ParentsUserPsw data;

    /**
     * The accessors are named for pup but read and write the field data.
     */
    public ParentsUserPsw getPup() {
        return data;
    }

    public void setPup(ParentsUserPsw pup) {
        this.data = pup;
    }
}
