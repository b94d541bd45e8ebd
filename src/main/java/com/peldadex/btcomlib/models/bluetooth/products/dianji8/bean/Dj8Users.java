/*
 * Registry of scale user profiles, shared through one lazily created instance and kept in
 * insertion order. Users are stored under the string form of their id. addUser stores a new object
 * built from the given one's fields, so the map never holds the caller's own instance.
 */
package com.peldadex.btcomlib.models.bluetooth.products.dianji8.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dj8Users
{

    private static Dj8Users instance=null;

    private Dj8Users(){}

    public static Dj8Users getInstance() {
        if(instance==null)
        {
            synchronized (Dj8Users.class)
            {
                if(instance==null){
                    instance=new Dj8Users();
                }
            }
        }
        return instance;
    }

    private Map<String,Dj8ScaleUserInfo> usersMap=new LinkedHashMap<>();

    public void clearUsers(){
        usersMap.clear();
    }

    public void addUser(Dj8ScaleUserInfo info){
        Dj8ScaleUserInfo userInfo =new Dj8ScaleUserInfo();
        userInfo.setUserId(info.getUserId());
        userInfo.setAge(info.getAge());
        userInfo.setSex(info.getSex());
        userInfo.setHeight(info.getHeight());
        userInfo.setRole(info.getRole());
        userInfo.setWeight(info.getWeight());
        // A second user with the same id replaces the earlier entry but keeps its original
        // position in iteration order.
        usersMap.put(userInfo.getUserId()+"",userInfo);
    }

    /**
     * The key must match the getUserId()+"" text used in addUser; unknown ids give null.
     */
    public Dj8ScaleUserInfo getUser(String id){
        return usersMap.get(id);
    }

}
