package com.cy.jipinhui.database;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cy.jipinhui.protocol.CateDataInfo;
import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.protocol.UserInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于网络数据的数据库操作
 * 
 * 
 */
public class LocalDataStore {

    DbUtils db;

    @SuppressLint("SdCardPath")
    public LocalDataStore(Context context) {
        // Home, user and category rows all live in this one database file.
        db = DbUtils.create(context, "jipinhui.db");
    }

    /**
     * 保存数据
     * 
     * @param homeDataInfo
     * @throws DbException
     */
    public void saveHomeData(HomeDataInfo homeDataInfo, int channelId) throws DbException {
        // The channel id is stored as text, e.g. 4 becomes "4"; queries below compare channel_id
        // with the int.
        homeDataInfo.setChannel_id(channelId + "");
        db.a(homeDataInfo);
    }

    /**
     * 保存数据列表
     * 
     * @param lists
     * @param channelId
     * @throws DbException
     */
    public void saveHomeDataList(List<HomeDataInfo> lists, int channelId) throws DbException {
        // An empty list saves nothing and a null list throws NullPointerException. Rows are saved
        // one at a time, so a failure part way leaves the earlier ones stored.
        for (int i = 0; i < lists.size(); i++) {
            saveHomeData(lists.get(i), channelId);
        }
    }

    /**
     * 获取数据列表
     * @param channelId 频道id
     * @return
     * @throws DbException
     */
    public List<HomeDataInfo> getHomeDataList(int channelId) throws DbException {
        // Never returns null: a null result becomes an empty list, so callers may check only the
        // size.
        List<HomeDataInfo> lists = db.b(
                Selector.from(HomeDataInfo.class).a("channel_id", "=", channelId));
        if (lists == null) {
            lists = new ArrayList<HomeDataInfo>();
        }
        return lists;
    }

    /**
     * 获取数据
     * @param id 商品id
     * @return
     * @throws DbException
     */
    public HomeDataInfo getHomeData(int id) throws DbException {
        return db.a(Selector.from(HomeDataInfo.class).a("id", "=",
                id));
    }

    /**
     * 更新costatus
     * @param id 商品id
     * @param costatus
     * @return
     * @throws DbException
     */
    public HomeDataInfo updateCostatus(int id, int costatus) throws DbException {
        // If no row has this id and the lookup yields null, setCostatus throws
        // NullPointerException.
        HomeDataInfo homeData = getHomeData(id);
        homeData.setCostatus(costatus);
        db.a(homeData, "costatus");
        return homeData;
    }

    /**
     * 删除数据
     * @param channelId 频道id
     * @throws DbException
     */
    public void deleteHomeData(int channelId) throws DbException {
        db.a(HomeDataInfo.class, WhereBuilder.b("channel_id", "=",
                channelId));
    }

    /**
     * 保存用户
     * @param userInfo
     * @throws DbException
     */
    public void saveUser(UserInfo userInfo) throws DbException {
        db.a(userInfo);
    }
    
    /**
     * 获取用户信息
     * @param uid
     * @return
     * @throws DbException
     */
    public UserInfo getUser(String uid) throws DbException {
        // WelcomeHandler treats a null result as no stored user for this uid.
        UserInfo userInfo = db.a(Selector.from(UserInfo.class).a("uid", "=",
                uid));
        return userInfo;
    }
    
    /**
     * 清空分类数据
     * @throws DbException
     */
    public void clearCateData() throws DbException {
        // WelcomeHandler calls this just before saveCateData, and only when a non-empty list
        // arrived.
        db.a(CateDataInfo.class);
    }
    
    /**
     * 保存CateDataInfo列表
     * 
     * @param list
     * @throws DbException
     */
    public void saveCateData(List<CateDataInfo> list) throws DbException {
        db.a(list);
    }
    /**
     * 获取所有分类数据
     * @return
     * @throws DbException
     */
    public List<CateDataInfo> getCateData() throws DbException {
        return db.c(CateDataInfo.class);
    }
    

}
