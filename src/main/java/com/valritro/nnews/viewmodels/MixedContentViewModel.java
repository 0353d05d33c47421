/*
 * Starts a single settings request from its constructor and exposes the result through LiveData.
 * Every observer of the same ViewModel instance shares that request, and a new request happens
 * only when a new ViewModel is created.
 */
package com.valritro.nnews.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valritro.nnews.models.settings.Setting;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the site's app settings (its sections) once, when it is created, and posts them.
 */
public class MixedContentViewModel extends ViewModel {
    private MutableLiveData<Setting> settingsLiveData = new MutableLiveData<>();

    public MixedContentViewModel() {
        ApiClient.getClient().create(ApiInterface.class).getSettings().enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                // A failed status, a null body or a network failure leaves the LiveData without a
                // value, so observers receive nothing and nothing retries.
                if (response.isSuccessful() && response.body() != null) {
                    // setValue must run on the main thread; Retrofit on Android delivers enqueue
                    // callbacks there.
                    settingsLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
            }
        });
    }

    public LiveData<Setting> getSettingsLiveData() {
        return settingsLiveData;
    }
}
