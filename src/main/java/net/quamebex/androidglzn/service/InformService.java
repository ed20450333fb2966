/*
 * Wraps the public-information endpoints: warning lists, the type tree, information lists and
 * counts, detail lookups and saving. Each method posts to an informCtr path through the inherited
 * RemoteService helpers. Some add fixed paging or status values or the stored userid first.
 * Methods that take a HashMap put those fixed keys into the caller's own map.
 */
package net.quamebex.androidglzn.service;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import net.quamebex.android.app.RemoteService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;

/**
 * 公共信息服务类
 *
 */
public class InformService extends RemoteService {
    /**
     * Holds the application context, which getAccess and getInformInfo use to read the stored
     * userid.
     */
    private Context mContext;
    private static InformService mgrService;

    public InformService(Context mContext) {
        super(mContext);
        this.mContext = mContext.getApplicationContext();
    }

    // 获取所有预警list
    public List<BaseModel> getPrewarns(HashMap<String, String> params) {
        // pageSize is forced to 10 in the caller's map; other filters and the page number come
        // from the caller.
        params.put("pageSize", "10");
        return getModelList(
                "jfs/ecssp/mobile/informCtr/getPrewarnList",
                params);
    }

    /**
     * 获取信息类型树
     */
    public List<BaseModel> getTypeTree() {
        return getModelList(
                "jfs/ecssp/mobile/informCtr/getTypeTree",
                null);
    }

    /**
     * 获取所有信息
     */
    public List<BaseModel> getInformList(HashMap<String, String> params) {
        // Posts to the same path as getInforms but sets neither status nor pageSize, leaving both
        // to the caller.
        return getModelList(
                "jfs/ecssp/mobile/informCtr/getInfromList",
                params);
    }

    //公共信息，通报
    public List<BaseModel> getAccess() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", ShareUtil.getString(mContext.getApplicationContext(), "PASSNAME", "userid", ""));
        return getModelList("jfs/ecssp/mobile/informCtr/getAccess", params);
    }

    /**
     * 获取各个类型信息数量
     */
    public BaseModel getInformNums(HashMap<String, String> params) {
        // status is forced to "1" in the caller's map, the same value getInforms sends, so counts
        // and pages use the same filter.
        params.put("status", "1");
        return getModel(
                "jfs/ecssp/mobile/informCtr/getInfromNum",
                params);
    }

    /**
     * 分页获取信息
     */
    public List<BaseModel> getInforms(HashMap<String, String> params) {
        // Sets status "1" and pageSize 10, replacing any caller values under those keys.
        params.put("status", "1");
        params.put("pageSize", "10");
        return getModelList(
                "jfs/ecssp/mobile/informCtr/getInfromList",
                params);
    }

    /**
     * 保存动态
     * id
     * content
     * readtype
     * readuserid
     * filehiddenid
     * reporttype
     */
    public BaseModel saveInform(HashMap<String, String> params) {
        // Posts the caller's map unchanged; the fields listed above must all be supplied by the
        // caller.
        return getModel("jfs/ecssp/mobile/informCtr/saveInform", params);
    }

    /**
     * 公共信息接口详情
     */
    public BaseModel getInformInfo(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        // The stored userid is sent with the id, as getAccess also does.
        params.put("userid", ShareUtil.getString(mContext.getApplicationContext(),
                "PASSNAME", "userid", ""));
        return getModel("jfs/ecssp/mobile/informCtr/getInform", params);
    }

    /**
     * 公共信息接口预警详情
     *
     * @param id        主键id
     * @param tablename 预警类型表名
     */
    public BaseModel getPreWarnInfo(String id, String tablename) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("tablename", tablename);
        return getModel("jfs/ecssp/mobile/informCtr/getPreWarnInfo", params);
    }
}
