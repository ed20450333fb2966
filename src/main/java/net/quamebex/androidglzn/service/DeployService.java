/*
 * Handles deployment operations against fixed deploy/deployCtr paths: reading deploy models,
 * lists, details and counts; adding and deleting plans, rescue resources, communications, work
 * items and comments; and browsing area trees. Every method builds or extends a string map and
 * sends it through the inherited getModel, getModelList or getText. The orgid is read from the
 * PASSNAME store once, in the constructor, and methods using the orgid field send that snapshot.
 * Other methods read the store on each call, so the two values can differ if the stored orgid
 * changes after construction.
 */
package net.quamebex.androidglzn.service;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import net.quamebex.android.app.RemoteService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;

/**
 * 部署服务
 *
 */

public class DeployService extends RemoteService {

  /**
   * Snapshot of the stored orgid taken at construction. getDeployModel, saveModel, addPower and
   * addResource send it.
   */
  private String orgid;
  private String userid;
  private Context mContext;
  
  public DeployService(Context context) {
    super(context);
    mContext = context.getApplicationContext();
    // The value is an empty string when no orgid is stored. It is never refreshed, so a new
    // instance is needed to pick up a changed stored orgid.
    orgid=ShareUtil.getString(mContext.getApplicationContext(),"PASSNAME","orgid","");
    userid=ShareUtil.getString(mContext.getApplicationContext(),"PASSNAME","userid","");
  }
  
  /**
   * 获得添加部署弹出框要显示的元素
   * @return
   */
  public BaseModel getDeployModel() {
    HashMap<String,String> param=new HashMap<>();
    param.put("orgid", orgid);
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getDeployModel", param);
  }
  
  /**
   * 获取部署列表
   * @param userId
   * @return
   */
  public BaseModel getAllDeploy(String userId) {
    HashMap<String,String> param=new HashMap<>();
    // Any non-null userId is used, even an empty one: passing "" sends orgId="" rather than the
    // stored orgid. Only null falls back to the store, which is read at call time rather than
    // taken from the orgid field.
    if (userId!=null) {
      param.put("orgId", userId);
    } else {
      param.put("orgId", ShareUtil.getString(mContext,"PASSNAME","orgid",""));
    }
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getAllDeploy", param);
  }
  
  /**
   * 获取子区域
   * @param areatype
   * @return
   */
  public List<BaseModel> getChildOrg(String areatype) {
    HashMap<String,String> param=new HashMap<>();
    param.put("areatype", areatype);
    // orgId is read from the store on each call, not from the constructor snapshot.
    param.put("orgId", ShareUtil.getString(mContext,"PASSNAME","orgid",""));
    return getModelList("jfs/ecssp/mobile/deploy/deployCtr/getChildOrg", param);
  }
  
  /**
   * 根据事情ID获取子区域
   * @param eventid 事情id
   * @param orgcode 组织目录
   * @return
   */
  public List<BaseModel> getChildOrgs(String eventid, String orgcode) {
    HashMap<String,String> param=new HashMap<>();
    param.put("eventid", eventid);
    // The orgcode argument is sent under the key orgId.
    param.put("orgId", orgcode);
    return getModelList("jfs/ecssp/mobile/deploy/deployCtr/getChildOrgs", param);
  }
  
  /**
   * 分页获取我的部署信息
   * @param orgType
   * @return
   */
  public BaseModel getMyDeploy(String orgType) {
    HashMap<String,String> param=new HashMap<>();
    // Posts to the same path as getAllDeploy, but also adds orgType from the stored areaType, so
    // the server receives both keys.
    param.put("orgId", orgType);
    param.put("orgType", ShareUtil.getString(mContext,"PASSNAME","areaType",""));
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getAllDeploy", param);
  }
    
  /**
   * 提交上报应急部署
   * @param eventId
   * @return
   */
  public String saveModel(String eventId) {
    HashMap<String,String> param=new HashMap<>();
    param.put("eventid", eventId);
    param.put("orgid", orgid);
    return getText("jfs/ecssp/mobile/deploy/deployCtr/saveModel", param);
  }
  
  /**
   * 部署菜单
   * @return
   */
  public List<BaseModel> getFirstRank() {
    // Passes null rather than a map, so the inherited getModelList receives no parameter map at
    // all.
    return getModelList("jfs/ecssp/mobile/deploy/deployCtr/getDeployTypes", null);
  }
  
