/*
 * Wraps each pre-plan request of the mobile back end in one method. Each method builds a string
 * map of form parameters, or takes the caller's map as given, and passes it with a fixed relative
 * path under jfs/ecssp/mobile/preplan/preCtr to the inherited getModelList or getModel. Reads that
 * return lists go through getModelList, while starting a response and the two save calls go
 * through getModel and yield one BaseModel. No state is kept beyond what RemoteService holds, so
 * the methods can be called in any order.
 */
package net.quamebex.androidglzn.service;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import net.quamebex.android.app.RemoteService;
import net.norbenix.util.BaseModel;

/**
 * 预案调用相关服务
 */
public class PlanService extends RemoteService {

    /**
     * The context is only handed to RemoteService; this class keeps no copy of its own.
     */
    public PlanService(Context pContext) {
        super(pContext);
    }

    /**
     * 返回标准响应流程列表
     *
     * @param planId
     * @return List<BaseModel>
     */
    public List<BaseModel> getFlow(String planId) {
        // A fresh map is built for each call, so parameters from one request never carry into the
        // next; a null planId is stored as a null value.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("planId", planId);
        return getModelList(
                "jfs/ecssp/mobile/preplan/preCtr/getFlow",
                paramMap);
    }


    /**
     * 返回可调配资源列表
     *
     * @param responsed
     * @param eventId
     * @param planId
     * @return
     */
    public List<BaseModel> getOrg(String responsed, String eventId, String planId) {
        // The three arguments map one-to-one onto keys of the same name, and responsed is sent
        // exactly as given.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("responsed", responsed);
        paramMap.put("eventId", eventId);
        paramMap.put("planId", planId);
        return getModelList(
                "jfs/ecssp/mobile/preplan/preCtr/getResponseOrg",
                paramMap);
    }

    /**
     * 当前预案启动响应
     *
     * @param event
     * @param plan
     * @param level
     * @return
     */
    public BaseModel planResponse(String event, String plan, String level) {
        // The short argument names change on the wire: event goes out as eventId and plan as
        // planId.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("eventId", event);
        paramMap.put("planId", plan);
        paramMap.put("level", level);
        return getModel(
                "jfs/ecssp/mobile/preplan/preCtr/startPlanResponse",
                paramMap);
    }

    /**
     * 获取预案基础信息
     *
     * @param map
     * @return List<BaseModel>
     */
    public List<BaseModel> getPlanInfo(HashMap<String, String> map) {
        // This method and the map-taking methods after it pass on the caller's own map object, so
        // the caller chooses every key that is sent.
        return getModelList(
                "jfs/ecssp/mobile/preplan/preCtr/getPlanInfo",
                map);
    }

    /**
     * 获取预案附件
     *
     * @param map
     * @return List<BaseModel>
     */
    public List<BaseModel> getAttach(HashMap<String, String> map) {
        return getModelList(
                "jfs/ecssp/mobile/preplan/preCtr/getAttach",
                map);
    }

    /**
     * 获取事件及预案分类统计数量
     *
     * @param map
     * @return List<BaseModel>
     */
    public List<BaseModel> getEventListNums(HashMap<String, String> map) {
        return getModelList(
                "jfs/ecssp/mobile/preplan/preCtr/getEventNum",
                map);
    }

    /**
     * 获取预案内容
     *
     * @param map
     * @return List<BaseModel>
     */
    public List<BaseModel> getPlanContent(HashMap<String, String> map) {
        return getModelList(
                "jfs/ecssp/mobile/preplan/preCtr/getPlanContent",
                map);
    }

    /**
     * 获取工作手册
     *
     * @param map
     * @return List<BaseModel>
     */
    public List<BaseModel> getWorkBook(HashMap<String, String> map) {
        return getModelList(
                "jfs/ecssp/mobile/preplan/preCtr/getWorkBook",
                map);
    }

    /**
     * 获取处置方案配置
     *
     * @param map
     * @return List<BaseModel>
     */
    public List<BaseModel> getPowerPerson(HashMap<String, String> map) {
        return getModelList(
                "jfs/ecssp/mobile/preplan/preCtr/getPowerPerson",
                map);
    }

    /**
     * 获取工作手册内容
     *
     * @param map
     * @return List<BaseModel>
     */
    public List<BaseModel> getBookInfo(HashMap<String, String> map) {
        return getModelList(
                "jfs/ecssp/mobile/preplan/preCtr/getBookInfo",
                map);
    }

    /**
     * 保存工作手册
     *
     * @param map
     * @return BaseModel
     */
    public BaseModel saveWorkBook(HashMap<String, String> map) {
        // Save calls return one BaseModel through getModel rather than a list, and savePower below
        // does the same.
        return getModel(
                "jfs/ecssp/mobile/preplan/preCtr/saveWorkBook",
                map);
    }

    /**
     * 保存工作安排
     *
     * @param map
     * @return BaseModel
     */
    public BaseModel savePower(HashMap<String, String> map) {
        return getModel(
                "jfs/ecssp/mobile/preplan/preCtr/savePower",
                map);
    }
}
