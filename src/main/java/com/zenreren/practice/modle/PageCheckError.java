/*
 * Holds one page's error marks, its page index and base size.
 */
package com.zenreren.practice.modle;

import java.util.List;

public class PageCheckError {
    //	交互返回的对象
    public List<ErrorCheckElement> errorList;

    public int position;//所画的页数

    public String height;//画错题的底片的高

    public String width;//画错题的底片的宽

}
