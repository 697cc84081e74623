/*
 * Groups per-page error lists with the size of the drawing base.
 */
package com.zenreren.practice.modle;

import java.util.List;

public class CheckErrorReaponse {
//	交互返回的对象
    public List<PageCheckError> pageList;

    public String height;//画错题的底片的高

    public String width;//画错题的底片的宽
}
