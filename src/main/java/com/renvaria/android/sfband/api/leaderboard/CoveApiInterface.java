/*
 * Declares the leaderboard HTTP endpoints for Retrofit, each returning a Call that the caller runs
 * or enqueues and whose JSON body Retrofit turns into the named model class.
 */
package com.renvaria.android.sfband.api.leaderboard;

import com.renvaria.android.sfband.api.leaderboard.model.AddressModel;
import com.renvaria.android.sfband.api.leaderboard.model.MyBadgesModel;
import com.renvaria.android.sfband.api.leaderboard.model.MyRankModel;
import com.renvaria.android.sfband.api.leaderboard.model.RankHistoryModel;
import com.renvaria.android.sfband.api.leaderboard.model.TopRankModel;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CoveApiInterface {
    @GET("leaderboard/user/badges")
    Call<MyBadgesModel> getUserBadges();
    /**
     * The city place type is fixed in the path string, so this call always asks for the city-level
     * rank.
     */
    @GET("leaderboard/user/rank?placeType=city")
    Call<MyRankModel> getUserRank();
    @GET("leaderboard/user/topRank/{rankId}")
    Call<TopRankModel> getTopRank(@Path("rankId") String rankId);
    /**
     * Both path segments are substituted into the URL as passed.
     */
    @GET("leaderboard/user/rankHistory/{ranktype}/{filter}")
    Call<RankHistoryModel> getRankHistory(@Path("ranktype") String ranktype, @Path("filter") String filter);
    @POST("user/baseLocation")
    Call<AddressModel> saveBaseLocation(@Body JsonObject jsonObject);

}
