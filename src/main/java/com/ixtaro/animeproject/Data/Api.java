package com.ixtaro.animeproject.Data;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {
    /**
     * Interface fields are implicitly static final, so every caller shares this one Retrofit
     * instance. The system property api.url points it at another server.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("api.url", "https://backend.example"))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Retrofit leaves cat_id out of the URL when id is null.
     */
    @GET("api.php?")
    Call<List<Player>> getList(@Query("cat_id") String id);

    /**
     * The latest=30 query is fixed in the path; this call takes no parameters.
     */
    @GET("api.php?latest=30")
    Call<List<Latest>> getLatest();

    @GET("api.php?")
    Call<List<Anime>> getAnime();

    @GET("api.php?")
    Call<List<Anime>> getCategory(@Query("categoria") String cat);

    @GET("api.php?")
    Call<List<Info>> getInfo(@Query("info") String cat);
}
