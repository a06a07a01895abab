/*
 * Retrofit interface that declares the calls the app makes to the store server. Every method is a
 * form-encoded POST whose arguments become string form fields. Each returns a Call that must be
 * executed or enqueued to get the parsed body. Overloads with the same name share a path and
 * differ only in which filter fields they send.
 */
package com.gallarex.khanevabazar.network;

import com.gallarex.khanevabazar.models.CatJsonModel;
import com.gallarex.khanevabazar.models.CommentJsonModel;
import com.gallarex.khanevabazar.models.ContactJsonModel;
import com.gallarex.khanevabazar.models.ProductJsonModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface KhaneVaBazarService {
    @FormUrlEncoded
    @POST("product")
    Call<List<ProductJsonModel>> getProducts(@Field("name") String pttern,@Field("offset") String offset);

    /**
     * Same product path as above, but also sends category_id with the name pattern and offset.
     */
    @FormUrlEncoded
    @POST("product")
    Call<List<ProductJsonModel>> getProducts(
            @Field("category_id") String cat_id,
            @Field("name") String pttern,
            @Field("offset") String offset);

    @FormUrlEncoded
    @POST("comment")
    Call<List<CommentJsonModel>> getComments(
            @Field("product_id") String id,@Field("offset") String offset);

    @FormUrlEncoded
    @POST("cat")
    Call<List<CatJsonModel>> getCategories(
            @Field("name") String pattern);

    /**
     * Same cat path, but also sends parent_id with the name pattern.
     */
    @FormUrlEncoded
    @POST("cat")
    Call<List<CatJsonModel>> getCategories(
            @Field("parent_id") String parent_id, @Field("name") String pattern);

    @FormUrlEncoded
    @POST("page")
    Call<ContactJsonModel> getContactUs(
            @Field("product_id") String id
    );

    /**
     * Sends name and family and expects a body parsed as a Long.
     */
    @FormUrlEncoded
    @POST("adduser")
    Call<Long> addUser(
            @Field("name") String name, @Field("family") String family);

}
