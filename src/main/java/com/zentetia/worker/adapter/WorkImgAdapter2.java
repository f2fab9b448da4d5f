/*
 * Shows photos for any activity in the same item_sceneimg cells as WorkImgAdapter, but read-only.
 * Paths go straight to the image loader without a file prefix, the red tip is left untouched, and
 * tapping a photo opens SpaceImageDetailActivity with its position and size. Rows are recycled
 * through a SectionHolder tag with no same-path shortcut, so every call rebinds.
 */
package com.zentetia.worker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.order.SpaceImageDetailActivity;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.image.RedTipImgView;

import java.util.List;

//照片数据适配器，不同于WorkImgAdapter，不支持上传和删除图片，不依赖WorkingDetailActivity
public class WorkImgAdapter2 extends COBaseAdapter<String>  {


    Activity activity;

    public WorkImgAdapter2(List<String> dataList, Activity activity) {
        super(dataList);
        this.activity=activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionHolder sectionHolder;
        // Only a null convertView causes inflation; unlike WorkImgAdapter, the last position is
        // recycled like any other.
        if (convertView ==null) {
            convertView = ViewUtil.buildView(R.layout.item_sceneimg);
            sectionHolder = new SectionHolder();
            sectionHolder.llMain = (LinearLayout) convertView.findViewById(R.id.llMain);
            sectionHolder.ivMainIco = (RedTipImgView) convertView.findViewById(R.id.ivMainIco);
            convertView.setTag(sectionHolder);
        } else {

            sectionHolder = (SectionHolder) convertView.getTag();
        }

        final String imagePath = getData(position);

        // Cell height is a third of the screen width less 10, e.g. 720 / 3 - 10 = 230.
        int width = ViewUtil.getScreenWidth() / 3 - 10;

        ViewGroup.LayoutParams params = sectionHolder.llMain.getLayoutParams();
        params.height = width;

        if (!ViewUtil.isStrEmpty(imagePath)) {
            // The path is passed unchanged to both the loader and the viewer.
            ViewUtil.imageLoaderShow(activity, imagePath, sectionHolder.ivMainIco);

            final SectionHolder finalSectionHolder = sectionHolder;
            sectionHolder.ivMainIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The viewer receives the thumbnail's screen position and size, and
                    // overridePendingTransition(0, 0) starts it with no system animation.
                    Intent intent = new Intent(activity, SpaceImageDetailActivity.class);
                    intent.putExtra("image", imagePath);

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
        }

        return convertView;
    }

    private class SectionHolder {
        LinearLayout llMain;
        RedTipImgView ivMainIco;
    }

}