  /**
   * 待办件统计、代批件统计等
   * @param paramMap
   * @return
   */
  public BaseModel getDeployCount(HashMap<String, String> paramMap) {
    // The caller's map is forwarded unchanged.
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getDeployCount", paramMap);
  }
  
  /**
   * 我的状态
   * @return
   */
  public List<BaseModel> getDeployType() {
    HashMap<String, String> param = new HashMap<String, String>();
    // Reads the lowercase store key areacode and sends it as areaCode.
    param.put("areaCode", ShareUtil.getString(mContext,"PASSNAME","areacode",""));
    return getModelList("jfs/ecssp/mobile/deploy/deployCtr/getDeployType", param);
  }
  
  /**
   * 部署详细信息
   * @param eventid
   * @return
   */
  public BaseModel getDeploySubInfo(String eventid) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("id", eventid);
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getDeploySubInfo", param);
  }
  
  /**
   * 添加方案
   * @param param
   * @return
   */
  public String addPower(HashMap<String, String> param) {
    // Writes into the caller's map, replacing any orgid it already set with the constructor
    // snapshot. addResource does the same.
    param.put("orgid", orgid);
    return getText("jfs/ecssp/mobile/deploy/deployCtr/addPower", param);
  }
  
  /**
   * 添加评论
   * @param param
   * @return
   */
  public String addComment(HashMap<String, String> param) {
    // Unlike addPower and addResource, no orgid is added, so the caller's map is sent as is.
    return getText("jfs/ecssp/mobile/deploy/deployCtr/addComment", param);
  }
  
  /**
   * 添加总结项工作
   * @param param
   * @return
   */
  public BaseModel addWork(HashMap<String, String> param) {
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/addWork", param);
  }
  
  /**
   * 提交申请
   * @param param
   * @return
   */
  public String addResource(HashMap<String, String> param) {
    param.put("orgid", orgid);
    return getText("jfs/ecssp/mobile/deploy/deployCtr/addResource", param);
  }
  
  /**
   * 根据菜单类型获取不同信息
   * @param param
   * @return
   */
  public List<BaseModel> getResources(HashMap<String, String> param) {
    // Overwrites any pageSize the caller set with 15. All other keys come from the caller.
    param.put("pageSize", "15");
    return getModelList("jfs/ecssp/mobile/deploy/deployCtr/getRescoures", param);
  }
  
  /**
   * 获取方案明细信息
   * @param powerid
   * @return
   */
  public BaseModel getPowerDetail(String powerid) {
    HashMap<String, String> param = new HashMap<String, String>();
    // This and each detail lookup below send their single argument under the key id and return one
    // BaseModel.
    param.put("id", powerid);
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getPowerDetail", param);
  }
  
  /**
   * 获取救援明细信息
   * @param resouceid
   * @return
   */
  public BaseModel getResDetail(String resouceid) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("id", resouceid);
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getResDetail", param);
  }
  
  /**
   * 获取通信明细信息
   * @param bandId
   * @return
   */
  public BaseModel getComDetail(String bandId) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("id", bandId);
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getComDetail", param);
  }
  
  /**
   * 获取预案明细
   * @param decidecaseId
   * @return
   */
  public BaseModel getPlanDetail(String decidecaseId) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("id", decidecaseId);
    // The path is getPlanSubInfo, not a path named after this method.
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getPlanSubInfo", param);
  }
  
  /**
   * 获取总结项信息
   * @param workdetailId
   * @return
   */
  public BaseModel getWorkDetail(String workdetailId) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("id", workdetailId);
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getWorkDetail", param);
  }
  
  /**
   * 删除方案信息
   * @param powerId
   * @return
   */
  public String delPower(String powerId) {
    HashMap<String, String> param = new HashMap<String, String>();
    // This and each delete method below send only id and return getText's raw response string. A
    // null argument is put into the map as a null value.
    param.put("id", powerId);
    return getText("jfs/ecssp/mobile/deploy/deployCtr/delPower", param);
  }
  
  /**
   * 删除救援信息
   * @param resourceId
   * @return
   */
  public String delRes(String resourceId) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("id", resourceId);
    return getText("jfs/ecssp/mobile/deploy/deployCtr/delRes", param);
  }
  
  /**
   * 删除通信信息
   * @param comId
   * @return
   */
  public String delCom(String comId) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("id", comId);
    return getText("jfs/ecssp/mobile/deploy/deployCtr/delCom", param);
  }
  
  /**
   * 删除预案信息
   * @param decidecaseId
   * @return
   */
  public String delPlan(String decidecaseId) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("id", decidecaseId);
    return getText("jfs/ecssp/mobile/deploy/deployCtr/delPlan", param);
  }
  
  /**
   * 删除总结工作信息
   * @param workdetailId
   * @return
   */
  public String delWork(String workdetailId) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("id", workdetailId);
    return getText("jfs/ecssp/mobile/deploy/deployCtr/delWork", param);
  }
  
  /**
   * 地市选择树
   * @return
   */
  public List<BaseModel> getAreaType() {
    HashMap<String, String> param = new HashMap<String, String>();
    // Reads the store through the inherited context field rather than mContext. areacode is empty
    // when not stored.
    param.put("areacode", ShareUtil.getString(context, "PASSNAME", "areacode", ""));
    return getModelList("jfs/ecssp/mobile/deploy/deployCtr/getAreaType", param);
  }
  
  /**
   * 选择一级地市树
   * @param firstFlag
   * @return
   */
  public List<BaseModel> getFirstArea(String firstFlag) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("areacode", ShareUtil.getString(context, "PASSNAME", "areacode", ""));
    param.put("firstFlag", firstFlag);
    // Reads the key areatype, spelled differently from the areaType key read in getMyDeploy.
    param.put("areatype", ShareUtil.getString(context, "PASSNAME", "areatype", ""));
    return getModelList("jfs/ecssp/mobile/deploy/deployCtr/getFirstArea", param);
  }
  
  /**
   * 根据选择的地市树ID获取部门
   * @param areaType
   * @param isn
   * @param areacode
   * @return
   */
  public BaseModel getAreaOrDeploy(String areaType, String isn, String areacode) {
    HashMap<String, String> param = new HashMap<String, String>();
    // Maps areaType to type and isn to subtype; all three values come from the caller.
    param.put("type", areaType);
    param.put("subtype", isn);
    param.put("areacode", areacode);
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getAreaOrDeploy", param);
  }
  
  public List<BaseModel> getPlans(int currentPage, String isn, String queryKey) {
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("orgisn", isn);
    param.put("keyword", queryKey);
    // currentPage becomes its decimal string, so 2 is sent as "2" with pages of 15. A null
    // queryKey is put into the map as null.
    param.put("pageNo", currentPage + "");
    param.put("pageSize", "15");
    return getModelList("jfs/ecssp/mobile/deploy/deployCtr/getPlans", param);
  }
  
  /**
   * 添加预案
   * @param queryKey 值
   * @param decidecasesId 值
   * @return
   */
  public String addPlan(String queryKey, String decidecasesId) {
    HashMap<String, String> param = new HashMap<String, String>();
    // The first argument is sent as targetid and the second as ids.
    param.put("targetid", queryKey);
    param.put("ids", decidecasesId);
    return getText("jfs/ecssp/mobile/deploy/deployCtr/planAdd", param);
  }
  
  /**
   * 获取推荐救援队伍(我的应急响应队伍)
   * @param currentPage
   * @param isn
   * @param queryKey
   * @return
   */
  public List<BaseModel> getRes(int currentPage, String isn, String queryKey) {
    HashMap<String, String> param = new HashMap<String, String>();
    // orgcode is put in with a null value on every call, so the key is present but empty. The
    // caller's isn goes under areaisn.
    param.put("orgcode", null);
    param.put("areaisn", isn);
    param.put("keyword", queryKey);
    // Paging works as in getPlans: currentPage as a string, with a fixed pageSize of 15.
    param.put("pageNo", currentPage + "");
    param.put("pageSize", "15");
    return getModelList("jfs/ecssp/mobile/deploy/deployCtr/getRes", param);
  }
  
  /**
   * 添加应急队伍
   * @param queryKey
   * @param ids
   * @return
   */
  public String addRes(String queryKey, String ids) {
    HashMap<String, String> param = new HashMap<String, String>();
    // Uses the same targetid and ids layout as addPlan, posted to resAdd.
    param.put("targetid", queryKey);
    param.put("ids", ids);
    return getText("jfs/ecssp/mobile/deploy/deployCtr/resAdd", param);
  }
  
  /**
   * 获取原来的替代预案
   * @return
   */
  public BaseModel getPlanAlert(String eventid) {
    HashMap<String, String> param = new HashMap<String, String>();
    // The eventid argument is sent under the key planid.
    param.put("planid", eventid);
    return getModel("jfs/ecssp/mobile/deploy/deployCtr/getPlanAlert", param);
  }
}
