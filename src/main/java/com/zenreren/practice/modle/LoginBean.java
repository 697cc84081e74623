/*
 * Holds the account and password strings for a login.
 */
package com.zenreren.practice.modle;

/**
 * 登录用
 */
public class LoginBean {
    public String account;
    public String pwd;
}
