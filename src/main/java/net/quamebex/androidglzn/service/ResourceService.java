/*
 * Queries the mobile base-info back end for warnings, monitoring points, vehicles, resources and
 * their counts, many of them bounded by a map box and, optionally, a drawn circle. Each query
 * fills a string parameter map from its arguments and, for some, from stored login values, then
 * sends it to a fixed relative path through inherited RemoteService helpers. The response becomes
 * BaseModel lists, LatLng points or a count string. In the methods that post directly, network and
 * JSON failures are logged and give an empty result or "0" rather than being thrown. Where a
 * result is clipped on the client, record coordinates go through MapUtil.gps2bd before
 * SpatialRelationUtil tests them against one center and radius.
 */
package net.quamebex.androidglzn.service;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.app.RemoteService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;

import org.json.JSONException;

/**
 * 资源调用相关服务
 */
public class ResourceService extends RemoteService {
    /**
     * Kept in its own field so that getAreaTree and getMonitorType can read login values through
     * ShareUtil.
     */
    private Context mContext;
    /**
     * The single shared instance handed out by getInstance; it lives as long as the class stays
     * loaded.
     */
    private static ResourceService resourceService;

    public ResourceService(Context pContext) {
        super(pContext);
        mContext = pContext;
    }

    /**
     * The first call builds and caches the instance with the given context; every later call
     * returns that same instance and ignores its argument.
     */
    public static ResourceService getInstance(Context context) {
        if (resourceService == null) {
            resourceService = new ResourceService(context);
        }
        return resourceService;
    }

    /**
     * @return列表
     */
    public List<BaseModel> getWarning() {
        // Asks for page 1 with a page size of 1 and realtime set to 1, so only the first real-time
        // warning record is requested.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("realtime", "1");
        paramMap.put("pageNo", "1");
        paramMap.put("pageSize", "1");
        return getModelList("jfs/ecssp/mobile/baseinfo/baseInfoCtr/getWarningMonitor",
                paramMap);
    }

    /**
     * @return列表
     */
    public List<BaseModel> getWarningList(int pageNo, String keyword) {
        // Uses the same endpoint as getWarning, but pages 20 records at a time without the
        // realtime flag; pageNo is sent as decimal text, so 3 becomes "3".
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("pageNo", pageNo + "");
        paramMap.put("pageSize", "20");
        paramMap.put("keyword", keyword);
        return getModelList("jfs/ecssp/mobile/baseinfo/baseInfoCtr/getWarningMonitor",
                paramMap);
    }

