package cn.zalvenex.api.biz.task;

import android.os.AsyncTask;

/**
 * 本地异步任务：子类实现doInBackground和onPostExecute
 */
public abstract class EasyLocalTask<Params, Result> extends AsyncTask<Params, Void, Result> {
}
