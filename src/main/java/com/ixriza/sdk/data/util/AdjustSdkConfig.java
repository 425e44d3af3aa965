package com.ixriza.sdk.data.util;

/**
 * Adjust SDK的全部配置
 */
public class AdjustSdkConfig {

    /**
     * Gson fills these fields from adjust_config.json by field name, so renaming one changes the
     * JSON key it reads. A token absent from the file stays null, and that Adjust event is then
     * skipped.
     */
    public String tokenRegister; // 注册
    public String tokenOnline; // 在线
    public String tokenFinishGuide; // 完成新手引导
    public String tokenCastleLevel; // 城堡升级
    public String tokenCastleLevel3; // 城堡升级3级
    public String tokenCastleLevel5; // 城堡升级5级
    public String tokenCastleLevel6; // 城堡升级6级
    public String tokenCastleLevel10; // 城堡升级10级
    public String tokenCastleLevel11; // 城堡升级11级
    public String tokenCastleLevel13; // 城堡升级13级
    public String tokenCastleLevel15; // 城堡升级15级
    public String tokenCastleLevel16; // 城堡升级16级
    public String tokenCastleLevel19; // 城堡升级19级
    public String tokenCastleLevel20; // 城堡升级20级
    public String tokenCastleLevel25; // 城堡升级25级
    public String tokenCastleLevel30; // 城堡升级30级
    public String tokenStartCheckOut; // 开始支付
    public String tokenCancelPay; // 取消支付
    public String tokenPay; // 完成支付
    public String tokenJoinGroup; // 加入联盟
    public String tokenAlliance; // 创建联盟
    public String tokenDay2Active; // 次日留存
    public String tokenDay7Active; // 7日留存
    public String tokenPvp; // PVP
    public String tokenEnterGameStore; // 进入游戏内商店
    public String tokenEnterGiftBagStore; // 进入礼包商店
    public String tokenGetGift; // 领取礼包
    public String tokenConsumerGold; // 消费金币
    public String tokenShare; // 游戏内分享

    /**
     * These are passed to AdjustConfig.setAppSecret in this order. Any that are missing from the
     * file default to 0.
     */
    public int appSecretId;
    public int appSecretInfo1;
    public int appSecretInfo2;
    public int appSecretInfo3;
    public int appSecretInfo4;

}
