/*
 * Holds a list of AppComment objects and a separate comment count; each is set on its own, and
 * nothing ties the count to the list's size.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import java.util.List;

public class AppCommentInfo extends BaseModel {
    private List<AppComment> mComments;

    private int mCommentCount;

    public List<AppComment> getComments() {
        return mComments;
    }

    public void setComments(List<AppComment> comment) {
        this.mComments = comment;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        this.mCommentCount = commentCount;
    }
}
