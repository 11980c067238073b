/*
 * Holds a phone-call request: a contact name and number, plus candidate numbers and contact
 * records that stay null until assigned. toString prints only the name and number.
 */
package com.telsano.framespeech.recognize.action;

import com.telsano.framespeech.recognize.MgrContact;

import java.util.List;

public class InfoPhone extends InfoBase {
    /**
     * The empty-string defaults make isNameValid and isNumberValid return false until real values
     * are stored.
     */
    public String name = "";
    public String number = "";
    public String[] numberList;
    public List<MgrContact.ContactInfo> contactInfos;

    public String getName() {
        return  name;
    }

    public boolean isNameValid() {
        return isValid(name);
    }

    public String getNumber() {
        return  number;
    }

    public boolean isNumberValid() {
        return isValid(number);
    }

    public List<MgrContact.ContactInfo> getContactInfos() {
        return contactInfos;
    }

    public String[] getNumberList() {
        return numberList;
    }

    @Override
    public String toString() {
        String tmpRet = "InfoPhone:\r\n";
        tmpRet += attrToString("name", name, true);
        tmpRet += attrToString("number", number, false);
        return tmpRet;
    }
}
