/*
 * Holds game metadata, login data and ad configuration in memory. Games live in two forms:
 * gameList holds GameInfo objects kept unique by id, and navigateList holds raw maps. Every map
 * fed through setNavigateList or _getNavigateList is also registered in gameList, and the name,
 * URL and version getters consult gameList before navigateList. setLoginData parses the login
 * answer and derives the online flag, the app navigation list and the persisted dynamic and ad
 * configs. The getServerAdConfig methods read live login data first, then the persisted cache,
 * then the DataManager.DYNAMIC_CONFIG defaults.
 */
package com.example.littleGame.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.game.GameUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.pay.RechargeData;
import org.cocos2dx.javascript.service.SDKConfig;

import wendu.dsbridge.CompletionHandler;

public class DataBase {
    /**
     * Holds the parsed login answer. It stays null until setLoginData runs, and isAndroidLogin
     * tests exactly that.
     */
    protected JSONObject mAndroidLoginData = null;
    /**
     * Only setGameList and addGameInfo(GameInfo) take the lock. Every reader iterates the list
     * without it.
     */
    protected List<GameInfo> gameList = new ArrayList<>();
    protected List<Map<String, String>> navigateList = new ArrayList<>();

    protected List<NavigateData> appNavigateDataList = new ArrayList<>();

    /**
     * Keys have the form <gameName>_ad_nx or <gameName>_ad_ny. They are filled through the handler
     * returned by getNativeAdConfigSaveHandler.
     */
    private Map<String, Integer> nativeConfig = new HashMap<>();


    public synchronized void setGameList(List<GameInfo> list){
        this.gameList = list;
    }

    public List<GameInfo> getGameList(){
        return this.gameList;
    }

    /**
     * Matches entries by id. An existing entry is updated in place through setGameInfo, so
     * references held elsewhere stay current; otherwise the game is appended. A null game is
     * ignored.
     */
    public synchronized void addGameInfo(GameInfo game){
        if(game != null){
            boolean isHas = false;
            for(GameInfo g : gameList){
                if(g != null && g.getId() != null && g.getId().equals(game.getId())){
                    isHas = true;
                    g.setGameInfo(game);
                    break;
                }
            }
            if(!isHas){
                gameList.add(game);
            }
        }
    }

    /**
     * Builds a GameInfo from one navigate map, using the keys cacheGameList writes. The type key
     * is not carried over.
     */
    public void addGameInfo(Map<String, String> item){
        String game_id = item.get("id");
        String game_name = item.get("name");
        String download_url = item.get("downUrl");
        String version = item.get("version");
        String url = item.get("imgurl");
        String game_name_zh = item.get("name_zh");
        addGameInfo(new GameInfo(game_id, game_name, url, download_url, version, game_name_zh));
    }


    public String getGameName(String game_id){
        GameInfo info = getGameInfo(game_id);
        return info != null ?info.getName(): getGameNameWithNavgate(game_id);
    }

    public String getGameUrl(String game_id){
        GameInfo info = getGameInfo(game_id);
        return info != null ?info.getDownUrl(): getGameDowlUrlWithNavgate(game_id);
    }

    public String getVersion(String game_id){
        GameInfo info = getGameInfo(game_id);
        return info != null ?info.getVersion(): getGameVersionWithNavgate(game_id);
    }

    /**
     * Never returns null. An unknown id yields a new GameInfo with that id, and because the second
     * setAid overwrites the first, aid ends up as SDKConfig.APP_ID. The new object is not added to
     * gameList.
     */
    public GameInfo getGameInfo(String game_id){
        for(GameInfo g : gameList){
            if(g.getId() != null && g.getId().equals(game_id)){
                return g;
            }
        }
        GameInfo gameInfo = new GameInfo();
        gameInfo.setAid(SDKConfig.YYWL_APP_ID);
        gameInfo.setId(game_id);
        gameInfo.setAid(SDKConfig.APP_ID);
        return gameInfo;
    }

    /**
     * Reverse lookup by exact download URL. Returns null when no entry matches.
     */
    public String getAppId(String down_url){
        for(GameInfo g : gameList){
            if(g.getDownUrl() != null && g.getDownUrl().equals(down_url)){
                return g.getId();
            }
        }
        return null;
    }

