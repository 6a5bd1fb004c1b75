/*
 * Keeps app-wide data behind one shared instance: a static table of default dynamic-config values
 * keyed by string constants, and a DataBase delegate that answers game, navigation, login,
 * ad-config and recharge queries. The delegate is picked once in the constructor, and nearly every
 * instance method forwards straight to it. Recharge products come from the delegate's recharges
 * list. generateRechargeData sends their product ids to ReflectionCallUtil.getGoogleGoodsInfo,
 * merges the returned JSON prices into those same objects, and hands the result to a listener. The
 * shared symbol field is set as a side effect of that merge.
 */
package com.example.littleGame.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.game.GameConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.pay.RechargeData;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;

public class DataManager {
    public static final String AD_TIME_OVER_5MIN = "ad_time_over_5min";
    public static final String AD_TIME_LOW_3MIN = "ad_time_low_3min";
    public  static final String DC_BANNER = "dc_banner";//banner
    public  static final String DC_CENTER = "dc_center";
    public   static final String DC_OPEN_USERLOG = "dc_open_userlog";//启动用户日志
    public static final String DC_PB = "dc_pb_store_and_juzhen";

    public   static final String DC_COMMENT = "dc_comment";
    public  static final String DC_BANNERTIME = "dc_bannertime";//banner
    public  static final String DC_AGE_TIP = "dc_age_tip";
    public  static final String DC_AGE_REPORT = "dc_age_report";
    public  static final String DC_GAMECENTER = "dc_a_gamecenter";
    public  static final String DC_SPLASH = "dc_splash";     // splash
    public  static final String DC_IN = "dc_in";

    public  static final String DC_PRIVACY = "dc_Privacy";
    public  static final String DC_NATIVE = "dc_native";       //原生广告
    public  static final String DC_SWITCH = "dc_switch";       //开关
    public  static final String DC_AD_STRATEGY = "dc_ad_strategy";
    public  static final String DC_VIVO_OPPO_ADINIT = "dc_vivo_oppo_adinit";
    public  static final String DC_OCEANENGINE = "dc_oceanengine";
    private DataBase dataEntity = null ;
    /**
     * A public, mutable static map built by double-brace initialization, so it is an anonymous
     * HashMap subclass that any code can overwrite entry by entry. Values are mixed: most are
     * Integer, but DC_COMMENT holds a list of 20 and 3, so readers must cast each value by its
     * key.
     */
    public static Map<String, Object> DYNAMIC_CONFIG =  new HashMap<String , Object>(){{
        put(DC_BANNER , 2);
        put(DC_SPLASH, 1); // 1 展示 0 隐藏
        put(DC_IN, 0); // 1 展示 0 隐藏
        put(DC_NATIVE,0); // 1 展示
        put(DC_BANNERTIME, 20); //间隔20秒
        put(DC_GAMECENTER, 0);
         put(DC_PB,0);
        put(AD_TIME_OVER_5MIN,1);
        put(AD_TIME_LOW_3MIN,1);
        put(DC_OCEANENGINE,100);
        put(DC_OPEN_USERLOG,1);  // 开启用户日志
         put(DC_SWITCH,0);//开关
         put(DC_AD_STRATEGY,0);//广告策略
        put(DC_VIVO_OPPO_ADINIT,1);//vivo,oppo初始化渠道
        put(DC_PRIVACY,1);
        put(DC_CENTER,0);
        put(DC_AGE_TIP,0);//年龄提醒
        put(DC_AGE_REPORT,0);//上报年龄
        put(DC_COMMENT, new ArrayList<Integer>() {
            {
                add(20);
                add(3);
            }
        });
    }};


    private static DataManager instance = null;
    public String symbol = "";

