/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface. Retrofit builds the
 * implementation from these annotations, and each method returns a Call that the caller enqueues.
 * Most endpoints take the same two headers: an Authorization value, which callers build as "Bearer
 * " plus the stored token, and the account email. Request and response bodies are plain Gson
 * JsonObjects rather than typed models. Their field names are therefore agreed only by the code
 * that fills and reads them.
 */
package com.dralezo.schooltime;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface NetworkController {

    /**
     * Posts credentials without the auth headers. The same path is also declared below as
     * loginout.
     */
    @POST("/client/auth")
    Call<JsonObject> login(@Body JsonObject jsonObject);

    /**
     * Sends the "enctype" part and the file as separate multipart form parts. This path has no
     * leading slash, so Retrofit resolves it relative to the base URL's path. The slash-prefixed
     * paths in this interface resolve from the host root instead.
     */
    @Multipart
    @POST("upload_users")
    Call<ResponseBody> upload_user_csv(@Header("Authorization") String bearer_token, @Header("email") String email , @Part("enctype") RequestBody enctype, @Part MultipartBody.Part file);


    @GET("/client/stats")
    Call<JsonObject> getStats(@Header("Authorization") String bearer_token, @Header("email") String email);


    @GET("/terminal_from_email")
    Call<JsonObject> getTerminal(@Header("Authorization") String bearer_token, @Header("email") String email);


    @GET("/user")
    Call<JsonObject> getUsers(@Header("Authorization") String bearer_token, @Header("email") String email);

    @GET("/client/meals")
    Call<JsonObject> getMealManagement(@Header("Authorization") String bearer_token, @Header("email") String email);

    @POST("/getusernumber")
    Call<JsonObject> getTotalUsers(@Body JsonObject jsonObject);

    @PATCH("/client/update_user")
    Call<JsonObject> patchUser(@Header("Authorization") String bearer_token, @Header("email") String email, @Body JsonObject user);

    @POST("/add_user")
    Call<JsonObject> add_user(@Header("Authorization") String bearer_token, @Header("email") String email, @Body JsonObject jsonObject);

    @POST("/client/meals")
    Call<JsonObject> postMealManagement(@Header("Authorization") String bearer_token, @Header("email") String email, @Body JsonObject meals);

    @GET("/client/smsnewver")
    Call<JsonObject> getAbsentSMS(@Header("Authorization") String bearer_token, @Header("email") String email);


    @POST("/client/smsnewver")
    Call<JsonObject> postAbsentSMS(@Header("Authorization") String bearer_token, @Header("email") String email,
                                   @Body JsonObject sms);

    @POST("/client/fcm_token")
    Call<JsonObject> setToken(@Header("Authorization") String bearer_token, @Header("email") String email, @Body JsonObject fcm_token);

    @POST("/client/auth")
    Call<JsonObject> loginout(@Body JsonObject jsonObject);

    @HTTP(method = "DELETE", path = "/client/fcm_token", hasBody = true)
    Call<JsonObject> deleteFCMToken(@Header("Authorization") String bearer_token, @Header("email") String email , @Body JsonObject fcm_token);

    @HTTP(method = "DELETE", path = "/client/delete_user", hasBody = true)
    Call<JsonObject> deleteUser(@Header("Authorization") String bearer_token, @Header("email") String email, @Body JsonObject user);


    @POST("/client/daily_meal_report")
    Call<JsonObject> dailyRepMeal(@Header("Authorization") String bearer_token, @Header("email") String email, @Body JsonObject date);

    /**
     * ReportDetails sends {"date": "d/M/yyyy"} here, without zero padding. MonthlyRep receives
     * "start" and "end" strings in the same format from StartRange.
     */
    @POST("/client/daily_report")
    Call<JsonObject> dailyRep(@Header("Authorization") String bearer_token, @Header("email") String email, @Body JsonObject date);

    @POST("/client/monthly_report")
    Call<JsonObject> MonthlyRep(@Header("Authorization") String bearer_token, @Header("email") String email, @Body JsonObject date);


}
