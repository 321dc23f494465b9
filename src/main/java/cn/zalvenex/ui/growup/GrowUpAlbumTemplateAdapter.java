/*
 * Grid adapter for album templates. Each row shows the template's name and cover, a selection
 * mark, and Preview and Use buttons. The selected template id lives here. Use stores it and
 * redraws the grid. Preview stores it and passes the template to the subclass's toPreview. The
 * owning activity reads the id with getTemplateId when saving. A static soft-reference bitmap
 * cache backs setThumbImage, which tries a local file, the cache, the local thumbnail store and
 * then ImageLoader.
 */
package cn.zalvenex.ui.growup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.Compress;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.model.CareAlbumTemplate;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.image.ImageLoader;
import cn.zalvenex.util.ui.image.LocalImageCacheUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述: 成长模版
 */
public abstract class GrowUpAlbumTemplateAdapter extends ZYAdapter {

    /**
     * String resource ids serve only as distinct integer keys. The index and holder tags share one
     * id, and the two listener tags share another.
     */
    public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
    public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;
    public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
    public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
    public static final String IMAGE_URI_PERFIX_FILE = "file://";

    /**
     * Shared loader used by setThumbImage only when neither the cache nor the local thumbnail
     * store has the image.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Keyed by attachment image name. Soft references let the system reclaim bitmaps under memory
     * pressure, so a key can map to a cleared reference.
     */
    public static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();


    private String activityids;//活动IDs
    private String cover;  //相册数据封面
    private String wishWord;     //相册寄语内容
    private String albumName;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, ImageView> selectIcons = new HashMap<Integer, ImageView>();

    /**
     * 0 means no template has been picked.
     */
    private int templateId;  // 选中的模板Id

    /**
     * 抽象各个适配器的带参数构造方法
     *
     * @param baseModels
     * @param context
     */
    public GrowUpAlbumTemplateAdapter(List<BaseModel> baseModels, Context context) {
        super(baseModels, context);
    }

    /**
     * 抽象各个适配器的带参数构造方法
     *
     * @param baseModels
     * @param baseFragment
     */
    public GrowUpAlbumTemplateAdapter(List<BaseModel> baseModels,
                                      BaseFragment baseFragment) {
        super(baseModels, baseFragment);
    }

    /**
     * 预览模版封面点解事件
     */
    View.OnClickListener previewClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the CareAlbumTemplate set in getView. Preview records it as the selection
            // before toPreview opens the preview screen.
            CareAlbumTemplate template = (CareAlbumTemplate) v.getTag();
            setTemplateId(template.getId());
            toPreview(template);
        }
    };

    /**
     * 切换相册模版
     */
    View.OnClickListener useClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CareAlbumTemplate template = (CareAlbumTemplate) v.getTag();
            // Calling this before changing the id still works, because the grid rebuilds its rows
            // on a later layout pass, by which point the new id is set.
            notifyDataSetChanged();
            setTemplateId(template.getId());
        }
    };

    /**
     * The subclass decides how a preview is shown. The activity implements it by opening its
     * preview screen.
     */
    public abstract void toPreview(CareAlbumTemplate template);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no visibility state
        // from an earlier row carries over.
        View view = View.inflate(context, R.layout.growup_album_template_item, null);

        TextView tvTempaltePrice = (TextView) view.findViewById(R.id.textViewTemplateName);
        ImageView imSelectedIcon = (ImageView) view.findViewById(R.id.imageViewSelect);
        ImageView imTempalteCover = (ImageView) view.findViewById(R.id.imageViewTemplateCover);
        Button btnPreview = (Button) view.findViewById(R.id.btn_preview);
        Button btnUse = (Button) view.findViewById(R.id.btn_save);

        // The row's tag is the key constant itself, not a holder object.
        view.setTag(CONVERT_VIEW_HOLDER_TAG);

        // 处理数据
        CareAlbumTemplate template = (CareAlbumTemplate) baseModelList.get(position);

        if (templateId == template.getId()) {
            imSelectedIcon.setVisibility(View.VISIBLE);
        }

        // With no selection, the template whose id is 1 is marked as the default, while templateId
        // stays 0.
        if (templateId == 0 && template.getId() == 1) {
            imSelectedIcon.setVisibility(View.VISIBLE);
        }
        // 显示数据
        if (template.getName() != null) {
            tvTempaltePrice.setText(template.getName());
        }


        // A cover that is empty or a single space is skipped, and the layout's default image
        // stays.
        if (template.getCover() != null && !template.getCover().equals(" ") && !template.getCover().equals("")) {
            ImageHolder.setOriginalImage(imTempalteCover,
                    template.getCover());

        }
        btnPreview.setTag(template);

        btnPreview.setOnClickListener(previewClick);

        btnUse.setTag(template);
        btnUse.setOnClickListener(useClick);

        // Later calls for the same template overwrite this entry, so the map holds the most recent
        // icon view.
        selectIcons.put(template.getId(), imSelectedIcon);

        return view;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getWishWord() {
        return wishWord;
    }

    public void setWishWord(String wishWord) {
        this.wishWord = wishWord;
    }

    public Map<Integer, ImageView> getSelectIcons() {
        return selectIcons;
    }

    public void setSelectIcons(Map<Integer, ImageView> selectIcons) {
        this.selectIcons = selectIcons;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getActivityids() {
        return activityids;
    }

    public void setActivityids(String activityids) {
        this.activityids = activityids;
    }

    /**
     * 设置缩略图
     *
     * @param imageView
     * @param imageUrl
     */
    public static void setThumbImage(ImageView imageView, String imageUrl) {
        // For local file URIs, the prefix is removed, and the file is decoded as a compressed,
        // rotation-corrected bitmap.
        if (imageUrl.startsWith(IMAGE_URI_PERFIX_FILE)) {
            String s = imageUrl.replace(IMAGE_URI_PERFIX_FILE, "");
            File file = new File(s);
            Bitmap bitmap = Compress.compressPicToRotatedBitmap(file);
            imageView.setImageBitmap(bitmap);
        } else {
            // For remote images, the in-memory cache is tried first, then the local thumbnail
            // store. A thumbnail found in the store is cached for later calls. If neither has it,
            // the original is loaded through ImageLoader.
            String imageName = ImageHolder.getAttachImageName(imageUrl);
            Bitmap bitmap = getBitmapFromImageCache(imageName);
            if (bitmap == null) {
                bitmap = LocalImageCacheUtil.getThumbPic(imageName);
                if (bitmap != null) {
                    imageCache.put(imageName, new SoftReference<Bitmap>(bitmap));
                }
            }

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageLoader.loadOriginalImage(imageUrl, imageView);
            }
        }
    }

    private static Bitmap getBitmapFromImageCache(String imageName) {
        // Returns null both for a missing key and for a reference the garbage collector has
        // already cleared.
        return imageCache.containsKey(imageName) ? imageCache.get(imageName)
                .get() : null;
    }

}
