/*
 * Base activity that tracks background BizDataAsyncTask instances in three lists, one per result
 * type. Subclasses register their tasks, and a back press cancels each registered task that is not
 * already cancelled, after the default back handling has run. finishWithAnim calls the onPreFinish
 * hook, finishes, then sets the exit transition.
 */
package cn.zalvenex;

import android.app.Activity;
import android.os.Bundle;

import cn.allrun.model.BaseModel;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Each list stays null until its first registration, which is why onBackPressed checks for
	 * null before looping.
	 */
	List<BizDataAsyncTask<List<BaseModel>>> bizTasksForModelList = null;
	List<BizDataAsyncTask<? extends BaseModel>> bizTasksForSingleModel = null;
	List<BizDataAsyncTask<Object>> bizTasks = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first. Cancellation follows it.
		super.onBackPressed();

		// Cancels the model-list, single-model and object tasks that are still running.
		if (bizTasksForModelList != null) {

			for (BizDataAsyncTask<List<BaseModel>> item : bizTasksForModelList) {
				if (!item.isCancelled()) {
					item.cancel(true);
				}
			}
		}

		if (bizTasks != null) {

			for (BizDataAsyncTask<Object> item : bizTasks) {
				if (!item.isCancelled()) {
					item.cancel(true);
				}
			}
		}

		if (bizTasksForSingleModel != null) {

			for (BizDataAsyncTask<? extends BaseModel> item : bizTasksForSingleModel) {
				if (!item.isCancelled()) {
					item.cancel(true);
				}
			}
			return;
		}
	}

	/**
	 * 注册一个异步任务（处理返回单一model的相关业务任务）
	 * 
	 * @param task
	 */
	protected void registerTaskForSingleModel(BizDataAsyncTask<? extends BaseModel> task) {
		if (bizTasksForSingleModel == null) {
			bizTasksForSingleModel = new ArrayList<>();
		}

		bizTasksForSingleModel.add(task);
	}

	/**
	 * 注册一个异步任务（处理返回model集合的相关业务任务）
	 * 
	 * @param task
	 */
	protected void registerTaskForModelList(BizDataAsyncTask<List<BaseModel>> task) {
		if (bizTasksForModelList == null) {
			bizTasksForModelList = new ArrayList<>();
		}

		bizTasksForModelList.add(task);
	}

	/**
	 * 注册一个异步任务（处理无返回值的相关业务任务）
	 * 
	 * @param task
	 */
	protected void registerTaskForObject(BizDataAsyncTask<Object> task) {
		if (bizTasks == null) {
			bizTasks = new ArrayList<>();
		}

		bizTasks.add(task);
	}

	/**
	 * Empty hook that subclasses can override. finishWithAnim calls it before finish().
	 */
	protected void onPreFinish() {

	}

	protected void finishWithAnim() {
		// Default pair: R.anim.none for the entering screen and R.anim.left_to_right for this one
		// leaving.
		finishWithAnim(R.anim.none, R.anim.left_to_right);
	}

	protected void finishWithAnim(int enterAnim, int exitAnim) {
		onPreFinish();
		finish();
		// Android applies overridePendingTransition to the transition started by the preceding
		// finish(), so it has to follow that call.
		overridePendingTransition(enterAnim, exitAnim);
	}

}
