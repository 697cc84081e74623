/*
 * Pairs a role name with an int unread flag; toString renders both in the form RoleState
 * [role=..., status=...].
 */
package com.zenreren.practice.modle;

import java.io.Serializable;

/**
 * <p/>
 * desc：当该角色消息未读状态为true
 * 角色行为枚举信息
 */
public class RoleState implements Serializable {
    /**
     * A fixed serial version keeps stored instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1252664074647862744L;
    // 角色名称
    public String role;
    // 0代表未读， 1代表有未读
    public int status;

    @Override
    public String toString() {
        return "RoleState [role=" + role + ", status=" + status + "]";
    }
}