    /**
     * Linear search that needs every map to carry an id key.
     */
    private Map<String, String> getNavigate(String id){
        for(Map<String, String> map : navigateList){
            if(map.get("id").equals(id)){
                return map;
            }
        }
        return null;
    }

    public String getGameNameWithNavgate(String game_id){
        Map<String, String> item = getNavigate(game_id);
        return item != null ? item.get("name") : null;
    }

    public String getGameDowlUrlWithNavgate(String game_id){
        Map<String, String> item = getNavigate(game_id);
        return item != null ? item.get("downUrl") : null;
    }

    public String getGameVersionWithNavgate(String game_id){
        Map<String, String> item = getNavigate(game_id);
        return item != null ? item.get("version") : null;
    }

    public String getNavigateType(String id){
        Map<String, String> map = getNavigate(id);
        return map != null ? map.get("type") : null;
    }

    /**
     * Keeps the given list itself, without copying it, and registers each entry in gameList.
     */
    public void setNavigateList(List<Map<String, String>> list){
        navigateList = list;
        for(Map<String, String> item : list){
            addGameInfo(item);
        }
    }

    /**
     * Loads lazily. A nonempty in-memory list is returned as it is. Otherwise the persisted text
     * is parsed as an object whose datas array holds the maps, and each map is also added to
     * gameList.
     */
    public List<Map<String, String>> _getNavigateList(){
        if(navigateList.size() > 0){
            return navigateList;
        }

        List<Map<String, String>> navigateList = new ArrayList<>();
        String str = PersistenceData.getInstance().getNavigateList();
        JSONObject ret = (JSONObject) JSON.parse(str);
        JSONArray jsonArray = ret.getJSONArray("datas");
        for(int i=0; i<jsonArray.size(); i++){
            Map<String, String> map = (Map<String, String>) JSON.parse(jsonArray.get(i).toString());
            navigateList.add(map);
            addGameInfo(map);
        }
        this.navigateList = navigateList;

        return navigateList;
    }

    /**
     * Returns the whole list when it has fewer than n entries. Otherwise it drops game_id
     * (airport_yy when empty) and entries without a type key. It then draws up to 2 entries
     * sharing game_id's type and fills up to n from the rest. Example: n=4 with 3 same-type and 5
     * other entries gives 2 same-type plus 2 others.
     */
    public List<Map<String, String>> getRandomNavigateList(int n, String game_id){
        _getNavigateList();
        if(navigateList.size() < n){
            return navigateList;
        }else{
            if(TextUtils.isEmpty(game_id)){
                game_id = "airport_yy" ;
            }
            String type = getNavigateType(game_id);
            List<Map<String, String>> noTypeList = new ArrayList<>();
            List<Map<String, String>> typeList = new ArrayList<>();
            List<Map<String, String>> retList = new ArrayList<>();
            for(Map<String, String> item : navigateList){
                if(item.containsKey("type") && !TextUtils.isEmpty(item.get("id")) && !item.get("id").equals(game_id)){
                    if(item.containsKey("type") && !TextUtils.isEmpty(item.get("type")) && item.get("type").equals(type)){
                        typeList.add(item);
                    }else {
                        noTypeList.add(item);
                    }
                }
            }

            while (retList.size() < 2 && typeList.size() != 0){
                // Removing at a random index draws without replacement. The int cast selects
                // remove(int) rather than remove(Object).
                Map<String, String> data = typeList.remove((int) Math.floor(Math.random() * typeList.size()));
                retList.add(data);
            }

            while (retList.size() < n && noTypeList.size() != 0){
                Map<String, String> data = noTypeList.remove((int) Math.floor(Math.random() * noTypeList.size()));
                retList.add(data);
            }

            return retList;
        }
    }

