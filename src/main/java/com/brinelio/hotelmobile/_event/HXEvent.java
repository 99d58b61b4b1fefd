package com.brinelio.hotelmobile._event;

import com.brinelio.hotelmobile.bean.UserInfo;

/**
 * @descripton 环信事件类
 */
public class HXEvent {

    //消息广播
    public static final int MSG_COUNT = 27;
    //登出成功
    public static final int LOGOUT_SUCCESS = 6;
    //登录成功
    public static final int LOGIN_SUCCESS = 7;
    //IM登出成功
    public static final int IM_LOGOUT_SUCCESS = 16;
    //登录失败
    public static final int LOGIN_FAIL = 12;
    //删除群聊
    public static final int REMOVE_GROUP = 37;
    //删除联系人
    public static final int REMOVE_CONTACTS = 47;
    //刷新消息好友数据
    public static final int REFRESH_MESSAGE_FRIEND_DATA = 57;
    //添加好友申请回复
    public static final int ADD_FRIEND_APPLY = 67;
    //删除群成员
    public static final int REMOVE_GROUP_MEMBER = 77;
    //修改群聊名称
    public static final int EDIT_GROUP_NAME = 87;
    //添加群成员
    public static final int ADD_GROUP_MEMBER = 97;
    //接收到添加好友的邀请
    public static final int RECEIVE_ADD_APPLY = 107;
    //同意添加好友申请
    public static final int ACCEPT_ADD_APPLY = 117;
    //接收到添加联系人同意的回复
    public static final int RECEIVE_ADD_APPLY_AGREE = 127;
    //接收到删除联系人的回复
    public static final int RECEIVE_CONTACT_DELETE = 137;
    //接收到添加群聊
    public static final int RECEIVE_ADD_GROUP = 147;
    //刷新本地消息
    public static final int REFRESH_LOCAL_MESSAGE = 157;
    //重连成功
    public static final int IM_RECONNECT_SUCCESS = 167;
    //重连失败
    public static final int IM_RECONNECT_FAIL = 177;

    /**
     * Should hold one of the constants above; receivers tell events apart only by this value.
     */
    public int type;
    //环信消息数量
    public int unreadMsgCount;
    public UserInfo user;
    //删除群聊的id
    public String id;
    //修改群聊名称
    public String name;

    /**
     * Each constructor fills only its own fields; the rest keep their defaults, 0 or null. Read
     * only the fields that match the type.
     */
    public HXEvent(int type, UserInfo user) {
        super();
        this.type = type;
        this.user = user;
    }

    public HXEvent(int type, int unreadMsgCount) {
        super();
        this.type = type;
        this.unreadMsgCount = unreadMsgCount;
    }

    /**
     * Passing a bare null as id is ambiguous with the UserInfo overload, so it needs a cast.
     */
    public HXEvent(int type, String id) {
        super();
        this.type = type;
        this.id = id;
    }

    public HXEvent(int type, String id, String name) {
        super();
        this.type = type;
        this.id = id;
        this.name = name;
    }

}
