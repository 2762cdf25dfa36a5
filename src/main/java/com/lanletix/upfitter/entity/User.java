/*
 * Holds one user's record as mostly string fields, each with a getter and setter, plus the int
 * fields uid, tableid and bang. Several getters replace a null or empty field with a fallback: an
 * empty string for most profile text, "[]" for xgzp, and the auto-open location constant for ssdw.
 * Other getters return the raw field, which may be null. getAvatar derives an image path from uid,
 * getQhzt reduces the stored value to one of two constant codes, and isOpenAutoLocation reads ssdw
 * through its defaulting getter.
 */
package com.lanletix.upfitter.entity;

import android.text.TextUtils;
import com.lanletix.upfitter.Constant;

public class User {
    /**
     * An int here, unlike the string uids in Worker and ShoppingCartEntity; getAvatar concatenates
     * it into the image path, and it reads 0 until set.
     */
    private int uid;
    private String email;
    private String username;
    private String password;
    private String salt;
    private String name;
    private String phone;
    private String avatar;
    private String money;
    private String freeze;
    private String spend;
    private String score;
    private String experience;
    private String adminid;
    private String groupid;
    private String levelid;
    private String overdue;
    private String regip;
    private String regtime;
    private String randcode;
    private String ismobile;
    private String complete;// 是否完善个人信息
    private String is_auth;// 是否验证
    private String xingbie;
    private String nianling;
    private String huji;
    private String shenfenzheng;
    private String czdz;

    private String gongzhong;
    private String gongling;
    private String xinzi;
    private String jiabanxinzi;
    private String gerenjianjie;
    private String xgzp;
    private String spzs;//视频证书
    private String mdzp;
    private String frsfz;//身份证
    private String yyzz;//营业执照

    private String tuijianma;// 推荐码
    private String mianfeicishu;// 免费次数
    private String gxqdgz;
    private String grzt;// 个人状态，"1" 为开启
    private String fuwucishu;// 服务次数
    private String dqwz_lng;// 当前位置lng
    private String dqwz_lat;// 当前位置lat
    private String qhzt;// 非 "1" 时按 "2" 处理

    private String qu;
    private String shipintupian;
    private String ssdw;// 为空时按 "1" 处理，"1" 表示开启自动定位
    private String gzcs;
    private String cshy;