    private boolean isHasGameInfoWithUrl(String url){
        for(GameInfo game : gameList){
            if(!TextUtils.isEmpty(game.getDownUrl()) && game.getDownUrl().equals(url)){
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only downloaded URLs that still match some GameInfo download URL, in their original
     * order.
     */
    public List<String> leanQuietDownloadOkList(List<String> downloadOkList){
        List<String> retList = new ArrayList<>();
        for(String url : downloadOkList){
            if(isHasGameInfoWithUrl(url)){
                retList.add(url);
            }
        }
        return retList;
    }

    /**
     * Parses the toString form of obj, so both a String and a JSON object work. The derived config
     * caches are refreshed on every call.
     */
    public void setLoginData(Object obj){
        mAndroidLoginData = JSON.parseObject(obj.toString());
        cacheDynamicConfig();
    }

    public Object getAndroidLoginData(){
        return mAndroidLoginData;
    }

    /**
     * Changes only the in-memory login data, and does nothing before login.
     */
    public void updateVipEndTime(long vip_end_time){
        if(mAndroidLoginData != null){
            mAndroidLoginData.put("vip_endtime", vip_end_time);
        }
    }

    public boolean isAndroidLogin(){
        return mAndroidLoginData != null;
    }

    private void cacheDynamicConfig(){
        // Login data without a data object or an is_show flag counts as not the online version.
        boolean is_show = mAndroidLoginData.containsKey("data")
                && mAndroidLoginData.getJSONObject("data").getBooleanValue("is_show");
        GameUtil.setOnlineVersion(is_show);
        PersistenceData.getInstance().saveIsOnlineVersionCache(is_show);

        if(mAndroidLoginData.containsKey("data")){
            JSONObject data = mAndroidLoginData.getJSONObject("data");

            if(data.containsKey("navigate_list")){
                JSONArray arr = data.getJSONArray("navigate_list");
                // The list is cleared only when the answer carries navigate_list, so an answer
                // without it keeps the previous list.
                appNavigateDataList.clear();
                for(int i=0; i<arr.size(); i++){
                    NavigateData navigateData = JSON.parseObject(arr.getJSONObject(i).toString(), NavigateData.class);
                    appNavigateDataList.add(navigateData);
                }
            }

            // A failure in the cfg or adcfg step is logged and leaves the steps above in effect.
            try {
                if(data.containsKey("cfg")){
                    JSONObject cfg = data.getJSONObject("cfg");
                    if(cfg.containsKey("dynamic_cfg")){
                        JSONObject dynamic_cfg = cfg.getJSONObject("dynamic_cfg");
                        PersistenceData.getInstance().cacheDynamicConfig(dynamic_cfg);
                    }
                }
                if(data.containsKey("adcfg")){
                    JSONObject dynamic_cfg = data.getJSONObject("adcfg");
                    PersistenceData.getInstance().cacheDynamicAdConfig(dynamic_cfg);
                }
            }catch (Exception e){
                Log.d("data", "cacheDynamicConfig: " + e);
            }

        }
    }

    /**
     * Shuffles the shared list in place and returns it, so all callers see the same new order.
     * Returns null when the list is empty.
     */
    public List<NavigateData> getRandomAppNavigateList(){
        if(appNavigateDataList.size() == 0){
            return null;
        }

        Collections.shuffle(appNavigateDataList);

        return appNavigateDataList;
    }


    /**
     * Before login, the persisted dynamic_cfg is tried first. After login, or when the key is
     * missing there, DataManager.DYNAMIC_CONFIG supplies the value. Both casts expect Integer
     * values.
     */
    public int getServerAdConfigCache(String key){
        if(!isAndroidLogin()){
            Map<String, Object> dynamic_cfg = PersistenceData.getInstance().getDynamicConfig();
            if(dynamic_cfg != null &&dynamic_cfg.containsKey(key)){
                return (Integer) dynamic_cfg.get(key);
            }
        }
        return (Integer) DataManager.DYNAMIC_CONFIG.get(key);
    }

    /**
     * Lookup order is the live login data first, then getServerAdConfigCache. Parse errors fall
     * through to the cache quietly.
     */
    public int getServerAdConfig(String key){
        if(mAndroidLoginData != null && mAndroidLoginData.containsKey("data")){
            JSONObject data = mAndroidLoginData.getJSONObject("data");

            if(data.containsKey("cfg")){
                try {
                    JSONObject cfg = data.getJSONObject("cfg");
                    if(cfg.containsKey("dynamic_cfg")){
                        JSONObject dynamic_cfg = cfg.getJSONObject("dynamic_cfg");
                        if(dynamic_cfg.containsKey(key)){
                            return dynamic_cfg.getIntValue(key);
                        }
                    }
                }catch (Exception e){

                }
            }
        }
        return getServerAdConfigCache(key);
    }

    /**
     * Uses the live login data and DataManager.DYNAMIC_CONFIG but skips the persisted cache. When
     * found in login data, the JSON array is copied into a fresh list.
     */
    public ArrayList<Object> getServerAdConfigArray(String key){
        if(mAndroidLoginData == null){
            return (ArrayList<Object>) DataManager.DYNAMIC_CONFIG.get(key);
        }
        if(mAndroidLoginData.containsKey("data")){
            JSONObject data = mAndroidLoginData.getJSONObject("data");

            if(data.containsKey("cfg")){
                JSONObject cfg = data.getJSONObject("cfg");
                if(cfg.containsKey("dynamic_cfg")){
                    JSONObject dynamic_cfg = cfg.getJSONObject("dynamic_cfg");
                    if(dynamic_cfg.containsKey(key)){
                        JSONArray arr = dynamic_cfg.getJSONArray(key);
                        ArrayList<Object> retList = new ArrayList<>();
                        for(int i=0; i<arr.size(); i++){
                            retList.add(arr.get(i));
                        }
                        return retList;
                    }
                }
            }
        }
        return (ArrayList<Object>) DataManager.DYNAMIC_CONFIG.get(key);
    }
    /**
     * Returns an empty string when there is no login data or the key is missing.
     */
    public String getErgeDownloadUrl(){
        if(mAndroidLoginData != null && mAndroidLoginData.containsKey("erge_download_url")){
            return mAndroidLoginData.getString("erge_download_url");
        }
        return "";
    }

    public String getErgePackageName(){
        if(mAndroidLoginData != null && mAndroidLoginData.containsKey("erge_package_name")){
            return mAndroidLoginData.getString("erge_package_name");
        }
        return "com.calsanex.txmeg";
    }

    /**
     * Returns 0x9999 when no offset has been saved for this game.
     */
    public int getNativeAdXOffset(String gameName){
        String key = String.format("%s_ad_nx",gameName);
        if(nativeConfig.containsKey(key)){
            return nativeConfig.get(key);
        }

        return 0x9999;
    }

    public int getNativeAdYOffset(String gameName){
        String key = String.format("%s_ad_ny",gameName);
        if(nativeConfig.containsKey(key)){

            return nativeConfig.get(key);
        }

        return 0x9999;
    }

    /**
     * Merges the parsed object into nativeConfig. Existing keys are overwritten and other keys are
     * kept.
     */
    private void nativeAdConfigSave(String str){
        Map<String, Integer> config = (Map)JSON.parse(str);
        nativeConfig.putAll(config);
    }

    public CompletionHandler<String> getNativeAdConfigSaveHandler(){
        return new CompletionHandler<String>() {
            @Override
            public void complete(String retValue) {
                nativeAdConfigSave(retValue);
            }
            @Override
            public void complete() {}
            @Override
            public void setProgressData(String value) {}
        };
    }

    /**
     * Copies gameList and removes random entries until at most 9 remain, leaving gameList itself
     * untouched.
     */
    public List<GameInfo> randomJuzhenData(){
        List<GameInfo> list = new ArrayList<>();
        for(GameInfo info : gameList){
            list.add(info);
        }

        if(list.size() <= 9){
            return list;
        }

        while (list.size() > 9){
            list.remove((int) (Math.floor(Math.random() * list.size())));
        }


        return list;
    }
    public boolean isLandscapeGame(String appId) {
        //所有画面都用横屏
        return true;
    }


    /**
     * Cleared and refilled in server order by saveRechargeData.
     */
    public List<RechargeData> recharges = new ArrayList<>();
    public void saveRechargeData(JSONArray rechargesStr){
        recharges.clear();
        for(int i=0; i<rechargesStr.size(); i++){
            RechargeData data = JSON.parseObject(rechargesStr.getJSONObject(i).toJSONString(), RechargeData.class);
            recharges.add(data);
        }
    }
}
