package cn.zalvenex.model;

/**
 * 粉丝，与关注的用户同样的字段
 */
public class FollowerUser extends FollowedUser {
}
