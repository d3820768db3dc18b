/*
 * MyBatis mapper for the face recognition switch, with generic CRUD through BaseDao, and for
 * per-person face records: search people who have face data, insert or replace a face image, and
 * remove a person's record.
 */
package com.zalmevel.emobile.module.sys.dao;

import com.zalmevel.emobile.api.dao.BaseDao;
import com.zalmevel.emobile.module.sys.entity.SysFaceSettingEntity;
import com.zalmevel.emobile.module.sys.entity.SysFaceUserEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 人脸识别设置与人员人脸数据
 */
@Mapper
public interface SysFaceSettingDao extends BaseDao<SysFaceSettingEntity> {

    /**
     * 有人脸数据的人员：base_user_id, user_name, login_id, avatar_mediaid
     */
    List<Map<String, Object>> queryFaceUsers(@Param("userName") String userName);

    /**
     * 新增，已有该人员时替换人脸图片
     */
    int saveFaceUser(SysFaceUserEntity faceUser);

    /**
     * Removes by base user id, not by the record's own id.
     */
    int deleteFaceUser(String baseUserId);
}
