/*
 * Callback that delivers a list of ContactInfo entries together with a result string in a single
 * call.
 */
package com.zenreren.practice.callbacks_and_listeners;

import com.zenreren.practice.modle.ContactInfo;

import java.util.ArrayList;

public interface CallBackForContacts {

    //获取到通讯录信息时的回调
    public void getResult(ArrayList<ContactInfo> contactLists, String result_string);
}
