/*
 * Maps one user row through @Column annotations, with UserId as the TEXT primary key and UserName
 * and UserPhone as plain columns; every field starts as null.
 */
package com.tj.cn.baseframework.po;

import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * A logged-in user, keyed by UserId. Written through BaseDBHelper by its @Column fields.
 */
@Table(name = "UserModel")
public class UserModel {

    public UserModel() {

    }

    /**
     * As the primary key, this is the value that tells two stored users apart.
     */
    @Column(fieldName = "UserId", type = FieldType.TEXT, primaryKey = true)
    private String UserId;

    @Column(fieldName = "UserName")
    private String UserName;

    @Column(fieldName = "UserPhone")
    private String UserPhone;


    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
