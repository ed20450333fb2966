/*
 * Sends contact and organization queries, each method filling a string map and sending it with a
 * fixed contactCtr or informCtr path through the inherited getModel, getModelList or getText.
 * Several calls add identity values from the PASSNAME store via the application context: userid,
 * orgIsn and videophone. These are read afresh on every call, so a change in the store shows up on
 * the next request. Lists come back as List<BaseModel>, single results as BaseModel, and
 * deleteContact returns the raw response text.
 */
package net.quamebex.androidglzn.service;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import net.quamebex.android.app.RemoteService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;

public class ContactService extends RemoteService {

  private Context mContext;
  public ContactService(Context context) {
    super(context);
    // Holds the application context, not the caller's, because every ShareUtil lookup below reads
    // through this field.
    mContext = context.getApplicationContext();
  }
  
  /**
   * 联系人详情
   * @param contactid 联系人身份证号码
   * @return
   */
  public List<BaseModel> getInfo(String contactid){
    HashMap<String,String> param=new HashMap<>();
    param.put("contactid", contactid);
    return getModelList("jfs/ecssp/mobile/contactCtr/getContactInfo", param);
  }
  
  /**
   * 组织机构一级目录
   * @return
   */
  public List<BaseModel> getFirstRank() {
    HashMap<String,String> param=new HashMap<>();
    // userid is read at call time and is empty when nothing is stored.
    param.put("userid", ShareUtil.getString(mContext, "PASSNAME", "userid",""));
    return getModelList("jfs/ecssp/mobile/contactCtr/getGroupList",param);
  }
  /**
   * 值班组织机构
   * @return
   */
  public List<BaseModel> getDutyGroups(){
    HashMap<String, String> param=new HashMap<>();
    param.put("userid", ShareUtil.getString(mContext, "PASSNAME", "userid",""));
    return getModelList("jfs/ecssp/mobile/contactCtr/getDutyGroups", param);
  }
  /**
   * 子机构信息
   * @param groupid 子机构id
   * @return
   */
  public BaseModel getChilds(String groupid) {
    HashMap<String,String> param=new HashMap<>();
    param.put("userid", ShareUtil.getString(mContext,"PASSNAME","userid",""));
    // The store key is orgIsn while the request key is orgisn. With nothing stored, an empty
    // string is sent here, whereas getInformSysChilds sends "0".
    param.put("orgisn", ShareUtil.getString(mContext,"PASSNAME","orgIsn",""));
    param.put("ownVideoPhone",ShareUtil.getString(mContext,"PASSNAME","videophone",""));
    param.put("groupid", groupid);
    return getModel("jfs/ecssp/mobile/contactCtr/getGroupAndContact", 
        param);
  }
  
  /**
   * 执法子机构信息
   * @param groupid
   * @return
   */
  public BaseModel getInformSysChilds(String groupid) {
    HashMap<String,String> param=new HashMap<>();
    param.put("userid", ShareUtil.getString(mContext,"PASSNAME","userid",""));
    // The default "0" differs from the empty default in getChilds, so with nothing stored the
    // server receives orgisn=0.
    param.put("orgisn", ShareUtil.getString(mContext,"PASSNAME","orgIsn","0"));
    param.put("groupid", groupid);
    return getModel("jfs/ecssp/mobile/contactCtr/getGroup", 
        param);
  }
  /**
   * 获取我的联系人
   * @param myPhone 我的电话号码
   * @return
   */
  public List<BaseModel> getMyContacts(String myPhone){
    HashMap<String,String> param=new HashMap<>();
    param.put("orgid", myPhone);
    return getModelList("jfs/ecssp/mobile/contactCtr/getMyContacts", param);
  }
  
  /**
   * 删除联系人
   * @param id 联系人id
   * @return
   */
  public String deleteContact(String id){
    HashMap<String,String> param=new HashMap<>();
    // A single id goes under the plural key ids. getText hands back the response as a string for
    // the caller to interpret.
    param.put("ids", id);
    return getText("jfs/ecssp/mobile/contactCtr/deleteContact", param);
  }
  
  /**
   * 我下发的指令
   * @param userid
   * @return
   */
  public List<BaseModel> getInstructionsByOrg(String userid){
    HashMap<String,String> param=new HashMap<>();
    param.put("orgId", userid);
    // Page number and size are fixed at 1 and 10, so this method can only fetch the first page of
    // 10.
    param.put("pageSize", "10");
    param.put("pageNo", "1");
    return getModelList("jfs/ecssp/mobile/informCtr/getInstructionsByOrg", param);
  }
  
  /**
   * 添加联系人
   * @param param
   * @return
   */
  public BaseModel addContact(HashMap<String,String> param){
    return getModel("jfs/ecssp/mobile/contactCtr/addContact", param);
  }
  /**
   * 在线联系人
   * @param deptid 可变
   * @return
   */
  public List<BaseModel> getOnlineContacts(String deptid){
    HashMap<String, String> param=new HashMap<>();
    param.put("isn", deptid);
    // Pairs the caller's deptid, sent as isn, with the stored videophone, which is empty when
    // absent.
    param.put("ownVideoPhone", ShareUtil.getString(mContext,"PASSNAME","videophone",""));
    return getModelList("jfs/ecssp/mobile/contactCtr/getOnlineContacts", param);
  }
  /**
   * 联系人分组
   * @param currentid
   * @return
   */
  public List<BaseModel> getGroupsById(String currentid){
    HashMap<String,String> param=new HashMap<>();
    // currentid is passed through unchanged, and no stored identity is added.
    param.put("currentid", currentid);
    return getModelList("jfs/ecssp/mobile/contactCtr/getGroupTree", param);
  }
  
}
