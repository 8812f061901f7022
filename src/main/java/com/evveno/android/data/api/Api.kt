/*
 * Declares the Retrofit endpoints for replies, the profile and content updates. It builds one
 * shared ApiService on first use.
 */
package com.evveno.android.data.api

import com.evveno.android.model.*

import app.core.main.util.ContentUpdateResult

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*

interface ApiService {
    // Path names, not parameter order, place each value, so parentId comes first in the URL.
    @DELETE("comments/{parentId}/replies/{id}")
    fun deleteSubcomment(@Path("id") id: String, @Path("parentId") parentId: Long): Call<Unit>

    @GET("comments/{id}/replies")
    fun subComments(@Path("id") id: Long, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<List<ContentComment>>

    @POST("comments/{id}/replies")
    fun postReply(@Path("id") id: Long, @Body reply: ContentUpdateResult): Call<ContentComment>

    @GET("profile")
    fun profile(): Call<Profile>

    // The fields go as a form body, and the ContentType is sent as its enum name.
    @FormUrlEncoded
    @PUT("contents/{id}")
    fun updateContent(@Path("id") id: Long, @Field("type") type: ContentType, @Field("description") description: String,
                      @Field("extra1") extra1: String, @Field("extra2") extra2: String, @Field("extra3") extra3: String): Call<Content>
}

object Api {
    /** The server is the `api.url` system property, this machine by default. */
    val service: ApiService by lazy {
        // The property is read once, on first use, so it must be set before anything touches
        // service.
        Retrofit.Builder().baseUrl(System.getProperty("api.url", "http://localhost:8080/"))
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
    }
}
