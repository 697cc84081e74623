/*
 * Carries only a role string on top of the shared Model base type.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 包装老师基本信息
 */
public class UserModleTeacher extends Model {
    public String role;
}
