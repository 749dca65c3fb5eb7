/*
 * Retrofit endpoint that downloads a book from a full URL, returned as a raw ResponseBody.
 */
package uz.mobiler.maktabdarsliklari.network

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Url

interface ApiService {

    @GET
    suspend fun downloadBook(@Url url: String): ResponseBody
}
