package com.zalmevel.emobile.module.cp.dao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>审批实例与待办，表em_cp_process_workrecord_instance</p>
 *
 */
@Mapper
public interface CpProcessWorkrecordInstanceDao {

	/**
	 * msg_data_id为空的审批实例
	 */
	List<String> getCpProcessWorkrecordInstanceListByMsgDataIdIsNull();

	/**
	 * 将实例的msg_data_id标记为'MsgDataIdIsNull'，不再被查出
	 */
	int updateMsgDataIdToMsgDataIdIsNull(@Param("instance") String instance);
}
