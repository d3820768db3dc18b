package com.zalmevel.sdk.lanxin.api;

import com.zalmevel.sdk.lanxin.bean.LanxinDepart;
import com.zalmevel.sdk.lanxin.error.LanxinErrorException;

import java.util.List;

/**
 * 蓝信部门相关接口
 * 
 */
public interface LanxinDepartmentService {
	
    /**
     * 部门列表查询
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/department/departmentList.html" target="_blank">部门列表查询</a>
     * 
     * @param parentDepartId 父部门 ID
     * @return 部门列表
     */
    List<LanxinDepart> listAll(String parentDepartId) throws LanxinErrorException;

	
    /**
     * 部门信息查询
     * 
     * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/department/departmentGet.html" target="_blank">部门信息查询</a>
     * 
     * @param departId 部门 ID
     * @return 部门信息
     */
	LanxinDepart detail(String departId) throws LanxinErrorException;
	 
	/**
	 * 创建部门
	 * 
	 * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/department/departmentCreate.html" target="_blank">创建部门</a>
	 * 
	 * @param depart 部门
     * @return 返回新增的部门 ID
	 */
	String create(LanxinDepart depart) throws LanxinErrorException;
	
	/**
	 * 更新部门
	 * 
	 * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/department/departmentUpdate.html" target="_blank">更新部门</a>
	 * 
	 * @param depart 部门
	 */
	void update(LanxinDepart depart) throws LanxinErrorException;
	
	/**
	 * 删除部门
	 * 
	 * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/department/departmentDelete.html" target="_blank">删除部门</a>
	 * 
	 * @param departId 部门 ID
	 */
	void delete(String departId) throws LanxinErrorException;
	
	/**
	 * 部门移动
	 * 
	 * @see <a href="http://image.uc.cn/s/uae/g/3k/lanxin/doc/files/m/appdevelop/server/OAuth2/department/departmentParentUpdate.html" target="_blank">部门移动</a>
	 * 
	 * @param departId 部门 ID
	 * @param parentDepartId 移动到的新的父部门 ID
	 */
	void move(String departId, String parentDepartId) throws LanxinErrorException;

}
