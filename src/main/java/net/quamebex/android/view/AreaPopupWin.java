/*
 * Shows a dropdown list one third of the screen wide, reports the tapped entry's code and name to
 * an AreaSelectListener, then closes. The constructor picks the data source from the stored role
 * id. Role "3" loads areas from BuildingService on an AsyncTask. Any other role builds the rows at
 * once from the given map. Both paths append to the same parent list that init handed to the
 * adapter, so init must run before rows are added, and notifyDataSetChanged refreshes the list in
 * place.
 */
package net.quamebex.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.adapter.LvLeftAdapter;
import net.quamebex.androidglzn.service.BuildingService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ScreenUtil;
import net.norbenix.util.ShareUtil;

/**
 * 区域选择弹出窗口
 */
public class AreaPopupWin extends PopupWindow {
    private AreaSelectListener areaSelectListener;
    private Activity mContext;
    /**
     * 一级
     */
    private List<BaseModel> parent = new ArrayList<>();
    private LvLeftAdapter leftAdapter;
    protected BuildingService mService;
    private int selectIndex;

    public void setAreaSelectListener(AreaSelectListener areaSelectListener) {
        this.areaSelectListener = areaSelectListener;
    }

    public interface AreaSelectListener {
        void areaselect(String code, String name);
    }

    public AreaPopupWin(Activity context, LinkedHashMap<String, String> areaMap) {
        mContext = context;
        init();
        String roleId = ShareUtil.getString(context, "PASSNAME", "roleid", "");
        // Role "3" fills the list asynchronously, so the popup can be shown empty and gain its
        // rows when the task finishes.
        if ("3".equals(roleId)) {
            //角色为3时从服务获取所有区
            new GetAreaTask().execute();
        } else {
            BaseModel model = new BaseModel();
            model.set("name", "软件园");
            // This first row has a null code, so selecting it passes null as the code to
            // areaselect.
            model.set("code", null);
            parent.add(model);
            if (areaMap != null && areaMap.size() > 0) {
                // LinkedHashMap keeps insertion order, so rows follow the caller's map order. Keys
                // become display names and values become codes.
                for (Map.Entry<String, String> map : areaMap.entrySet()) {
                    model = new BaseModel();
                    model.set("name", map.getKey());
                    model.set("code", map.getValue());
                    parent.add(model);
                }
            }
            leftAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        // 根据布局文件得到一个view
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.popwin_zoning, null);

        ListView lvLeft = (ListView) popView.findViewById(R.id.zoning_lv_left);
        mService = new BuildingService(mContext);
        leftAdapter = new LvLeftAdapter(mContext, parent, selectIndex);
        lvLeft.setAdapter(leftAdapter);

        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the outer field because the parameter named parent shadows it. Position
                // indexes the field directly because the adapter shows that same list.
                BaseModel model = AreaPopupWin.this.parent.get(position);
                if (areaSelectListener != null) {
                    areaSelectListener.areaselect(model.getStr("code"), model.getStr("name"));
                }
                dismiss();
            }
        });

        // 导入布局
        setWidth(ScreenUtil.getInstance(mContext).getScreenWidth() / 3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AnimationPreview);
        // A non-null background works with setOutsideTouchable so that touches outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(popView);
    }

    private class GetAreaTask extends AsyncTask<String, Void, List<BaseModel>> {
        @Override
        protected List<BaseModel> doInBackground(String... strings) {
            // Runs on a worker thread. Only the returned list reaches onPostExecute, which runs on
            // the UI thread, where changing parent and the adapter is allowed.
            return mService.getAreas();
        }

        @Override
        protected void onPostExecute(List<BaseModel> list) {
            super.onPostExecute(list);
            BaseModel model = new BaseModel();
            model.set("name", "鼓楼区");
            model.set("code", "350102");
            // A fixed entry is placed first, ahead of whatever the service returns. A null or
            // empty result leaves only this row.
            parent.add(model);
            if (list != null && list.size() > 0) {
                parent.addAll(list);
            }
            leftAdapter.notifyDataSetChanged();
        }
    }
}
