/*
 * Receives the province list once ProvinceUtil has loaded it.
 */
package com.zenreren.practice.utily;

import com.zenreren.practice.modle.Province;

import java.util.List;

public interface ProvinceCallBack {
    public void getProvince (List<Province> Result);
}
