/*
 * Holds the inputs of a personal-letter background job: a recipients string, the letter, a
 * PLMessage and an organisation id. All are stored and returned unchanged through plain accessors,
 * with no checks.
 */
package cn.zalvenex.service.job;

import cn.zalvenex.model.PLMessage;
import cn.zalvenex.model.PersonalLetter;

public class PersonalLetterJobParam extends JobParam {
	private String toUids;

	private PersonalLetter pl;

	private PLMessage plGroup;

	/**
	 * Defaults to 0 when never set.
	 */
	private int orgId;

	public String getToUids() {
		return toUids;
	}

	public void setToUids(String toUids) {
		this.toUids = toUids;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public PersonalLetter getPl() {
		return pl;
	}

	public void setPl(PersonalLetter pl) {
		this.pl = pl;
	}

	public PLMessage getPlGroup() {
		return plGroup;
	}

	public void setPlGroup(PLMessage plGroup) {
		this.plGroup = plGroup;
	}

}
