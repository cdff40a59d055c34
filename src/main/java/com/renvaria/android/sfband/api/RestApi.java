/*
 * Declares the backend endpoints as a Retrofit interface. ApiUtils turns it into one
 * implementation bound to the base URL, and each method only builds a Call: no request is sent
 * until the caller executes or enqueues it. Paths are relative, so the {userId} and {goalId}
 * placeholders are filled from the @Path arguments, and @Query or @QueryMap values become the
 * query string. Answers come back in three shapes: wrapped in ApiResponse<T>, as a bare model
 * class, or as a ResponseBody or String that the caller reads itself. Bodies typed as org.json
 * JSONObject go through the serializer ApiUtils registers, while answers typed JsonObject are
 * Gson's own tree.
 */
package com.renvaria.android.sfband.api;

import com.google.gson.JsonObject;
import com.renvaria.android.sfband.api.leaderboard.model.AllBadgesModel;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.api.models.CheckExistingUserResponse;
import com.renvaria.android.sfband.api.models.CreateFitnessGoalRequest;
import com.renvaria.android.sfband.api.models.CreateFitnessGoalResponse;
import com.renvaria.android.sfband.api.models.FitnessBuddiesMessagesResponse;
import com.renvaria.android.sfband.api.models.FitnessBuddiesProgressResponse;
import com.renvaria.android.sfband.api.models.FitnessBuddiesRequestLogsData;
import com.renvaria.android.sfband.api.models.FitnessBuddiesRequestAPIRequest;
import com.renvaria.android.sfband.api.models.FCMRegRequest;
import com.renvaria.android.sfband.api.models.FitnessGoalList;
import com.renvaria.android.sfband.api.models.SignUpRequest;
import com.renvaria.android.sfband.api.models.UpdateFitnessGoalRequest;
import com.renvaria.android.sfband.api.models.UpdateFitnessGoalResponse;
import com.renvaria.android.sfband.api.models.UpdateUserDetailsResponse;
import com.renvaria.android.sfband.model.BandSettingsModel;
import com.renvaria.android.sfband.model.FeedbackCategoriesModel;
import com.renvaria.android.sfband.model.FeedbackPayload;
import com.renvaria.android.sfband.model.FitnessBuddyData;
import com.renvaria.android.sfband.model.SwapedDeviceRequestData;
import com.renvaria.android.sfband.nearbydevices.NearByDevicesRequestBean;
import com.renvaria.android.sfband.nearbydevices.UpdateLocationApiRequest;
import com.renvaria.android.sfband.models.requestmodels.FitnessConfigRequest;
import com.renvaria.android.sfband.models.requestmodels.OtpEntity;
import com.renvaria.android.sfband.models.requestmodels.SupportScreenRequest;
import com.renvaria.android.sfband.models.responsemodels.FitnessConfigResponse;
import com.renvaria.android.sfband.models.responsemodels.FitnessDataResponse;
import com.renvaria.android.sfband.models.responsemodels.FitnessSummaryResponse;
import com.renvaria.android.sfband.sync.FitnessRequestPayload;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The main backend's REST calls, built by ApiUtils. HeaderInterceptor adds the session id
 * (x-clove-session-id) to every call; the calls made before a session exists prove the phone
 * number with an Authorization header of Base64("number:otp").
 */
public interface RestApi {

    // ---- phone number, OTP and account ----

    @POST("otp")
    Call<ApiResponse<JSONObject>> sendOtp(@Body OtpEntity otpEntity);

    /**
     * Runs before any session exists, so the caller must pass the Authorization value itself; the
     * number also travels in the mobileNumber query.
     */
    @GET("users/existing")
    Call<ApiResponse<CheckExistingUserResponse>> checkExistingUser(@Header("Authorization") String authorization, @Query("mobileNumber") String mobileNumber);

    /** Signs the user up: the profile as a JSON text part and the picture part. Answers the session header. */
    @Multipart
    @POST("users")
    Call<ApiResponse<UpdateUserDetailsResponse>> updateUserDetails(@Header("Authorization") String authorization, @Part("userDetails") RequestBody userDetails, @Part MultipartBody.Part profilePicture);

