/*
 * Adapter for the care album grid, showing each CareAlbum's name and cover. Every getView call
 * inflates a new row, with no view recycling, and tags it with the album it shows.
 */
package cn.zalvenex.ui.growup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.model.CareAlbum;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.util.ui.image.ImageHolder;

import java.util.List;

//关爱·相册界面适配器
public class GrowUpAlbumAdapter extends ZYAdapter {

	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
	public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
	public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;
	
	public GrowUpAlbumAdapter(List<BaseModel> baseModels, Context context) {
		super(baseModels, context);
	}

	public GrowUpAlbumAdapter(List<BaseModel> baseModels,BaseFragment  weiboFragment) {
		super(baseModels, weiboFragment);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView = View.inflate(context, R.layout.growup_album_list_item, null);
		CareAlbum tempCa = (CareAlbum) baseModelList.get(position);
		
		ImageView imageViewAlbumCover = (ImageView) convertView.findViewById(R.id.imageViewAlbumCover);
		TextView textViewAlbumName = (TextView) convertView.findViewById(R.id.textViewAlbumName);

		// An album with a null name gets neither name nor cover set, leaving the layout's
		// defaults.
		if(tempCa.getName() != null){
			textViewAlbumName.setText(tempCa.getName());
			
			// The cover thumbnail loads only when a cover exists with a non-blank middle thumbnail
			// url; otherwise the default cover is set as background.
			if(tempCa.getAlbumCover() != null && tempCa.getAlbumCover().getThumbMiddleUrl() != null && !tempCa.getAlbumCover().getThumbMiddleUrl().trim().equals("")){
				ImageHolder.setThumbImage(imageViewAlbumCover, tempCa.getAlbumCover().getThumbMiddleUrl());
			}else{
				imageViewAlbumCover.setBackgroundResource(R.drawable.growup_album_default_cover);
			}
		}
				
		// Tags the row with its CareAlbum so the album can be read back from the view.
		convertView.setTag(tempCa);

		return convertView;
	}
}
