package com.example.littleGame.model;

import org.cocos2dx.javascript.service.SDKConfig;

/**
 * 游戏信息
 */
public class GameInfo {
    private  String id;                   //游戏id
    private  String name;                //游戏名
    private  String imgurl;             //logo图片
    private  String downUrl;          //游戏下载链接
    private  String version;           //游戏版本
    private  String aid;
    private  String name_zh;

    public GameInfo() {
    }

    /**
     * Sets aid to SDKConfig.APP_ID and leaves name_zh null, so getName_zh gives "". The no-arg constructor
     * leaves aid null.
     */
    public GameInfo(String id, String name, String imgurl, String downUrl, String version) {
        this.id = id;
        this.name = name;
        this.imgurl = imgurl;
        this.downUrl = downUrl;
        this.version = version;
        setAid(SDKConfig.APP_ID);
    }
    /**
     * Sets aid to SDKConfig.APP_ID, the same as the five-argument constructor.
     */
    public GameInfo(String id, String name, String imgurl, String downUrl, String version , String name_zh ) {
        this.id = id;
        this.name = name;
        this.imgurl = imgurl;
        this.downUrl = downUrl;
        this.version = version;
        this.name_zh = name_zh;
        setAid(SDKConfig.APP_ID);

    }
    /**
     * Copies only id, name, imgurl, downUrl and version. aid is reset to SDKConfig.APP_ID instead of being
     * copied, and name_zh keeps its current value.
     */
    public void setGameInfo( GameInfo info){
        this.id = info.getId();
        this.name = info.getName();
        this.imgurl = info.getImgurl();
        this.downUrl = info.getDownUrl();
        this.version = info.getVersion();
        setAid(SDKConfig.APP_ID);

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Never returns null. An unset name_zh comes back as "".
     */
    public String getName_zh() {
        return name_zh == null? "" : name_zh;
    }

    public void setName_zh(String name_zh) {
        this.name_zh = name_zh;
    }
}
