/*
 * Provides one process-wide session for the profile service. It builds an HTTP service for the
 * entitlements host that matches the current identity environment, and sends requests through it
 * with completion callbacks. Creating the session registers it with AdobeUserProfileModel, which
 * becomes the service's delegate. getInfo builds a GET for the profile endpoint, sends it through
 * getResponseFor, and turns the response text into a JSONObject for the caller's callback.
 */
package com.adobe.creativesdk.foundation.internal.userProfile;

import android.os.Handler;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSEnvironment;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequest;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpResponse;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpService;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpTaskHandle;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkRequestPriority;
import com.adobe.creativesdk.foundation.internal.net.IAdobeNetworkCompletionHandler;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdobeUserProfileSession {

    
    private static AdobeUserProfileSession sharedSession = null;
    /**
     * Created once inside getSharedInstance; maps each sent request to its task handle, and the
     * entry is removed when that request succeeds.
     */
    private static Map<AdobeNetworkHttpRequest, AdobeNetworkHttpTaskHandle> requestMap;


    public final static String PROFILE_KEY_FIRST_NAME = "first_name";
    public final static String PROFILE_KEY_LAST_NAME = "last_name";
    public final static String PROFILE_KEY_PHONE_NUMBER = "phoneNumber";
    public final static String PROFILE_KEY_COUNTRY_CODE = "countryCode";
    public final static String PROFILE_KEY_LANGUAGES = "preferred_languages";
    public final static String PROFILE_KEY_EMAIL = "email";
    public final static String PROFILE_KEY_UTC_OFFSET = "utcOffset";
    public final static String PROFILE_KEY_EMAIL_VERIFIED = "emailVerified";
    public final static String PROFILE_KEY_IS_ENTERPRISE = "isEnterprise";
    public final static String PROFILE_KEY_DISPLAY_NAME = "displayName";
    public final static String PROFILE_KEY_NAME = "name";
    public final static String PROFILE_KEY_USER_ID = "userId";


    AdobeNetworkHttpService   service;

    private AdobeUserProfileSession() {}

    /**
     * All first-call setup runs under the class lock, so only one session, service and map are
     * built; later calls return the cached instance without querying the identity service again.
     */
    public static AdobeUserProfileSession getSharedInstance() {
        synchronized (AdobeUserProfileSession.class) {
            if (sharedSession == null) {
                sharedSession = new AdobeUserProfileSession();
                AdobeAuthIdentityManagementService imsService = AdobeAuthIdentityManagementService.getSharedInstance();
                String accessToken = imsService.getAccessToken();
                AdobeAuthIMSEnvironment imsEnv = imsService.getEnvironment();

                String serviceUrl = null;
                Map<String, String> additionalHeaders = new HashMap<>();
                // Stage and cloud-labs environments both use the stage host, and production uses
                // the production host, each with the client ID as x-api-key; any other environment
                // is only logged, leaving serviceUrl null and the extra headers empty.
                switch (imsEnv) {
                    case AdobeAuthIMSEnvironmentStageUS:
                    case AdobeAuthIMSEnvironmentCloudLabsUS:
                        serviceUrl = "https://entitlements-stage.adobe.io";
                        additionalHeaders.put("x-api-key", imsService.getClientID());
                        break;
                    case AdobeAuthIMSEnvironmentProductionUS:
                        serviceUrl = "https://entitlements.adobe.io";
                        additionalHeaders.put("x-api-key",imsService.getClientID() );
                        break;
                    default:
                        AdobeLogger.log(Level.ERROR, "IMS-Storage Session", "An undefined authentication endpoint has been specified.");
                        break;
                }

                requestMap = new HashMap<>();

                // The token set here is the one current at creation; getResponseFor refreshes it
                // before every request.
                AdobeNetworkHttpService service = new AdobeNetworkHttpService(serviceUrl, imsService.getClientID(), additionalHeaders);
                service.setAccessToken(accessToken);
                sharedSession.initWithHTTPService(service);
                // Registers the session with the model, and below makes the model the service's
                // delegate, so authentication failures and disconnects on this service are handled
                // there.
                AdobeUserProfileModel.getSharedInstance().setSession(sharedSession);
                AdobeUserProfileModel.getSharedInstance().login();
                service.setHttpServiceDelegate(AdobeUserProfileModel.getSharedInstance());

            }
        }
        return sharedSession;
    }

    public AdobeUserProfileSession initWithHTTPService(AdobeNetworkHttpService httpService) {
        this.service = httpService;
        return this;
    }

    public AdobeNetworkHttpService service() {
        return service;
    }


    /**
     * Sends the request at normal priority, with callbacks delivered through the given Handler.
     * The service token is first reset from the identity service, which replaces any token a
     * caller set, such as the one getInfo sets. The task handle is stored in requestMap under the
     * request and also returned to the caller.
     */
    public AdobeNetworkHttpTaskHandle getResponseFor(AdobeNetworkHttpRequest request, final IUserProfileResponseCallback<AdobeNetworkHttpResponse, AdobeNetworkException> profileClient, Handler callBackRequiredForHandler)
    {
        IAdobeNetworkCompletionHandler completionHandler = new IAdobeNetworkCompletionHandler() {

            @Override
            public void onSuccess(AdobeNetworkHttpResponse response) {
                // Drops the tracking entry before passing the response on to the client.
                requestMap.remove(request);

                profileClient.onComplete(response);
            }

            @Override
            public void onError(AdobeNetworkException err) {
                profileClient.onError(err);
            }
        };

        service.setAccessToken(AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken());
        AdobeNetworkHttpTaskHandle task = service.getResponseForDataRequest(request, AdobeNetworkRequestPriority.NORMAL, completionHandler, callBackRequiredForHandler);
        requestMap.put(request, task);
        return task;
    }


    /**
     * Returns null when jsonData is not valid JSON; the parse error is only printed, so callers
     * receive null rather than an exception.
     */
    public static JSONObject JSONObjectWithData(String jsonData)
    {
        JSONObject json = null;

        try {
            json = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


    public interface IUserProfileResponseCallback <T,ET> {

        void onComplete(T value);
        void onError(ET error);
    }

    public AdobeNetworkHttpTaskHandle getInfo(String accessToken, final IUserProfileResponseCallback<JSONObject, AdobeNetworkException> profileCallBack)
    {
        AdobeNetworkHttpTaskHandle task = null;
        // Checked only when Java assertions are enabled; otherwise a null token is not rejected
        // here.
        assert accessToken != null : "Should not be called with a null accessToken";

            String urlString = service().baseURL().toString();

            urlString = urlString + "/api/profile";

            service().setAccessToken(accessToken);
            try {
                URL url = new URL(urlString);
                AdobeNetworkHttpRequest request = new AdobeNetworkHttpRequest(url, AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET, null);
                Map<String, String> queryParams = new HashMap<>();
                queryParams.put("access_token", accessToken);
                request.setQueryParams(queryParams);

                IUserProfileResponseCallback<AdobeNetworkHttpResponse, AdobeNetworkException> completionHandler = new IUserProfileResponseCallback<AdobeNetworkHttpResponse, AdobeNetworkException>() {
                    @Override
                    public void onComplete(AdobeNetworkHttpResponse httpResponse) {
                        JSONObject parsedData = AdobeUserProfileSession.JSONObjectWithData(httpResponse.getDataString());
                        profileCallBack.onComplete(parsedData);
                    }

                    @Override
                    public void onError(AdobeNetworkException error) {
                        profileCallBack.onError(error);
                    }
                };

                // The no-argument Handler binds to the calling thread's Looper, so callbacks run
                // on the thread that called getInfo; on a thread without a Looper this constructor
                // throws, which the catch below handles.
                Handler completionHandlerCallbackHandler = new Handler();
                // Any exception while building the request is reported through onError, and getInfo
                // then returns null.
                task = this.getResponseFor(request, completionHandler, completionHandlerCallbackHandler);
            }
            catch (Exception e) {
                AdobeLogger.log(Level.ERROR, "AdobeUserProfileSession", e.getMessage());
                // Every failure in the try block reaches the caller as a bad-request error code,
                // whatever its actual cause.
                profileCallBack.onError(new AdobeNetworkException(AdobeNetworkException.AdobeNetworkErrorCode.AdobeNetworkErrorBadRequest));
            }

        return task;
    }
}
