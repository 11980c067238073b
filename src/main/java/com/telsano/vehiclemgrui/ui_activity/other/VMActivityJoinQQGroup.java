/*
 * Lists groups fetched as JSON from a web address and lets the user open one through an intent; a
 * separate button opens a forum page in the browser. onCreate wires up the views and the adapter.
 * getContent then downloads and parses the list on a worker thread and posts it to mHandler, which
 * runs on the main thread, swaps in the new list and refreshes the adapter. Tapping a row builds a
 * data URI from that group's url and key fields.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.ListViewForScrollView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityJoinQQGroup extends BaseActivity{
	public static final String GetQQGroupJsonURL = "https://vendor.example/appjson/android_qq.html";


	protected LayoutInflater mInflater;
	protected ControlTitleView mNaviBar;
	private TextView mJoinbbsGroupBtn;
	private ListViewForScrollView mQQGroupListView;
	private TextView mQQGroupDetails;

	/**
	 * Read by the adapter and by the row click handler; mHandler replaces it as a whole rather
	 * than modifying it.
	 */
	private List<QQGroup> mQQGroupList;
	private QQGroupItemsAdapter mQQAdapter;

	public class QQGroup {
		public String groupName;
		public String groupNumber;
		public String state;
		public String url;
		public String key;
		public QQGroup( ) {}
		public QQGroup(String groupName, String groupNumber, String state, String url, String key) {
			this.groupName = groupName;
			this.groupNumber = groupNumber;
			this.state = state;
			this.url =url;
			this.key = key;
		}
	}

	public VMActivityJoinQQGroup() {
		super();
		mQQGroupList = new ArrayList<QQGroup>();
		mQQAdapter = new QQGroupItemsAdapter();
	}

	public final class ViewHolderItem {
		public TextView tv_QQGroupName;
		public TextView tv_GroupNum;
		public ImageView JoinQQGroupBtn;
	}


	/**
	 * Reads the stream in 1024-byte chunks until read returns -1. On an IOException the error is
	 * printed and the bytes read so far are returned. The stream is closed only when reading
	 * finishes without an error.
	 */
	private byte[] convertIsToByteArray(InputStream inputStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len= inputStream.read(buffer))!=-1) {
				baos.write(buffer, 0, len);
			}
			inputStream.close();
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] byteArray = baos.toByteArray();
		return byteArray;

	}
	
	
	public class QQGroupItemsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mQQGroupList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through the holder stored in its tag, so findViewById runs only
		 * when a row is first inflated. mInflater must already be set, which onCreate does before
		 * it attaches the adapter.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderItem holder = null;
			if (convertView == null) {
				holder = new ViewHolderItem();
				convertView = mInflater.inflate(R.layout.list_item_qq_group, null);
				holder.tv_QQGroupName = (TextView) convertView.findViewById(R.id.tv_QQGroupName);
				holder.tv_GroupNum = (TextView) convertView.findViewById(R.id.tv_GroupNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderItem) convertView.getTag();
			}
			QQGroup group = mQQGroupList.get(position);
			holder.tv_QQGroupName.setText(group.groupName);
			holder.tv_GroupNum.setText(group.groupNumber);
			return convertView;
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the adapter; what 0 carries the non-empty group list from getContent.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				mQQGroupList = (List<QQGroup>) msg.obj;
				mQQAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs the request on a new thread because Android rejects network access on the main thread.
	 * Only a 200 response is parsed, with a 5-second connect timeout. An empty result is not
	 * posted, so the list already shown stays. Exceptions are printed and swallowed, and the
	 * connection is disconnected in every case.
	 */
	private	void getContent(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(GetQQGroupJsonURL);
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(5*1000);
					connection.setRequestMethod("GET");
					int code = connection.getResponseCode();
					if (code == 200) {
						InputStream inputStream = connection.getInputStream( );
						List<QQGroup> QQGroups = parseJson(inputStream);
						if (QQGroups.size() > 0){
							Message msg =new Message();
							msg.what = 0;
							msg.obj = QQGroups;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}


	public void goBbs () {
		Uri uri = Uri.parse("http://bbs.vendor.example");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}


	/**
	 * The URI is the second argument followed directly by key: for example "abc" and "123" give
	 * "abc123". The intent has no action, so the data URI alone decides what handles it. Returns
	 * false when startActivity throws, such as when no activity matches.
	 */
	public boolean joinQQGroup(String key,String mProjectName) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(mProjectName +""+ key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_join_qq_group);

		mInflater = LayoutInflater.from(this);
		mQQGroupListView = (ListViewForScrollView) findViewById(R.id.QQGroupList);
		mQQGroupDetails = (TextView) findViewById(R.id.QQGroupDetails) ;
		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
		mJoinbbsGroupBtn = (TextView) findViewById(R.id.JoinbbsGroupBtn);
		// The adapter is attached before getContent starts, so the list shows empty until mHandler
		// delivers the parsed groups.
		mQQGroupListView.setAdapter(mQQAdapter);
		mQQGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QQGroup group = mQQGroupList.get(position);
				joinQQGroup(group.key, group.url);
			}
		});
		getContent();
		mJoinbbsGroupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBbs();
			}
		});
	}
	
	// 退回
		public class OnClickBtnReturn implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				finish();
			}
		}
	
	/**
	 * 解析json，返回List<QQGroup>集合
	 * @param inputStream 输入流
	 * @return List<QQGroup>
	 */
	public List<QQGroup> parseJson(InputStream inputStream) {
		// Expects a top-level object whose "information" field is read as a string and parsed as
		// an array of objects, each with name, qq, url, key and state. A missing field or
		// malformed text throws JSONException, which is printed and ends the loop, so any groups
		// parsed before it are still returned.
		List<QQGroup> groups = new ArrayList<QQGroup>();
		// 得到json字节数组
		byte[] byteArray = convertIsToByteArray(inputStream);
		try {
			// 得到json字符串
			String jsonStr = new String(byteArray);
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray jsonArray = new JSONArray(jsonObject.getString("information"));
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				String groupName = jsonObject.getString("name");
				String groupNumber = jsonObject.getString("qq");
				String url =jsonObject.getString("url");
				String key = jsonObject.getString("key");
				String state= jsonObject.getString("state");
				QQGroup group = new QQGroup(groupName,groupNumber, state, url, key);
				groups.add(group);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groups;
	}
	
}
