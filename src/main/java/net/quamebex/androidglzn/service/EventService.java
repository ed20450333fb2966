/*
 * Builds request parameters for event, plan, contact, person-location and task endpoints and
 * passes each set, with a relative server path, to the inherited RemoteService helpers getModel,
 * getModelList, getText or connServerForResultPost. Many methods add identity fields such as
 * userid and orgid, read through ShareUtil under PASSNAME, so those values must have been stored
 * beforehand. Methods that take a HashMap put their extra keys into the caller's map, so that map
 * still holds them after the call. One shared instance comes from getInstance, and two emergency
 * queries read a local JSON cache when offline.
 */
package net.quamebex.androidglzn.service;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quamebex.android.app.RemoteService;
import net.quamebex.android.util.JsonDataUtils;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DateUtil;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.PhoneUtil;
import net.norbenix.util.ShareUtil;

import org.json.JSONException;

public class EventService extends RemoteService {

    /**
     * Holds the application context, so the shared instance does not keep a reference to whatever
     * Activity or other context a caller passed in.
     */
    private Context mContext;
    /**
     * Created lazily by getInstance and then reused by every later caller.
     */
    private static EventService eventService;

    public EventService(Context mContext) {
        super(mContext);
        this.mContext = mContext.getApplicationContext();
    }

    // 获取单例实例
    public static synchronized EventService getInstance(Context mContext) {
        // The method is synchronized on the class, so two threads calling at once cannot each
        // build an instance. The first caller's context is the one kept, and contexts passed later
        // are ignored.
        if (eventService == null) {
            eventService = new EventService(mContext);
        }
        return eventService;
    }

    //首页事件预案
    public List<BaseModel> getMainData(int page,String type) {
        // Page size is fixed at 15, so each page asks for 15 items. The same type string is sent
        // under both sourceType and type.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sourceType", type);
        params.put("userid", ShareUtil.getString(mContext,
                "PASSNAME", "userid", ""));
        params.put("orgid", ShareUtil.getString(mContext,
                "PASSNAME", "orgid", ""));
        // areaisn is read with "0" as its default argument, while userid and orgid use empty
        // strings.
        String areaCode = ShareUtil.getString(mContext, "PASSNAME", "areaisn", "0");
        params.put("areaisn", areaCode);
        // start and end are both set from DateUtil.getMsOfThisDay(1), the same call getEventNums
        // makes.
        params.put("start", DateUtil.getMsOfThisDay(1));
        params.put("end", DateUtil.getMsOfThisDay(1));
        params.put("pageSize", "15");
        params.put("pageNo", page + "");
        params.put("type", type);
        return getModelList("jfs/ecssp/mobile/eventCtr/getEventList", params);
    }

    //首页公共信息
    public List<BaseModel> getInformList(int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        // userid is read here with "0" as its default, where getMainData uses an empty string.
        // searchStr is always sent empty, and the page size is fixed at 10.
        String id = ShareUtil.getString(mContext, "PASSNAME", "userid", "0");
        params.put("searchStr", "");
        params.put("userid", id);
        params.put("pageNo", page + "");
        params.put("pageSize", "10");
        return getModelList("jfs/ecssp/mobile/informCtr/getInfromList", params);
    }

    /**
     * 获取事件信息
     *
     * @param id
     * @return
     */
    public BaseModel getEventInfo(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eventid", id);
        // Sends the stored videophone value under ownVideoPhone next to the event id.
        params.put("ownVideoPhone", ShareUtil.getString(mContext, "PASSNAME", "videophone", ""));
        return getModel("jfs/ecssp/mobile/eventCtr/getEventInfo", params);
    }

    //获取所有参与人的电话
    public List<BaseModel> getAllProjectByeventId(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eventid", id);
        params.put("orgid", ShareUtil.getString(mContext, "PASSNAME", "orgid", ""));
        return getModelList("jfs/ecssp/mobile/eventCtr/getAllProjectByeventId", params);
    }

