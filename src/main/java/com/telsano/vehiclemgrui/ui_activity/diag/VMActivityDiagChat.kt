/*
 * Runs a streamed AI chat for the currently selected vehicle and can read replies aloud. Each
 * onResume fetches a quota (power) model. The first result either loads an existing chat's
 * history, sends a preset question, or shows a welcome tip. Sending checks the quota, appends the
 * user message and an empty bot placeholder to messages, and starts a request on an IO coroutine.
 * MySSEEventListener receives the stream off the main thread and hops to Main for each UI update.
 * Chunks grow the last entry of messages through generateResponse, with speakedStr tracking what
 * has already been spoken.
 */
package com.telsano.vehiclemgrui.ui_activity.diag

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.speech.SpeechRecognizer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.github.houbb.opencc4j.util.ZhConverterUtil
import com.telsano.http.HttpClient
import com.telsano.http.SSEEventListener
import com.telsano.model.ChatGPTRolesPostModel
import com.telsano.model.EnoughClickItem
import com.telsano.service.ObdHttpClient
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech
import com.telsano.vehiclemgrui.R
import com.telsano.vehiclemgrui.StaticTools
import com.telsano.vehiclemgrui.ui_activity.BaseActivity
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.ChatAdapter
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberChatAiType
import com.syrozo.obd_logic_frame.OLMgrCtrl
import com.syrozo.obd_logic_frame.OLUuid
import com.syrozo.obd_logic_frame.chat.IOChatGPTGetCharMessageDetailDelegate
import com.syrozo.obd_logic_frame.chat.IOChatGPTGetPowerDelegate
import com.syrozo.obd_logic_frame.chat.OLChatMessageDetailModel
import com.syrozo.obd_logic_frame.chat.OLChatPowerModel
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * 消息数量
 * 剩余油量
 * 今日剩余免费油量
 * 语音播放开关
 * 开/关
 */
