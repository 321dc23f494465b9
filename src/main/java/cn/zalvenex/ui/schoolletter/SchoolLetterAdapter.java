/*
 * Lists school letters by reusing the home information adapter unchanged; the constructor only
 * forwards the models and activity.
 */
package cn.zalvenex.ui.schoolletter;

import android.app.Activity;

import cn.allrun.model.BaseModel;
import cn.zalvenex.ui.home.HomeInformationAdapter;

import java.util.List;

/**
 * 校信列表：行与首页微博相同
 */
public class SchoolLetterAdapter extends HomeInformationAdapter {

	public SchoolLetterAdapter(List<BaseModel> baseModels, Activity activity) {
		super(baseModels, activity);
	}
}
