/*
 * Bundles one Policy with its AppCommentInfo as a single BaseModel. Nothing is set on
 * construction, so both getters return null until their setters run.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

public class PolicyInfo extends BaseModel {
    private Policy            mPolicy;
    private AppCommentInfo    mPolicyComment;

    public Policy getPolicy() {
        return mPolicy;
    }

    public void setPolicy(Policy policy) {
        this.mPolicy = policy;
    }

    public AppCommentInfo getPolicyComment() {
        return mPolicyComment;
    }

    public void setPolicyComment(AppCommentInfo policyComment) {
        this.mPolicyComment = policyComment;
    }
}
