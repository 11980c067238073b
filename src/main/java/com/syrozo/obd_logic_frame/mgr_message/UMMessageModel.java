/*
 * Maps one stored push message to a row of a LiteOrm table through annotations, with plain getters
 * and setters for each field. OLMgrPushMessage fills an instance in saveMessage and queries rows
 * by the column names msgId, mMsgType, tourId and mMsgTime, so those @Column values must stay in
 * step with the query strings there. The integer id is assigned by LiteOrm's auto-increment on
 * save.
 */
package com.syrozo.obd_logic_frame.mgr_message;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("message_UMeng")
public class UMMessageModel {

    // 用户标识
    @Column("msgUserName")
    @Default("null")
    private String msgUserName;

    // 主键ID
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("id")
    private int id;

    /**
     * The server's message id, used as the duplicate check key. A message pushed through Umeng
     * keeps Umeng's message id here, by which a tap on its notification finds it.
     */
    @Column("msgId")
    private String msgId;


    /**
     * saveMessage fills this from MessageModel.id and reads it back just before the duplicate
     * count.
     */
    public String getMsgId() {
        return  msgId;
    }

    public void setMsgId( String msgId) {
        this.msgId = msgId;
    }

    // 消息标题
    @Column("msgTittle")
    private String msgTittle;

    // 消息内容
    @Column("msgDetail")
    private String msgDetail;

    // 消息时间
    @Column("mMsgTime")
    public long mMsgTime;

    // 消息是否已读
    @Column("msgStatus")
    private int msgStatus = 0;

    // 消息类型
    @Column("mMsgType")
    private int mMsgType = 0;

    // 消息地址
    @Column("mMsgUrl")
    private String mMsgUrl = "";

    // 基本信息
    @Column("uuid")
    private String uuid = "";
    /**
     * Matched together with mMsgType by getObjCountByTourId and delObjCountByTourId; saveMessage
     * never sets it, so it stays "" unless another caller does.
     */
    @Column("tourId")
    private String tourId = "";
    /**
     * title and desc are filled only for download types 3 to 6, with the same extra values that go
     * into msgTittle and msgDetail.
     */
    @Column("title")
    private String title = "";
    @Column("desc")
    private String desc = "";
    @Column("vehicleType")
    private String vehicleType = "";
    @Column("version")
    private String version = "";
    @Column("attr")
    private String attr = "";
    /**
     * Set only when extra holds a non-empty picUrl; otherwise it stays "".
     */
    @Column("mPicUrl")
    private String mPicUrl = "";
    /**
     * saveMessage does not write picfile, so it holds "" until setPicfile is called.
     */
    @Column("picfile")
    private String picfile = "";

    public String getPicfile() {
        return picfile;
    }

    public void setPicfile(String picfile) {
        this.picfile = picfile;
    }

    /**
     * Stored as text exactly as it appears in the extra map, without parsing.
     */
    @Column("downloadCount")
    private String downloadCount = "";
    /**
     * Equals mMsgType (3 to 6) for download messages and stays 0 for every other type saveMessage
     * stores.
     */
    @Column("unitType")
    private int unitType = 0;
    @Column("publisher")
    private String publisher = "";

    /**
     * Holds DetailModel.target; the MessageType_ constants in OLMgrPushMessage give the values,
     * and types 2 and 10 are subject to the 30-day age rule on save.
     */
    public int getmMsgType() {
        return mMsgType;
    }

    public void setmMsgType(int mMsgType) {
        this.mMsgType = mMsgType;
    }

    public String getTourId() {
        return tourId;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }


    public String getmPicUrl() {
        return mPicUrl;
    }

    public void setmPicUrl(String mPicUrl ) {
        this.mPicUrl = mPicUrl;
    }

    public String getmMsgUrl() {
        return mMsgUrl;
    }

    public void setmMsgUrl(String mMsgUrl ) {
        this.mMsgUrl = mMsgUrl;
    }

    /**
     * Defaults to 0; saveMessage sets StaticUtil.MESSAGE_UNREAD on each new row.
     */
    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid ) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title ) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc ) {
        this.desc = desc;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType ) {
        this.vehicleType = vehicleType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version ) {
        this.version = version;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr ) {
        this.attr = attr;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount ) {
        this.downloadCount = downloadCount;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher ) {
        this.publisher = publisher;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    /**
     * Epoch milliseconds parsed from create_time; the field is also public, and saveMessage reads
     * it directly for the age check.
     */
    public long getmMsgTime() {
        return mMsgTime;
    }

    public void setmMsgTime(long mMsgTime) {
        this.mMsgTime = mMsgTime;
    }

    public String getMsgTittle() {
        return msgTittle;
    }

    public void setMsgTittle( String msgTittle ) {
        this.msgTittle = msgTittle;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail( String msgDetail ) {
        this.msgDetail = msgDetail;
    }

    /**
     * Backed by the msgUserName column; filled only when an account is logged in at save time.
     */
    public String getUserName() {
        return msgUserName;
    }

    public void setUserName(String userName ) {
        this.msgUserName = userName;
    }

    // 消息自身类型
    @Column("self_type")
    private int self_type = 0;

    // 消息关联类型
    @Column("relation_type")
    private int relation_type = 0;

    // 消息功能类型
    @Column("option_type")
    private int option_type = 0;

    // 消息对象
    @Column("obj")
    private String obj = "";

    // 消息关联对象
    @Column("relation_obj")
    private String relation_obj = "";

    /**
     * self_type, relation_type and option_type hold the integer part of the matching extra values:
     * all three are set for background messages, only option_type for scheme messages, and they
     * stay 0 otherwise.
     */
    public int getSelf_type() {
        return self_type;
    }

    public void setSelf_type(int self_type ) {
        this.self_type = self_type;
    }

    public int getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(int relation_type ) {
        this.relation_type = relation_type;
    }

    public int getOption_type() {
        return option_type;
    }

    public void setOption_type(int option_type ) {
        this.option_type = option_type;
    }

    public String getObj() {
        return obj;
    }

    /**
     * obj and relation_obj are copied verbatim from extra and become null when the key is absent.
     */
    public void setObj(String obj ) {
        this.obj = obj;
    }

    public String getRelation_obj() {
        return relation_obj;
    }

    public void setRelation_obj(String relation_obj ) {
        this.relation_obj = relation_obj;
    }

}