    /**
     * The lazy creation is synchronized, so concurrent first calls share one instance. The
     * constructor is still public, though, and each new DataManager() builds a separate object
     * with its own delegate.
     */
    public synchronized static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }
    public int  mydateVerision = 1;


    public DataManager(){
        // The flag is read only here, so changing GameConst.IS_YYWL_MAIN_ACOUNT after the instance
        // exists does not swap the delegate.
        dataEntity  = GameConst.IS_YYWL_MAIN_ACOUNT ? new MainData():new FakerData();
    }

    /**
     * This setter and addGameInfo(GameInfo) lock on the manager. getGameList and the Map overload
     * of addGameInfo do not, so readers are not ordered against these writes.
     */
    public synchronized void setGameList(List<GameInfo> list){
        this.dataEntity.setGameList(list);
    }

    public List<GameInfo> getGameList(){
       return this.dataEntity.getGameList();

    }

    public synchronized void addGameInfo(GameInfo info){
        this.dataEntity.addGameInfo(info);
    }
    public void addGameInfo(Map<String ,String> infoMap){
        this.dataEntity.addGameInfo(infoMap);
    }
    public String getGameName(String gameId){
       return this.dataEntity.getGameName(gameId);
    }

    public String getGameUrl(String gameId){
        return this.dataEntity.getGameUrl(gameId);
    }
    public String getVersion(String gameId){
        return this.dataEntity.getVersion(gameId);
    }

    public String getGameNameWithNavgate(String gameId) {
        return this.dataEntity.getGameNameWithNavgate(gameId);
    }

    public String getGameDowlUrlWithNavgate(String gameId) {
        return this.dataEntity.getGameDowlUrlWithNavgate(gameId);
    }

    public String getGameVersionWithNavgate(String gameId){
        return this.dataEntity.getGameVersionWithNavgate(gameId);
    }

    public GameInfo getGameInfo(String gameId){
        return this.dataEntity.getGameInfo(gameId);
    }
    public String getAppId(String downUrl){
        return this.dataEntity.getAppId(downUrl);
    }

    public String getNavigateType(String gameId) {
      return this.dataEntity.getNavigateType(gameId);
    }

    public void setNavigateList(List<Map<String,String>> list){
       this.dataEntity.setNavigateList(list);
    }

    public List<Map<String,String>> _getNavigateList() {
       return dataEntity._getNavigateList();
    }
    public List<Map<String,String>> getRandomNavigateList(int len, String excId) {
        return this.dataEntity.getRandomNavigateList(len,excId);
    }

    public List<String> leanQuietDownloadOkList(List<String> downList){
       return this.dataEntity.leanQuietDownloadOkList(downList);
    }

    public void setLoginData(Object loginData) {
        this.dataEntity.setLoginData(loginData);
    }

    public Object getAndroidLoginData(){
       return  this.dataEntity.getAndroidLoginData();
    }

    public void updateVipEndTime(long vipEndTime) {
        this.dataEntity.updateVipEndTime(vipEndTime);
    }

    public boolean isAndroidLogin() {
       return  this.dataEntity.isAndroidLogin();
    }

    public List<NavigateData> getRandomAppNavigateList() {
       return  this.dataEntity.getRandomAppNavigateList();
    }

    public int getServerAdConfigCache(String key){
        return  this.dataEntity.getServerAdConfigCache(key);
    }
    public int getServerAdConfig(String key){
        return  this.dataEntity.getServerAdConfig(key);
    }
    public ArrayList<Object> getServerAdConfigArray(String key){
         return  this.dataEntity.getServerAdConfigArray(key);
    }
    public String getErgeDownloadUrl(){
        return this.dataEntity.getErgeDownloadUrl();
    }
    public String getErgePackageName(){
        return this.dataEntity.getErgePackageName();
    }

    public int getNativeAdXOffset(String key){
        return dataEntity.getNativeAdXOffset(key);
    }
    public int getNativeAdYOffset(String key){
        return dataEntity.getNativeAdYOffset(key);
    }

    public CompletionHandler<String> getNativeAdConfigSaveHandler(){
       return dataEntity.getNativeAdConfigSaveHandler();
    }
    public List<GameInfo> randomJuzhenData(){
        return dataEntity.randomJuzhenData();
    }

    public boolean isLandscapeGame(String gameId){
        return dataEntity.isLandscapeGame(gameId);
    }

    public void saveRechargeData(JSONArray arr) {
        dataEntity.saveRechargeData(arr);
    }
    /**
     * Returns a new list on each call, so adding to or removing from it leaves the delegate
     * untouched. The elements are the delegate's own RechargeData objects, though, so setPrice on
     * them changes shared state.
     */
    public List<RechargeData> getRecharges(){
        List<RechargeData> temp = new ArrayList<>();
        for (RechargeData data : dataEntity.recharges) {
            temp.add(data);
        }
        return temp;
    }

    /**
     * Product ids come out in the delegate's list order, and duplicates are kept. This is the list
     * sent to the price lookup in generateRechargeData.
     */
    public ArrayList<String> getProductList(){
        ArrayList<String> temp = new ArrayList<>();
        for (RechargeData data : dataEntity.recharges) {
            temp.add(data.getProduct_id());
        }
        return temp;
    }

    /**
     * Every recharge item ends up in the result, in its original order. For each item, arr is
     * scanned for an entry with a matching sku that has priceCurrencyCode and whose price contains
     * "$". For example, "$4.99" is stored as 4.99f and the scan stops. Items with no such entry
     * keep their old price. A price without "$" is skipped and the scan goes on. A price
     * Float.valueOf cannot read after "$" is removed, such as "$1,299.00", throws
     * NumberFormatException. A sku entry without a price string throws NullPointerException.
     */
    List<RechargeData> assembleRechargeData(JSONArray arr){
        List<RechargeData> data = getRecharges();
        List<RechargeData> temp = new ArrayList<>();
        for (RechargeData rechargeData : data) {
           for (int i = 0; i < arr.size(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                if (obj.containsKey("sku")) {
                    if (obj.getString("sku").equals(rechargeData.getProduct_id())) {
                        if (obj.containsKey("priceCurrencyCode")) {
                            String tempPrice = obj.getString("price");
                            if (tempPrice.indexOf("$") > -1) {
                                rechargeData.setPrice(Float.valueOf(tempPrice.replace("$", "")));
                                // This writes the singleton's symbol rather than this object's, so
                                // after the loop it holds the currency code of the last item that
                                // matched.
                                DataManager.getInstance().symbol = obj.getString("priceCurrencyCode");
                                break;
                            }
                        }
                    }
                }


            }
            temp.add(rechargeData);
        }
        return temp;
    }

    /**
     * The result arrives asynchronously through the string complete callback. A null reply or the
     * literal text "null" gives onData(null). Otherwise the JSON array is merged by
     * assembleRechargeData. The no-argument complete and progress callbacks do nothing, and a
     * reply that is not a JSON array makes parseArray throw inside the callback before the
     * listener is called.
     */
    public void generateRechargeData( GoogleRechargeDataListener listener) {
           ReflectionCallUtil.getGoogleGoodsInfo(getProductList(), new CompletionHandler<String>() {
            @Override
            public void complete(String prices) {
                if (prices!=null && !"null".equals(prices)) {
                    JSONArray arr = JSON.parseArray(prices);
                    listener.onData(assembleRechargeData(arr));
                } else {
                    listener.onData(null);
                }
            }
            @Override
            public void complete() {

            }

            @Override
            public void setProgressData(String s) {

            }
        });
    }

    /**
     * Indexes a fresh copy of the recharge list, so an idx outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public RechargeData   getRechargeDataWithIdx(int idx){
       return getRecharges().get(idx);
    }

    /**
     * onData receives either the merged recharge list or null when the price lookup returned
     * nothing usable. Callers must handle both cases.
     */
    public static interface GoogleRechargeDataListener{
        void onData(List<RechargeData> prices);
    }
}
