/*
 * Sends the app's AI chat requests through the shared ObdHttpClient. Each public method asks the
 * nested RequestBuilder for an HttpRequestBuilder, then passes it to execute together with a
 * TypeToken naming the response type and the caller's callback, and returns the resulting
 * HttpRequestTask. Each builder makes its own RequestConfig from copyDefaultRequestConfig and aims
 * at the client's baseURL, mostly under the aichat segment; the power lookup goes to
 * ai-power/available instead. Paths are built by string concatenation, so ids are inserted exactly
 * as given.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.ChatGPTChatMessageDetail;
import com.telsano.model.ChatGPTChatMessageListModel;
import com.telsano.model.ChatGPTPowerModelItem;
import com.telsano.model.ChatGPTRolesModel;
import com.telsano.model.ChatGPTRolesModelItem;
import com.telsano.model.ChatGPTRolesPostModel;

import org.apache.http.client.config.RequestConfig;
import org.json.JSONObject;

public class ChatGPTService {

    /**
     * Root path segment that starts each aichat request path; the builders read it through
     * getBasePathSegment.
     */
    private static String BASE_PATH_SEGMENT = "aichat";

    public static String getBasePathSegment() {
        return ChatGPTService.BASE_PATH_SEGMENT;
    }

    /**
     * Public route to the same instance that getClient returns, so the nested RequestBuilder reads
     * baseURL and the default request config from the client that later executes the request.
     */
    public static ObdHttpClient getObdClient() {
        return getClient();
    }

    /**
     * Sends DELETE aichat/chats/{id}; the Void TypeToken declares that no response model is
     * expected.
     */
    public static HttpRequestTask<Void, Void> delChatMessage(String id, HttpRequestCallback<Void, Void> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForRemoval = RequestBuilder.builderFordelChatMessage(id);
        return getClient().execute(builderForRemoval, new TypeToken<Void>() {
        }, httpRequestCallback);
    }

    /**
     * Fetches the messages of one chat, but only a single fixed page, because the builder
     * hard-codes offset 0 and limit 100; for example, id 42 becomes GET aichat/chats/42/messages
     * with offset=0 and limit=100.
     */
    public static HttpRequestTask<Void, ChatGPTChatMessageDetail> getChatMessageDetail(String id, HttpRequestCallback<Void, ChatGPTChatMessageDetail> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForRemoval = RequestBuilder.builderForGetChatMessageDetail(id);
        return getClient().execute(builderForRemoval, new TypeToken<ChatGPTChatMessageDetail>() {
        }, httpRequestCallback);
    }

    /**
     * Pages through one vehicle's chats; offset and limit pass straight into query parameters, so
     * offset 20 with limit 10 asks for records 21 to 30.
     */
    public static HttpRequestTask<Void, ChatGPTChatMessageListModel> getChatMessageList(String vehicle, int offset, int limit, HttpRequestCallback<Void, ChatGPTChatMessageListModel> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForRemoval = RequestBuilder.builderForGetChatMessageList(vehicle, offset, limit);
        return getClient().execute(builderForRemoval, new TypeToken<ChatGPTChatMessageListModel>() {
        }, httpRequestCallback);
    }

    /**
     * Looks up ObdHttpClient.getInstance() on every call instead of holding the client in a field.
     */
    private static ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    /**
     * Fetches one role's settings from aichat/roles/{id} as a ChatGPTRolesModelItem.
     */
    public static HttpRequestTask<Void, ChatGPTRolesModelItem> getRoleConfig(String id, HttpRequestCallback<Void, ChatGPTRolesModelItem> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForRemoval = RequestBuilder.builderForGetRolesConfig(id);
        return getClient().execute(builderForRemoval, new TypeToken<ChatGPTRolesModelItem>() {
        }, httpRequestCallback);
    }

    /**
     * Lists roles filtered by tag; the builder fixes the page to offset 0 and limit 100.
     */
    public static HttpRequestTask<Void, ChatGPTRolesModel> getRoles(String tag, HttpRequestCallback<Void, ChatGPTRolesModel> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForRemoval = RequestBuilder.builderForGetRoles(tag);
        return getClient().execute(builderForRemoval, new TypeToken<ChatGPTRolesModel>() {
        }, httpRequestCallback);
    }

    /**
     * Asks ai-power/available about a vehicle, with an optional chat history id. An empty string
     * leaves that id out, and a null one throws NullPointerException inside the builder before any
     * task is created.
     */
    public static HttpRequestTask<Void, ChatGPTPowerModelItem> getVehiclePower(String vehicle, String chatHistoryid, HttpRequestCallback<Void, ChatGPTPowerModelItem> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForRemoval = RequestBuilder.builderForGetVehiclePower(vehicle, chatHistoryid);
        return getClient().execute(builderForRemoval, new TypeToken<ChatGPTPowerModelItem>() {
        }, httpRequestCallback);
    }

    /**
     * The role id arrives as text and is parsed to an int while the builder runs. A value such as
     * "abc" therefore throws NumberFormatException straight to the caller, and no task is
     * returned. The response is declared as a JSONObject.
     */
    public static HttpRequestTask<ChatGPTRolesPostModel, JSONObject> postChats(String roleid, String message, HttpRequestCallback<ChatGPTRolesPostModel, JSONObject> httpRequestCallback) {
        HttpRequestBuilder<ChatGPTRolesPostModel> builder = RequestBuilder.builderForPostChat(roleid, message);
        return getClient().execute(builder, new TypeToken<JSONObject>() {
        }, httpRequestCallback);
    }

    /**
     * Static factories that each return a configured but unsent HttpRequestBuilder. The private
     * constructor means the class is only used through its static methods, and being public lets
     * callers build a request without executing it.
     */
    public static class RequestBuilder {
        private RequestBuilder() {
        }

        /**
         * Builds a POST to the bare aichat path with no body entity supplied.
         */
        public static HttpRequestBuilder<Void> builderForBeginPostChat() {
            RequestConfig requestConfig = ChatGPTService.getObdClient().copyDefaultRequestConfig().build();
            return HttpRequestBuilder.post().setConfig(requestConfig).setURL(ChatGPTService.getObdClient().baseURL, ChatGPTService.getBasePathSegment());
        }

        public static HttpRequestBuilder<Void> builderForDelMessage(int chartId) {
            RequestConfig requestConfig = ChatGPTService.getObdClient().copyDefaultRequestConfig().build();
            return HttpRequestBuilder.get().setConfig(requestConfig).setURL(ChatGPTService.getObdClient().baseURL, ChatGPTService.getBasePathSegment());
        }

        public static HttpRequestBuilder<Void> builderForGetChatList() {
            RequestConfig requestConfig = ChatGPTService.getObdClient().copyDefaultRequestConfig().build();
            return HttpRequestBuilder.get().setConfig(requestConfig).setURL(ChatGPTService.getObdClient().baseURL, ChatGPTService.getBasePathSegment());
        }

        public static HttpRequestBuilder<Void> builderForGetChatMessageDetail(String id) {
            RequestConfig requestConfig = ChatGPTService.getObdClient().copyDefaultRequestConfig().build();
            // The offset and limit here are fixed strings, not arguments, so callers cannot page
            // past the first 100 messages.
            return HttpRequestBuilder.get().addParameter("offset", "0").addParameter("limit", "100").setConfig(requestConfig).
                    setURL(ChatGPTService.getObdClient().baseURL, ChatGPTService.getBasePathSegment() + "/chats/" + id + "/messages");
        }

        public static HttpRequestBuilder<Void> builderForGetChatMessageList(String vehicle, int offset, int limit) {
            RequestConfig requestConfig = ChatGPTService.getObdClient().copyDefaultRequestConfig().build();
            // "" + offset turns each int into its decimal text, e.g. 20 becomes "20"; values are
            // not range-checked here.
            return HttpRequestBuilder.get().addParameter("vehicle", vehicle).
                    addParameter("offset", "" + offset).
                    addParameter("limit", "" + limit).
                    setConfig(requestConfig).
                    setURL(ChatGPTService.getObdClient().baseURL, ChatGPTService.getBasePathSegment() + "/chats");
        }

        public static HttpRequestBuilder<Void> builderForGetRoles(String tag) {
            RequestConfig requestConfig = ChatGPTService.getObdClient().copyDefaultRequestConfig().build();
            return HttpRequestBuilder.get().addParameter("tag", tag).addParameter("offset", "0").addParameter("limit", "100").setConfig(requestConfig).
                    setURL(ChatGPTService.getObdClient().baseURL, ChatGPTService.getBasePathSegment() + "/roles");
        }

        public static HttpRequestBuilder<Void> builderForGetRolesConfig(String id) {
            RequestConfig requestConfig = ChatGPTService.getObdClient().copyDefaultRequestConfig().build();
            return HttpRequestBuilder.get().setConfig(requestConfig).setURL(ChatGPTService.getObdClient().baseURL, ChatGPTService.getBasePathSegment() + "/roles/" + id);
        }

        /**
         * Both branches target ai-power/available directly under baseURL, outside the aichat
         * segment, and differ only in whether chat_history_id is sent.
         */
        public static HttpRequestBuilder<Void> builderForGetVehiclePower(String vehicle, String id) {
            RequestConfig requestConfig = ChatGPTService.getObdClient().copyDefaultRequestConfig().build();

            // Calling equals on id means a null id throws here. An id of "" sends only the vehicle
            // parameter, while "17" sends both vehicle and chat_history_id=17.
            if (id.equals("")) {
                return HttpRequestBuilder.get().setConfig(requestConfig).
                        addParameter("vehicle", vehicle).
                        setURL(ChatGPTService.getObdClient().baseURL, "ai-power/available");
            } else {
                return HttpRequestBuilder.get().setConfig(requestConfig).
                        addParameter("vehicle", vehicle).
                        addParameter("chat_history_id", id).
                        setURL(ChatGPTService.getObdClient().baseURL, "ai-power/available");
            }
        }

        public static HttpRequestBuilder<Void> builderForGetchatMessage(int chartId) {
            RequestConfig requestConfig = ChatGPTService.getObdClient().copyDefaultRequestConfig().build();
            return HttpRequestBuilder.get().setConfig(requestConfig).setURL(ChatGPTService.getObdClient().baseURL, ChatGPTService.getBasePathSegment());
        }

        public static HttpRequestBuilder<ChatGPTRolesPostModel> builderForPostChat(String roleId, String msg) {
            RequestConfig requestConfig = ChatGPTService.getObdClient().copyDefaultRequestConfig().build();
            ChatGPTRolesPostModel chartModel = new ChatGPTRolesPostModel();
            // Integer.parseInt turns "7" into 7; an empty or non-numeric string, or one beyond int
            // range, throws NumberFormatException.
            chartModel.setRole_id(Integer.parseInt(roleId));
            chartModel.setMessage(msg);
            // The model is sent as a JSON entity in a POST to aichat/chats, and the Content-Type
            // header is also set on the request itself.
            return HttpRequestBuilder.post(HttpEntityBuilder.json(chartModel)).setConfig(requestConfig).addHeader("Content-Type", "application/json").setURL(ChatGPTService.getObdClient().baseURL, ChatGPTService.getBasePathSegment() + "/chats");
        }

        public static HttpRequestBuilder<Void> builderFordelChatMessage(String id) {
            RequestConfig requestConfig = ChatGPTService.getObdClient().copyDefaultRequestConfig().build();
            // DELETE to aichat/chats/{id}, the path that delChatMessage uses.
            return HttpRequestBuilder.delete().setConfig(requestConfig).setURL(ChatGPTService.getObdClient().baseURL, ChatGPTService.getBasePathSegment() + "/chats/" + id);
        }


    }

}
