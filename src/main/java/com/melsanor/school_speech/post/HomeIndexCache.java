/*
 * Stores home feed data as Gson JSON in AppPrefs: tab lists under a key per user and tab, and the
 * whole HomeIndexEntity under its own slot. Both loaders return null when reading or parsing
 * throws, and isEmptyList treats null as empty, so callers can check the result of either list
 * call with isEmptyList.
 */
package com.melsanor.school_speech.post;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_speech.entity.HomeIndexEntity;
import com.melsanor.school_speech.entity.HomeIndexEntity.ListBean;

import java.util.List;

public  class HomeIndexCache {

    public  static void saveList(List<? extends ListBean> list,int userId, String tabName){
        // The key is userId followed by tabName, e.g. user 3 with "热门" gives "3热门";
        // loadList must use the same pair.
        AppPrefs.putValue(userId+tabName, GsonUtils.toJson(list));
    }

    public  static List<ListBean> loadList( int userId, String tabName){
        List<ListBean> list = null;
        try {
            // Builds the same userId+tabName key as saveList, so the two calls must be given the
            // same pair.
            String indexJsonCache = AppPrefs.getValue(userId+tabName);
            list = GsonUtils.fromJson(indexJsonCache,new TypeToken<List<HomeIndexEntity.ListBean>>() {}.getType());
        } catch (Exception e) {
        }
        return list;
    }

    public  static void saveEntity(HomeIndexEntity homeIndexEntity){
        AppPrefs.setHomeIndex( GsonUtils.toJson(homeIndexEntity) );
    }

    public  static HomeIndexEntity loadEntity(){
        HomeIndexEntity homeIndexEntity = null;
        try {
            String indexJsonCache = AppPrefs.getHomeIndex();
            homeIndexEntity = GsonUtils.fromJson(indexJsonCache,HomeIndexEntity.class);
        } catch (Exception e) {
        }
        return homeIndexEntity;
    }

    /**
     * Returns true for both null and size zero, so a failed load and an empty cached list are
     * handled the same way.
     */
    public static Boolean isEmptyList(List<ListBean> list) {
        if(null != list && !list.isEmpty()){
          return false;
        }
        return true;
    }
}
