/*
 * Saves the single remote-switch setting and the set of HRM users, departments, parties and tags
 * allowed to use it, and reads them back with display names. doSet inserts the setting if none
 * exists and otherwise updates it. It then turns the submitted open ids into internal ids, builds
 * one right row per id tagged with a type code, replaces the stored rights and clears the
 * remote-setting cache. doGet reads the setting from that cache and the rights from the DAO,
 * groups the ids by type code and resolves names through the HRM services. Both paths fix the
 * tenant id to "1".
 */
package com.zalmevel.emobile.module.sys.service.impl;

import com.zalmevel.emobile.api.dao.BaseDao;
import com.zalmevel.emobile.api.service.impl.AbstractBaseServiceImpl;
import com.zalmevel.emobile.common.util.R;
import com.zalmevel.emobile.core.util.ErrcodeUtil;
import com.zalmevel.emobile.core.util.HrmIdConvertUtils;
import com.zalmevel.emobile.core.util.cache.SysCacheUtils;
import com.zalmevel.emobile.module.hrm.service.HrmDeptService;
import com.zalmevel.emobile.module.hrm.service.HrmTagService;
import com.zalmevel.emobile.module.hrm.service.HrmUserService;
import com.zalmevel.emobile.module.sys.dao.SysRemoteSettingDao;
import com.zalmevel.emobile.module.sys.entity.SysRemoteRightEntity;
import com.zalmevel.emobile.module.sys.entity.SysRemoteSettingEntity;
import com.zalmevel.emobile.module.sys.service.SysRemoteSettingService;
import com.zalmevel.emobile.module.sys.vo.SysRemoteSettingVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 远程开关配置
 */
@Service
public class SysRemoteSettingServiceImpl extends AbstractBaseServiceImpl<SysRemoteSettingEntity> implements SysRemoteSettingService {
	
	@Resource
	private SysRemoteSettingDao remoteSettingDao;
	@Resource
	private HrmDeptService hrmDeptService;
	@Resource
	private HrmTagService hrmTagService;
	@Resource
	private HrmUserService hrmUserService;

	@Override
	public BaseDao<SysRemoteSettingEntity> getDao() {
		// Hands the injected remote-setting DAO to AbstractBaseServiceImpl as its BaseDao.
		return remoteSettingDao;
	}

	//save useridlist  deptlist 保存哪些人可用远程功能
	@Override
	@Transactional
	public R doSet(SysRemoteSettingVo remoteSettingVo) throws Exception {
		// Whether a record already exists decides between save and update, and through isModify
		// also whether the old rights are deleted further down.
		SysRemoteSettingEntity remoteSetting=queryFirst();
		boolean isModify=false;
		if(remoteSetting==null){
			remoteSetting=remoteSettingVo.toEntity();
			save(remoteSetting);
		}else {
			isModify=true;
			remoteSetting=remoteSettingVo.toEntity();
			update(remoteSetting);
		}
		String tenantId="1";
		//有HRM数据的情况
		if(remoteSettingVo.getUserlist()!=null||remoteSettingVo.getDeptlist()!=null
				||remoteSettingVo.getPartylist()!=null||remoteSettingVo.getTaglist()!=null) {
			// This block is skipped when all four arrays are null, and the stored rights are then
			// left alone. An empty but non-null array still enters it: for example, userlist = []
			// with the others null builds no rights, and on an update this deletes every existing
			// right.
			List<SysRemoteRightEntity> rights = new ArrayList<>();
			List<String> partyList = null;
			List<String> deptList = null;
			List<String> userList = null;
			List<String> tagList = null;
			// Each non-empty array is converted from open ids to internal ids, and a conversion
			// that yields nothing returns an error at once. That return happens before the rights
			// are deleted, so the stored rights stay unchanged, while the setting written above is
			// not rolled back because the method returns normally.
			if(remoteSettingVo.getPartylist()!=null&&remoteSettingVo.getPartylist().length>0) {
				partyList = HrmIdConvertUtils.batchDeptOpenId2Id(Arrays.asList(remoteSettingVo.getPartylist()),tenantId,true);
				if(partyList==null||partyList.size()<1) {
					return  ErrcodeUtil.getR(40066) ;
				}
			}
			if(remoteSettingVo.getDeptlist()!=null&&remoteSettingVo.getDeptlist().length>0) {
				deptList = HrmIdConvertUtils.batchDeptOpenId2Id(Arrays.asList(remoteSettingVo.getDeptlist()),tenantId,true);
				if(deptList==null||deptList.size()<1) {
					return  ErrcodeUtil.getR(40066) ;
				}
			}
			if(remoteSettingVo.getUserlist()!=null&&remoteSettingVo.getUserlist().length>0) {
				userList = HrmIdConvertUtils.batchUserOpenId2Id(Arrays.asList(remoteSettingVo.getUserlist()),tenantId,true);
				if(userList==null||userList.size()<1) {
					return ErrcodeUtil.getR(40031) ;
				}
			}
			if(remoteSettingVo.getTaglist()!=null&&remoteSettingVo.getTaglist().length>0) {
				tagList = HrmIdConvertUtils.batchTagOpenId2Id(Arrays.asList(remoteSettingVo.getTaglist()),tenantId,true);
				if(tagList==null||tagList.size()<1) {
					return ErrcodeUtil.getR(40069) ;
				}
			}
			// The four converted lists, each possibly null, are merged into one list of right rows
			// before any delete, so a failed conversion above never leaves the tenant without
			// rights.
			rights.addAll(getRightDbEntityList(partyList,deptList,userList,tagList,tenantId));
			if(isModify){
				// The delete runs only when a setting already existed, and it happens before the
				// save, so the new rights replace the old set instead of being added to it.
				remoteSettingDao.deleteRightByTenantId(tenantId);
			}
			if(rights.size()>0){
				remoteSettingDao.saveRight(rights);
			}
		}
		// doGet reads the setting through SysCacheUtils rather than the DAO, so the cache must be
		// cleared after every write for the new values to be seen.
		SysCacheUtils.removeRemoteSettingCache();
		return R.ok();
	}
	
