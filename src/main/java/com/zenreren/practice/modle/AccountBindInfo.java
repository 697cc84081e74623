/*
 * Serializable bean holding four strings: agreed, alipay, is_receive_task and name.
 */
package com.zenreren.practice.modle;

import java.io.Serializable;

public class AccountBindInfo implements Serializable {
    public String agreed;
    public String alipay;
    public String is_receive_task;
    public String name;
}
