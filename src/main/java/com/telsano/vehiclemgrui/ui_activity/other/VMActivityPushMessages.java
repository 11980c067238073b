/*
 * Shows the current account's push messages and lets the user open one, delete one, or mark them
 * all read. onCreate loads the messages from the LiteOrm store, newest mMsgTime first, leaving out
 * deleted ones. PushMsgAdapter reads rows through getMsgList, and a recycled ViewHolder binds each
 * row: type 0 builds a comment or like summary from the message's JSON, while other types show the
 * stored title and detail. A missing picture is fetched by a DownloadPicThread, which reports
 * through MyMsgHandler to doPicDownloaded; that method stores the file path and rebinds the list.
 * open marks a message read, then starts a screen chosen by message type, and for type 0 also by
 * option type and self type.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedAnswer;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedCarService;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagSensorData;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagUnitYear;
import com.telsano.vehiclemgrui.ui_activity.vi.VMMeterBoardRender;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityBatteryCheck;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivitySettingMaintenance;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityThrottleCheck;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_message.OLMgrPushMessage;
import com.syrozo.obd_logic_frame.mgr_message.UMMessageModel;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityPushMessages extends BaseActivity {
    /**
     * Extra key that open sets to true when it starts a question or answer detail screen from a
     * message.
     */
    public static final String ISMASSAGE = "IsMassage";
    private ListView mListView;
    private ControlTitleView mNaviBar;
    private LayoutInflater mInflater;
    private PushMsgAdapter mAdapter;
    private OLMgrPushMessage mMgrPushMsg;
    private List<UMMessageModel> mMsgList;
    /**
     * Keyed by message id. getBitmap adds an entry just before starting a download, and only ever
     * adds, so each id is fetched at most once per activity instance. doPicDownloaded uses the
     * entry to find the model that gets the new file path.
     */
    Map<Integer, UMMessageModel> mWorkDownloadPicMap = new HashMap<Integer, UMMessageModel>();

    /**
     * Made in onCreate on the main thread. DownloadPicThread posts its results through it, so
     * doPicDownloaded runs on the UI thread.
     */
    private MyMsgHandler mMsgHandler;

    /**
     * Last render path that open built for a resource message. Both picture branches of open and
     * getFilePath read it.
     */
    private String filePath;

    /**
     * Returns the decoded local picture, or null. It decodes picfile if that file exists. If not,
     * and the message has a non-empty URL with no download already logged for its id, it starts a
     * download into a new random file under the push-message work path. Example: message 7 has a
     * URL and no file. The first bind returns null and starts a thread; a second bind before the
     * download ends also returns null and starts nothing.
     */
    private Bitmap getBitmap(UMMessageModel um)
    {
        Bitmap bmp = null;
        // Any failure, such as a null picfile making the File constructor throw or an unreadable
        // file, is swallowed here, so control drops to the download branch with bmp still null.
        try
        {
            File txFile = new File(um.getPicfile());
            if ( txFile.exists() )
            {//存在就加载本地
                bmp = BitmapFactory.decodeFile(um.getPicfile());
            }
        }
        catch (Exception e)
        {
        }
        if ( bmp == null )
        {
            if ( (um.getmPicUrl() != null) && (um.getmPicUrl().length() > 0) )
            {
                UMMessageModel _inmapmodel = mWorkDownloadPicMap.get(um.getId());
                if ( _inmapmodel == null )
                {
                    // A random UUID name gives each download its own file. The name only becomes
                    // known to the model once doPicDownloaded stores it.
                    String _localfullpath = mMgrPushMsg.getPicWorkPath()+"/"+ UUID.randomUUID().toString();
                    // The entry is made before the thread starts, so a rebind that happens during
                    // the download finds it and does not start a second thread.
                    mWorkDownloadPicMap.put(um.getId(),um);
                    new DownloadPicThread(um.getmPicUrl(), _localfullpath,um.getId()).start();
                }
            }
        }
        return  bmp;
    }

    /**
     * Marks the message read and saves it before navigating, so the read flag is already stored
     * when onResume refreshes the list. It then fills the Intent according to mMsgType and starts
     * it with FLAG_ACTIVITY_NEW_TASK.
     */
    private void open(UMMessageModel um) {
        um.setMsgStatus(StaticUtil.MESSAGE_READ);
        OLMgrPushMessage.mLiteOrm.update(um);


        // Message types: 1 and 7 are text detail; 0 is social or resource messages parsed from
        // JSON; 2 is a web ad; 3 to 6 open unit detail from the model's own fields; 8 to 15 open
        // feature screens and most of these log a click event first.
        int mType = um.getmMsgType();
        Intent intent = new Intent();
        switch (mType) {
            case 1:
            case 7:
                // The picture URL and file go along only when the URL is non-empty, the same test
                // the list row uses to decide whether to show an image.
                intent.setClass(getApplicationContext(), VMActivityPushMessageDetail.class);
                intent.putExtra("msgType", mType);
                intent.putExtra("msgTittle", um.getMsgTittle());

                intent.putExtra("msgDetail", um.getMsgDetail());
                intent.putExtra("msgTime", um.mMsgTime);

                if ((um.getmPicUrl() != null) && (!um.getmPicUrl().equals("")))
                {
                    intent.putExtra("picUrl",um.getmPicUrl());
                    intent.putExtra("picfile", um.getPicfile());
                }
                break;
            case 0:
            {
                // Under type 0, option type 0 is a comment, 4 a like and 10 a link. The self type
                // then picks the kind of resource: 4 is a question, 0 a VI unit, 2 a diagnosis, 3
                // a warning. A pair that matches nothing leaves the intent without a target.
                int nOptionStype=um.getOption_type();
                int nSelfStype=um.getSelf_type();
                if(nOptionStype==0)
                {
                    if(nSelfStype==4)//问答
                    {
                        try {
                            // obj carries the question and relation_obj carries the reply. If
                            // either fails to parse, the catch leaves the intent without a target
                            // class.
                            JSONObject jsonObj = new JSONObject(um.getObj());
                            JSONObject jsonObjPt = new JSONObject(um.getRelation_obj());
                            // Ids and type are stored as strings and parsed. Example: obj
                            // {"type":"3","id":"12"} with relation {"id":"40"} opens
                            // VMActivityDiagDetailedAnswer with query id 12 and answer id 40. Any
                            // other type opens the car-service screen.
                            if((Integer.parseInt((String)jsonObj.get("type")))==3)
                            {
                                intent.setClass(this, VMActivityDiagDetailedAnswer.class);
                            }
                            else
                            {
                                intent.setClass(this, VMActivityDiagDetailedCarService.class);
                            }
                            intent.putExtra(ISMASSAGE,true);
                            intent.putExtra("QuestionQueryItemID", Integer.parseInt((String)jsonObj.get("id")));
                            intent.putExtra("QuestionAnswerItemID", Integer.parseInt((String)jsonObjPt.get("id")));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(nSelfStype==0)//资源消息
                    {
                        try {
                            // Builds a VI unit index from the short JSON keys t, d, vt, vn, pid,
                            // pvn and ds. attr is fixed at 2, and both owner fields take the saved
                            // username.
                            JSONObject jsonObj = new JSONObject(um.getObj());
                            OLVIUnitIdxInfo ivi = new OLVIUnitIdxInfo();
                            ivi.uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(((String)jsonObj.get("id")));
                            ivi.title =(String)jsonObj.get("t");
                            ivi.desc = (String)jsonObj.get("d");
                            ivi.vehicleType = (Integer)jsonObj.get("vt");
                            ivi.version = (Integer)jsonObj.get("vn");
                            ivi.parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String)jsonObj.get("pid"));
                            ivi.parentVersion =(Integer)jsonObj.get("pvn");
                            ivi.attr=2;
                            ivi.downloadCnt =(Integer)jsonObj.get("ds");

                            ivi.ownerName = StaticTools.getUsername(this);
                            ivi.ownerLoginName = StaticTools.getUsername(this);

                            //查找文件，下载图像。
                            filePath = StaticUtil.GetWorkPath(this) + "/MyViUnitPic";
                            File f = new File(filePath);

                            // mkdir creates only this one directory level, so the work path must
                            // already exist for the picture folder to be made.
                            if (!f.exists())
                                f.mkdir();

                            // The file is named after the unit uuid, so opening the same unit
                            // again renders to the same png and overwrites it.
                            filePath += "/" + OLMgrCtrl.GetCtrl().GetUuidToString(ivi.uuid) + ".png";

                            // filePath is a field, so the callback uses a copy taken here. Another
                            // open() before this download finishes does not change where this
                            // render goes.
                            final String unitPicPath = filePath;
                            // A result of 0 means success. On success the first skin (index 0) is
                            // rendered to the png and ivi is refreshed from the manager.
                            // EndDownloadUnit runs on every result, which pairs it with this
                            // BeginDownloadUnit.
                            OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadUnit(ivi.uuid, new IOLSearchDelegate() {
                                @Override
                                public void OnSearchFinished(int retValue) {

                                    if (retValue == 0) {
                                        OLVISkinIdxInfo skinIdxInfo = new OLVISkinIdxInfo();
                                        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, skinIdxInfo);

                                        OLVISkinInfo skinInfo = new OLVISkinInfo();
                                        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(skinIdxInfo.uuid, skinInfo);

                                        VMMeterBoardRender meterBoard = new VMMeterBoardRender(VMActivityPushMessages.this);
                                        meterBoard.renderToFile(ivi.uuid, skinInfo, unitPicPath);

                                        OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
                                        mgrVI.GetUnitIdxInfo(ivi.uuid, ivi);
                                    }

                                    OLMgrCtrl.GetCtrl().mMgrVI.EndDownloadUnit();
                                }

                                @Override
                                public void OnSearchPicUpdate(int index, boolean isSample) {
                                }
                            });

                            // The intent is filled right after BeginDownloadUnit returns, so the
                            // detail screen gets this path whether or not the render has written
                            // the file yet.
                            ivi.samplePicFilePath = filePath;
                            intent.setClass(this, VMActivitySearchUnitDetail.class);
                            intent.putExtra("ReqParamUnit", ivi);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(nSelfStype==2)//2表示 诊断统计分析
                    {
                        try {
                            JSONObject jsonObj = new JSONObject(um.getObj());
                            // A diagnosis unit uses the same JSON keys as the VI branch, but sets
                            // no attr and no picture path.
                            OLDiagUnitIdxInfo uidx=new OLDiagUnitIdxInfo();
                            uidx.uuid=OLMgrCtrl.GetCtrl().GetUuidFromString((String)jsonObj.get("id"));
                            uidx.title=(String)jsonObj.get("t");
                            uidx.desc=(String)jsonObj.get("d");
                            uidx.vehicleType=(Integer)jsonObj.get("vt");
                            uidx.version=(Integer)jsonObj.get("vn");
                            uidx.parentUuid=OLMgrCtrl.GetCtrl().GetUuidFromString((String)jsonObj.get("pid"));
                            uidx.parentVersion=(Integer)jsonObj.get("pvn");
                            uidx.downloadCnt=(Integer)jsonObj.get("ds");

                            uidx.ownerName = StaticTools.getUsername(this);

                            intent.setClass(this, VMActivitySearchUnitDetail.class);
                            intent.putExtra("ReqParamUnit",uidx);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(nSelfStype==3)//3表示 诊断警告信息
                    {
                        try {
                            JSONObject jsonObj = new JSONObject(um.getObj());
                            // A warning unit is filled exactly like the diagnosis unit, from the
                            // same keys.
                            OLWarnUnitIdxInfo uidx=new OLWarnUnitIdxInfo();
                            uidx.uuid=OLMgrCtrl.GetCtrl().GetUuidFromString((String)jsonObj.get("id"));
                            uidx.title=(String)jsonObj.get("t");
                            uidx.desc=(String)jsonObj.get("d");
                            uidx.vehicleType=(Integer)jsonObj.get("vt");
                            uidx.version=(Integer)jsonObj.get("vn");
                            uidx.parentUuid=OLMgrCtrl.GetCtrl().GetUuidFromString((String)jsonObj.get("pid"));
                            uidx.parentVersion=(Integer)jsonObj.get("pvn");
                            uidx.downloadCnt=(Integer)jsonObj.get("ds");

                            uidx.ownerName = StaticTools.getUsername(this);

                            intent.setClass(this, VMActivitySearchUnitDetail.class);
                            intent.putExtra("ReqParamUnit",uidx);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(nOptionStype==4)//点赞消息
                {
                    if(nSelfStype==0)//点赞车机和仪表
                    {
                        try {
                            JSONObject jsonObj = new JSONObject(um.getObj());
                            // A like on a VI unit opens the same detail screen as a comment on
                            // one, including the first-skin render to a uuid-named png.
                            OLVIUnitIdxInfo ivi = new OLVIUnitIdxInfo();
                            ivi.uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(((String)jsonObj.get("id")));
                            ivi.title =(String)jsonObj.get("t");
                            ivi.desc = (String)jsonObj.get("d");
                            ivi.vehicleType = (Integer)jsonObj.get("vt");
                            ivi.version = (Integer)jsonObj.get("vn");
                            ivi.parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String)jsonObj.get("pid"));
                            ivi.parentVersion =(Integer)jsonObj.get("pvn");
                            ivi.attr=2;
                            ivi.downloadCnt =(Integer)jsonObj.get("ds");

                            ivi.ownerName = StaticTools.getUsername(this);

                            //查找文件，下载图像。
                            filePath = StaticUtil.GetWorkPath(this) + "/MyViUnitPic";
                            File f = new File(filePath);

                            if (!f.exists())
                                f.mkdir();

                            filePath += "/" + OLMgrCtrl.GetCtrl().GetUuidToString(ivi.uuid) + ".png";

                            // Same begin/end pairing as in the comment branch. This callback
                            // renders the skin but does not refresh ivi afterwards.
                            OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadUnit(ivi.uuid, new IOLSearchDelegate() {
                                @Override
                                public void OnSearchFinished(int retValue) {

                                    if (retValue == 0) {
                                        OLVISkinIdxInfo skinIdxInfo = new OLVISkinIdxInfo();
                                        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, skinIdxInfo);

                                        OLVISkinInfo skinInfo = new OLVISkinInfo();
                                        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(skinIdxInfo.uuid, skinInfo);

                                        VMMeterBoardRender meterBoard = new VMMeterBoardRender(VMActivityPushMessages.this);
                                        meterBoard.renderToFile(ivi.uuid, skinInfo, filePath);
                                    }

                                    OLMgrCtrl.GetCtrl().mMgrVI.EndDownloadUnit();
                                }

                                @Override
                                public void OnSearchPicUpdate(int index, boolean isSample) {
                                }
                            });

                            ivi.samplePicFilePath = filePath;
                            intent.setClass(this, VMActivitySearchUnitDetail.class);
                            intent.putExtra("ReqParamUnit", ivi);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(nSelfStype==2)//点赞诊断
                    {
                        try {
                            JSONObject jsonObj = new JSONObject(um.getObj());
                            // A like on a diagnosis is built like the comment case: the unit index
                            // from JSON, then the search detail screen.
                            OLDiagUnitIdxInfo uidx=new OLDiagUnitIdxInfo();
                            uidx.uuid=OLMgrCtrl.GetCtrl().GetUuidFromString((String)jsonObj.get("id"));
                            uidx.title=(String)jsonObj.get("t");
                            uidx.desc=(String)jsonObj.get("d");
                            uidx.vehicleType=(Integer)jsonObj.get("vt");
                            uidx.version=(Integer)jsonObj.get("vn");
                            uidx.parentUuid=OLMgrCtrl.GetCtrl().GetUuidFromString((String)jsonObj.get("pid"));
                            uidx.parentVersion=(Integer)jsonObj.get("pvn");
                            uidx.downloadCnt=(Integer)jsonObj.get("ds");


                            uidx.ownerName = StaticTools.getUsername(this);
                            intent.setClass(this, VMActivitySearchUnitDetail.class);
                            intent.putExtra("ReqParamUnit",uidx);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    else if(nSelfStype==3)//点赞警告
                    {
                        try {
                            JSONObject jsonObj = new JSONObject(um.getObj());
                            // A like on a warning matches the warning comment case.
                            OLWarnUnitIdxInfo uidx=new OLWarnUnitIdxInfo();
                            uidx.uuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) jsonObj.get("id"));
                            uidx.title = (String) jsonObj.get("t");
                            uidx.desc = (String) jsonObj.get("d");
                            uidx.vehicleType = (Integer) jsonObj.get("vt");
                            uidx.version = (Integer) jsonObj.get("vn");
                            uidx.parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) jsonObj.get("pid"));
                            uidx.parentVersion = (Integer) jsonObj.get("pvn");
                            uidx.downloadCnt = (Integer) jsonObj.get("ds");


                            uidx.ownerName = StaticTools.getUsername(this);
                            intent.setClass(this, VMActivitySearchUnitDetail.class);
                            intent.putExtra("ReqParamUnit", uidx);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(nOptionStype==10)
                {
                    // Option type 10 throws away the Intent built so far and uses a view intent
                    // for the message URL.
                    Uri uri = Uri.parse(um.getmMsgUrl());
                    intent = new Intent(Intent.ACTION_VIEW,uri);
                }
            }
            break;
            case 2:
            {
                // Type 2 passes the message URL to the ad screen under the key "url".
                intent.setClass(getApplicationContext(), VMActivityMgrAdv.class);
                intent.putExtra("url", um.getmMsgUrl());
            }
            break;
            case 3:
            case 4:
            case 5:
            case 6:
            {
                // Types 3 to 6 use the model's flat fields instead of JSON. The unit type goes
                // under "mType", and the picture extras are added only when the URL is non-empty.
                intent.setClass(getApplicationContext(), VMActivitySearchUnitDetail.class);
                intent.putExtra("uuid",um.getUuid());
                intent.putExtra("title",um.getTitle());
                intent.putExtra("desc",um.getDesc());
                intent.putExtra("vehicleType",um.getVehicleType());
                intent.putExtra("version",um.getVersion());

                intent.putExtra("attr",um.getAttr());
                intent.putExtra("mType", um.getUnitType());
                if ((um.getmPicUrl() != null) && (!um.getmPicUrl().equals("")))
                {
                    intent.putExtra("picUrl",um.getmPicUrl());
                    intent.putExtra("picfile", um.getPicfile());
                }

            }break;
            case 8:{
                // The click event is logged before the screen opens. The fixed uuid string is
                // turned into a uuid by the controller, and ReqParamNeedBeginRange asks the year
                // screen for a begin range.
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "message_into_year");

                intent.setClass(getApplicationContext(),VMActivityDiagUnitYear.class);
                intent.putExtra("ReqParamUnitUuid", OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"));
                intent.putExtra("ReqParamNeedBeginRange", true);
            }break;
            case 9:
            {
                // The sensor-data screen needs no extras; only the click event is logged.
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "message_into_special_sensor");
                intent.setClass(getApplicationContext(), VMActivityDiagSensorData.class);
            }break;
            case 10:
            {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("promotion","message_into_promotion");

                // As with option type 10, a fresh view intent replaces the Intent, so the flag set
                // below applies to it.
                Uri uri = Uri.parse(um.getmMsgUrl());
                intent = new Intent(Intent.ACTION_VIEW,uri);
            }break;

            case 11:
            {
                // Types 11 and 13 open the same throttle screen and differ only in the logged
                // event label; 12 and 14 do the same for the battery screen.
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "message_into_throttle_overproof");

                intent.setClass(getApplicationContext(), VMActivityThrottleCheck.class);
            }
            break;
            case 12:
            {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "message_into_battery_overproof");

                intent.setClass(getApplicationContext(), VMActivityBatteryCheck.class);
            }
            break;
            case 13:
            {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "message_into_throttle_period");

                intent.setClass(getApplicationContext(), VMActivityThrottleCheck.class);
            }
            break;
            case 14:
            {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "message_into_battery_period");

                intent.setClass(getApplicationContext(), VMActivityBatteryCheck.class);
            }
            break;
            case 15:
            {
                // Type 15 opens maintenance settings with no event and no extras.
                intent.setClass(getApplicationContext(),VMActivitySettingMaintenance.class);
            }
            break;
            default:
                break;
        }

        try {
            // The flag is set on whichever Intent was built, including the view intents from types
            // 10 and option 10.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//需要显示指定此标志
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // ActivityNotFoundException is caught here, so a message with no matching handler
            // leaves the list open.
            String text = "未找到类" + e.getMessage();
        }

    }

    /**
     * Runs on the UI thread through MyMsgHandler. It finds the model logged for msgId, stores the
     * downloaded file path, saves it, and rebinds rows so that getBitmap now decodes that file. An
     * id with no entry is ignored.
     */
    public void doPicDownloaded(int msgId,String filePath)
    {
        UMMessageModel um = mWorkDownloadPicMap.get(msgId);
        if ( um != null )
        {
            um.setPicfile(filePath);
            OLMgrPushMessage.mLiteOrm.update(um);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item id 0 is the only entry, "删除", added by the context-menu listener in onCreate.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        if (item.getItemId() == 0) {
            // menuInfo.position is a list position. It indexes mMsgList directly because the
            // adapter reads rows from this same list.
            UMMessageModel um = mMsgList.get(menuInfo.position);
            // Deleting is a status change that is saved, not a row removal. The queries leave out
            // MESSAGE_Del, so the message disappears from later loads.
            um.setMsgStatus(StaticUtil.MESSAGE_Del);
            OLMgrPushMessage.mLiteOrm.update(um);
            mMsgList.remove(menuInfo.position);

            // This reload sorts by mMsgTime, as onCreate does, so the row order stays the same
            // after a delete.
            QueryBuilder query = new QueryBuilder(UMMessageModel.class)
                    .appendOrderDescBy("mMsgTime")
                    .where("msgStatus != ?", StaticUtil.MESSAGE_Del)//不显示已删除的
                    .whereAnd("msgUserName LIKE ?", OLMgrCtrl.GetCtrl().GetCurAccount());
            // Reassigning the field is enough for the adapter, because getItem and getCount read
            // the list through getMsgList on every call.
            mMsgList = OLMgrPushMessage.mLiteOrm.query(query);

            mAdapter.notifyDataSetChanged();
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mInflater and mMsgList are set before the adapter is attached, because binding rows
        // needs both. Rows bind during layout after onCreate returns, so mMsgHandler also exists
        // before any download can post to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmsg_list);

        mInflater = LayoutInflater.from(this);
        mMgrPushMsg = OLMgrCtrl.GetCtrl().mMgrPushMessage;
        // LIKE with the account name as the pattern matches that name, with no wildcard characters
        // in it. SQLite LIKE ignores ASCII case, so names that differ only in case also match.
        QueryBuilder query = new QueryBuilder(UMMessageModel.class)
                .appendOrderDescBy("mMsgTime") // 按发布时间降序
                .where("msgStatus != ?", StaticUtil.MESSAGE_Del)//不显示已删除的
                .whereAnd("msgUserName LIKE ?", OLMgrCtrl.GetCtrl().GetCurAccount());
        mMsgList =OLMgrPushMessage.mLiteOrm.query(query);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button offers to mark every loaded message read, after a confirm dialog.
        mNaviBar.setBtnREnable(true);
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(VMActivityPushMessages.this);
                alertDialog.setTitle(R.string.app_name);
                alertDialog.setMessage(R.string.mesageAllRead);
                alertDialog.setIcon(R.drawable.icon);
                alertDialog
                        .setPositiveButton(getResources().getString(R.string.btn_sure),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Each loaded message is saved one by one. The rebind
                                        // afterwards hides every unread flag.
                                        for (int i = 0; i < mMsgList.size(); i++) {
                                            UMMessageModel um = mMsgList.get(i);
                                            um.setMsgStatus(StaticUtil.MESSAGE_READ);
                                            OLMgrPushMessage.mLiteOrm.update(um);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        dialog.cancel();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.btn_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog pautoDialog = alertDialog.create();
                pautoDialog.show();
            }
        });
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new PushMsgAdapter();
        mListView.setAdapter(mAdapter);
        mMsgHandler = new MyMsgHandler(this);

        // Long-pressing a row opens a menu with a single delete item whose id is 0.
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // 添加菜单项
                menu.add(0, 0, 0, "删除");
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click when the list is empty. position then indexes the same
                // list the adapter shows.
                if (getMsgList(VMActivityPushMessages.this) == null || getMsgList(VMActivityPushMessages.this).size() <= 0) {
                    return;
                }
                UMMessageModel um = (UMMessageModel) getMsgList(VMActivityPushMessages.this).get(position);
                VMActivityPushMessages.this.open(um);// 打开消息页面
            }
        });

        // An empty result shows a long toast and the empty list stays open.
        if(mMsgList.size()==0){
            StaticTools.ShowToast(getString(R.string.no_msg), Toast.LENGTH_LONG);
        }
    }

    /**
     * Caches one row's views. It also keeps the title and content strings that putMessageTittle
     * produces for type-0 rows.
     */
    public class ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView readFlagView;
        public ImageView imageView;
        public TextView detailView;
        public TextView goDetailView;
        //需要设置的文本
        public String title = "";
        /**
         * title and content outlive a single bind. putMessageTittle sets content only when its
         * pieces are non-empty, and sets title only when parsing succeeds. In other cases they
         * stay empty, because putMessageTittle clears both first.
         */
        public String content = "";

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.pushMsgTittle);
            dateView = (TextView) view.findViewById(R.id.pushMsgDate);
            readFlagView = (TextView) view.findViewById(R.id.isread);
            imageView = (ImageView) view.findViewById(R.id.pushMsgImage);
            detailView = (TextView) view.findViewById(R.id.pushMsgDetail);
            goDetailView = (TextView) view.findViewById(R.id.goMsgDetail);
            // Tagging the row lets getView get this holder back from a recycled convertView.
            view.setTag(this);
        }

        //判断登录名是否和自己相同
        public boolean isMyResource(String resource)
        {
            if((OLMgrCtrl.GetCtrl()!=null)&&(resource!=null))
            {
                if((resource).equals(OLMgrCtrl.GetCtrl().GetCurAccount()))
                    return true;
                else
                    return false;
            }
            else
            {
                String strOAuthName = StaticTools.GetUsername(VMActivityPushMessages.this);
                if((strOAuthName==null)||(strOAuthName.equals("")))
                    return false;

                if((resource).equals(StaticTools.GetUsername(VMActivityPushMessages.this)))
                    return true;
                else
                    return false;
            }
        }
        //组合内容信息
        public void putMessageTittle(UMMessageModel messageModel)
        {
            // These defaults stand when no option/self branch matches, so the title falls back to
            // the "about" question string.
            String  tip_res = getResources().getString(R.string.UMeng_Answer_the_questions_about);
            String  tip_text = getResources().getString(R.string.UMeng_Answer_the_questions_Text);
            this.title = "";
            this.content = "";

            String strName = "";//昵称
            String strContent = "";//标题.
            String strPt = "";//评论.
            if ( messageModel != null )
            {
                try{
                    JSONObject jsonPt = new JSONObject(messageModel.getRelation_obj());
                    JSONObject jsonObj = new JSONObject(messageModel.getObj());
                    int nOptionStype=messageModel.getOption_type();
                    int nSelfStype=messageModel.getSelf_type();
                    if(nOptionStype==0)//评论
                    {
                        String strPointerName = "";
                        if(nSelfStype==4)//问答
                        {
                            strName = (String)jsonPt.get("owner_nickname");
                            strPointerName = (String)jsonPt.get("owner_logon_name");
                            strContent = (String)jsonObj.get("title");
                            strPt = (String)jsonPt.get("content");
                            // The question title changes when the answer's owner login name is the
                            // current user, so the user sees a reply to their own question.
                            tip_res = isMyResource(strPointerName)?getResources().getString(R.string.UMeng_Answer_the_questions):getResources().getString(R.string.UMeng_Answer_the_questions_about);
                            tip_text = getResources().getString(R.string.UMeng_Answer_the_questions_Text);
                        }
                        else  if(nSelfStype==0)//资源VI消息
                        {
                            strName = (String)jsonPt.get("pointer_nickname");
                            strPointerName = (String)jsonPt.get("pointer_name");
                            strPt = (String)jsonPt.get("comment");
                            strContent = (String)jsonObj.get("t");
                            tip_res = getResources().getString(R.string.massage_comments_Resource_VI);
                            tip_text = getResources().getString(R.string.massage_comments_Resource_VI_Text);
                        }
                        else  if(nSelfStype==3)//资源警告
                        {
                            strName = (String)jsonPt.get("pointer_nickname");
                            strPointerName = (String)jsonPt.get("pointer_name");
                            strPt = (String)jsonPt.get("comment");
                            strContent = (String)jsonObj.get("t");
                            tip_res = getResources().getString(R.string.massage_comments_Resource_warn);
                            tip_text = getResources().getString(R.string.massage_comments_Resource_Diag_Text);
                        }
                        else   if(nSelfStype==2)//资源诊断
                        {
                            strName = (String)jsonPt.get("pointer_nickname");
                            strPointerName = (String)jsonPt.get("pointer_name");
                            strPt = (String)jsonPt.get("comment");
                            strContent = (String)jsonObj.get("t");
                            tip_res = getResources().getString(R.string.massage_comments_Resource_diag);
                            tip_text = getResources().getString(R.string.massage_comments_Resource__Text);
                        }

                        // With no nickname, the login name is masked to its first and last
                        // characters. Example: "abcdef" becomes "a***f", and a one-character name
                        // "x" becomes "x***x".
                        if((strName==null)||(strName.equals("")))
                        {
                            if((strPointerName!=null)&&(!strPointerName.equals("")))
                                strName = strPointerName.substring(0, 1) + "***" + strPointerName.substring(strPointerName.length() - 1, strPointerName.length());
                            else
                                strName = "";
                        }
                        // content is formatted only when both the item title and the comment text
                        // are non-empty. Otherwise the row's detail line stays blank.
                        if((strContent!=null)&&(!strContent.equals(""))&&(strPt!=null)&&(!strPt.equals("")))
                            this.content = String.format(tip_text,strContent, strName, strPt);
                    }
                    else if(nOptionStype==4)//点赞
                    {
                        String strContentTemp = "";//标题.
                        // A like reads "t" as its title for self types 0, 2 and 3. Any other self
                        // type leaves strContentTemp empty, so no content is made.
                        if(nSelfStype==0)//资源VI消息
                        {
                            tip_res = getResources().getString(R.string.massage_like_Resource_VI);
                            tip_text = getResources().getString(R.string.massage_like_Resource_VI_Text);
                            strContentTemp = (String)jsonObj.get("t");
                        }
                        else
                        {
                            if(nSelfStype==2)//资源诊断
                            {
                                tip_res = getResources().getString(R.string.massage_like_Resource_diag);
                                tip_text = getResources().getString(R.string.massage_like_Resource_Diag_Text);
                                strContentTemp = (String)jsonObj.get("t");
                            }
                            else if(nSelfStype==3)//警告
                            {
                                tip_res = getResources().getString(R.string.massage_like_Resource_warn);
                                tip_text = getResources().getString(R.string.massage_like_Resource_wran_Text);
                                strContentTemp = (String)jsonObj.get("t");
                            }
                        }
                        // Likes always read the pointer_* keys whatever the self type, so a
                        // missing key throws and clears the result.
                        strName = (String)jsonPt.get("pointer_nickname");
                        String strPointerName = (String)jsonPt.get("pointer_name");

                        //对strName 特殊处理;
                        if((strName==null)||(strName.equals("")))
                        {
                            if((strPointerName!=null)&&(!strPointerName.equals("")))
                                strName = strPointerName.substring(0, 1) + "***" + strPointerName.substring(strPointerName.length() - 1, strPointerName.length());
                            else
                                strName = "";
                        }

                        if((strContentTemp!=null)&&(!strContentTemp.equals("")))
                            this.content = String.format(tip_text,strContentTemp, strName);
                    }

                    // The title is assigned only after all JSON reads succeed, so any failure
                    // leaves it empty.
                    this.title = tip_res;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Binds a type-0 row from the JSON summary. The unread dot uses INVISIBLE so it keeps its
         * space. The date uses the localized pattern, and the image is hidden whenever no bitmap
         * is available yet.
         */
        public void updateViewBackground(final UMMessageModel item) {
            putMessageTittle(item);
            titleView.setText(title);
            if (item.getMsgStatus() == StaticUtil.MESSAGE_UNREAD) {
                readFlagView.setVisibility(View.VISIBLE);
            } else {
                readFlagView.setVisibility(View.INVISIBLE);
            }
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.dr_search_record_push_res_data), StaticTools.getLocaleType(getApplicationContext()));
            String dateTime = sdf.format(new Date(item.mMsgTime));

            dateView.setText(dateTime);
            if ( (item.getmPicUrl() != null) && (!item.getmPicUrl().equals("")) )
            {
                imageView.setVisibility(View.VISIBLE);
                Bitmap bitmap = null;
                // A null here may mean a download has just started. doPicDownloaded later rebinds
                // the row, and the image then appears.
                bitmap =  loadBitmap(VMActivityPushMessages.this, item);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            else
            {
                imageView.setVisibility(View.GONE);
            }
            detailView.setText(content);
            // The listener is set again on each bind because holders are recycled; left alone, it
            // would open the message that last used this row.
            goDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item);
                }
            });
        }

        /**
         * Binds a row of any non-zero type from its stored title and detail. The action label
         * depends on type 8, 9, 11 or 12; all other types, 13 and 14 included, get the generic
         * label.
         */
        public void updateViewUM(final UMMessageModel item) {
            titleView.setText(item.getMsgTittle());
            //跳转页面.
            int type = item.getmMsgType();
            if(8==type)
            {
                goDetailView.setText(getResources().getString(R.string.UMeng_Answer_go_year));
            }
            else if(9==type)
            {
                goDetailView.setText(getResources().getString(R.string.UMeng_Answer_go_tour));
            }
            else if(11==type)
            {
                goDetailView.setText(getResources().getString(R.string.UMeng_Answer_go_tour_throttle));
            }
            else if(12==type)
            {
                goDetailView.setText(getResources().getString(R.string.UMeng_Answer_go_tour_battery));
            }
            else
            {
                goDetailView.setText(getResources().getString(R.string.GoMsgDetail));
            }


            if (item.getMsgStatus() == StaticUtil.MESSAGE_UNREAD) {
                readFlagView.setVisibility(View.VISIBLE);
            } else {
                readFlagView.setVisibility(View.INVISIBLE);
            }
            // Same date and picture handling as updateViewBackground, so both kinds of row look
            // alike apart from their text.
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.dr_search_record_push_res_data), StaticTools.getLocaleType(getApplicationContext()));
            String dateTime = sdf.format(new Date(item.mMsgTime));

            dateView.setText(dateTime);
            if ( (item.getmPicUrl() != null) && (!item.getmPicUrl().equals("")) )
            {
                imageView.setVisibility(View.VISIBLE);
                Bitmap bitmap = null;
                bitmap =  loadBitmap(VMActivityPushMessages.this, item);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            else
            {
                imageView.setVisibility(View.GONE);
            }
            detailView.setText(item.getMsgDetail());
            goDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item);
                }
            });
        }
    }

    /**
     * Has no list of its own. Every call goes through getMsgList, so the rows follow any
     * reassignment of mMsgList after a delete.
     */
    public class PushMsgAdapter extends BaseAdapter {
        //加载布局，并使用缓存技术。
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder = null;
            if (convertView == null) {
                // attachToRoot is false because the ListView adds the row itself.
                view = mInflater.inflate(R.layout.list_item_push_message, parent, false);
                holder = new ViewHolder(view);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            UMMessageModel msg = getItem(position);
            // Type 0 picks the JSON summary binding. Every other type uses the stored-text
            // binding.
            if ( msg.getmMsgType() == 0 )
            {
                holder.updateViewBackground(msg);
            }
            else
            {
                holder.updateViewUM(msg);
            }

            return view;
        }

        @Override
        public UMMessageModel getItem(int position) {
            return (UMMessageModel) getMsgList(VMActivityPushMessages.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across deletes.
            return position;
        }

        @Override
        public int getCount() {
            return getMsgList(VMActivityPushMessages.this).size();
        }
    }

    /**
     * Delivers download results on the thread that made it, which is the main thread. Messages
     * that arrive after the referent is cleared are dropped.
     */
    public class MyMsgHandler extends Handler {
        public WeakReference<VMActivityPushMessages> activityRef;

        public MyMsgHandler(VMActivityPushMessages activity) {
            activityRef = new WeakReference<VMActivityPushMessages>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VMActivityPushMessages activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);

            // what 1 is the only code it handles: obj carries the saved file path and arg1 the
            // message id, as DownloadPicThread fills them.
            if ( msg.what == 1 )
            {
                String filePath = (String)msg.obj;
                int msgId = msg.arg1;
                activity.doPicDownloaded(msgId,filePath);
            }
        }
    }

    /**
     * 下载图片
     **/
    public class DownloadPicThread extends Thread {
        public String url = null;
        public String filePath = null;
        public int picId;
        public DownloadPicThread(String _url, String _filePath,int _picId) {
            url = _url;
            filePath = _filePath;
            picId = _picId;
        }

        @Override
        public void run() {
            super.run();
            Bitmap bitmap = null;
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                http.setDoInput(true);
                http.connect();// 表示设置完设置 请求的参数，返回inputsteam用于获取返回对象
                InputStream is = http.getInputStream();
                // decodeStream returns null for data that is not an image, and that null is then
                // passed to the save helper.
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            StaticTools.saveBitmapToFilePath(bitmap, filePath);

            if (null != bitmap) {
                bitmap.isRecycled();
            }
            System.gc();//提醒系统及时回收

            Message msg = new Message();
            msg.what = 1;
            msg.obj = filePath;
            msg.arg1 = picId;

            // Posting through the handler moves the model update and the list refresh onto the UI
            // thread, since this runs on the download thread.
            getMsgHandler(VMActivityPushMessages.this).sendMessage(msg);
        }
    }

    /**
     * Rebinding on return makes a message marked read in open show without its unread dot.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Static entry point to the private getBitmap. It may start a download and return null.
     */
    public static Bitmap loadBitmap(VMActivityPushMessages pushMessages, UMMessageModel um) {
        return pushMessages.getBitmap(um);
    }

    public static void openMessage(VMActivityPushMessages pushMessages, UMMessageModel um) {
        pushMessages.open(um);
    }

    /**
     * Returns the live raw list, not a copy, so callers cast each element to UMMessageModel.
     */
    public static List getMsgList(VMActivityPushMessages pushMessages) {
        return pushMessages.mMsgList;
    }

    public static LayoutInflater getInflater(VMActivityPushMessages pushMessages) {
        return pushMessages.mInflater;
    }

    public static MyMsgHandler getMsgHandler(VMActivityPushMessages pushMessages) {
        return pushMessages.mMsgHandler;
    }

    public static OLMgrPushMessage getMgrPushMsg(VMActivityPushMessages pushMessages) {
        return pushMessages.mMgrPushMsg;
    }

    public static PushMsgAdapter getAdapter(VMActivityPushMessages pushMessages) {
        return pushMessages.mAdapter;
    }

    /**
     * Returns the path set by the most recent resource open, or null if none has run yet.
     */
    public static String getFilePath(VMActivityPushMessages pushMessages) {
        return pushMessages.filePath;
    }
}
