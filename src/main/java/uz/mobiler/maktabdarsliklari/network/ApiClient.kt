package uz.mobiler.maktabdarsliklari.network

import retrofit2.Retrofit

object ApiClient {
    // ApiService passes each book's absolute url with @Url, so this base is never requested.
    val retrofit: Retrofit = Retrofit.Builder().baseUrl("http://localhost/").build()
}
