/*
 * Holds one PLMessage together with a list of letter models given at construction. The list is
 * stored by reference with no copy, so later changes by the caller show through
 * getPersonalLetters.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import java.util.List;

public class PersonalLetterInfo extends BaseModel {
	private PLMessage mPLMessage;
	private List<BaseModel> mPersonalLetters;

	public PersonalLetterInfo(PLMessage plm, List<BaseModel> pls) {
		mPLMessage = plm;
		mPersonalLetters = pls;
	}

	public PLMessage getPLMessage() {
		return mPLMessage;
	}

	public void setPLMessage(PLMessage pLMessage) {
		this.mPLMessage = pLMessage;
	}

	public List<BaseModel> getPersonalLetters() {
		return mPersonalLetters;
	}

	public void setPersonalLetters(List<BaseModel> personalLetter) {
		this.mPersonalLetters = personalLetter;
	}

}
