package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.http.HttpRequestResult;
import com.telsano.http.QueryResult;
import com.telsano.model.MyUnitModel;
import com.telsano.model.UnitModel;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagDownloadUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagDownloadUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagUploadMyUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBDownLoadSkin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBDownloadUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBDownloadUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBUploadMyUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBUploadMyUnits;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * Completion callbacks for network requests. Each one turns an HTTP result into a result code and
 * hands it, with its request's ctx, to the native net adapter.
 */
public class OLMgrNet implements IOLMgr {
	// Result codes passed to the native layer: 0 ok, -1 failure, -21 network unavailable.
	public class MBDownLoadSkinCB extends WebBaseCB<Void, byte[]>{
		OLNReqFuncParamMBDownLoadSkin mParam;
		public MBDownLoadSkinCB(OLNReqFuncParamMBDownLoadSkin param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, byte[]> result) {
			// When isPrepareUninit holds, the callback returns before onPreFinished, and the
			// native layer is never called.
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			// onPreFinished runs even when the manager is not resumed. In that case only the
			// native notification is skipped.
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			// The code stays -1 unless a step below sets it, so an exception thrown before any
			// assignment reports plain failure.
			int err = -1;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBDownLoadSkin completed ").append(msg);
				if( result.isSuccessful() ){
					byte[] data = result.getResponseData();
					if( data==null || data.length<=0 ){
						OLMgrNet.getLogFilter();
					}
					// The code comes from writeFile rather than a fixed 0. Null or empty data only
					// triggers the log lookup above and is still passed to writeFile.
					err = StaticUtil.writeFile(mParam.dataFilePath, data);
				}else{
					// Both branches log the error. Only a lost connection turns the code into -21;
					// any other failed request stays -1.
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				// Exceptions raised while handling a reply are classified the same way: -21 when
				// offline, otherwise -1.
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			// The request's ctx goes back unchanged with the code. Early returns above skip this
			// call entirely.
			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBDownLoadSkin_OnFinished(mParam.ctx, err);
		}
	}
	/**
	 * Stores the returned unit models and sends their index form plus the total match count to the
	 * native layer.
	 */
	public class MBSearchUnitCB extends WebBaseCB<Void, QueryResult<UnitModel>>{
		OLNReqFuncParamMBSearchUnit mParam;
		public MBSearchUnitCB(OLNReqFuncParamMBSearchUnit param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, QueryResult<UnitModel>> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			int matchCount = 0;
			OLNUnitIdx[] units = null;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBSearchUnit completed ").append(msg);
				if( result.isSuccessful() ){
					QueryResult<UnitModel> data = result.getResponseObject();
					// matchCount comes from the total count and units from the returned items. The
					// two are read separately and never checked against each other.
					matchCount = data.getTotalCount();

					List<UnitModel> listUnits = data.getItems();

					// The models go to OLMgrCtrl before conversion, so they stay stored even if
					// building units fails afterwards.
					OLMgrCtrl.GetCtrl().AddUnitModel(listUnits);

					// If a conversion throws, err stays -1, but matchCount and the partly filled
					// units array are still passed on.
					units = new OLNUnitIdx[listUnits.size()];
					for(int i=0; i<listUnits.size(); i++){
						units[i] = new OLNUnitIdx();
						units[i].fromUnitModel(listUnits.get(i));
					}

					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBSearchUnit_OnFinished(mParam.ctx, err, matchCount, 0, units);
		}
	}
	/**
	 * Same flow as MBDownLoadSkinCB, but the bytes are written to mParam.filePath.
	 */
	public class MBDownloadUnitPicCB extends WebBaseCB<Void, byte[]>{
		OLNReqFuncParamMBDownloadUnitPic mParam;
		public MBDownloadUnitPicCB(OLNReqFuncParamMBDownloadUnitPic param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, byte[]> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBDownloadUnitPic completed ").append(msg);
				if( result.isSuccessful() ){
					byte[] data = result.getResponseData();
					if( data==null || data.length<=0 ){
						OLMgrNet.getLogFilter();
					}

					err = StaticUtil.writeFile(mParam.filePath, data);
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBDownloadUnitPic_OnFinished(mParam.ctx, err);
		}
	}
	/**
	 * Same flow as MBDownLoadSkinCB, writing to mParam.dataFilePath.
	 */
	public class MBDownloadUnitCB extends WebBaseCB<Void, byte[]>{
		OLNReqFuncParamMBDownloadUnit mParam;
		public MBDownloadUnitCB(OLNReqFuncParamMBDownloadUnit param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, byte[]> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBDownloadUnit completed ").append(msg);
				if( result.isSuccessful() ){
					byte[] data = result.getResponseData();
					if( data==null || data.length<=0 ){
						OLMgrNet.getLogFilter();
					}

					err = StaticUtil.writeFile(mParam.dataFilePath, data);
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBDownloadUnit_OnFinished(mParam.ctx, err);
		}
	}
	/**
	 * On success the response string is forwarded as urlPath. On any failure urlPath stays null.
	 */
	public class MBUploadMyUnitPicCB extends WebBaseCB<Map<String, ContentBody>, String>{
		OLNReqFuncParamMBUploadMyUnitPic mParam;
		public MBUploadMyUnitPicCB(OLNReqFuncParamMBUploadMyUnitPic param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Map<String, ContentBody>, String> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			String urlPath = null;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBUploadMyUnitPic completed ").append(msg);
				if( result.isSuccessful() ){
					urlPath = result.getResponseObject();
					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBUploadMyUnitPic_OnFinished(mParam.ctx, err, urlPath);
		}
	}
	/**
	 * Reports the server's sync time in seconds, or 0 when none is known.
	 */
	public class MBGetMyUnitsSyncTimeCB extends WebBaseCB<Void, Date>{
		OLNReqFuncParam mParam;
		public MBGetMyUnitsSyncTimeCB(OLNReqFuncParam param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, Date> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			int secs = 0;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBGetMyUnitsSyncTime completed ").append(msg);
				if (result.isSuccessful()) {
					// A successful reply without a Date still counts as success and is sent as
					// secs 0.
					if (result.getResponseObject() != null) {
						Date date = result.getResponseObject();
						// Converts milliseconds to whole seconds, dropping the remainder:
						// 1,700,000,123,456 ms gives 1,700,000,123. The int cast holds at most
						// 2,147,483,647 seconds.
						secs = (int) (date.getTime() / 1000);
					}
					err = 0;
				} else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBGetMyUnitsSyncTime_OnFinished(mParam.ctx, err, secs);
		}
	}
	/**
	 * Converts the downloaded list into OLNMyUnits for the native layer.
	 */
	public class MBDownloadMyUnitsCB extends WebBaseCB<Void, java.util.List<MyUnitModel>>{
		OLNReqFuncParam mParam;
		public MBDownloadMyUnitsCB(OLNReqFuncParam param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, java.util.List<MyUnitModel>> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			OLNMyUnits units = null;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBDownloadMyUnits completed ").append(msg);
				if( result.isSuccessful() ){
					java.util.List<MyUnitModel> mymodels = result.getResponseObject();
					units = new OLNMyUnits();
					units.fromListMyUnitModel(mymodels);
					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}
			// The native layer is told only when units was created, so a failed or offline request
			// sends no OnFinished at all. If fromListMyUnitModel throws, units already exists and
			// the call still goes out with err -1.
			if(units != null){
				JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBDownloadMyUnits_OnFinished(mParam.ctx, err, units);
			}
		}
	}
	/**
	 * Reports the Date returned by the upload in seconds.
	 */
	public class MBUploadMyUnitsCB extends WebBaseCB<java.util.List<MyUnitModel>, Date>{
		OLNReqFuncParamMBUploadMyUnits mParam;
		public MBUploadMyUnitsCB(OLNReqFuncParamMBUploadMyUnits param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<java.util.List<MyUnitModel>, Date> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			int secs = 0;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("MBUploadMyUnits completed ").append(msg);
				if( result.isSuccessful() ){
					Date date = result.getResponseObject();
					// A null Date throws here. The catch then reports -1, or -21 when offline,
					// with secs still 0.
					secs = (int)(date.getTime() / 1000);
					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetMBUploadMyUnits_OnFinished(mParam.ctx, err, secs);
		}
	}
	/**
	 * Same flow as MBSearchUnitCB, reported through the Diag adapter call.
	 */
	public class DiagSearchUnitCB extends WebBaseCB<Void, QueryResult<UnitModel>>{
		OLNReqFuncParamDiagSearchUnit mParam;
		public DiagSearchUnitCB(OLNReqFuncParamDiagSearchUnit param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, QueryResult<UnitModel>> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			int matchCount = 0;
			OLNUnitIdx[] units = null;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("DiagSearchUnit completed ").append(msg);
				if( result.isSuccessful() ){
					QueryResult<UnitModel> data = result.getResponseObject();
					matchCount = data.getTotalCount();

					List<UnitModel> listUnits = data.getItems();

					OLMgrCtrl.GetCtrl().AddUnitModel(listUnits);

					units = new OLNUnitIdx[listUnits.size()];
					for(int i=0; i<listUnits.size(); i++){
						units[i] = new OLNUnitIdx();
						units[i].fromUnitModel(listUnits.get(i));
					}

					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}
			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagSearchUnit_OnFinished(mParam.ctx, err, matchCount, 0, units);
		}

	}
	/**
	 * Same flow as MBDownloadUnitPicCB, writing to mParam.filePath.
	 */
	public class DiagDownloadUnitPicCB extends WebBaseCB<Void, byte[]>{
		OLNReqFuncParamDiagDownloadUnitPic mParam;
		public DiagDownloadUnitPicCB(OLNReqFuncParamDiagDownloadUnitPic param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, byte[]> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("DiagDownloadUnitPic completed ").append(msg);
				if( result.isSuccessful() ){
					byte[] data = result.getResponseData();
					if( data==null || data.length<=0 ){
						OLMgrNet.getLogFilter();
					}

					err = StaticUtil.writeFile(mParam.filePath, data);
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagDownloadUnitPic_OnFinished(mParam.ctx, err);
		}
	}
	/**
	 * Same flow as MBDownloadUnitCB, writing to mParam.dataFilePath.
	 */
	public class DiagDownloadUnitCB extends WebBaseCB<Void, byte[]>{
		OLNReqFuncParamDiagDownloadUnit mParam;
		public DiagDownloadUnitCB(OLNReqFuncParamDiagDownloadUnit param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, byte[]> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("DiagDownloadUnit completed ").append(msg);
				if( result.isSuccessful() ){
					byte[] data = result.getResponseData();
					if( data==null || data.length<=0 ){
						OLMgrNet.getLogFilter();
					}

					err = StaticUtil.writeFile(mParam.dataFilePath, data);
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagDownloadUnit_OnFinished(mParam.ctx, err);
		}
	}
	/**
	 * Same flow as MBUploadMyUnitPicCB. urlPath is null unless the request succeeded.
	 */
	public class DiagUploadMyUnitPicCB extends WebBaseCB<Map<String, ContentBody>, String>{
		OLNReqFuncParamDiagUploadMyUnitPic mParam;
		public DiagUploadMyUnitPicCB(OLNReqFuncParamDiagUploadMyUnitPic param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Map<String, ContentBody>, String> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			String urlPath = null;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("DiagUploadMyUnitPic completed ").append(msg);
				if( result.isSuccessful() ){
					urlPath = result.getResponseObject();
					err = 0;
				}else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagUploadMyUnitPic_OnFinished(mParam.ctx, err, urlPath);
		}
	}
	/**
	 * Same flow as MBGetMyUnitsSyncTimeCB, where a missing Date is sent as 0.
	 */
	public class DiagGetMyUnitsSyncTimeCB extends WebBaseCB<Void, Date>{
		OLNReqFuncParam mParam;
		public DiagGetMyUnitsSyncTimeCB(OLNReqFuncParam param) {
			mParam = param;
		}
		@Override
		public void completed(HttpRequestResult<Void, Date> result) {
			if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) {
				return;
			}
			onPreFinished();
			if (!OLMgrNet.isResumed(OLMgrNet.this)) {
				return;
			}

			int err = -1;
			int secs = 0;
			try {
				String msg = result.isSuccessful() ? "Ok":"Fail";
				OLMgrNet.getLogFilter();
				new StringBuilder().append("DiagGetMyUnitsSyncTime completed ").append(msg);
				if (result.isSuccessful()) {
					// A successful reply without a Date still counts as success and is sent as
					// secs 0.
					if (result.getResponseObject() != null) {
						Date date = result.getResponseObject();
						// Converts milliseconds to whole seconds, dropping the remainder, and cast
						// to int.
						secs = (int) (date.getTime() / 1000);
					}
					err = 0;
				} else{
					if( ! isNetworkConnected() ){
						printError(result);
						err = -21;
					}else{
						printError(result);
					}
				}
			} catch (Exception e) {
				if( ! isNetworkConnected() ){
					err = -21;
				}
					e.printStackTrace();
			}

			JniCtrlLayer.Create().mAdapterNet.OBDLogicNetDiagGetMyUnitsSyncTime_OnFinished(mParam.ctx, err, secs);
		}
	}
}
