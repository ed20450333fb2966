/*
 * Sends building and tenant-company calls to fixed building/buildingCtr paths, plus one org-tree
 * lookup, each passing a string map to the inherited getModel or getModelList. The two grid
 * queries fix rows at 10 by writing into the caller's map. getAreas takes the org code from the
 * PASSNAME store through the inherited context field. save uses the same mechanism as the others
 * but lets the caller choose the path.
 */
package net.quamebex.androidglzn.service;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import net.quamebex.android.app.RemoteService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;

public class BuildingService extends RemoteService {

  public BuildingService(Context context) {
    super(context);
  }
  
  /**
   * 获取楼宇列表
   * @return
   */
  public List<BaseModel> getBuilding(HashMap<String,String> param){
    // Overwrites any rows the caller set, so a map holding rows=20 is sent with rows=10. Other
    // keys in the map pass through unchanged, and the same holds for getCompanys.
    param.put("rows", "10");
    return getModelList("jfs/ecssp/mobile/building/buildingCtr/grid", param);
  }
  
  public List<BaseModel> getCompanys(HashMap<String,String> param){
    param.put("rows", "10");
    return getModelList("jfs/ecssp/mobile/building/buildingCtr/companyGrid", param);
  }
  
  /**
   * 获取管辖域
   * @return
   */
  public List<BaseModel> getAreas(){
    HashMap<String,String> param=new HashMap<>();
    // Uses the context field inherited from RemoteService, since this class keeps none of its own.
    // An empty string is sent when no orgcode is stored.
    param.put("orgcode", ShareUtil.getString(context,"PASSNAME","orgcode",""));
    return getModelList("jfs/ecssp/mobile/pubCtr/getMagOrgTree", param);
  }
  
  /**
   * 建筑新增更新方法
   * @param param
   * @return
   */
  public BaseModel saveBuilding(HashMap<String,String> param){
    return getModel("jfs/ecssp/mobile/building/buildingCtr/update", param);
  }
  
  public BaseModel getBuildingInfo(String id){
    HashMap<String,String> param=new HashMap<>();
    param.put("id", id);
    return getModel("jfs/ecssp/mobile/building/buildingCtr/get", param);
  }
  
  /**
   * 获取建筑可用房间号
   * @param buildId 建筑id
   * @param floor 层数
   * @return
   */
  public List<BaseModel> getRooms(String buildId,String floor){
    HashMap<String,String> param=new HashMap<>();
    // floor goes as a string, for example "3", alongside bdid. A null argument is put into the map
    // as a null value.
    param.put("bdid", buildId);
    param.put("floor", floor);
    return getModelList("jfs/ecssp/mobile/building/buildingCtr/getFloorNum", param);
  }
  
  /**
   * 企业入驻
   * @param param
   * @return
   */
  public BaseModel enterpriseEnter(HashMap<String,String> param){
    return getModel("jfs/ecssp/mobile/building/buildingCtr/saveOrUpdateBuildCompany", param);
  }
  
  public BaseModel save(String url,HashMap<String,String> param){
    // The path is used verbatim, so callers must pass one the server accepts, such as the fixed
    // paths used elsewhere in this class.
    return getModel(url, param);
  }
  
  /**
   * 添加房屋
   * @param param
   * @return
   */
  public BaseModel addHouse(HashMap<String,String> param){
    return getModel("jfs/ecssp/mobile/building/buildingCtr/saveOrUpdateHouse", param);
  }
  
  /**
   * 企业退驻
   * @param param
   * @return
   */
  public BaseModel delEnterprise(HashMap<String,String> param){
    return getModel("jfs/ecssp/mobile/building/buildingCtr/companyOutRoom", param);
  }
  
  /**
   * 某一条入驻企业信息
   * @param id
   * @return
   */
  public BaseModel getBuildCompanyDetailForm(String id){
    HashMap<String,String> param=new HashMap<>();
    param.put("id", id);
    return getModel("jfs/ecssp/mobile/building/buildingCtr/getBuildCompanyDetailForm", param);
  }
  
  /**
   * 企业信息修改
   * @param param
   * @return
   */
  public BaseModel updateBuildCompany(HashMap<String,String> param){
    return getModel("jfs/ecssp/mobile/building/buildingCtr/updateNewBuildCompany", param);
  }
 
}
