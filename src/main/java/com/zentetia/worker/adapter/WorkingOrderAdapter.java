/*
 * Binds each OrderList in the adapter's data to a row built from item_workingorder, filling its
 * text fields from the order and choosing, by status, between a scheduled-date line and a
 * start-time block. Views are looked up once per inflated row and kept in a SectionHolder stored
 * as the row's tag, so recycled rows skip findViewById. The detail button asks the owning
 * BaseFragment to show a progress dialog and sends a detail request to the background. The reply
 * is routed by name to the fragment's doWorkingDetailFinished method. The call button dials the
 * order's contact mobile through ViewUtil.
 */
package com.zentetia.worker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseFragment;
import com.zentetia.worker.domin.Address;
import com.zentetia.worker.domin.OrderList;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

import java.util.Date;
import java.util.List;

public class WorkingOrderAdapter extends COBaseAdapter<OrderList>{
	/**
	 * Hosting fragment, used for the progress dialog, for background requests and for the Activity
	 * that placing a call needs.
	 */
	BaseFragment baseFragment;
	public WorkingOrderAdapter(List<OrderList> dataList, BaseFragment baseFragment) {
		super(dataList);
		this.baseFragment=baseFragment;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		SectionHolder sectionHolder;
		// A null convertView means a fresh row must be inflated and its holder built; otherwise
		// the holder kept as the tag is reused, which is why every field below is set on both
		// branches.
		if(convertView==null){
			convertView=ViewUtil.buildView(R.layout.item_workingorder);
			sectionHolder=new SectionHolder();
			sectionHolder.tv_orderno=(TextView) convertView.findViewById(R.id.tv_orderno);
			sectionHolder.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
			sectionHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			sectionHolder.tv_nametip=(TextView) convertView.findViewById(R.id.tv_nametip);
			sectionHolder.tv_detail=(TextView) convertView.findViewById(R.id.tv_detail);
			sectionHolder.tv_contacts=(TextView) convertView.findViewById(R.id.tv_contacts);
			sectionHolder.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			sectionHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			sectionHolder.tv_starttime=(TextView) convertView.findViewById(R.id.tv_starttime);
			sectionHolder.tv_endtime=(TextView) convertView.findViewById(R.id.tv_endtime);
			sectionHolder.bt_info=(TextView) convertView.findViewById(R.id.bt_info);
			sectionHolder.bt_call=(TextView) convertView.findViewById(R.id.bt_call);
			sectionHolder.ll_workdata=(LinearLayout) convertView.findViewById(R.id.ll_workdata);
			convertView.setTag(sectionHolder);
		}else{
			sectionHolder=(SectionHolder) convertView.getTag();
		}
		final OrderList order=this.getData(position);
		String orderno=order.getOrderNo();
		// An empty value clears the field instead of leaving it alone, because a recycled row
		// would otherwise still show the previous order's text.
		if(!ViewUtil.isStrEmpty(orderno)){
			sectionHolder.tv_orderno.setText("订单号："+orderno);
		}else{
			sectionHolder.tv_orderno.setText("");
		}
		int status=order.getStatus();
		// Only status 2 gets the first label; every other value, unknown ones included, gets the
		// second.
		sectionHolder.tv_status.setText(2==status?"待施工":"正在施工");
		
		String name=order.getServiceName();
		if(!ViewUtil.isStrEmpty(name)){
			sectionHolder.tv_name.setText(name);
		}else{
			sectionHolder.tv_name.setText("");
		}
		String nametip=order.getServiceDetail();
		if(!ViewUtil.isStrEmpty(nametip)){
			sectionHolder.tv_nametip.setText(nametip);
		}else{
			sectionHolder.tv_nametip.setText("");
		}
		
		String detail=order.getArea();
		if(!ViewUtil.isStrEmpty(detail)){
			sectionHolder.tv_detail.setText("施工面积："+detail);
		}else{
			sectionHolder.tv_detail.setText("");
		}
		
		String contacts=order.getContacts();
		if(!ViewUtil.isStrEmpty(contacts)){
			sectionHolder.tv_contacts.setText("业主："+contacts);
		}else{
			sectionHolder.tv_contacts.setText("");
		}
		
		Address address=order.getAddress();
		if(address!=null){
			sectionHolder.tv_address.setText(address.toString());
		}else{
			sectionHolder.tv_address.setText("");
		}
		
		// Status 2 shows tv_time with the order date and hides ll_workdata; any other status does
		// the reverse and shows the start finish time. Visibility is set on both paths because
		// rows are reused.
		if(2==order.getStatus()){
			sectionHolder.tv_time.setVisibility(View.VISIBLE);
			Date date=order.getOrderDate();
			if(date!=null){
				sectionHolder.tv_time.setText(ViewUtil.dateToChSting(date)+"施工");
			}else{
				sectionHolder.tv_time.setText("");
			}
			sectionHolder.ll_workdata.setVisibility(View.GONE);
		}else{
			sectionHolder.tv_time.setVisibility(View.GONE);
			sectionHolder.ll_workdata.setVisibility(View.VISIBLE);
			
			Date date=order.getStartFinishTime();
			if(date!=null){
				sectionHolder.tv_starttime.setText("开始："+ViewUtil.dateToChSting2(date));
			}else{
				sectionHolder.tv_starttime.setText("");
			}
			
			// The end time is always cleared; nothing in this adapter fills it.
			sectionHolder.tv_endtime.setText("");
		}
		
		// Listeners are replaced on every bind, so a click always acts on the order captured for
		// this position, not on one from an earlier use of the recycled row.
		sectionHolder.bt_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseFragment.showProgressDialog(R.string.ProgressDialog_string);
				// The first argument is the handler name that BaseFragment's reflection dispatch
				// calls when the reply arrives, so renaming that public method in the fragment
				// silently breaks the link.
				ThreadMessage threadMessage=ThreadMessage.createThreadMessage("doWorkingDetailFinished", OperateCode.i_HomeOrderDetail);
				threadMessage.setStringData1(""+order.getId());
				baseFragment.sendToBackgroud(threadMessage);
			}
		});
		
		sectionHolder.bt_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtil.callPhone(order.getContactsMobile(),false, baseFragment.getActivity());
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches one row's views; created once per inflated row and reused through the view tag.
	 */
	private class SectionHolder{
		TextView tv_orderno;
		TextView tv_status;
		TextView tv_name;
		TextView tv_nametip;
		TextView tv_detail;
		TextView tv_contacts;
		TextView tv_address;
		TextView tv_time;
		TextView tv_starttime;
		TextView tv_endtime;
		TextView bt_info;
		TextView bt_call;
		LinearLayout ll_workdata;
	}

}
