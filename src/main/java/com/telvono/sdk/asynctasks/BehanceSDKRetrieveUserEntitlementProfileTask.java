/*
 * Fetches the signed-in user's entitlement profile over HTTP on a background thread and hands the
 * result to a handler. doInBackground builds a GET URL carrying the access token and parses a 200
 * reply into a profile DTO. Any non-200 status or thrown exception is recorded in the response
 * object instead of propagating. onPostExecute then calls exactly one of the handler's two
 * methods, choosing failure whenever an exception was recorded.
 */
package com.telvono.sdk.asynctasks;

import android.os.AsyncTask;

import com.telvono.sdk.asynctask.listeners.IBehanceSDKUserEntitlementProfileTaskHandler;
import com.telvono.sdk.dto.BehanceSDKUserEntitlementProfileDTO;
import com.telvono.sdk.logger.ILogger;
import com.telvono.sdk.logger.LoggerFactory;
import com.telvono.sdk.util.BehanceSDKUrlUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves user entitlement information
 */
public class BehanceSDKRetrieveUserEntitlementProfileTask extends
        AsyncTask<BehanceSDKRetrieveUserEntitlementProfileTaskArguments, Void, BehanceSDKRetrieveUserEntitlementProfileTaskResponse> {

    private static final ILogger logger = LoggerFactory.getLogger(BehanceSDKRetrieveUserEntitlementProfileTask.class);
    /**
     * Not checked for null; onPostExecute calls it directly.
     */
    private IBehanceSDKUserEntitlementProfileTaskHandler caller;

    public BehanceSDKRetrieveUserEntitlementProfileTask(IBehanceSDKUserEntitlementProfileTaskHandler caller) {
        this.caller = caller;
    }

    @Override
    protected BehanceSDKRetrieveUserEntitlementProfileTaskResponse doInBackground(BehanceSDKRetrieveUserEntitlementProfileTaskArguments... params) {
        BehanceSDKRetrieveUserEntitlementProfileTaskResponse response = new BehanceSDKRetrieveUserEntitlementProfileTaskResponse();

        // Only the first argument is read; any further arguments are ignored.
        BehanceSDKRetrieveUserEntitlementProfileTaskArguments argument = params[0];

        String url = BehanceSDKUrlUtil.appendQueryStringParam(BehanceSDKUrlUtil.GET_ADOBE_USER_PROFILE, "access_token",
                argument.getAccessToken(), true);
        HttpResponse httpResponse = null;

        // Exceptions from sending the request, reading the body or parsing land in the catch below
        // and are reported through the response rather than thrown.
        try {
            HttpUriRequest httpGet = new HttpGet(url);

            HttpClient httpClient = new DefaultHttpClient();
            httpResponse = httpClient.execute(httpGet);

            StatusLine statusLine = httpResponse.getStatusLine();
            // Created before the status check but attached to the response only when a 200 reply
            // parses.
            BehanceSDKUserEntitlementProfileDTO behanceSDKUserEntitlementProfileDTO = new BehanceSDKUserEntitlementProfileDTO();
            // A non-200 status records an exception, so the caller's failure callback runs.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                String jsonResponse = EntityUtils.toString(httpResponse.getEntity());

                logger.debug("Get User Entitlement Profile Response: %s", jsonResponse);

                parseServerResponse(jsonResponse, behanceSDKUserEntitlementProfileDTO);

                // Reached only after parsing succeeds, so a response without an exception always
                // carries a non-null DTO.
                response.setUserEntitlementProfileDTO(behanceSDKUserEntitlementProfileDTO);
            } else {
                response.setException(new Exception("Get user entitlement profile failed with status "
                        + statusLine.getStatusCode()));
            }
        } catch (Exception e) {
            logger.error(e);
            response.setException(e);
        }

        return response;
    }

    /**
     * A missing userId becomes the empty string and a missing isEnterprise becomes false, because
     * optString and optBoolean supply defaults; only a body that is not a JSON object fails. The
     * exception is logged and rethrown so doInBackground records it as the failure.
     */
    private void parseServerResponse(String jsonResponse, BehanceSDKUserEntitlementProfileDTO behanceSDKUserEntitlementProfileDTO) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            behanceSDKUserEntitlementProfileDTO.setUserID(jsonObject.optString("userId"));
            boolean isEnterprise = jsonObject.optBoolean("isEnterprise", false);
            behanceSDKUserEntitlementProfileDTO.setUserAsEnterprise(isEnterprise);
        } catch (JSONException e) {
            logger.error(e, "Problem parsing get user profile response");
            throw e;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancel(true);
    }

    /**
     * Runs on the UI thread with doInBackground's result; AsyncTask skips it when the task was
     * cancelled and calls onCancelled instead.
     */
    @Override
    protected void onPostExecute(BehanceSDKRetrieveUserEntitlementProfileTaskResponse retrieveUserEntitlementProfileTaskResponse) {
        if (retrieveUserEntitlementProfileTaskResponse.getException() == null) {
            logger.debug("RetrieveUserProfileTask onPost executed. Caller success is being invoked.");
            caller.onRetrieveUserEntitlementProfileSuccess(retrieveUserEntitlementProfileTaskResponse.getUserEntitlementProfileDTO());
        } else {
            logger.debug("RetrieveUserProfileTask onPost executed. Caller failure is being invoked.");
            caller.onRetrieveUserEntitlementProfileFailure(retrieveUserEntitlementProfileTaskResponse.getException());
        }
    }
}