    /**
     * tableid and bang, like uid, are ints and read 0 until a setter runs.
     */
    private int tableid;
    private String groupname;// 用户组名称
    private String levelname;// 用户组头衔
    private String avatar_url;// 头衔图片地址
    private String levelstars;// 用户组头衔星星数量
    private String allowspace;// 是否允许上传空间文件
    private String spacedomain;// 个人空间域名
    private int bang;
    private String mark;
    private String gz;
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Built from uid alone, never from the stored avatar value; an unset uid of 0 still yields a
     * path with 0 in it.
     */
    public String getAvatar() {
        return "http://media.example/uploadfile/member/" + uid + "/180x180.jpeg";
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFreeze() {
        return freeze;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public String getSpend() {
        return spend;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getAdminid() {
        return adminid;
    }

    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getLevelid() {
        return levelid;
    }

    public void setLevelid(String levelid) {
        this.levelid = levelid;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public String getRegip() {
        return regip;
    }

    public void setRegip(String regip) {
        this.regip = regip;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getRandcode() {
        return randcode;
    }

    public void setRandcode(String randcode) {
        this.randcode = randcode;
    }

    public String getIsmobile() {
        return ismobile;
    }

    public void setIsmobile(String ismobile) {
        this.ismobile = ismobile;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    /**
     * A null or empty xingbie reads as an empty string; nianling, huji, shenfenzheng, czdz,
     * gongling, xinzi, jiabanxinzi, gerenjianjie, gzcs, qu and shipintupian follow the same rule.
     */
    public String getXingbie() {
        return TextUtils.isEmpty(xingbie) ? "" : xingbie;
    }

    public void setXingbie(String xingbie) {
        this.xingbie = xingbie;
    }

    public String getNianling() {
        return TextUtils.isEmpty(nianling) ? "" : nianling;
    }

    public void setNianling(String nianling) {
        this.nianling = nianling;
    }

    public String getHuji() {
        return TextUtils.isEmpty(huji) ? "" : huji;
    }

    public void setHuji(String huji) {
        this.huji = huji;
    }

    public String getShenfenzheng() {
        return TextUtils.isEmpty(shenfenzheng) ? "" : shenfenzheng;
    }

    public void setShenfenzheng(String shenfenzheng) {
        this.shenfenzheng = shenfenzheng;
    }

    public String getCzdz() {
        return TextUtils.isEmpty(czdz) ? "" : czdz;
    }

    public void setCzdz(String czdz) {
        this.czdz = czdz;
    }

    /**
     * Returned raw, so unlike the profile getters around it this can return null.
     */
    public String getGongzhong() {
        return gongzhong;
    }

    public void setGongzhong(String gongzhong) {
        this.gongzhong = gongzhong;
    }

    /**
     * Falls back to an empty string here, whereas Worker and ShoppingCartEntity fall back to "0"
     * for gongling and "面议" for xinzi.
     */
    public String getGongling() {
        return TextUtils.isEmpty(gongling) ? "" : gongling;
    }

    public void setGongling(String gongling) {
        this.gongling = gongling;
    }

    public String getXinzi() {
        return TextUtils.isEmpty(xinzi) ? "" : xinzi;
    }

    public void setXinzi(String xinzi) {
        this.xinzi = xinzi;
    }

    public String getJiabanxinzi() {
        return TextUtils.isEmpty(jiabanxinzi) ? "" : jiabanxinzi;
    }

    public void setJiabanxinzi(String jiabanxinzi) {
        this.jiabanxinzi = jiabanxinzi;
    }

    public String getGerenjianjie() {
        return TextUtils.isEmpty(gerenjianjie) ? "" : gerenjianjie;
    }

    public void setGerenjianjie(String gerenjianjie) {
        this.gerenjianjie = gerenjianjie;
    }

    /**
     * Falls back to "[]", which parses as an empty JSON array, rather than to an empty string when
     * xgzp is null or empty.
     */
    public String getXgzp() {
        return TextUtils.isEmpty(xgzp) ? "[]" : xgzp;
    }

    public void setXgzp(String xgzp) {
        this.xgzp = xgzp;
    }

    /**
     * spzs, mdzp, frsfz and yyzz are all returned raw and may be null.
     */
    public String getSpzs() {
        return spzs;
    }

    public void setSpzs(String spzs) {
        this.spzs = spzs;
    }

    public String getMdzp() {
        return mdzp;
    }

    public void setMdzp(String mdzp) {
        this.mdzp = mdzp;
    }

    public String getFrsfz() {
        return frsfz;
    }

    public void setFrsfz(String frsfz) {
        this.frsfz = frsfz;
    }

    public String getYyzz() {
        return yyzz;
    }

    public void setYyzz(String yyzz) {
        this.yyzz = yyzz;
    }

    public String getTuijianma() {
        return tuijianma;
    }

    public void setTuijianma(String tuijianma) {
        this.tuijianma = tuijianma;
    }

    public String getMianfeicishu() {
        return mianfeicishu;
    }

    public void setMianfeicishu(String mianfeicishu) {
        this.mianfeicishu = mianfeicishu;
    }

    public String getGxqdgz() {
        return gxqdgz;
    }

    public void setGxqdgz(String gxqdgz) {
        this.gxqdgz = gxqdgz;
    }

    /**
     * Returned raw with no fallback, so an unset status reads as null.
     */
    public String getGrzt() {
        return grzt;
    }

    public void setGrzt(String grzt) {
        this.grzt = grzt;
    }

    public String getFuwucishu() {
        return fuwucishu;
    }

    public void setFuwucishu(String fuwucishu) {
        this.fuwucishu = fuwucishu;
    }

    /**
     * Both coordinates are kept and returned as strings; this class never parses them, so a
     * non-numeric value passes through unchanged.
     */
    public String getDqwz_lng() {
        return dqwz_lng;
    }

    public void setDqwz_lng(String dqwz_lng) {
        this.dqwz_lng = dqwz_lng;
    }

    public String getDqwz_lat() {
        return dqwz_lat;
    }

    public void setDqwz_lat(String dqwz_lat) {
        this.dqwz_lat = dqwz_lat;
    }

    public int getTableid() {
        return tableid;
    }

    public void setTableid(int tableid) {
        this.tableid = tableid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getLevelstars() {
        return levelstars;
    }

    public void setLevelstars(String levelstars) {
        this.levelstars = levelstars;
    }

    public String getAllowspace() {
        return allowspace;
    }

    public void setAllowspace(String allowspace) {
        this.allowspace = allowspace;
    }

    public String getSpacedomain() {
        return spacedomain;
    }

    public void setSpacedomain(String spacedomain) {
        this.spacedomain = spacedomain;
    }

    public int getBang() {
        return bang;
    }

    public void setBang(int bang) {
        this.bang = bang;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getGz() {
        return gz;
    }

    public void setGz(String gz) {
        this.gz = gz;
    }

    /**
     * equals runs on the true code's string form, so a null qhzt yields the false code rather than
     * an exception; no value other than the true code is ever returned as stored.
     */
    public String getQhzt() {
        return String.valueOf(Constant.SEEKING_GOODS_STATUS_TRUE).equals(qhzt) ? qhzt : String.valueOf(Constant.SEEKING_GOODS_STATUS_FALSE);
    }

    public void setQhzt(String qhzt) {
        this.qhzt = qhzt;
    }

    public String getCshy() {
        return cshy;
    }

    public void setCshy(String cshy) {
        this.cshy = cshy;
    }

    /**
     * User keeps the field names gzcs and qu, which Worker and ShoppingCartEntity bind to their
     * city and county fields through SerializedName.
     */
    public String getGzcs() {
        return TextUtils.isEmpty(gzcs) ? "" : gzcs;
    }

    public void setGzcs(String gzcs) {
        this.gzcs = gzcs;
    }

    public String getQu() {
        return TextUtils.isEmpty(qu) ? "" : qu;
    }

    public void setQu(String qu) {
        this.qu = qu;
    }

    public String getShipintupian() {
        return TextUtils.isEmpty(shipintupian) ? "" : shipintupian;
    }

    public void setShipintupian(String shipintupian) {
        this.shipintupian = shipintupian;
    }

    /**
     * With this fallback, isOpenAutoLocation returns true until ssdw is set to some other
     * non-empty value.
     */
    public String getSsdw() {
        return TextUtils.isEmpty(ssdw) ? Constant.LOCATION_STATS_AUTO_OPEN : ssdw;
    }

    public void setSsdw(String ssdw) {
        this.ssdw = ssdw;
    }

    /**
     * Reading through getSsdw is what makes null and empty count as open; comparing the raw field
     * would return false for them.
     */
    public boolean isOpenAutoLocation() {
        return Constant.LOCATION_STATS_AUTO_OPEN.equals(getSsdw());
    }
}
