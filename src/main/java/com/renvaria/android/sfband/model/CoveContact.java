package com.renvaria.android.sfband.model;

import android.net.Uri;
import android.provider.ContactsContract;

import java.io.Serializable;

/**
 * One phone row of the address book: a contact with one of its numbers. Two rows are equal when
 * their numbers match once spaces are removed, so CloveUtils.getPhoneContacts drops a number
 * listed twice.
 */
public class CoveContact implements Serializable {

    private final String contactId;
    private final String name;
    private final String number;
    private final long id;

    /**
     * contactId is the address book's contact id; index is the row's position in the phone list,
     * which tells apart the rows of one contact with several numbers.
     */
    public CoveContact(String contactId, String name, String number, long index) {
        this.contactId = contactId;
        this.name = name;
        this.number = number;
        this.id = index;
    }

    /** Unique per row, so a selection marks one number and not every number of the contact. */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /** The contact's photo in the address book, or null when the row has no contact id. */
    public Uri getPhoto() {
        if (contactId == null || !contactId.matches("\\d+")) {
            return null;
        }
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId + "/"
                + ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

    private String plainNumber() {
        return number != null ? number.replaceAll("\\s+", "") : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CoveContact)) return false;
        return plainNumber().equals(((CoveContact) o).plainNumber());
    }

    @Override
    public int hashCode() {
        return plainNumber().hashCode();
    }
}
