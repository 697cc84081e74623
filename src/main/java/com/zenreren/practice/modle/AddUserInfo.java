/*
 * Serializable bean of six user strings with a hand-written toString. The serialVersionUID is
 * fixed, so adding or removing fields keeps older serialized copies readable, while changing the
 * number does not.
 */
package com.zenreren.practice.modle;

import java.io.Serializable;

public class AddUserInfo implements Serializable {
    private static final long serialVersionUID = 1252664074647862744L;
    public String name;
    public String role;
    public String isreg;
    public String head_icon;
    public String peipei;
    public String mobile;

    @Override
    public String toString() {
        return "AddUserInfo{" +
                "name='" + name + '\'' +
                ", role='" + role + '\'' +
                ", isreg='" + isreg + '\'' +
                ", head_icon='" + head_icon + '\'' +
                ", peipei='" + peipei + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
