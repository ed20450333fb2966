/*
 * Queries the holiday crowd endpoints: flow trend, real-time flow, heat, person and map-point
 * data, a bounding-box query and a latest-event lookup. Each method passes a relative path to the
 * inherited RemoteService helpers. getFlowTrend adds today's date, and several methods pass null
 * instead of a parameter map. getPoints reshapes its single reply into four parsed lists.
 */
package net.quamebex.androidglzn.service;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;

import net.quamebex.android.app.RemoteService;
import net.quamebex.android.base.BaseActivity;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DateUtil;

import org.json.JSONException;

public class HolidayService extends RemoteService {

    /**
     * Created by the first getInstance call; the first caller's context is the one kept.
     */
    private static HolidayService mService;
    private Context mContext;
    public HolidayService(Context mContext) {
        super(mContext);
        // Stores the context exactly as passed, not its application context as EventService does.
        this.mContext=mContext;
    }

    public static HolidayService getInstance(Context mContext) {
        if (mService == null) {
            mService = new HolidayService(mContext);
        }
        return mService;
    }

    /**
     * 获取人流趋势
     */
    public List<BaseModel> getFlowTrend() {
        HashMap<String, String> params = new HashMap<>();
        // Sends today's date from DateUtil.getCurrentDate as the only parameter.
        params.put("date", DateUtil.getCurrentDate());
        return getModelList("jfs/ecssp/mobile/holiday/holidayCtr/getFlowTrend", params);
    }

    /**
     * 获取实时人流
     */
    public List<BaseModel> getRealTimeFlow() {
        return getModelList("jfs/ecssp/mobile/holiday/holidayCtr/getRealTimeFlow", null);
    }

    /**
     * 获取热力图数据
     */
    public List<BaseModel> getHeatData() {
        return getModelList("jfs/ecssp/mobile/holiday/holidayCtr/getHeatDatas", null);
    }

    /**
     * 获取人员数据
     */
    public List<BaseModel> getPersonDatas() {
        return getModelList("jfs/ecssp/mobile/holiday/holidayCtr/getPersonDatas", null);
    }

    /**
     * 获取范围内的点位、热力、人员和监控数据
     */
    public BaseModel getPoints(LatLng pt1, LatLng pt2) {
        HashMap<String, String> params = new HashMap<>();
        // Uses the same corner convention as EventService.searchPersons: pt1 gives minx and maxy,
        // and pt2 gives maxx and miny.
        params.put("minx", pt1.longitude + "");
        params.put("miny", pt2.latitude + "");
        params.put("maxx", pt2.longitude + "");
        params.put("maxy", pt1.latitude + "");
        BaseModel model = getModel("jfs/ecssp/mobile/holiday/holidayCtr/getHolidayDatas", params);
        try {
            // The reply holds each data set as a JSON string field, and each one is parsed into a
            // list by BaseActivity.getObjsInfo.
            List<BaseModel> points = BaseActivity.getObjsInfo(model.getStr("points"));
            List<BaseModel> heat = BaseActivity.getObjsInfo(model.getStr("heat"));
            List<BaseModel> persons = BaseActivity.getObjsInfo(model.getStr("pers"));
            List<BaseModel> monitors = BaseActivity.getObjsInfo(model.getStr("monitors"));
            // A new model replaces the reply. The list read from pers is stored under person.
            model = new BaseModel();
            model.set("points", points);
            model.set("heat", heat);
            model.set("person", persons);
            model.set("monitors", monitors);
            return model;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when one of the four parses throws, so callers get null rather than partial
        // data.
        return null;
    }

    /**
     * 获取mapPoints
     */
    public BaseModel getMapPoints() {
        return getModel("jfs/ecssp/mobile/holiday/holidayCtr/getMapPoints", null);
    }
    /**
     * 获取事件
     */
    public BaseModel getLatestEvent(String idsStr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", idsStr);
        return getModel("jfs/ecssp/mobile/holiday/holidayCtr/getLatestEvent", params);
    }
}
