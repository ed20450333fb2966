/*
 * Wraps fixed server paths under jfs/ecssp/mobile. Each method builds a string parameter map and
 * hands it, with its path, to the inherited getModel, getModelList or getText, returning the shape
 * that call yields. The methods do not depend on each other. The only state is the application
 * context, which sendPos uses to read the stored user id.
 */
package net.quamebex.androidglzn.service;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import net.quamebex.android.app.RemoteService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DateUtil;
import net.norbenix.util.ShareUtil;

public class AndroidService extends RemoteService {

  private Context mContext;
  
  public AndroidService(Context context) {
    super(context);
    // Keeps the application context rather than the passed one, so a long-lived service does not
    // hold on to an Activity. ShareUtil lookups use this field.
    mContext = context.getApplicationContext();
  }
  
  /**
   * 单位认证信息
   * @param param
   * @return
   */
  public BaseModel identifyCompany(HashMap<String,String> param){
    return getModel("jfs/ecssp/mobile/entpsvct/entpsvctCtr/identifyCompany", param);
  }
  
  public BaseModel warn(String attachId){
    HashMap<String,String> param=new HashMap<>();
    param.put("attachid", attachId);
    return getModel("jfs/ecssp/mobile/baseinfo/baseInfoCtr/warn", param);
  }
  
  /**
   * 发送场景反馈到服务端
   * 
   * @param param 参数
   * @return
   */
  public BaseModel feedback(HashMap<String, String> param) {
    return getModel("jfs/ecssp/mobile/eventCtr/addScenFeedback", param);
  }
  
  public BaseModel getLatestEvent(String repeatId){
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("eventid", repeatId);
    return getModel("jfs/ecssp/mobile/eventCtr/getLatestEvent", param);
  }
  
  /**
   * 保存位置参数
   * @param param
   * @return
   */
  public String sendPos(HashMap<String,String> param){
    // Writes into the caller's map, overwriting any personid or createtime it already holds. The
    // user id comes from the PASSNAME store and is an empty string when none is stored.
    param.put("personGPSMobile.personid", ShareUtil.getString(mContext,"PASSNAME","userid",""));
    param.put("personGPSMobile.createtime", DateUtil.getCurrentTime());
    return getText("jfs/ecssp/mobile/pos/posCtr/sendPos", param);
  }
  
  public BaseModel loginData(){
    // Sends an empty map rather than null, so the request carries no keys of its own.
    return getModel("jfs/ecssp/mobile/accessCtr/getUserData", new HashMap<String,String>());
  }
  
  /**
   * 身份证号码的识别
   * @param imgUrl 识别的图片地址
   * @return
   */
  public BaseModel getIdcard(String imgUrl){
    HashMap<String,String> param=new HashMap<>();
    param.put("loginname", imgUrl);
    return getModel("jfs/ecssp/mobile/ocr/ocrCtr/getIdcardInfo", param);
  }
  
  public List<BaseModel> getFileTypes(String ids){
    HashMap<String,String> param=new HashMap<>();
    param.put("ids", ids);
    return getModelList("jfs/ecssp/mobile/attachmentCtr/getFileByIds", param);
  }
  
}
