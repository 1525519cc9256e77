/*
 * Retrofit GET of the settings JSON, relative to the base URL, as an AppSettings list.
 */
package pikachu.co.dien.onet.connect.animal.config;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SettingsService {
    @GET("onet_connect_classic/settings.json")
    Call<List<AppSettings>> fetchSettings();
}