class VMActivityDiagChat : BaseActivity(), IOChatGPTGetCharMessageDetailDelegate,
    IOChatGPTGetPowerDelegate {
    private var chat: RecyclerView? = null
    private var ly_speak: LinearLayout? = null
    private var tv_speak: TextView? = null
    private var ly_number: LinearLayout? = null
    private var tv_number: TextView? = null
    private var ly_remaining: LinearLayout? = null
    private var tv_remaining: TextView? = null
    private var ly_free: LinearLayout? = null
    private var tv_free: TextView? = null
    private var messageInput: EditText? = null
    private var btnSend: ImageButton? = null
    private var adapter: ChatAdapter? = null
    private var progress: ProgressBar? = null
    /**
     * Key used both for the intent extra and for the saved-state bundle that carry the preset
     * first question.
     */
    val questionStr = "question"
    /**
     * Each entry maps "message" to its text and "isBot" to a Boolean. The last entry is the one
     * that streaming extends and that the listener's reject, error and empty-done paths remove.
     */
    private var messages = ArrayList<HashMap<String, Any>>()
    private var chatMessages = ArrayList<ChatMessage>()
    private var chatId = ""
    private var chatName = ""
    val ChatItemID = "ChatItemID"
    private var model = ""
    /**
     * endSeparator and prefix are wrapped around the user's text in parseMessage before it is sent
     * into an existing chat.
     */
    private var endSeparator = ""
    private var prefix = ""
    private var keyboardMode = false
    /**
     * Server id of the current chat. An empty value makes the send button create a chat through
     * putMessage; any other value sends into it through parseMessage. It is set by onSystem from
     * the stream, or copied from myChatId when history is loaded.
     */
    private var chat_id = ""
    private var resolution = "512x152"
    /**
     * Recreates this activity whenever the launched activity returns, whatever the result code.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        recreate()
    }

     /**
      * Set once in onCreate from the user manager's selected vehicle; every chat and power call
      * passes it as a token string.
      */
     private var mVehicleUuid: OLUuid? = null

    /**
     * Role id from the "RoleItemID" extra. putMessage parses it with toInt.
     */
    var rouleId = ""
    /**
     * Id of an existing chat passed by the caller. Both "" and "null" mean a new chat.
     */
    var myChatId = ""
    /**
     * Question sent automatically after the first power result, when no existing chat is given.
     */
    var question = ""
    /**
     * Latest quota, written by the power callback and by onChatPower from the stream. While it is
     * null, the send button does nothing.
     */
    var myPowerModel: OLChatPowerModel? = null

    private var itemList: List<OLChatMessageDetailModel>? = null

    private var mNaviBar: ControlTitleView? = null
    private var recorder: MediaRecorder? = null
     private var recognizer: SpeechRecognizer? = null

    /**
     * Mirrors the "chatConfig_tts" preference, which defaults to true. When false, no reply text
     * is sent to speech.
     */
    var chatTTS = true
    /**
     * True between onPause and onResume. While it is true, streamed text is still shown but is not
     * spoken.
     */
    var isPause = false

    /**
     * Static copy of the extra key for callers building the intent. It has the same value as the
     * instance property.
     */
    companion object {
        @JvmField
        var ChatItemID = "ChatItemID"
    }
    /**
     * Reads the role id, chat id and question from the intent on first creation, or from the
     * bundle written by onSaveInstanceState on recreation. The adapter has to exist before initUI,
     * because initUI attaches it to the list.
     */
    @RequiresApi(21)
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        mNaviBar = findViewById(R.id.ctv_navibar)
        mNaviBar!!.setLBtnClickCallback { view: View? -> finish() }
         mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()


        // Replaces this thread's StrictMode policy with one that permits every operation, so disk
        // or network work on the main thread is not flagged.
        val policy = StrictMode.ThreadPolicy.Builder()
            .permitAll()
            .build()
        StrictMode.setThreadPolicy(policy)
        window.statusBarColor = ContextCompat.getColor(this, R.color.accent_100)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.accent_100)
        if (null == savedInstanceState) {
            var extras: Intent = intent
            // getStringExtra returns null for a missing extra, and toString() turns that into the
            // text "null". That is why later checks compare myChatId with "null".
            rouleId = extras.getStringExtra("RoleItemID").toString()
            myChatId = (extras.getStringExtra(ChatItemID) as String?).toString()
            question = extras.getStringExtra(questionStr).toString()
        } else {
            rouleId = savedInstanceState.getString("RoleItemID").toString()
            myChatId = savedInstanceState.getString(ChatItemID).toString()
            question = savedInstanceState.getString(questionStr).toString()
        }

        adapter = ChatAdapter(this)
        // Init the view contents
        initUI()
        // Init main logic
        initLogic()

    }

    /**
     * Stays true until the first power result arrives, so the startup action in
     * onSuccess(powerModel) runs once. Later resumes only refresh the counters.
     */
    var isFast = true;

    //初始化UI
    @SuppressLint("SetTextI18n")
    private fun initUI() {
        ly_speak = findViewById(R.id.ly_speak)
        ly_number = findViewById(R.id.ly_number)
        ly_remaining = findViewById(R.id.ly_remaining)
        ly_free = findViewById(R.id.ly_free)
        tv_speak = findViewById(R.id.tv_speak)
        tv_number = findViewById(R.id.tv_number)
        tv_remaining = findViewById(R.id.tv_remaining)
        tv_free = findViewById(R.id.tv_free)
        chat = findViewById(R.id.messages)
        messageInput = findViewById(R.id.message_input)
        btnSend = findViewById(R.id.btn_send)
        progress = findViewById(R.id.progress)
        progress?.setVisibility(View.GONE)
        chat?.setLayoutManager(LinearLayoutManager(this))
        chat?.setAdapter(adapter!!)
        adapter!!.submitData(messages)
        scrollToEnd()

        chatTTS = getSharedPreferences("chatConfig", MODE_PRIVATE).getBoolean("chatConfig_tts", true)
        if (chatTTS) {
            tv_speak?.setText("ON")
        } else {
            tv_speak?.setText("OFF")
        }
        // Writes the opposite of the current value synchronously with commit, then flips the
        // field. Switching off also stops any speech in progress.
        ly_speak?.setOnClickListener(View.OnClickListener {
            if (chatTTS){
                val mSharePref = getSharedPreferences("chatConfig", MODE_PRIVATE)
                val edit: SharedPreferences.Editor = mSharePref.edit()
                edit.putBoolean("chatConfig_tts", false)
                edit.commit()
            } else {
                val mSharePref = getSharedPreferences("chatConfig", MODE_PRIVATE)
                val edit: SharedPreferences.Editor = mSharePref.edit()
                edit.putBoolean("chatConfig_tts", true)
                edit.commit()
            }
            chatTTS = !chatTTS
            if (chatTTS) {
                tv_speak?.setText("ON")
            } else {
                tv_speak?.setText("OFF")
                MgrSpeech.instance().stopSpeak()
            }
        })
        // The message-count, paid-power and free-power panels all log the same click event and
        // open the same VMActivityMumberChatAiType screen.
        ly_number?.setOnClickListener(View.OnClickListener {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI","ai_chat_btn")
            startActivity(Intent(this@VMActivityDiagChat,VMActivityMumberChatAiType::class.java))
        })
        ly_remaining?.setOnClickListener(View.OnClickListener {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI","ai_chat_btn")
            startActivity(Intent(this@VMActivityDiagChat,VMActivityMumberChatAiType::class.java))
        })
        ly_free?.setOnClickListener(View.OnClickListener {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI","ai_chat_btn")
            startActivity(Intent(this@VMActivityDiagChat,VMActivityMumberChatAiType::class.java))
        })
    }


    //初始化逻辑
    private fun initLogic() {
        messageInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Send button click
        btnSend?.setOnClickListener { view: View? ->
            if (myPowerModel == null) return@setOnClickListener
            // Only the third branch blocks, because the first two are empty and let the send
            // continue. With paid 3, free 8 and cost 10, both single checks fail but 3 + 8 = 11 ≥
            // 10, so the message is sent. With paid 0, free 5 and cost 10, the sum 5 < 10 shows
            // the dialog and returns.
            if (myPowerModel != null && myPowerModel!!.total_remaining_paid_power >= myPowerModel!!.consumed_power_pre_answer) {

            } else if (myPowerModel!!.today_remaining_free_power >= myPowerModel!!.consumed_power_pre_answer) {

            } else if ((myPowerModel!!.today_remaining_free_power + myPowerModel!!.total_remaining_paid_power) < myPowerModel!!.consumed_power_pre_answer) {
                SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("")
                    .setContentText(resources.getString(R.string.chatdiag_alert_not_power))
                    .setCancelText(resources.getString(R.string.navi_Location_dialog_cancel))
                    .setConfirmText(resources.getString(R.string.chatdiag_alert_ok_txt))
                    .showCancelButton(true)
                    .setConfirmClickListener { sDialog ->
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI", "ai_chat_power_not_enough")
                        var intent = Intent(
                            this@VMActivityDiagChat,
                            VMActivityMumberChatAiType::class.java
                        )
                        startActivity(intent)
                        sDialog.cancel()
                    }.show()
                return@setOnClickListener
            }
            // Zero answers left in this chat blocks the send. Plus users only get a toast; others
            // get a dialog that opens the upgrade screen.
            if (myPowerModel!!.remaining_answer_count_pre_chat == 0) {
                if (myPowerModel!!.is_plus) {
                    Toast.makeText(
                        this@VMActivityDiagChat,
                        resources.getString(R.string.chatdiag_toast_answerCount_max),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("")
                        .setContentText(resources.getString(R.string.chatdiag_toast_answerCount_max_plus))
                        .setCancelText(resources.getString(R.string.navi_Location_dialog_cancel))
                        .setConfirmText(resources.getString(R.string.chatdiag_alert_answer_count_txt))
                        .showCancelButton(true)
                        .setConfirmClickListener { sDialog ->
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(
                                "AI",
                                "ai_chat_power_not_enough"
                            )
                            var intent = Intent(
                                this@VMActivityDiagChat,
                                VMActivityMumberChatAiType::class.java
                            )
                            startActivity(intent)
                            sDialog.cancel()
                        }.show()
                }
                return@setOnClickListener
            }
            var textMessage = messageInput?.getText().toString()
            if (textMessage != "") {
                val imm: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the keyboard using the window token of the clicked button.
                imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                // Both paths read the input before clearing it, so the captured text is what gets
                // sent.
                if (chat_id == "") {
                    putMessage(rouleId!!.toInt(), messageInput?.text.toString(),false);
                }else {
                    parseMessage(messageInput?.text.toString())
                }
            } else {
                Toast.makeText(
                    this@VMActivityDiagChat,
                    resources.getString(R.string.chatdiag_alert_txt_nutnull),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
     //创建会话后发送消息
    private fun parseMessage(textMessage: String) {
        if (textMessage != "") {
            messageInput?.setText("")//清空输入框
            btnSend?.setEnabled(false)
            progress?.setVisibility(View.VISIBLE)
            keyboardMode = false
            var jsonMess = prefix + textMessage + endSeparator
            sendMessage(rouleId!!.toInt(), jsonMess, false)
        }
    }

    //创建会话并发送消息
    private fun putMessage(chatRole:Int, textMessage: String, rec: Boolean) {
        val msg = HashMap<String, Any>()
        msg["message"] = textMessage
        msg["isBot"] = rec
        // Resets speech tracking so the new reply is measured from its first character.
        speakedStr = ""
        messages.add(msg)
        // Clear the field on send

        btnSend?.setEnabled(false)
        progress?.setVisibility(View.VISIBLE)
        keyboardMode = false
        messageInput?.setText("")
        adapter!!.submitData(messages)
        scrollToEnd()


        val mySSEEventListener = MySSEEventListener();
        val sseHttpClient = ObdHttpClient.getInstance()
        mySSEEventListener.setSSEHttpClient(sseHttpClient, this@VMActivityDiagChat)

        var itemModel = ChatGPTRolesPostModel()
        itemModel.role_id = chatRole
        itemModel.message = textMessage

        btnSend?.setEnabled(false)
        progress?.setVisibility(View.VISIBLE)



        // The empty bot placeholder has to be the last entry, because generateResponse appends
        // every streamed chunk to the last entry.
        val botMsg = HashMap<String, Any>()
        botMsg["message"] = ""
        botMsg["isBot"] = true
        this@VMActivityDiagChat.messages.add(botMsg)
        // messages is replaced by a copy holding the same maps. Edits to a map's "message"
        // therefore show in both lists, but later adds and removals touch only the new list.
        val tmpMessages = ArrayList<HashMap<String, Any>>()
        tmpMessages.addAll(this@VMActivityDiagChat.messages)
        this@VMActivityDiagChat.messages = tmpMessages
        // The request runs on an IO coroutine. Listener callbacks arrive off the main thread, and
        // each one that touches views launches on Dispatchers.Main.
        CoroutineScope(Dispatchers.IO).launch {
           OLMgrCtrl.GetCtrl().mMgrChat.postChats(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid),itemModel, mySSEEventListener);
        }

    }

    /**
     * Sends into an existing chat through sendChats. Unlike putMessage, it does not clear the
     * input or lock the button itself, since parseMessage has already done that. The placeholder
     * is submitted at once.
     */
    private fun sendMessage(chatRole: Int, textMessage: String, rec: Boolean) {
        val msg = HashMap<String, Any>()
        msg["message"] = textMessage
        msg["isBot"] = rec
        speakedStr = ""
        messages.add(msg)
        adapter!!.submitData(messages)
        scrollToEnd()


        val mySSEEventListener = MySSEEventListener();
        val sseHttpClient = ObdHttpClient.getInstance()
        mySSEEventListener.setSSEHttpClient(sseHttpClient, this@VMActivityDiagChat)

        var itemModel = ChatGPTRolesPostModel()
        // The role_id field carries chat_id here. The chatRole parameter is not read.
        itemModel.role_id = chat_id!!.toInt()
        itemModel.message = textMessage

        val botMsg = HashMap<String, Any>()
        botMsg["message"] = ""
        botMsg["isBot"] = true

        messages.add(botMsg)
        adapter!!.submitData(messages)
        scrollToEnd()
        GlobalScope.launch(Dispatchers.IO) {
           OLMgrCtrl.GetCtrl().mMgrChat.sendChats(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid), itemModel, mySSEEventListener);
        }

    }

    /**
     * 这里处理chatMessage 的回调消息的刷新
     */
    private var speakedStr = ""

    /**
     * Appends each streamed chunk to the last entry in messages, which must be the bot placeholder
     * added before the request. speakedStr holds the prefix of that reply already sent to speech,
     * so only the unspoken tail is considered. For example, with "Hi, there." and nothing spoken
     * yet, "Hi, there." is spoken. When " ok" arrives, the tail " ok" waits for a mark or the end.
     */
    private fun generateResponse(sseContent: String) {
        var botMessage = ""
        try {

            // This last entry is the bot placeholder added before the request, holding the text
            // streamed so far.
            var oldMsg = messages.get(messages.size - 1).get("message").toString();

            botMessage = oldMsg + sseContent;
            var addStr = botMessage
            if (speakedStr != "") {
                addStr = addStr.substring(speakedStr.length, addStr.length)
            }
            // Speech needs the toggle on, the screen in the foreground, and at least one
            // punctuation mark in the unspoken tail. Without a mark, the tail waits for later
            // chunks or for speakRemaining.
            if (chatTTS && containsPunctuationAndWhitespace(addStr) && !this.isPause) {    //如果不在后台时，去做语音播放
                var index = findLastPunctuationPosition(addStr)
                // Cuts the tail just after its last punctuation mark. When that mark is the last
                // character, the whole tail is spoken.
                if (index != addStr.length -1) {
                    addStr = addStr.substring(0, index + 1)
                }
                speakedStr = speakedStr + addStr
                MgrSpeech.instance().speakAI(12, addStr)
            }
            messages.get(messages.size - 1).set("message", botMessage)
            adapter!!.submitData(messages)
            scrollToEnd()
        } catch (ex: Exception) {
            btnSend?.setEnabled(true)
            progress?.setVisibility(View.GONE)
            messages.get(messages.size - 1).set("message", botMessage + "\n")
            adapter!!.submitData(messages)
            scrollToEnd()
        }
    }

    /**
     * Called when the stream ends, to speak whatever generateResponse held back for lack of
     * punctuation. With a reply of "Hi, there. ok" and speakedStr "Hi, there.", it speaks " ok"
     * and marks the whole reply as spoken. If the reply does not start with speakedStr, nothing is
     * spoken. A blank rest is marked but not spoken.
     */
    private fun speakRemaining() {
        if (messages.isEmpty() || messages[messages.size - 1]["isBot"] != true) return
        val botMessage = messages[messages.size - 1]["message"].toString()
        if (chatTTS && !isPause && botMessage.length > speakedStr.length && botMessage.startsWith(speakedStr)) {
            val rest = botMessage.substring(speakedStr.length)
            speakedStr = botMessage
            if (rest.isNotBlank()) MgrSpeech.instance().speakAI(12, rest)
        }
    }

    /**
     * Jumps to the position at once, then posts a smooth scroll so that it runs after the layout
     * triggered by submitData.
     */
    private fun scrollToEnd() {
        val last_item_i = messages.size
        if (last_item_i >= 0) {
            chat!!.scrollToPosition(last_item_i)
            chat!!.post {
                chat!!.smoothScrollToPosition(last_item_i)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    data class ChatMessage(
        val content: String,
        val name: String? = null
    )

    /**
     * Prefers chat_id over myChatId, so a recreated screen takes the history branch in
     * onSuccess(powerModel) and returns before the preset question could be posted again. The keys
     * match those read in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("RoleItemID", rouleId)
        outState.putString(ChatItemID, if (chat_id != "") chat_id else myChatId)
        outState.putString("question", question)
    }

    /**
     * A new instance is created per request. It reaches the activity only through myactivity, so
     * setSSEHttpClient has to run before the request starts; several callbacks dereference it with
     * !!.
     */
    class MySSEEventListener : SSEEventListener {
        private var sseHttpClient:HttpClient? = null
        private var myactivity:VMActivityDiagChat? = null
        /**
         * Missing keys become 0, "" or false through the opt* getters. myPowerModel is assigned on
         * the callback thread, while the counter refresh runs on Main.
         */
        override fun onChatPower(chatPower: String?) {
            val msgObj = JSONObject(chatPower)
            val powerModel = OLChatPowerModel()
            powerModel.total_remaining_paid_power = msgObj.optInt("total_remaining_paid_power")
            powerModel.total_free_power = msgObj.optInt("total_free_power")
            powerModel.total_remaining_free_power = msgObj.optInt("total_remaining_free_power")
            powerModel.today_free_power = msgObj.optInt("today_free_power")
            powerModel.today_remaining_free_power = msgObj.optInt("today_remaining_free_power")
            powerModel.max_answer_count_pre_chat = msgObj.optInt("max_answer_count_pre_chat")
            powerModel.consumed_power_pre_answer = msgObj.optInt("consumed_power_pre_answer")
            powerModel.remaining_answer_count_pre_chat = msgObj.optInt("remaining_answer_count_pre_chat")
            powerModel.user_id = msgObj.optString("user_id")
            powerModel.is_plus = msgObj.optBoolean("is_plus")
            powerModel.allowed = msgObj.optBoolean("allowed")
            myactivity?.myPowerModel = powerModel
            GlobalScope.launch(Dispatchers.Main) {
                myactivity?.updatePowerView()
            }
        }
        /**
         * Always unlocks sending. Only when "reject" is true does it drop the last entry, which is
         * the bot placeholder, and show the not-enough-power dialog.
         */
        override fun onChatReject(chatReject: String?) {
            val msgObj = JSONObject(chatReject)
            GlobalScope.launch(Dispatchers.Main) {
                myactivity?.btnSend?.setEnabled(true);
                myactivity?.progress?.setVisibility(View.GONE);
                if (msgObj.optBoolean("reject")) {
                    myactivity!!.messages.removeAt(myactivity!!.messages.size - 1)
                    myactivity!!.adapter!!.submitData(myactivity!!.messages)
                    myactivity!!.scrollToEnd()
                    SweetAlertDialog(myactivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("")
                        .setContentText(myactivity!!.resources.getString(R.string.chatdiag_alert_not_power))
                        .setCancelText(myactivity!!.resources.getString(R.string.navi_Location_dialog_cancel))
                        .setConfirmText(myactivity!!.resources.getString(R.string.chatdiag_alert_ok_txt))
                        .showCancelButton(true)
                        .setConfirmClickListener { sDialog ->
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI", "ai_chat_power_not_enough")
                            val intent = Intent(myactivity!!, VMActivityMumberChatAiType::class.java)
                            myactivity!!.startActivity(intent)
                            sDialog.cancel()
                        }.show()
                }
            }
        }
        /**
         * Stores the server's chat id from "id", so the next send goes into this chat through
         * parseMessage. A missing key stores "", which keeps the create path.
         */
        override fun onSystem(data: String?) {
            val msgObj =  JSONObject(data)
            if (null != myactivity) {
                myactivity?.chat_id = msgObj.optString("id")
            }
            "onSystem".toString() + data
        }
        /**
         * A chunk containing "[DONE]" ends the turn: sending is unlocked, progress is hidden and
         * the held-back tail is spoken. Any other chunk must be JSON with a "content" field. A
         * parse failure is reported as a click event and the chunk is dropped.
         */
        override fun onDataReceived(data: String) {
            "onDataReceived".toString() + data;
            if (data.contains("[DONE]")) {
                GlobalScope.launch(Dispatchers.Main) {

                                    myactivity?.btnSend?.setEnabled(true);
                                    myactivity?.progress?.setVisibility(View.GONE);
                                    myactivity?.speakRemaining()
                }
                return;
            }
            try {
                val msgObj =  JSONObject(data)
                val content = msgObj.optString("content")

                content?.let {
                    GlobalScope.launch(Dispatchers.Main) {
                        // When StaticTools.getLanguageType returns 2, the chunk is converted to
                        // Traditional Chinese with ZhConverterUtil before being appended.
                        if (StaticTools.getLanguageType(myactivity) == 2) {
                            myactivity?.let {
                                var cnContent = ZhConverterUtil.toTraditional(content)
                                it.generateResponse(cnContent);
                            }
                        } else {
                            myactivity?.let {
                                it.generateResponse(content);
                            }
                        }

                    }
                }
            } catch (e: JSONException) {
                val item = EnoughClickItem()
                item.errorMsg = "onDataReceived：" + e.message
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("chat_ai","chatAI_exception_Catch",item)
                e.printStackTrace()
            }
        }

        /**
         * First speaks any remaining tail. The turn counts as failed only if the placeholder is
         * still empty; then it is removed, a toast is shown and the error is reported. Only this
         * empty case unlocks sending here.
         */
        override fun onDone(data: String) {
            GlobalScope.launch(Dispatchers.Main) {
                myactivity?.speakRemaining()
                if (myactivity!!.messages[myactivity!!.messages.size - 1].get("message").toString()
                        .equals("")
                ) {
                    myactivity?.btnSend?.setEnabled(true);
                    myactivity?.progress?.setVisibility(View.GONE);
                    myactivity!!.messages.removeAt(myactivity!!.messages.size - 1)
                    myactivity!!.adapter!!.submitData(myactivity!!.messages);
                    myactivity!!.let {
                        Toast.makeText(
                            it,
                            it.resources.getString(R.string.chatdiag_alert_erreo_txt),
                            Toast.LENGTH_SHORT
                        ).show()
                        it.scrollToEnd()
                    }
                    val item = EnoughClickItem()
                    item.errorMsg = "onDoneError：" + data
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("chat_ai","chatAI_exception_Done",item)
                }
            }
        }

        /**
         * Reports the error, then on Main shows a toast, unlocks sending and removes the last
         * entry. During a turn, that entry is the bot placeholder.
         */
        override fun onError(data: String?) {
            val item = EnoughClickItem()
            item.errorMsg = "chataiError：" + data
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("chat_ai","chatAI_exception_error",item)
            GlobalScope.launch(Dispatchers.Main) {
                myactivity!!.let {
                    Toast.makeText(
                        it,
                        it.resources.getString(R.string.chatdiag_alert_erreo_txt),
                        Toast.LENGTH_SHORT
                    ).show()
                    myactivity?.btnSend?.setEnabled(true);
                    myactivity?.progress?.setVisibility(View.GONE);
                    myactivity!!.messages.removeAt(myactivity!!.messages.size - 1)
                    myactivity!!.adapter!!.submitData(myactivity!!.messages);
                    myactivity!!.scrollToEnd()
                }
            }
        }

        /**
         * Binds the listener to the activity. putMessage and sendMessage call it before launching
         * the request.
         */
        fun setSSEHttpClient(sseHttpClient:HttpClient?, activity: VMActivityDiagChat) {
            this.sseHttpClient = sseHttpClient
            myactivity = activity
        }

    }


    /**
     * Appends the history from the last item to the first, so the list's final element is shown at
     * the top. Items whose role is "assistant" are shown as bot messages. A null or empty list
     * adds nothing, and no welcome tip is shown in that case.
     */
    override fun onSuccess(itemList: MutableList<OLChatMessageDetailModel>?) {
        if (itemList != null && itemList.size > 0) {
            for (i in itemList.size - 1 downTo 0) {
                val msg = HashMap<String, Any>()
                var content = itemList.get(i).content
                msg["message"] = content
               if (itemList.get(i).role.equals("assistant")) {
                   msg["isBot"] = true
               } else {
                   msg["isBot"] = false
               }
                messages.add(msg)
            }
            adapter!!.submitData(messages)
            scrollToEnd()
        }
    }

    /**
     * Failures reported through this delegate leave the screen unchanged.
     */
    override fun onError(errMgs: String?) {
    }

    /**
     * Refreshes the quota on every resume, keyed by myChatId, with "" sent when there is no chat
     * id. Clearing isPause lets streamed text be spoken again.
     */
    override fun onResume() {
        super.onResume()
        //异步获取
        isPause = false
        val token = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
        if (myChatId != "" && myChatId != "null") {
            OLMgrCtrl.GetCtrl().mMgrChat.getVehiclePower(token, myChatId, this)
        } else {
            OLMgrCtrl.GetCtrl().mMgrChat.getVehiclePower(token, "", this)
        }

    }

    /**
     * Stops current speech. isPause keeps later chunks from being spoken while the screen is in
     * the background.
     */
    override fun onPause() {
        super.onPause()
        isPause = true
        MgrSpeech.instance().stopSpeak();
    }

    /**
     * Every result refreshes the counters. Only the first one picks the startup action: with a
     * chat id, load its history; with a preset question, check the quota and create a chat with
     * it; otherwise, show a welcome tip.
     */
    override fun onSuccess(powerModel: OLChatPowerModel?) {
        myPowerModel = powerModel
        updatePowerView()
        if (isFast) {
            isFast = false
            if (myChatId != "" && myChatId != "null") {
                chat_id = myChatId
                OLMgrCtrl.GetCtrl().mMgrChat.getChatMessageDetail(myChatId, this)
                return
            }
            if (question != "") {
                // Same three-way quota check as the send button: only when today's free power plus
                // paid power is below the cost per answer is the dialog shown.
                if (myPowerModel != null && myPowerModel!!.total_remaining_paid_power >= myPowerModel!!.consumed_power_pre_answer) {

                } else if (myPowerModel!!.today_remaining_free_power >= myPowerModel!!.consumed_power_pre_answer) {

                } else if ((myPowerModel!!.today_remaining_free_power + myPowerModel!!.total_remaining_paid_power) < myPowerModel!!.consumed_power_pre_answer) {
                    SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("")
                        .setContentText(resources.getString(R.string.chatdiag_alert_not_power))
                        .setCancelText(resources.getString(R.string.navi_Location_dialog_cancel))
                        .setConfirmText(resources.getString(R.string.chatdiag_alert_ok_txt))
                        .showCancelButton(true)
                        .setConfirmClickListener { sDialog ->
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI", "ai_chat_power_not_enough")
                            var intent = Intent(
                                this@VMActivityDiagChat,
                                VMActivityMumberChatAiType::class.java
                            )
                            startActivity(intent)
                            sDialog.cancel()
                        }.show()
                    return
                }
                if (myPowerModel!!.remaining_answer_count_pre_chat == 0) {
                    if (myPowerModel!!.is_plus) {
                        Toast.makeText(
                            this@VMActivityDiagChat,
                            resources.getString(R.string.chatdiag_toast_answerCount_max),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // Unlike the send button's dialog, confirming here only closes it.
                        SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("")
                            .setContentText(resources.getString(R.string.chatdiag_toast_answerCount_max_plus))
                            .setCancelText(resources.getString(R.string.navi_Location_dialog_cancel))
                            .setConfirmText(resources.getString(R.string.chatdiag_alert_answer_count_txt))
                            .showCancelButton(true)
                            .setConfirmClickListener { sDialog -> sDialog.cancel() }.show()
                    }
                } else {
                    putMessage(rouleId!!.toInt(), question, false);
                }
            } else {
                // The welcome tip is added locally as a bot message and is never sent to the
                // server.
                val msg = HashMap<String, Any>()
                var content:String = resources.getString(R.string.chatAI_welcome_tip);

                msg["message"] = content
                msg["isBot"] = true
                messages.add(msg)
                adapter!!.submitData(messages)
                scrollToEnd()
            }
        }
    }

    /**
     * Looks the three counter views up again before writing. The first shows answers used out of
     * the maximum: with a maximum of 10 and 3 remaining, it reads "7/10". The other two show paid
     * power and today's free power with a " P" suffix.
     */
    private fun updatePowerView() {
        tv_number = findViewById(R.id.tv_number)
        tv_remaining = findViewById(R.id.tv_remaining)
        tv_free = findViewById(R.id.tv_free)

        myPowerModel?.let {
            val currentCount = it.max_answer_count_pre_chat - it.remaining_answer_count_pre_chat
            val maxCount = it.max_answer_count_pre_chat
            tv_number!!.setText("${currentCount}/${maxCount}")
            tv_remaining!!.setText("${it.total_remaining_paid_power} P")
            tv_free!!.setText("${it.today_remaining_free_power} P")
        }
    }

    /**
     * Writes fileContents only when the picker returns RESULT_OK with a document URI. Any other
     * result is ignored.
     */
    private val fileSaveIntentLauncher =
        registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // The result data contains the URI of the target document.
                var uri: Uri? = null
                result.data?.also { returnIntent ->
                    returnIntent.data?.also { fileUri ->
                        uri = fileUri
                        uri?.let {
                            writeToFile(it)
                        }

                    }
                }
            }
        }


    /**
     * Opens the target for writing through the content resolver and closes both the descriptor and
     * the stream with use. Only FileNotFoundException and IOException are caught, each shown as
     * "Save failed".
     */
    private fun writeToFile(
        dstUri:Uri
    ) {
        try {

            contentResolver.openFileDescriptor(dstUri, "w").use {
                it?.let { it1 ->
                    // it is the ParcelFileDescriptor
                    FileOutputStream(it1.fileDescriptor).use {
                        it.write(fileContents)
                    }
                }
            }
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show()
        } catch (ex: FileNotFoundException) {
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show()
            ex.printStackTrace()
        } catch (ex: IOException) {
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show()
            ex.printStackTrace()
        }
    }

    private var fileContents: ByteArray? = null

    fun containsPunctuationAndWhitespace(text: String?): Boolean {
        // \p{Punct} in java.util.regex matches only US-ASCII punctuation by default, so \p{P}
        // adds Unicode punctuation: full-width marks such as ， and 。 count as a speech break.
        val pattern = Pattern.compile("[\\p{Punct}\\p{P}]")
        val matcher = pattern.matcher(text)
        return matcher.find()
    }

    /**
     * Keeps the start index of the last match; with no match the result stays -1. For "Hi, there."
     * it returns 9, the index of the final '.'. generateResponse calls it only after
     * containsPunctuationAndWhitespace has found a mark.
     */
    private fun findLastPunctuationPosition(text: String): Int {
        var position = -1
        val matcher = Pattern.compile("[\\p{Punct}\\p{P}]").matcher(text)
        while (matcher.find()) {
            position = matcher.start()
        }
        return position
    }

}
