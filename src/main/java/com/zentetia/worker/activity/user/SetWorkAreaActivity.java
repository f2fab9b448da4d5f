/*
 * Lets the worker choose service districts. The district list is loaded in the background, and
 * entries whose names appear in the cached user's worker condition are pre-marked. Taps toggle
 * each entry's flag and checkmark. On pause the selected IDs go to the server, and the selected
 * names are written back into the cached worker condition, which setAreaList reads the next time.
 */
package com.zentetia.worker.activity.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentetia.worker.R;
import com.zentetia.worker.adapter.SelectAdapter;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Areas;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.domin.WorkerCondition;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务区域设置
 */
public class SetWorkAreaActivity extends BaseActivity {

    ListView lv_city;
    SelectAdapter selectAdapter;

    /**
     * Shared with the adapter and updated in place, so the adapter always sees the current
     * selection flags.
     */
    List<Areas> areasList = new ArrayList<>();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_workarea);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);

        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("服务区域");

        lv_city = (ListView) findViewById(R.id.lv_city);
        selectAdapter = new SelectAdapter(areasList);
        lv_city.setAdapter(selectAdapter);
        initData();
    }

    private void initData(){
        showProgressDialog(R.string.ProgressDialog_string);
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doGetCityFinished",
                OperateCode.i_GetCity);
        sendToBackgroud(threadMessage);
    }

    public void doGetCityFinished(ThreadMessage msg) {

        hideProgressDialog();
        Result temp= UserData.getResult();
        if (temp!=null&&temp.isSuccess()){
            areasList.clear();
            // Marks come from the freshly loaded objects, so selections not yet saved are lost if
            // a second load replaces the list.
            areasList.addAll(UserData.getAreasList());
            // Selection flags are set before notifyDataSetChanged, so the first render already
            // shows the checkmarks.
            setAreaList();
            selectAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The cached string holds district names written by saveAreas, despite the getter's name.
     * Matching is by whole comma-separated name.
     */
    private void setAreaList(){
        // Without a cached user or worker condition, every entry stays unselected.
        if (UserData.getUserInfo()!=null&&UserData.getUserInfo().getWorkerCondition()!=null){
            String strAreas=UserData.getUserInfo().getWorkerCondition().getDistrictIds();
            for (Areas areas:areasList){
                // Wrapping both sides in commas stops partial matches. If the stored text is "AB",
                // ",AB," does not contain ",A,", so a district named "A" stays unselected.
                if ((","+strAreas+",").contains(","+areas.getDistrictName()+",")){
                    areas.setIsSelect(true);
                }
            }
        }


    }
    @Override
    protected void initEvents() {
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model flag and the row icon are both changed directly, so the adapter does
                // not need to be notified.
                Areas areas=areasList.get(position);
                if (areas.isSelect()){
                    areas.setIsSelect(false);
                    view.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
                }else {
                    areas.setIsSelect(true);
                    view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                }
            }
        });


    }

    private void saveAreas(){
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doSaveAreasFinished",
                OperateCode.i_UpdataUser);
        // Only the fourth slot carries data, the comma-joined district IDs.
        threadMessage.setStringData1(null);
        threadMessage.setStringData2(null);
        threadMessage.setStringData3(null);
        threadMessage.setStringData4(getAreas());
        threadMessage.setStringData5(null);
        threadMessage.setStringData6(null);
        sendToBackgroud(threadMessage);

        // A missing worker condition is created so the names have somewhere to go. The cache is
        // updated right after sending, without waiting for the server's reply.
        if (UserData.getUserInfo().getWorkerCondition()==null){
            UserData.getUserInfo().setWorkerCondition(new WorkerCondition());
        }
        UserData.getUserInfo().getWorkerCondition().setDistrictIds(getAreasName());
    }

    /**
     * Joins selected IDs with commas and trims the trailing one. IDs 3 and 7 give "3,7," and then
     * "3,7". With nothing selected the length check clamps the end to 0 and returns an empty
     * string.
     */
    private String getAreas(){
        String str="";
        for (Areas areas:areasList){
            if (areas.isSelect()){
                str+=areas.getDistrictID()+",";
            }
        }
        return str.substring(0,str.length()-1<0?0:str.length()-1);
    }

    /**
     * Same join as getAreas, but with names, because setAreaList matches the cache by district
     * name.
     */
    private String getAreasName(){
        String str="";
        for (Areas areas:areasList){
            if (areas.isSelect()){
                str+=areas.getDistrictName()+",";
            }
        }
        return str.substring(0,str.length()-1<0?0:str.length()-1);
    }

    @Override
    protected void onPause() {
        // This runs on every pause once the city list has loaded, even when nothing changed.
        if (!areasList.isEmpty()) saveAreas();
        super.onPause();
    }
}