    /** Logs in to the existing account userId with the given profile. Answers the session header. */
    @PUT("users/{userId}")
    Call<ApiResponse<UpdateUserDetailsResponse>> updateUserDetails(@Header("Authorization") String authorization, @Path("userId") Integer userId, @Body RequestBody userDetails);

    /**
     * Deletes the account userId and answers a raw ResponseBody that the caller must read and
     * close. The argument order does not matter to Retrofit, since each argument carries its own
     * annotation.
     */
    @DELETE("users/{userId}")
    Call<ResponseBody> removeExistingUser(@Path("userId") Integer userId, @Query("mobileNumber") String mobileNumber, @Header("Authorization") String authorization);

    /**
     * Changes the account's number. The JSONObject body is sent as its own JSON text through the
     * serializer ApiUtils registers.
     */
    @PUT("user/mobileNumber")
    Call<ApiResponse<JSONObject>> updatePhoneNumber(@Header("Authorization") String authorization, @Body JSONObject updatePhoneNumberRequest);

    /**
     * Neither the path nor the arguments name a user, so only the session header from
     * HeaderInterceptor ties this update to an account; before login the request carries no
     * session at all.
     */
    @PUT("user")
    Call<ApiResponse<CheckExistingUserResponse>> updateUserProfile(@Body SignUpRequest signUpRequest);

    @Multipart
    @POST("user/profilePicture")
    Call<ApiResponse<CheckExistingUserResponse>> uploadProfilePicture(@Part MultipartBody.Part profilePicture);

    /**
     * The request body is an org.json JSONObject, while the answer's data is Gson's JsonObject, so
     * two different JSON types meet in one call.
     */
    @POST("referrer/mobileNumber")
    Call<ApiResponse<JsonObject>> postMobileNumber(@Body JSONObject mobileNumber);

    /**
     * Uses the same body and answer types as postMobileNumber, at the referrer path.
     */
    @POST("referrer")
    Call<ApiResponse<JsonObject>> postReferrerData(@Body JSONObject referrerData);

    // ---- fitness ----

    @GET("user/fitness/summary")
    Call<FitnessSummaryResponse> getFitnessSummary();

    /**
     * Answers a bare FitnessConfigResponse with no ApiResponse wrapper.
     */
    @POST("user/fitness/config")
    Call<FitnessConfigResponse> postFitnessConfig(@Body FitnessConfigRequest fitnessConfigRequest);

    /** Query: fromDate, toDate (yyyy-M-d), activityTypes, timeLog. */
    @GET("user/fitness/data")
    Call<FitnessDataResponse> getFitnessData(@QueryMap Map<String, String> params);

    /**
     * Uses the same path as getFitnessData: this POST sends a FitnessRequestPayload, where the GET
     * reads data back.
     */
    @POST("user/fitness/data")
    Call<ApiResponse<JsonObject>> saveFitnessData(@Body FitnessRequestPayload fitnessRequestPayload);

    /**
     * userId is a String here but an int in createFitnessGoal and updateFitnessGoal. Retrofit
     * writes either as text into {userId}, so 42 and "42" give the same path.
     */
    @GET("users/{userId}/goals")
    Call<FitnessGoalList> getFitnessGoals(@Path("userId") String userId);

    @POST("users/{userId}/goals")
    Call<ApiResponse<CreateFitnessGoalResponse>> createFitnessGoal(@Path("userId") int userId, @Body CreateFitnessGoalRequest createFitnessGoalRequest);

    /**
     * Both placeholders must be filled: user 7 and goal 3 give users/7/goals/3 under the base URL.
     */
    @PUT("users/{userId}/goals/{goalId}")
    Call<UpdateFitnessGoalResponse> updateFitnessGoal(@Path("userId") int userId, @Path("goalId") int goalId, @Body UpdateFitnessGoalRequest updateFitnessGoalRequest);

    // ---- band ----

    @GET("user/bandSettings")
    Call<BandSettingsModel> getBandSettings();

    /**
     * The body is the nested DataBean of the model that getBandSettings answers, so settings read
     * there can be posted back without the outer wrapper.
     */
    @POST("user/bandSettings")
    Call<ApiResponse<JsonObject>> saveBandSettings(@Body BandSettingsModel.DataBean bandSettings);

