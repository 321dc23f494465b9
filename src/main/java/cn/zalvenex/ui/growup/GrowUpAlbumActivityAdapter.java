/*
 * Binds a list of Weibo posts into selectable rows, each showing avatar, name, time and source,
 * rich text and a horizontal strip of attached thumbnails. getView fills a recycled row, stores
 * the Weibo and its select icon as view tags, and wires the shared click listeners that read those
 * tags back. Tapping a row or its text toggles the post's id in selectids, capped at 20, and swaps
 * the icon drawable. getSelectids and setSelectids let the host hand that list in and read it out.
 */
package cn.zalvenex.ui.growup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.DensityUtil;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.util.CommonOperation;
import cn.zalvenex.util.WeiboMoreOperationUtil;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.WeiboContentUtil;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.image.ImageZoomUtil;

import java.util.ArrayList;
import java.util.List;

public class GrowUpAlbumActivityAdapter extends ZYAdapter {
    /**
     * Keys for View.setTag(int, Object), which takes resource ids, so string ids serve as unique
     * keys; the picture keys reuse the same values but are only set on thumbnail ImageViews, never
     * on the row views that carry the other keys.
     */
    public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
    public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
    public static final int IMAGE_ICON_TAG = R.string.album;
    public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
    public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;
    private List<Integer> selectids;
    View.OnClickListener avatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Weibo weibo = (Weibo) v.getTag();
             // 显示用户信息
            CommonOperation.showUserInfo(weibo.getUid(), weibo.getUsername(), context);
        }
    };
    /**
     * Shared by each row view and its content TextView, so both must carry the
     * CONVERT_VIEW_LISTENER_TAG Weibo and the IMAGE_ICON_TAG icon that getView stores.
     */
    View.OnClickListener convertViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            // When WeiboContentUtil flags that a clickable word in the text was hit, the tap must
            // not also toggle selection.
            if(!WeiboContentUtil.MyClickableSpan.isWordClicked)
            {
                ImageView imageView=(ImageView)v.getTag(IMAGE_ICON_TAG);
                // At most 20 ids are kept. Selecting one more while 20 are stored shows the toast
                // and changes nothing; a selected one can still be deselected.
                if(selectids!=null&&selectids.size()>=20&&!selectids.contains(((Weibo) v.getTag(CONVERT_VIEW_LISTENER_TAG)).getWeiboId()))
                {
                	Toast.makeText(context, "关爱信息最多可以选择20条。", Toast.LENGTH_LONG).show();
        			return;
                }
                else if(selectids!=null&&selectids.contains(((Weibo) v.getTag(CONVERT_VIEW_LISTENER_TAG)).getWeiboId()))
                {
                	imageView.setBackgroundResource(R.drawable.growup_care_noselect);
                	// Removes by index, so the first entry equal to the id is dropped; the int id
                	// and the unboxed Integer compare by value.
                	for(int i=0;i<selectids.size();i++)
                	{
                		if(((Weibo) v.getTag(CONVERT_VIEW_LISTENER_TAG)).getWeiboId()==selectids.get(i))
                		{
                			selectids.remove(i);
                			return;
                		}
                		
                	}
                	
                    return;
                }
                else
                {
                	imageView.setBackgroundResource(R.drawable.growup_care_select);
                	if(selectids!=null)
                	{
                		selectids.add(((Weibo) v.getTag(CONVERT_VIEW_LISTENER_TAG)).getWeiboId());
                		return;
                	}
                	else
                	{
                		// Created lazily on the first selection when the host never supplied a
                		// list.
                		selectids=new ArrayList<Integer>();
                		selectids.add(((Weibo) v.getTag(CONVERT_VIEW_LISTENER_TAG)).getWeiboId());
                		return;
                	}
                }
            }


        }
    };
    /**
     * Opens ImageAct on the tapped thumbnail, passing its position and the whole picture list,
     * both read from the tags set in setAttachPicView.
     */
    View.OnClickListener attachPicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ImageAct.class);
            intent.putExtra("index", (Integer)v.getTag(ATTACH_PIC_INDEX_TAG));
            intent.putParcelableArrayListExtra("pics", (ArrayList)v.getTag(ATTACH_PIC_LISTENER_TAG));
            ActivityUtil.startActivity((Context) context, intent);
        }
    };
    public GrowUpAlbumActivityAdapter(List<BaseModel> baseModels, Context context) {
        super(baseModels, context);
    }
    public GrowUpAlbumActivityAdapter(List<BaseModel> baseModels, BaseFragment weiboFragment) {
        super(baseModels, weiboFragment);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Only a fresh row inflates and looks up its children; a recycled row reuses the
        // ViewHolder stored under CONVERT_VIEW_HOLDER_TAG.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.growup_album_activity_list_item, null);
            vh = new ViewHolder();
            vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            vh.tvUsername = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvWeiboTimeAndFrom = (TextView) convertView.findViewById(R.id.tv_time_and_frome);
            vh.tvWeiboContent = (TextView) convertView.findViewById(R.id.tv_weibo_content);
            vh.hsAttachPicModule = (HorizontalScrollView) convertView.findViewById(R.id.hs_attach_pic_module);
            vh.imageSelectIcon=(ImageView)convertView.findViewById(R.id.iv_select_icon);
            convertView.setTag(CONVERT_VIEW_HOLDER_TAG, vh);
        } else {
            vh = (ViewHolder) convertView.getTag(CONVERT_VIEW_HOLDER_TAG);
        }
        Weibo weibo = (Weibo) baseModelList.get(position);
       
        int weiboId = weibo.getWeiboId();
        // 头像
      ImageHolder.setAvatar(vh.ivAvatar, weibo.getUserface());
        vh.ivAvatar.setTag(weibo);
        vh.ivAvatar.setOnClickListener(avatarListener);
        // Reset first because a recycled row may still show the previous post's selected drawable;
        // then marked only if this id is selected.
        vh.imageSelectIcon.setBackgroundResource(R.drawable.growup_care_noselect);
        if(selectids != null&&selectids.size()>0&&selectids.contains(weiboId))
        {
        	vh.imageSelectIcon.setBackgroundResource(R.drawable.growup_care_select);
        }
        // 名称
        vh.tvUsername.setText(weibo.getUsername());
        // 微博时间
        if(weiboId<0) {
            vh.tvWeiboTimeAndFrom.setText(R.string.sending_weibo);
        } else {
            vh.tvWeiboTimeAndFrom.setText(genSecondLineTextViewContent(weibo));
        }
        // 微博内容
        WeiboContentUtil.setWeiboDetailContent(context,weibo, vh.tvWeiboContent, false);
        // The content view gets the same two tags as the row, since convertViewListener may fire
        // from either.
        vh.tvWeiboContent.setTag(CONVERT_VIEW_LISTENER_TAG, weibo);
        vh.tvWeiboContent.setTag(IMAGE_ICON_TAG,vh.imageSelectIcon);
        vh.tvWeiboContent.setOnClickListener(weiboId<0 ? null : convertViewListener);
        // attach pics
        Weibo transpond = weibo.getTranspond();
        ArrayList<AttachPic> pics = weibo.getAttachPics();
        // Thumbnails show only for an original post with at least one picture; reposts, or posts
        // flagged with a deleted repost, hide the strip.
        if((transpond==null)&&(!weibo.isTransWbHasDel())&&pics.size()>0) {
            vh.hsAttachPicModule.setVisibility(View.VISIBLE);
            // setAttachPicView reads the Weibo back from this tag, so it has to be set before the
            // call.
            vh.hsAttachPicModule.setTag(weibo);
            setAttachPicView(vh.hsAttachPicModule, pics);
        } else {
            vh.hsAttachPicModule.setVisibility(View.GONE);
        }
        
        // The text is captured now, after setWeiboDetailContent, so a long press copies what this
        // binding displayed.
        final String content = vh.tvWeiboContent.getText().toString();
       
        if(content!=null){
        	vh.tvWeiboContent.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					WeiboMoreOperationUtil.copyDialog(context,content);
					return true;
				}
			});
        
        }
        convertView.setTag(CONVERT_VIEW_LISTENER_TAG, weibo);
        convertView.setTag(IMAGE_ICON_TAG,vh.imageSelectIcon);
        if(weiboId<0) {
            convertView.setOnClickListener(null);
        } else {
            convertView.setOnClickListener(convertViewListener);
        }
        return convertView;
    }
    /**
     * Rebuilds the thumbnail strip: removeAllViews clears thumbnails left by a recycled row, then
     * one square ImageView per picture is added in list order.
     */
    private void setAttachPicView(View attachPicModule, ArrayList<AttachPic> pics) {
        Weibo weibo = (Weibo) attachPicModule.getTag();
        int weiboId = weibo.getWeiboId();
        LinearLayout llImageContainer = (LinearLayout)attachPicModule.findViewById(R.id.ll_attach_pic_cotainer);
        llImageContainer.removeAllViews();
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(ImageZoomUtil.ATTACH_PIC_MAX_SIZE, ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
        // Every thumbnail after the first gets a 10dp left gap; the first sits flush, so three
        // pictures give gaps only before the second and third.
        imageLp.setMargins(DensityUtil.dip2px(context,10), 0, 0, 0);
        LinearLayout.LayoutParams firstImageLp = new LinearLayout.LayoutParams(ImageZoomUtil.ATTACH_PIC_MAX_SIZE, ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
        firstImageLp.setMargins(0, 0, 0, 0);
        for(int i=0;i<pics.size();i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setFocusable(false);
            imageView.setTag(ATTACH_PIC_INDEX_TAG, i);
            imageView.setTag(ATTACH_PIC_LISTENER_TAG, pics);
            // Only a positive id enables preview, so posts with id 0 or a negative id show
            // thumbnails that do nothing on tap.
            if(weiboId>0) {
                imageView.setOnClickListener(attachPicListener);
            } else {
                imageView.setOnClickListener(null);
            }
            // The default drawable stays until ImageHolder sets the thumbnail from its middle-size
            // url.
            imageView.setImageResource(R.drawable.default_attach_image);
            if(i==0) {
                llImageContainer.addView(imageView, firstImageLp);
            } else {
                llImageContainer.addView(imageView, imageLp);
            }
            ImageHolder.setThumbImage(imageView, pics.get(i).getThumbMiddleUrl());
        }
    }
    /**
     * Joins the converted timestamp and source with two spaces, e.g. a converted time followed by
     * "  " and the source string.
     */
    protected String genSecondLineTextViewContent(Weibo weibo) {
        StringBuilder sb = new StringBuilder();
        sb.append(DatetimeUtil.convertDateTime(weibo.getTimestamp())).append("  ").append(weibo.getFromString());
        return sb.toString();
    }
    // ============================== 数据封装 ==============================
    public class ViewHolder {
        ImageView ivAvatar;
        TextView tvUsername;
        TextView tvWeiboTimeAndFrom;
        TextView tvWeiboContent;
        HorizontalScrollView hsAttachPicModule;
        ImageView imageSelectIcon;
    }
	/**
	 * A null list yields a new empty list that is not stored, so adding to it does not change the
	 * adapter's selection.
	 */
	public List<Integer> getSelectids() {
		if(selectids!=null)
		{
			return selectids;
		}
		else
		{
			return new ArrayList<Integer>();
		}
	}
	/**
	 * The list is held by reference, so later taps mutate the caller's list directly.
	 */
	public void setSelectids(List<Integer> selectids) {
		this.selectids = selectids;
	}
    
}
