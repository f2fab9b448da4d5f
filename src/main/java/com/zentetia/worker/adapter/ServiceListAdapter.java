/*
 * Fills each row of a selectable service list. getView inflates item_city once per recycled row
 * and caches its name text and select icon in a SectionHolder stored as the view's tag. It then
 * binds the service at the given position, showing the icon only for a selected service.
 */
package com.zentetia.worker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.domin.Service;
import com.zentetia.worker.utils.ViewUtil;

import java.util.List;

//服务数据适配器
public class ServiceListAdapter extends COBaseAdapter<Service> {

    public ServiceListAdapter(List<Service> dataList) {
        super(dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionHolder sectionHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once. Later calls read the holder back from the tag instead of
        // searching again.
        if (convertView == null) {
            convertView = ViewUtil.buildView(R.layout.item_city);
            sectionHolder = new SectionHolder();
            sectionHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_areaname);
            sectionHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(sectionHolder);
        } else {
            sectionHolder = (SectionHolder) convertView.getTag();
        }

        Service service = getData(position);

        String name = service.getServiceName();
        if (!ViewUtil.isStrEmpty(name)) {
            sectionHolder.tv_name.setText(name);
        }


        // INVISIBLE rather than GONE keeps the icon's space, so the name stays in place whether or
        // not the row is selected.
        if (service.isSelect()) {
            sectionHolder.iv_select.setVisibility(View.VISIBLE);
        } else {
            sectionHolder.iv_select.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    private class SectionHolder {
        TextView tv_name;
        ImageView iv_select;
    }
}
