/*
 * Pairs one PLMessage with exactly one PersonalLetter rather than a list. Both are given to the
 * constructor, can be replaced through setters, and may be null.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

public class PersonalLetterStruct extends BaseModel {
	private PLMessage mPLMessage;
	private PersonalLetter mPersonalLetter;

	public PersonalLetterStruct(PLMessage plm, PersonalLetter pl) {
		mPLMessage = plm;
		mPersonalLetter = pl;
	}

	public PLMessage getPLMessage() {
		return mPLMessage;
	}

	public void setPLMessage(PLMessage pLMessage) {
		this.mPLMessage = pLMessage;
	}

	public PersonalLetter getPersonalLetter() {
		return mPersonalLetter;
	}

	public void setPersonalLetter(PersonalLetter personalLetter) {
		this.mPersonalLetter = personalLetter;
	}

}
