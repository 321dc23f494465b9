/*
 * Holds a personal letter and two independent boolean flags for a background job, and each is
 * stored and returned as is by plain accessors.
 */
package cn.zalvenex.service.job;

import cn.zalvenex.model.PersonalLetter;

public class PersonalLetterGroupJobParam extends JobParam {

	/**
	 * Both flags default to false, so a job leaves them off unless a setter turns them on.
	 */
	private boolean isNeedFetchPlMsgGroup;
	private boolean isNeedUpdatePlMsgGroup;
	private PersonalLetter pl;

	public PersonalLetter getPl() {
		return pl;
	}

	public void setPl(PersonalLetter pl) {
		this.pl = pl;
	}

	public boolean isNeedFetchPlMsgGroup() {
		return isNeedFetchPlMsgGroup;
	}

	public void setNeedFetchPlMsgGroup(boolean isNeedFetchPlMsgGroup) {
		this.isNeedFetchPlMsgGroup = isNeedFetchPlMsgGroup;
	}

	public boolean isNeedUpdatePlMsgGroup() {
		return isNeedUpdatePlMsgGroup;
	}

	public void setNeedUpdatePlMsgGroup(boolean isNeedUpdatePlMsgGroup) {
		this.isNeedUpdatePlMsgGroup = isNeedUpdatePlMsgGroup;
	}

}
