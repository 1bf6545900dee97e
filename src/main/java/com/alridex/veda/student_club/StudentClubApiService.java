package com.alridex.veda.student_club;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The school portal's student club requests.
 */
public interface StudentClubApiService {
    /**
     * The members of a club; url is the full endpoint.
     */
    @FormUrlEncoded
    @POST
    Call<Object> getStudentClubMembers(@Field("publicKey") String publicKey, @Url String url, @Field("app_id") String appId,
                                       @Field("app_user_id") String appUserId, @Field("club_id") String clubId);
}
