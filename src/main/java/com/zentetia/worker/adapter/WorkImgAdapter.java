/*
 * Shows a grid of local photo paths for WorkingDetailActivity, where a non-empty path is a photo
 * and an empty path is an upload placeholder. getView sizes each cell to about a third of the
 * screen width and loads photos through a file URI. It wires a photo's red tip to the activity's
 * delete method and a tap to the full-size viewer, while placeholder cells open the activity's
 * photo popup instead. Each holder remembers its last path, so an unchanged recycled cell is
 * returned as it is.
 */
package com.zentetia.worker.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.order.SpaceImageDetailActivity;
import com.zentetia.worker.activity.order.WorkingDetailActivity;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.image.RedTipImgView;

import java.util.List;

//承载照片数据的适配器
public class WorkImgAdapter extends COBaseAdapter<String>  {


    WorkingDetailActivity activity;

    public WorkImgAdapter(List<String> dataList, WorkingDetailActivity activity) {
        super(dataList);
        this.activity=activity;
    }

//GetView 方法：如果contentView为空或当前为最后一项，使用buildView 方法根据item_sceneimg构建一个新的view和新的SectionHolder；否则，
// 由contentView.getTag() 获得SectionHolder，照片路径一致则直接返回，不一致则继续用该SectionHolder展示。
// 如果照片路径不为空，使用imageLoader加载路径下的照片，点击图片打开大图Activity；如果照片路径为空，调用默认图片资源。最后返回contentView。
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        SectionHolder sectionHolder;
        // Example: with four items, position 3 gives 4 - 3 == 1, so the last cell always gets a
        // fresh view and skips the same-path shortcut below. An empty list leaves only the null
        // check.
        if (convertView == null || (getDataList().size() > 0 && ((getDataList().size() - position) == 1))) {
            convertView = ViewUtil.buildView(R.layout.item_sceneimg);
            sectionHolder = new SectionHolder();
            sectionHolder.llMain = (LinearLayout) convertView.findViewById(R.id.llMain);
            sectionHolder.ivMainIco = (RedTipImgView) convertView.findViewById(R.id.ivMainIco);
            convertView.setTag(sectionHolder);
        } else {

            sectionHolder = (SectionHolder) convertView.getTag();
            // A recycled cell already showing this path keeps its image and listeners untouched.
            if (getData(position).equals(sectionHolder.path)) {
                return convertView;
            }
        }

        final String imagePath = getData(position);
        sectionHolder.path = imagePath;

        // With a 1080-pixel-wide screen the height is 1080 / 3 - 10 = 350.
        int width = ViewUtil.getScreenWidth() / 3 - 10;

        ViewGroup.LayoutParams params = sectionHolder.llMain.getLayoutParams();
        params.height = width;

        //如照片路径不为空，展示照片，否则，展示默认图片。
        if (!ViewUtil.isStrEmpty(imagePath)) {
            ViewUtil.imageLoaderShow(activity, "file:///" + imagePath, sectionHolder.ivMainIco);

            sectionHolder.ivMainIco.setTipVisibility(RedTipImgView.RED_TIP_VISIBLE);
            sectionHolder.ivMainIco.setScaleType(ImageView.ScaleType.CENTER_CROP);
            sectionHolder.ivMainIco.setOnClickRed(new RedTipImgView.OnClickRed() {
                @Override
                public void onClickRed(View view) {

                    activity.delWorkImgToShere(imagePath);
                }
            });

            final SectionHolder finalSectionHolder = sectionHolder;
            sectionHolder.ivMainIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The viewer gets the image URI plus the thumbnail's on-screen position and
                    // size. overridePendingTransition(0, 0) drops the system transition.
                    Intent intent = new Intent(activity, SpaceImageDetailActivity.class);
                    intent.putExtra("image", "file:///" + imagePath);

                    int[] location = new int[2];

                    finalSectionHolder.ivMainIco.getLocationOnScreen(location);
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);

                    intent.putExtra("width", finalSectionHolder.ivMainIco.getWidth());
                    intent.putExtra("height", finalSectionHolder.ivMainIco.getHeight());

                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                }
            });
        } else {
            sectionHolder.ivMainIco.setImageResource(R.mipmap.shangchuan2);
            sectionHolder.ivMainIco.setTipVisibility(RedTipImgView.RED_TIP_INVISIBLE);

            sectionHolder.ivMainIco.setScaleType(ImageView.ScaleType.FIT_XY);
            // Clearing the red tip handler stops a recycled cell from deleting the photo it showed
            // before.
            sectionHolder.ivMainIco.setOnClickRed(null);
            sectionHolder.ivMainIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup opens only when this empty path is the last entry and the list
                    // holds at most nine items. With ten items, such as nine photos plus the
                    // placeholder, the tap does nothing. indexOf finds the first equal entry, so
                    // an earlier empty path also fails the test.
                    if ((getDataList().indexOf(imagePath) == (getDataList().size() - 1)) && getDataList().size() <= 9) {
                        activity.showPhotoPopw(v);
                    }
                }
            });
        }


        return convertView;
    }

    private class SectionHolder {
        LinearLayout llMain;
        RedTipImgView ivMainIco;
        String path;
    }

}