	//获取可远程的对象
	private List<SysRemoteRightEntity> getRightDbEntityList(
			List<String> partyList,List<String> deptList,
			List<String> userList,List<String> tagList,String tenantId){
		// Builds one active right (status 1) per id, with type codes dept 4, party 2, user 1 and
		// tag 3, added in that order. For example, deptList ["10"] and userList ["7"] give two
		// rows: (10, type 4) followed by (7, type 1).
		List<SysRemoteRightEntity> addList=new ArrayList<SysRemoteRightEntity>();
		SysRemoteRightEntity addEntity=null;
		if(deptList!=null&&deptList.size()>0){
			for(int i=0;i<deptList.size();i++){
				addEntity=new SysRemoteRightEntity();
				addEntity.setHrmDataId(deptList.get(i));
				addEntity.setHrmDataType(4);
				addEntity.setStatus(1);
				addEntity.setTenantId(tenantId);
				addList.add(addEntity);
			}
		}
		if(partyList!=null&&partyList.size()>0){
			for(int i=0;i<partyList.size();i++){
				addEntity=new SysRemoteRightEntity();
				addEntity.setHrmDataId(partyList.get(i));
				addEntity.setHrmDataType(2);
				addEntity.setStatus(1);
				addEntity.setTenantId(tenantId);
				addList.add(addEntity);
			}
		}
		if(userList!=null&&userList.size()>0){
			for(int i=0;i<userList.size();i++){
				addEntity=new SysRemoteRightEntity();
				addEntity.setHrmDataId(userList.get(i));
				addEntity.setHrmDataType(1);
				addEntity.setStatus(1);
				addEntity.setTenantId(tenantId);
				addList.add(addEntity);
			}
		}
		if(tagList!=null&&tagList.size()>0){
			for(int i=0;i<tagList.size();i++){
				addEntity=new SysRemoteRightEntity();
				addEntity.setHrmDataId(tagList.get(i));
				addEntity.setHrmDataType(3);
				addEntity.setStatus(1);
				addEntity.setTenantId(tenantId);
				addList.add(addEntity);
			}
		}		
		return addList;
	}
	
	//获取哪些人有远程功能的权限
	@Override
	public R doGet() throws Exception {
		// The setting comes from the cache, but the rights are read straight from the DAO on each
		// call.
		SysRemoteSettingEntity remoteSetting=SysCacheUtils.getRemoteSetting();
		String tenantId="1";
		List<SysRemoteRightEntity> remoteRights=remoteSettingDao.queryRightList(tenantId);
		List<Map<String, Object>> userlist = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> partylist = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> deptlist = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> taglist = new ArrayList<Map<String,Object>>();
		Map<String,Object> reMap = new HashMap<String, Object>();
		// A null rights result leaves all four lists empty. Rows whose type code is not 1 to 4 are
		// ignored when the ids are grouped.
		if(remoteRights!=null){
			List<String> userids = new ArrayList<String>();
			List<String> partyids = new ArrayList<String>();
			List<String> deptids = new ArrayList<String>();
			List<String> tagids = new ArrayList<String>();
			for(SysRemoteRightEntity right:remoteRights){
				if(right.getHrmDataType()==1){
					userids.add(right.getHrmDataId());
				}else if(right.getHrmDataType()==4){
					deptids.add(right.getHrmDataId());
				}else if(right.getHrmDataType()==2){
					partyids.add(right.getHrmDataId());
				}else if(right.getHrmDataType()==3){
					tagids.add(right.getHrmDataId());
				}
			}
			if(tagids.size()>0){
				taglist=hrmTagService.getTagIdAndNameListByIds(tagids, tenantId);
			}
			if(deptids.size()>0){
				deptlist=hrmDeptService.getDeptIdAndNameListByIds(deptids, tenantId);
			}
			if(partyids.size()>0){
				// Party ids are resolved through the department service, the same way as dept ids,
				// because both hold department ids.
				partylist=hrmDeptService.getDeptIdAndNameListByIds(partyids, tenantId);
			}
			if(userids.size()>0){
				userlist=hrmUserService.getUserIdAndNameListByIds(userids, tenantId);
			}
		}
		// All five keys are always present in the response, with empty lists when there are no
		// rights of a given type.
		reMap.put("userlist", userlist);
		reMap.put("partylist", partylist);
		reMap.put("deptlist", deptlist);
		reMap.put("taglist", taglist);
		reMap.put("remoteSetting", remoteSetting);
		return R.ok(reMap);
	}
	
	@Override
	public List<SysRemoteRightEntity> queryRightList(String tenantId) throws Exception{
		// Passes straight through to the DAO with no caching, unlike the setting itself.
		return remoteSettingDao.queryRightList(tenantId);
		
	}

}
