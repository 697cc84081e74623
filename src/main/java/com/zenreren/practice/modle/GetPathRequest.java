/*
 * Model holding type, path, extension, file name array and token.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

public class GetPathRequest extends Model {
    public String type;
    public String path;
    public String file_exten;


    public String[] file_name_list;
    public String token;

}
