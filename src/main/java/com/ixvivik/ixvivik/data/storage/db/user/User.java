/*
 * Room entity holding one row per account that has logged in on this device, keyed by the server
 * userId. valueOf copies every field of the nested UserInfo from a UserInfoDTO into a new row.
 */
package com.ixvivik.ixvivik.data.storage.db.user;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;

// 登录过的用户，token 为空表示已退出登录

@Entity(tableName = "users")
public class User {

    @PrimaryKey
    public long userId;
    public String token;
    public String account;
    public String nickName;
    public String avatar;
    public String introduction;
    public String grade;
    public int points;
    public int goldenBean;
    /**
     * 名字相反：1 表示已设置密码，0 表示未设置
     */
    public int isPwdEmpty;

    /**
     * Only builds the object and writes nothing to the database; the row is stored only when it is
     * passed to UserDao.
     */
    public static User valueOf(UserInfoDTO userInfoDTO) {
        UserInfoDTO.UserInfo info = userInfoDTO.getUserInfo();
        User user = new User();
        user.userId = info.getUserId();
        user.token = info.getToken();
        user.account = info.getAccount();
        user.nickName = info.getNickName();
        user.avatar = info.getAvatar();
        user.introduction = info.getIntroduction();
        user.grade = info.getGrade();
        user.points = info.getPoints();
        user.goldenBean = info.getGoldenBean();
        user.isPwdEmpty = info.getIsPwdEmpty();
        return user;
    }
}