    @POST("user/device")
    Call<ApiResponse<JsonObject>> sendDeviceInfo(@Body SwapedDeviceRequestData deviceInfo);

    // ---- fitness buddies ----

    @GET("users/{userId}/buddies/requests")
    Call<ApiResponse<FitnessBuddiesRequestLogsData>> getFitnessBuddyRequests(@Path("userId") Integer userId);

    /**
     * Answers the same type as getFitnessBuddyRequests, from the path without /requests.
     */
    @GET("users/{userId}/buddies")
    Call<ApiResponse<FitnessBuddiesRequestLogsData>> getFitnessBuddies(@Path("userId") Integer userId);

    /** action: accept, reject or reinvite. */
    @PUT("users/{userId}/buddies/requests/{requestId}/{action}")
    Call<ResponseBody> manageFitnessBuddy(@Path("userId") Integer userId, @Path("requestId") int requestId, @Path("action") String action);

    /**
     * Removes a buddy request by its requestId, while unfriendFitnessBuddy below removes a buddy
     * by buddyId.
     */
    @DELETE("users/{userId}/buddies/requests/{requestId}")
    Call<ApiResponse<FitnessBuddyData>> deleteFitnessBuddy(@Path("userId") Integer userId, @Path("requestId") int requestId);

    @DELETE("users/{userId}/buddies/{buddyId}")
    Call<ApiResponse<FitnessBuddyData>> unfriendFitnessBuddy(@Path("userId") Integer userId, @Path("buddyId") int buddyId);

    /** Invites the given contacts; answers the new requests (toUserMobileNumber, inviteText with the invite link). */
    @POST("users/{userId}/buddies/requests")
    Call<ApiResponse<FitnessBuddiesRequestLogsData>> inviteFitnessBuddies(@Path("userId") int userId, @Body FitnessBuddiesRequestAPIRequest fitnessBuddiesRequest);

    @GET("users/{userId}/buddies/messages")
    Call<FitnessBuddiesMessagesResponse> getBuddiesMessages(@Path("userId") int userId);

    /**
     * Two overloads hit the same endpoint, one taking userId as an int and one as a String.
     * Retrofit leaves a null activityType out of the query.
     */
    @GET("users/{userId}/buddies/progress")
    Call<FitnessBuddiesProgressResponse> getBuddiesProgress(@Path("userId") int userId, @Query("activityType") String activityType);

    @GET("users/{userId}/buddies/progress")
    Call<FitnessBuddiesProgressResponse> getBuddiesProgress(@Path("userId") String userId, @Query("activityType") String activityType);

    // ---- push registration and panic scan ----

    @POST("users/{userId}/fcmRegistration")
    Call<ApiResponse<JsonObject>> uploadFcmRegId(@Path("userId") String userId, @Body FCMRegRequest fcmRegRequest);

    /**
     * Posts the panic location; like every call here, it carries the session header when one is
     * stored.
     */
    @POST("panic/location")
    Call<ApiResponse<JsonObject>> updatePanicLocation(@Body UpdateLocationApiRequest updateLocationApiRequest);

    @POST("panic/nearbyDevices")
    Call<ApiResponse<JsonObject>> postNearbyDevices(@Body NearByDevicesRequestBean nearByDevicesRequestBean);

    // ---- feedback and support ----

    @GET("feedback/categories")
    Call<FeedbackCategoriesModel> getFeedbackCategories();

    /**
     * Posts the feedback payload; the answer is wrapped in ApiResponse around a Gson JsonObject.
     */
    @POST("feedback")
    Call<ApiResponse<JsonObject>> postFeedback(@Body FeedbackPayload feedbackPayload);

    /** The support page for this app, device and OS, as HTML. */
    @POST("support/screen")
    Call<String> getSupportScreen(@Body SupportScreenRequest supportScreenRequest);

    // ---- badges ----

    @GET("leaderboard/badges")
    Call<AllBadgesModel> getUserBadges();

    /**
     * Has the same GET path as getUserBadges and no arguments either, so both send identical
     * requests; any difference lies in how callers use the answer.
     */
    @GET("leaderboard/badges")
    Call<AllBadgesModel> getAllBadges();
}
