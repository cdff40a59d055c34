/*
 * Keeps one process-wide list of CoveContact objects in an eager singleton. The list is null until
 * setContacts stores the caller's list reference, which getContacts returns as it is, so any
 * change to it is shared.
 */
package com.renvaria.android.sfband.utils;

import com.renvaria.android.sfband.model.CoveContact;

import java.util.List;

//This class Manages the contacts of coveBandContacts
public class CoveContactsManager {
    private static CoveContactsManager instance = new CoveContactsManager();
    private List<CoveContact> contacts;

    private CoveContactsManager() {
        contacts = null;
    }

    public static CoveContactsManager getInstance() {
        return instance;
    }

    public void setContacts(List<CoveContact> contacts) {
        this.contacts = contacts;
    }

    public List<CoveContact> getContacts() {
        return contacts;
    }
}
