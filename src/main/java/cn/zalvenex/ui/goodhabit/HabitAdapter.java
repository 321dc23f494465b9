/*
 * Renders a ranked list of HabitInfo rows from the model list held by ZYAdapter. Each row shows a
 * user name, a rank and a sign-in day count, and caches a ViewHolder in a keyed view tag for
 * reuse.
 */
package cn.zalvenex.ui.goodhabit;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.model.HabitInfo;
import cn.zalvenex.ui.fragment.BaseFragment;

import java.util.List;

public class HabitAdapter extends ZYAdapter {
    /**
     * Tag keys are resource ids, because View.setTag(int, Object) rejects keys that are not.
     * getView stores the holder under CONVERT_VIEW_HOLDER_TAG.
     */
    public final static int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
    public final static int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;

    public final static int ATTACH_PIC_INDEX_TAG = R.string.app_name;
    public final static int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;
    /**
     * 等待框
     */
    private WaitingView waitingView;

    public HabitAdapter(List<BaseModel> baseModels, Context context) {
        super(baseModels, context);
    }

    public HabitAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
        super(baseModels, baseFragment);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflated rows get a ViewHolder, so recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.habit_list_item, null);
            vh = new ViewHolder();
            vh.name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.rank = (TextView) convertView.findViewById(R.id.tv_rank);
            vh.days = (TextView) convertView.findViewById(R.id.tv_days);
            convertView.setTag(CONVERT_VIEW_HOLDER_TAG, vh);
        } else {
            vh = (ViewHolder) convertView.getTag(CONVERT_VIEW_HOLDER_TAG);
        }
        // Every entry in baseModelList must be a HabitInfo, or this cast throws
        // ClassCastException.
        HabitInfo habitInfo = (HabitInfo) baseModelList.get(position);
        // The count is wrapped in a font tag and parsed by Html.fromHtml, so only the number is
        // coloured; 12 sign-in days shows as 12天 with only 12 coloured.
        String days = "<font color='#0099ff'>" + habitInfo.getSignInDays() + "</font>";

        vh.days.setText(Html.fromHtml(days + "天"));
        // The rank comes from the list position, so the list must already be in rank order;
        // position 0 shows 1.
        vh.rank.setText(String.valueOf(position + 1));
        vh.name.setText(habitInfo.getUname());


        return convertView;
    }

    /**
     * Held for callers; getView does not use it.
     */
    public WaitingView getWaitingView() {
        return waitingView;
    }

    public void setWaitingView(WaitingView waitingView) {
        this.waitingView = waitingView;
    }

    public class ViewHolder {
        TextView name;
        TextView days;
        TextView rank;
    }

}
