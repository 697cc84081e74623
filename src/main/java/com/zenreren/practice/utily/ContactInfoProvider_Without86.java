/*
 * Normalises a contact phone string by removing every space and then every "+86" occurrence.
 */
package com.zenreren.practice.utily;

public class ContactInfoProvider_Without86 extends ContactInfoProvider {

    protected static String doProcessContactPhone(String contact_phone) {
        // Spaces are removed first so a spaced prefix still matches: "+86 123 4567" becomes
        // "+861234567", then "1234567".
        String contact_phone_back = contact_phone.replaceAll(" ", "");
        if (contact_phone_back.contains("+86")) {
            contact_phone_back = contact_phone_back.replace("+86", "");
        }
        return contact_phone_back;
    }

}