    /**
     * 查询联系人
     *
     * @param searchStr
     * @return
     */
    public List<BaseModel> getContactInfo(String searchStr) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The search text goes under the key contactid.
        params.put("contactid", searchStr);
        return getModelList("jfs/ecssp/mobile/contactCtr/getContactInfo", params);
    }

    /**
     * 获取预案详情
     *
     * @param id
     * @return
     */
    public BaseModel getPlanInfo(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("planid", id);
        // Starts as an empty string, so an IOException leaves it at length 0 and the parse step
        // below is skipped.
        String result = "";
        // Returned unchanged when the request or the parse fails, so callers get an empty model
        // rather than null, unlike getEmergencyTypeAndNums.
        BaseModel model = new BaseModel();
        try {
            result = connServerForResultPost("jfs/ecssp/mobile/baseinfo/baseInfoCtr/getPlanInfo", params);
        } catch (IOException e) {
            Log.e(getClass().getName(), (e.getMessage() == null) ? e.toString()
                    : e.getMessage());
        }
        // Only bodies longer than two characters are parsed, so an empty reply, or a bare "{}" or
        // "[]" of length 2, yields the empty default.
        if (result.length() > 2) {
            try {
                model = getObjInfo(result);
            } catch (JSONException e) {
                Log.e(getClass().getName(),
                        (e.getMessage() == null) ? e.toString() : e
                                .getMessage());
            }
        }
        return model;
    }

    /**
     * 获取领导评价
     *
     * @param id
     * @return
     */
    public List<BaseModel> getLeaderReply(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("planid", id);
        // Uses the same failure handling as getPlanInfo, but the fallback is this empty list, and
        // getObjsInfo parses the body as a list.
        List<BaseModel> dataList = new ArrayList<BaseModel>();
        String result = "";
        try {
            result = connServerForResultPost("jfs/ecssp/mobile/baseinfo/baseInfoCtr/getLeaderReply", params);
        } catch (IOException e) {
            Log.e(getClass().getName(), (e.getMessage() == null) ? e.toString()
                    : e.getMessage());
        }
        if (result.length() > 2) {
            try {
                dataList = getObjsInfo(result);
            } catch (JSONException e) {
                Log.e(getClass().getName(),
                        (e.getMessage() == null) ? e.toString() : e
                                .getMessage());
            }
        }
        return dataList;
    }

    /**
     * 获取预案管理单位
     *
     * @param id
     * @return
     */
    public List<BaseModel> getPlanOrg(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("planid", id);
        // 返回结果
        return getModelList("jfs/ecssp/mobile/baseinfo/baseInfoCtr/getPlanOrg", params);
    }

    /**
     * 获取所有预案
     *
     * @param pageSize
     * @param pageNo
     * @param etype
     * @return
     */
    public List<BaseModel> getPlanList(int pageSize, int pageNo, String etype) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike the fixed-size list queries, both page size and page number come from the caller
        // and are sent as decimal strings, for example pageSize 20 becomes "20".
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        params.put("etype", etype);
        List<BaseModel> dataList = new ArrayList<BaseModel>();
        String result = "";
        try {
            result = connServerForResultPost("jfs/ecssp/mobile/baseinfo/baseInfoCtr/getPlanList", params);
        } catch (IOException e) {
            Log.e(getClass().getName(), (e.getMessage() == null) ? e.toString() : e.getMessage());
        }
        // Uses the same two-character guard, so the empty list created above is what a failed
        // request or a too-short body returns.
        if (result.length() > 2) {
            try {
                dataList = getObjsInfo(result);
            } catch (JSONException e) {
                Log.e(getClass().getName(),
                        (e.getMessage() == null) ? e.toString() : e.getMessage());
            }
        }
        return dataList;
    }

    /**
     * 查询事发现场情况
     *
     * @param eventid
     * @param pageSize
     * @param pageNo
     * @return
     */
    public List<BaseModel> getSituation(String eventid, int pageSize, int pageNo) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Follows the same pattern as getPlanList: caller-chosen paging, errors only logged, and
        // the empty list created below as the fallback.
        params.put("eventid", eventid);
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        List<BaseModel> dataList = new ArrayList<BaseModel>();
        String result = "";
        try {
            result = connServerForResultPost("jfs/ecssp/mobile/baseinfo/baseInfoCtr/getSituation", params);
        } catch (IOException e) {
            Log.e(getClass().getName(), (e.getMessage() == null) ? e.toString() : e.getMessage());
        }
        if (result.length() > 2) {
            try {
                dataList = getObjsInfo(result);
            } catch (JSONException e) {
                Log.e(getClass().getName(),
                        (e.getMessage() == null) ? e.toString() : e.getMessage());
            }
        }
        return dataList;
    }

    //查询事发地点
    public List<BaseModel> searchPersons(String name, String type,
                                         LatLng pt1, LatLng pt2, LatLng pt3, LatLng pt4, List<LatLng> pointList, int radius) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The name argument is sent as eventid and the type argument as name.
        params.put("eventid", name);
        params.put("name", type);
        // pt1 supplies minx and maxy and pt2 supplies maxx and miny, so pt1 must be the corner
        // with the smaller longitude and larger latitude. For example, pt1 (lat 31.3, lng 121.3)
        // and pt2 (lat 31.1, lng 121.6) give minx 121.3, maxx 121.6, miny 31.1 and maxy 31.3.
        params.put("minx", pt1.longitude + "");
        params.put("miny", pt2.latitude + "");
        params.put("maxx", pt2.longitude + "");
        params.put("maxy", pt1.latitude + "");
        // A second box is added only when pt3 is given, and pt4 is then read as well, so pt4 must
        // be non-null whenever pt3 is. pt3 supplies dminx and dmaxy, and pt4 supplies dmaxx and
        // dminy.
        if (pt3 != null) {
            params.put("dminx", pt3.longitude + "");
            params.put("dmaxx", pt4.longitude + "");
            params.put("dminy", pt4.latitude + "");
            params.put("dmaxy", pt3.latitude + "");
        }
        // Circle parameters are sent only with a second box and exactly one point. Because the pt3
        // check runs first, pointList is not read when pt3 is null.
        if (pt3 != null && pointList.size() == 1) {
            params.put("centerx", pointList.get(0).longitude + "");
            params.put("centery", pointList.get(0).latitude + "");
            params.put("radius", radius + "");
        }
        return getModelList("jfs/ecssp/mobile/eventCtr/searchPersons", params);
    }


    //事件人员分页查询
    public List<BaseModel> getPersonsList(String eventid, String searchStr, int pageNo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageSize", "15");
        params.put("pageNo", pageNo + "");
        params.put("eventid", eventid);
        // An empty search string is sent as a null value instead of "". searchStr itself must not
        // be null, or equals throws a NullPointerException.
        params.put("personName", searchStr.equals("") ? null : searchStr);
        return getModelList("jfs/ecssp/mobile/eventCtr/getScenPersonList", params);
    }

    //获取事件人员总数
    public String getPersonCount(String eventid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eventid", eventid);
        // Returns getText's response string as it arrives, without parsing it into a model.
        return getText("jfs/ecssp/mobile/eventCtr/getScenPersonCount", params);
    }

    //获取应急管理模块各个事件类型数量
    public List<BaseModel> getEventNums() {
        // Builds the full parameter set itself: the same user, organisation, area and day fields
        // as getMainData, without paging or type. It posts to the same counts path as
        // getEventListNums.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", ShareUtil.getString(mContext, "PASSNAME", "userid", ""));
        map.put("orgid", ShareUtil.getString(mContext, "PASSNAME", "orgid", ""));
        String areaCode = ShareUtil.getString(mContext, "PASSNAME", "areaisn", "0");
        map.put("areaisn", areaCode);
        map.put("start", DateUtil.getMsOfThisDay(1));
        map.put("end", DateUtil.getMsOfThisDay(1));
        return getModelList("jfs/ecssp/mobile/eventCtr/getEventListNums", map);
    }

    //获取应急管理模块各个事件类型数量
    public List<BaseModel> getEventListNums(HashMap<String, String> map) {
        // Puts userid and orgid into the caller's map, replacing any entries already under those
        // keys. Area and time fields must come from the caller.
        map.put("userid", ShareUtil.getString(mContext, "PASSNAME", "userid", ""));
        map.put("orgid", ShareUtil.getString(mContext, "PASSNAME", "orgid", ""));
        return getModelList("jfs/ecssp/mobile/eventCtr/getEventListNums", map);
    }

    //事件类型分页查询
    public List<BaseModel> getEventList(HashMap<String, String> map) {
        // Adds the same two identity fields as getEventListNums, on the list path that getMainData
        // also posts to.
        map.put("userid", ShareUtil.getString(mContext, "PASSNAME", "userid", ""));
        map.put("orgid", ShareUtil.getString(mContext, "PASSNAME", "orgid", ""));
        return getModelList("jfs/ecssp/mobile/eventCtr/getEventList", map);
    }

    public BaseModel getInformList() {
        // This no-argument overload reads rank and areacode rather than userid. It sets start from
        // getMsOfThisDay(0) and end from getMsOfThisDay(1), and expects a single model back.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rank", ShareUtil.getString(mContext, "PASSNAME", "rank", ""));
        String areaCode = ShareUtil.getString(mContext, "PASSNAME", "areacode", "");
        params.put("areacode", areaCode);
        params.put("start", DateUtil.getMsOfThisDay(0));
        params.put("end", DateUtil.getMsOfThisDay(1));
        return getModel("jfs/ecssp/mobile/eventCtr/getHomeInformList", params);
    }

    /**
     * 查询所有事件上报部门
     *
     * @param searchstr
     * @param parentid
     * @param page
     * @return
     */
    public List<BaseModel> getReportDepts(String searchstr, String parentid,
                                          int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("search", searchstr);
        // parentid is sent under orgid, and the page size is fixed at 10.
        params.put("orgid", parentid);
        params.put("pageSize", "10");
        params.put("pageNo", page + "");
        return getModelList("jfs/ecssp/mobile/contactCtr/getReportDepts", params);
    }

    /**
     * 添加事件
     *
     * @param params
     * @return
     */
    public BaseModel eventStatusAdd(HashMap<String, String> params) {
        // Puts the current time and the stored usernameCN value into the caller's map, replacing
        // anything already under those two keys.
        params.put("eventSituation.reporttime", DateUtil.getCurrentTime());
        params.put("eventSituation.reportor", ShareUtil.getString(mContext,
                "PASSNAME", "usernameCN", ""));
        return getModel("jfs/ecssp/mobile/eventCtr/eventStatusAdd", params);
    }

    /**
     * 任务分发人员
     */
    public BaseModel getEventAllProject(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The key here is eventId with a capital I, where getAllProjectByeventId sends eventid to
        // a different controller.
        params.put("eventId", id);
        return getModel("jfs/ecssp/mobile/taskresponseCtr/getAllProjectByeventId", params);
    }


    /**
     * 获取最近一条事件状况
     *
     * @param eventId
     * @return
     */
    public BaseModel getEventSituationInfo(String eventId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The event id is sent under the plain key id.
        params.put("id", eventId);
        return getModel("jfs/ecssp/mobile/eventCtr/getEventSituationInfo",
                params);
    }

    public String getFile(HashMap<String, String> params) {
        try {
            // Only these three values are URL-encoded as UTF-8. UTF-8 is a charset every Java
            // platform must support, so the catch should not run; if it did, keys put before the
            // failure would stay and the later ones would be missing.
            params.put("sys_code", URLEncoder.encode(ShareUtil.getString(mContext,
                    "PASSNAME", "code", ""), "utf-8"));
            params.put("sys_imei", URLEncoder.encode(PhoneUtil.getInstance().getImei(mContext), "utf-8"));
            params.put("sys_loginName", URLEncoder.encode(ShareUtil.getString(mContext, "PASSNAME", "username", ""), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns the raw response text rather than a model.
        return getText("jfs/ecssp/mobile/pubCtr/getFileBean",
                params);
    }

    /**
     * 上报事发定位坐标
     *
     * @param params
     * @return BaseModel
     */
    public BaseModel sendPos(HashMap<String, String> params) {
        params.put("userId", ShareUtil.getString(mContext, "PASSNAME", "userid", ""));
        params.put("orgid", ShareUtil.getString(mContext, "PASSNAME", "orgid", ""));
        // The stored userid is written twice, as userId and as personGPS.personid. createtime is
        // taken when this method runs.
        params.put("personGPS.personid", ShareUtil.getString(mContext, "PASSNAME", "userid", ""));
        params.put("personGPS.createtime", DateUtil.getCurrentTime());
        return getModel("jfs/ecssp/mobile/pos/posCtr/sendPos", params);
    }

    // 联网时获取并缓存到本地，断网时读取本地缓存
    public BaseModel getEmergencyTypeAndNums(HashMap<String, String> params) {
        String result;
        // When online, the fresh response overwrites the cache entry named event. When offline,
        // the last saved response is read back, so offline data is only as new as the last
        // connected call.
        if (isNetworkConnected(context)) {
            result = getText("jfs/ecssp/mobile/eventCtr/getEmergencyTypeAndNums", params);
            JsonDataUtils.saveToSDCard("event", result);
        } else {
            result = JsonDataUtils.readLocalJson("event");
        }
        // Stays null if parsing throws, so this method can return null, unlike getPlanInfo, which
        // falls back to an empty model.
        BaseModel model = null;
        try {
            model = getObjInfo(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    // 联网时获取并按类型缓存到本地，断网时读取本地缓存
    public List<BaseModel> getEmergencys(HashMap<String, String> params) {
        String result;
        if (isNetworkConnected(context)) {
            result = getText("jfs/ecssp/mobile/eventCtr/getEmergencys", params);
            // The cache name includes the type parameter, so each type keeps its own copy. Type
            // "2" uses eventlist2, and a map with no type uses eventlistnull, because string
            // concatenation turns null into "null".
            JsonDataUtils.saveToSDCard("eventlist" + params.get("type"), result);
        } else {
            result = JsonDataUtils.readLocalJson("eventlist" + params.get("type"));
        }
        // Stays null if parsing throws, rather than becoming an empty list.
        List<BaseModel> list = null;
        try {
            list = getObjsInfo(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据用户ID查询事件上报信息
     *
     * @param params
     * @return List<BaseModel>
     */
    public List<BaseModel> getEventManagements(HashMap<String, String> params) {
        params.put("userid", ShareUtil.getString(mContext, "PASSNAME", "userid", ""));
        params.put("orgid", ShareUtil.getString(mContext, "PASSNAME", "orgid", ""));
        // pageSize is forced to 10 in the caller's map, overriding any value already there. Page
        // number and filters still come from the caller.
        params.put("pageSize", "10");
        return getModelList("jfs/ecssp/mobile/eventCtr/getEventManagements", params);
    }

    public String getToDoSize(HashMap<String, String> params) {
        // Adds the stored orgid and userid to the caller's map and returns the response text
        // unparsed.
        params.put("orgid", ShareUtil.getString(mContext, "PASSNAME", "orgid", ""));
        params.put("userid", ShareUtil.getString(mContext, "PASSNAME", "userid", ""));
        return getText("jfs/ecssp/mobile/eventCtr/getTodoEventSize", params);
    }

    public BaseModel getEventHandleDetail(String eventid, String srctype) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eventid", eventid);
        // Both arguments are passed through unchanged under their own names.
        params.put("srctype", srctype);
        return getModel("jfs/ecssp/mobile/eventCtr/getEventHandleDetail", params);
    }

    public BaseModel getHandleDetail(String taskid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("taskid", taskid);
        return getModel("jfs/ecssp/mobile/eventCtr/getHandleDetail", params);
    }

    public BaseModel getHandleResult(HashMap<String, String> params) {
        params.put("orgid", ShareUtil.getString(mContext, "PASSNAME", "orgid", ""));
        params.put("dispby", ShareUtil.getString(mContext, "PASSNAME", "userid", ""));
        // dispby and operator both carry the current userid.
        params.put("operator", ShareUtil.getString(mContext, "PASSNAME", "userid", ""));
        //在这里配置了反馈信息的提交地址
        params.put("url", HttpUtil.getPCURL()
                + "jfs/ecapp/cac/CacInterfaceCtr/submit");
        // The url entry joins HttpUtil.getPCURL() with a fixed path and is sent as an ordinary
        // parameter, so the submit address travels to the server inside this request.
        return getModel("jfs/ecssp/mobile/eventCtr/getHandleResult", params);
    }

    public List<BaseModel> getEventTypes() {
        // Passes null in place of a parameter map, and adds no user fields.
        return getModelList("jfs/ecssp/mobile/eventCtr/getEventTypes", null
        );
    }

    public String changeTaskState(String id, String state) {
        // id and state pass through unchanged, and the response comes back as raw text.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("state", state);
        return getText("jfs/ecssp/mobile/taskresponseCtr/changeTaskState", params);
    }

    public BaseModel eventContinue(HashMap<String, String> params) {
        // Posts the caller's map unchanged to the eventEdit path, so the caller supplies every
        // field.
        return getModel("jfs/ecssp/mobile/eventCtr/eventEdit", params);
    }

    public BaseModel getHandleTasks(HashMap<String, String> params) {
        // This and the wrappers that follow add nothing to the map; each forwards it to its own
        // path.
        return getModel("jfs/ecssp/mobile/eventCtr/getHandleTasks", params);
    }


    public BaseModel getOneTaskInfo(HashMap<String, String> params) {
        return getModel("jfs/ecssp/mobile/eventCtr/getTaskInfo", params);
    }

    public BaseModel getFeedbackInfo(HashMap<String, String> params) {
        return getModel("jfs/ecssp/mobile/eventCtr/getFeedbackInfo", params);
    }

    public BaseModel save(HashMap<String, String> params) {
        // Posts the caller's map to eventAdd exactly as given. eventStatusAdd, by contrast, stamps
        // its report fields first.
        return getModel("jfs/ecssp/mobile/eventCtr/eventAdd", params);
    }

    public BaseModel getScenPersonInfo(String eventid) {
        HashMap<String, String> params = new HashMap<>();
        // The event id is sent under the key id.
        params.put("id", eventid);
        return getModel("jfs/ecssp/mobile/eventCtr/getScenPerson", params);
    }

    /**
     *
     * 保存事件列表页操作记录
     */
    public BaseModel saveMobileEventReaded(HashMap<String, String> params) {
        return getModel("jfs/ecssp/mobile/eventCtr/saveMobileEventReaded", params);
    }

    /**
     * 上传语音
     */
    public BaseModel voiceEvent(HashMap<String, String> params) {
        // The caller's map is posted as given, with no identity fields added.
        return getModel("jfs/ecssp/mobile/eventCtr/voiceEvent", params);
    }

    /**
     * 通过公司名称查询公司
     *
     */
    public BaseModel getCompany(HashMap<String, String> params) {
        return getModel("jfs/ecssp/mobile/entpsvct/entpsvctCtr/getCompanyByName", params);
    }

    /**
     * 获取文件扩展名
     *
     * @param fileIds 文件id 多个用，分割
     * @return 文件格式
     */
    public List<BaseModel> getFileTypes(String fileIds) {
        HashMap<String, String> params = new HashMap<>();
        // fileIds is sent as one string, so several ids must already be joined by the caller.
        params.put("fileids", fileIds);
        return getModelList("jfs/ecssp/mobile/pubCtr/getFileTypes", params);
    }

    /**
     * 根据请求参数，获取服务器返回的问答参数
     *
     * @param param 请求参数
     * @return 返回BaseModel
     */
    public BaseModel getIntelligentVoice(String param) {
        HashMap<String, String> params = new HashMap<>();
        // Reads username and code through the inherited context field rather than mContext, and
        // sends them without the URL encoding that getFile applies.
        params.put("loginname", ShareUtil.getString(context, "PASSNAME", "username", ""));
        params.put("code", ShareUtil.getString(context, "PASSNAME", "code", ""));
        params.put("param", param);
        return getModel("jfs/ecssp/mobile/economic/indiCtr/getIntelligentVoice", params);
    }


}