    /**
     * @return列表
     */
    public List<BaseModel> getThemes() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The user id is read through ShareUtil from the PASSNAME store, with "" passed as the
        // fallback.
        paramMap.put("userid",
                ShareUtil.getString(context, "PASSNAME", "userid", ""));
        return getModelList("jfs/ecssp/mobile/baseinfo/baseInfoCtr/getMonitorThemes", paramMap);
    }

    /**
     * @return列表
     */
    public List<BaseModel> getMType(String mType) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        return getModelList("jfs/ecssp/mobile/holiday/holidayCtr/getMType",
                paramMap);
    }

    public List<LatLng> queryHisLoc(String resourceId, String start, String end) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("resourceId", resourceId);
        paramMap.put("start", start);
        paramMap.put("end", end);
        // Starting from "" means a failed request leaves a string that the length check below
        // rejects, so the method falls through to an empty point list.
        String pResult = "";
        List<BaseModel> pmodelList = new ArrayList<BaseModel>();
        List<LatLng> points = new ArrayList<LatLng>();
        try {
            pResult = connServerForResultPost(
                    "jfs/ecssp/mobile/baseinfo/baseInfoCtr/queryHisLoc", paramMap);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                    .toString() : e.getMessage());
        }
        // Bodies of two characters or fewer, such as "[]" or "{}", are treated as holding no
        // records and are not parsed.
        if (pResult.length() > 2) {
            try {
                // The track sits two levels deep: the body's result field is parsed as an object,
                // and that object's data field is parsed as the record list.
                pmodelList = getObjsInfo(getObjInfo(getObjInfo(pResult).getStr("result")).getStr("data"));
            } catch (JSONException e) {
                Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                        .toString() : e.getMessage());
            }
        }
        // Each record's lat and lng become one converted point, kept in record order, so the list
        // traces the path; if parsing failed, the loop runs over the empty list.
        for (BaseModel model : pmodelList) {
            points.add(MapUtil.getInstance().gps2bd(new LatLng(model.getDouble("lat"), model.getDouble("lng"))));
        }
        return points;
    }

    public List<BaseModel> getMonitorInfo(String id) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("id", id);
        String pResult = "";
        List<BaseModel> pmodelList = new ArrayList<BaseModel>();
        try {
            pResult = connServerForResultPost(
                    "jfs/ecssp/mobile/baseinfo/baseInfoCtr/getMonitorInfo", paramMap);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                    .toString() : e.getMessage());
        }
        // Here the whole body is parsed directly as the record list, unlike the nested result.data
        // layout in queryHisLoc.
        if (pResult.length() > 2) {
            try {
                pmodelList = getObjsInfo(pResult);
            } catch (JSONException e) {
                Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                        .toString() : e.getMessage());
            }
        }
        return pmodelList;
    }

    public List<BaseModel> getResInfo(String table, String id) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The table name selects which resource table the id is looked up in.
        paramMap.put("tablename", table);
        paramMap.put("id", id);
        String pResult = "";
        List<BaseModel> pmodelList = new ArrayList<BaseModel>();
        try {
            pResult = connServerForResultPost(
                    "jfs/ecssp/mobile/baseinfo/baseInfoCtr/getResInfo", paramMap);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                    .toString() : e.getMessage());
        }
        if (pResult.length() > 2) {
            try {
                pmodelList = getObjsInfo(pResult);
            } catch (JSONException e) {
                Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                        .toString() : e.getMessage());
            }
        }
        return pmodelList;
    }

    /**
     * 查询车辆可视域内车辆信息及离线数量
     *
     * @return Map<String, Object>
     */
    public Map<String, Object> searchVehicle(String type, String name, String way,
                                             LatLng max, LatLng min, LatLng dMax, LatLng dMin, List<LatLng> center, int radius) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", type);
        paramMap.put("query", name);
        paramMap.put("quickSearch", way);
        // With a second box dMax/dMin, each bound is chosen from the two boxes: minx and miny take
        // the larger value, and maxx and maxy take the smaller. For example, max.longitude 120.5
        // against dMax.longitude 120.3 gives minx 120.5, and min.longitude 119.8 against
        // dMin.longitude 120.0 gives maxx 119.8.
        if (dMax != null) {
            paramMap.put("minx", (max.longitude > dMax.longitude ? max.longitude : dMax.longitude) + "");
            paramMap.put("miny", (min.latitude > dMin.latitude ? min.latitude : dMin.latitude) + "");
            paramMap.put("maxx", (min.longitude < dMin.longitude ? min.longitude : dMin.longitude) + "");
            paramMap.put("maxy", (max.latitude < dMax.latitude ? max.latitude : dMax.latitude) + "");
        } else {
            // Without dMax, the view box is sent as is: max supplies minx and maxy, and min
            // supplies miny and maxx.
            paramMap.put("minx", max.longitude + "");
            paramMap.put("miny", min.latitude + "");
            paramMap.put("maxx", min.longitude + "");
            paramMap.put("maxy", max.latitude + "");
        }
        List<BaseModel> pmodelList = new ArrayList<BaseModel>();
        List<BaseModel> rList = new ArrayList<BaseModel>();
        String pResult = "";
        try {
            pResult = connServerForResultPost(
                    "jfs/ecssp/mobile/baseinfo/baseInfoCtr/getVehicleListByJts",
                    paramMap);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                    .toString() : e.getMessage());
        }
        if (pResult.length() > 2) {
            try {
                pmodelList = getObjsInfo(pResult);
                // A null parse result ends the method with null instead of a map, so callers must
                // check for null before reading list or offline.
                if (pmodelList == null) {
                    return null;
                }
                rList.addAll(pmodelList);
            } catch (JSONException e) {
                Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                        .toString() : e.getMessage());
            }
        }
        // The circle clip runs only when dMax is given and there is exactly one center point. It
        // rebuilds rList from the parsed records, keeping those whose converted position lies
        // within radius of that center. The center list is read only when dMax is non-null.
        if (dMax != null && center.size() == 1) {
            rList.clear();
            for (BaseModel model : pmodelList) {
                LatLng point = MapUtil.getInstance().gps2bd(new LatLng(model.getDouble("lat"), model.getDouble("lng")));
                if (SpatialRelationUtil.isCircleContainsPoint(center.get(0), radius, point)) {
                    rList.add(model);
                }
            }
        }
        // Records whose status equals "0" count as offline; for example, statuses "0", "1", "0"
        // give an offline count of 2 beside a list of three.
        int size = rList.size();
        int off = 0;
        for (int i = 0; i < size; i++) {
            if (rList.get(i).get("status").equals("0")) {
                off++;
            }
        }
        // The map holds the possibly clipped list under list and the Integer count under offline.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("list", rList);
        result.put("offline", off);
        return result;
    }

    /**
     * 查询监控可视域内监控点信息
     *
     * @return List<BaseModel>
     */
    public List<BaseModel> searchMonitor(String mType, String mName,
                                         LatLng max, LatLng min, LatLng dMax, LatLng dMin, List<LatLng> center, int radius, String key, String value) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("theme", value);
        paramMap.put("category", key);
        paramMap.put("type", mType);
        paramMap.put("name", mName);
        // The view box is sent on every call, with max supplying minx and maxy and min supplying
        // miny and maxx, so max and min must be non-null.
        paramMap.put("minx", max.longitude + "");
        paramMap.put("miny", min.latitude + "");
        paramMap.put("maxx", min.longitude + "");
        paramMap.put("maxy", max.latitude + "");
        // Unlike searchVehicle, the second box is sent as its own dmin/dmax fields rather than
        // merged, and the circle goes to the server as centerx, centery and radius; nothing is
        // clipped on the client.
        if (dMax != null) {
            paramMap.put("dminx", dMax.longitude + "");
            paramMap.put("dmaxx", dMin.longitude + "");
            paramMap.put("dminy", dMin.latitude + "");
            paramMap.put("dmaxy", dMax.latitude + "");
        }
        if (dMax != null && center.size() == 1) {
            paramMap.put("centerx", center.get(0).longitude + "");
            paramMap.put("centery", center.get(0).latitude + "");
            paramMap.put("radius", radius + "");
        }
        List<BaseModel> pmodelList = new ArrayList<BaseModel>();
        String pResult = "";
        try {
            pResult = connServerForResultPost(
                    "jfs/ecssp/mobile/baseinfo/baseInfoCtr/searchMonitor",
                    paramMap);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                    .toString() : e.getMessage());
        }
        if (pResult.length() > 2) {
            try {
                pmodelList = getObjsInfo(pResult);
            } catch (JSONException e) {
                Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                        .toString() : e.getMessage());
            }
        }
        return pmodelList;
    }

    /**
     * 日常巡查导航
     *
     * @param paramMap
     * @return BaseModel
     */
    public BaseModel inspectMap(HashMap<String, String> paramMap) {
        // Adds orgid to the caller's own map, so the map passed in keeps that key after the call.
        paramMap.put("orgid", ShareUtil.getString(context.getApplicationContext(),
                "PASSNAME", "orgcode", ""));
        return getModel("jfs/ecssp/mobile/inspect/inspectCtr/getMapDailyCheck", paramMap);
    }

    public List<BaseModel> searchRes(String repo, String type, String name,
                                     LatLng max, LatLng min, LatLng dMax, LatLng dMin, List<LatLng> center, int radius) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Equals is called on type here, so type must not be null; repo is sent only for the
        // T_RESOURCE_MATERIAL table.
        if (type.equals("T_RESOURCE_MATERIAL")) {
            paramMap.put("repo", repo);
        }
        paramMap.put("tablename", type);
        paramMap.put("param", name);
        paramMap.put("minx", max.longitude + "");
        paramMap.put("miny", min.latitude + "");
        paramMap.put("maxx", min.longitude + "");
        paramMap.put("maxy", max.latitude + "");
        if (dMax != null) {
            paramMap.put("dminx", dMax.longitude + "");
            paramMap.put("dmaxx", dMin.longitude + "");
            paramMap.put("dminy", dMin.latitude + "");
            paramMap.put("dmaxy", dMax.latitude + "");
        }
        if (dMax != null && center.size() == 1) {
            paramMap.put("centerx", center.get(0).longitude + "");
            paramMap.put("centery", center.get(0).latitude + "");
            paramMap.put("radius", radius + "");
        }
        List<BaseModel> pmodelList = new ArrayList<BaseModel>();
        String pResult = "";
        try {
            pResult = connServerForResultPost(
                    "jfs/ecssp/mobile/baseinfo/baseInfoCtr/searchRes", paramMap);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                    .toString() : e.getMessage());
        }
        if (pResult.length() > 2) {
            try {
                pmodelList = getObjsInfo(pResult);
            } catch (JSONException e) {
                Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                        .toString() : e.getMessage());
            }
        }
        return pmodelList;
    }

    public List<BaseModel> findVehicleByPage(String type, String name,
                                             String condition, int index, String way, LatLng max, LatLng min, List<LatLng> center,
                                             int radius) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", type);
        paramMap.put("quickSearch", way);
        paramMap.put("query", name);
        // condition is the page size and index is the page number; both are sent as text.
        paramMap.put("pageSize", condition + "");
        paramMap.put("pageNo", index + "");
        // The box is optional here: when max is null, no bounds are sent and the circle clip below
        // is skipped, so center is not read.
        if (max != null) {
            paramMap.put("xmin", max.longitude + "");
            paramMap.put("xmax", min.longitude + "");
            paramMap.put("ymin", min.latitude + "");
            paramMap.put("ymax", max.latitude + "");
        }
        List<BaseModel> pmodelList = new ArrayList<BaseModel>();
        String pResult = "";
        List<BaseModel> modelList = new ArrayList<BaseModel>();
        try {
            pResult = connServerForResultPost(
                    "jfs/ecssp/mobile/baseinfo/baseInfoCtr/findVehicleListByPage",
                    paramMap);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                    .toString() : e.getMessage());
        }
        if (pResult.length() > 2) {
            try {
                pmodelList = getObjsInfo(pResult);
                // A null parse result returns the still empty list rather than null, unlike
                // searchVehicle.
                if (pmodelList == null) {
                    return modelList;
                }
                modelList.addAll(pmodelList);
            } catch (JSONException e) {
                Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                        .toString() : e.getMessage());
            }
        }
        // This is the same circle clip as in searchVehicle, applied to the current page only, so a
        // page can come back with fewer records than its page size.
        if (max != null && center.size() == 1) {
            modelList.clear();
            for (BaseModel model : pmodelList) {
                LatLng point = MapUtil.getInstance().gps2bd(new LatLng(model.getDouble("lat"), model.getDouble("lng")));
                if (SpatialRelationUtil.isCircleContainsPoint(center.get(0), radius, point)) {
                    modelList.add(model);
                }
            }
        }

        return modelList;
    }

    public List<BaseModel> findByPage(String repo, String type,
                                      String condition, int index, String name, LatLng max, LatLng min, List<LatLng> center,
                                      int radius) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("tableName", type);
        paramMap.put("param", name);
        paramMap.put("pageSize", condition + "");
        paramMap.put("pageNo", index + "");
        paramMap.put("repo", repo);
        if (max != null) {
            paramMap.put("dminx", max.longitude + "");
            paramMap.put("dmaxx", min.longitude + "");
            paramMap.put("dminy", min.latitude + "");
            paramMap.put("dmaxy", max.latitude + "");
        }
        List<BaseModel> pmodelList = new ArrayList<BaseModel>();
        String pResult = "";
        List<BaseModel> modelList = new ArrayList<BaseModel>();
        try {
            pResult = connServerForResultPost(
                    "jfs/ecssp/mobile/baseinfo/baseInfoCtr/findByPage",
                    paramMap);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                    .toString() : e.getMessage());
        }
        if (pResult.length() > 2) {
            try {
                pmodelList = getObjsInfo(pResult);
                if (pmodelList == null) {
                    return modelList;
                }
                modelList.addAll(pmodelList);
            } catch (JSONException e) {
                Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                        .toString() : e.getMessage());
            }
        }
        if (max != null && center.size() == 1) {
            modelList.clear();
            for (BaseModel model : pmodelList) {
                // Resource records keep latitude in gisy and longitude in gisx, while vehicle
                // records use lat and lng.
                LatLng point = MapUtil.getInstance().gps2bd(new LatLng(model.getDouble("gisy"), model.getDouble("gisx")));
                if (SpatialRelationUtil.isCircleContainsPoint(center.get(0), radius, point)) {
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    public List<BaseModel> findMonitorByPage(String mType, String condition,
                                             int index, String name, LatLng max, LatLng min, List<LatLng> center, int radius,
                                             String key, String value) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("theme", value);
        paramMap.put("category", key);
        paramMap.put("type", mType);
        paramMap.put("name", name);
        paramMap.put("pageSize", condition + "");
        paramMap.put("pageNo", index + "");
        if (max != null) {
            paramMap.put("dminx", max.longitude + "");
            paramMap.put("dmaxx", min.longitude + "");
            paramMap.put("dminy", min.latitude + "");
            paramMap.put("dmaxy", max.latitude + "");
        }
        List<BaseModel> pmodelList = new ArrayList<BaseModel>();
        String pResult = "";
        List<BaseModel> modelList = new ArrayList<BaseModel>();
        try {
            pResult = connServerForResultPost(
                    "jfs/ecssp/mobile/baseinfo/baseInfoCtr/findMonitorByPage",
                    paramMap);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                    .toString() : e.getMessage());
        }
        if (pResult.length() > 2) {
            try {
                pmodelList = getObjsInfo(pResult);
                if (pmodelList == null) {
                    return modelList;
                }
                modelList.addAll(pmodelList);
            } catch (JSONException e) {
                Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                        .toString() : e.getMessage());
            }
        }
        // Monitoring points also use gisy/gisx, and the clip works the same way as in findByPage.
        if (max != null && center.size() == 1) {
            modelList.clear();
            for (BaseModel model : pmodelList) {
                LatLng point = MapUtil.getInstance().gps2bd(new LatLng(model.getDouble("gisy"), model.getDouble("gisx")));
                if (SpatialRelationUtil.isCircleContainsPoint(center.get(0), radius, point)) {
                    modelList.add(model);
                }
            }
        }

        return modelList;
    }

    public String getResourceNum(String repo, String type, String name,
                                 LatLng max, LatLng min, List<LatLng> center, int radius) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("tablename", type);
        // Unlike searchRes, a null type is allowed here; repo is still sent only for
        // T_RESOURCE_MATERIAL.
        if (type != null && type.equals("T_RESOURCE_MATERIAL")) {
            paramMap.put("repo", repo);
        }
        paramMap.put("param", name);
        if (max != null) {
            paramMap.put("dminx", max.longitude + "");
            paramMap.put("dmaxx", min.longitude + "");
            paramMap.put("dminy", min.latitude + "");
            paramMap.put("dmaxy", max.latitude + "");
        }
        // center is read whatever the other arguments are, so it must be non-null; the circle is
        // sent whenever it holds exactly one point, even when there is no box.
        if (center.size() == 1) {
            paramMap.put("centerx", center.get(0).longitude + "");
            paramMap.put("centery", center.get(0).latitude + "");
            paramMap.put("radius", radius + "");
        }
        String pResult = "";
        try {
            pResult = connServerForResultPost(
                    "jfs/ecssp/mobile/baseinfo/baseInfoCtr/getResourceNum",
                    paramMap);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                    .toString() : e.getMessage());
        }
        // Only an all-digit body counts as a result. For example, "12" is returned, while "",
        // "-1", "3.5" or a JSON error body all become "0", so this method never returns null.
        if (pResult.matches("[0-9]+")) {
            return pResult;
        } else {
            return "0";
        }
    }

    public String getMonitorNum(String mType, String mName, LatLng max, LatLng min,
                                List<LatLng> center, int radius, String key) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("category", key);
        paramMap.put("type", mType);
        paramMap.put("param", mName);
        if (max != null) {
            paramMap.put("dminx", max.longitude + "");
            paramMap.put("dmaxx", min.longitude + "");
            paramMap.put("dminy", min.latitude + "");
            paramMap.put("dmaxy", max.latitude + "");
        }
        if (center.size() == 1) {
            paramMap.put("centerx", center.get(0).longitude + "");
            paramMap.put("centery", center.get(0).latitude + "");
            paramMap.put("radius", radius + "");
        }
        String pResult = "";
        try {
            pResult = connServerForResultPost(
                    "jfs/ecssp/mobile/baseinfo/baseInfoCtr/getMonitorNum",
                    paramMap);
        } catch (IOException e) {
            Log.e(this.getClass().getName(), (e.getMessage() == null) ? e
                    .toString() : e.getMessage());
            // Returns "0" at once on a network failure, before the digit check is reached.
            return "0";
        }
        if (pResult.matches("[0-9]+")) {
            return pResult;
        } else {
            return "0";
        }
    }

    public BaseModel getRepoInfo(String id) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("id", id);
        return getModel(
                "jfs/ecssp/mobile/baseinfo/baseInfoCtr/getRepoInfo", paramMap);
    }

    public List<BaseModel> getAreaTree(String type) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", type);
        // The area scope comes from the login values areaisn, rank and areaname, each read through
        // ShareUtil with "" as the fallback.
        paramMap.put("areaisn", ShareUtil.getString(mContext, "PASSNAME", "areaisn", ""));
        paramMap.put("rank", ShareUtil.getString(mContext, "PASSNAME", "rank", ""));
        paramMap.put("areaname", ShareUtil.getString(mContext, "PASSNAME", "areaname", ""));
        return getModelList("jfs/ecssp/mobile/baseinfo/baseInfoCtr/getAreaNums", paramMap);
    }

    public List<BaseModel> getMonitorType() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("roleid", ShareUtil.getString(mContext, "PASSNAME", "roleid", ""));
        paramMap.put("userid", ShareUtil.getString(mContext, "PASSNAME", "userid", ""));
        // The role and user ids come from the login values, and code is fixed to video_type, so
        // every call asks for that one configuration entry.
        paramMap.put("code", "video_type");
        return getModelList("jfs/ecssp/mobile/baseinfo/baseInfoCtr/getUserConfigByCode", paramMap);
    }

}
