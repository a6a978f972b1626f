/*
 * Fetches the bank list in one asynchronous request and hands it to the listener as Bank objects,
 * each holding the id, name, logo, month range, rate and info link strings from one JSON element.
 * The listener receives the list on success and null on any parse error, missing key, empty body
 * or transport failure. Callers therefore have to treat null as failure, distinct from an empty
 * list.
 */
package com.dravedor.app.autotrade.controllers.presenter;

import com.dravedor.app.autotrade.controllers.listeners.BanksListener;
import com.dravedor.app.autotrade.controllers.restclient.ApiClient;
import com.dravedor.app.autotrade.controllers.restclient.ApiInterface;
import com.dravedor.app.autotrade.model.Bank;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstallmentPresenter {

    String banksRoute="6";
    /**
     * The list is rebuilt on every response, so a second getBanks call replaces the list the first
     * one produced; bank holds only the element being parsed.
     */
    ArrayList<Bank> banks;
    Bank bank;
    public void getBanks(BanksListener banksListener){
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getBanks(banksRoute);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    banks = new ArrayList<Bank>();
                    // the first array entry is skipped
                    for (int bankLooper = 1; bankLooper < jsonArray.length(); bankLooper++) {
                        bank=new Bank();
                        JSONObject bankJsonObj = jsonArray.getJSONObject(bankLooper);
                        // getString throws JSONException when a key is absent, which drops the
                        // whole list, not just this bank, and the listener gets null.
                        bank.setId(bankJsonObj.getString("id"));
                        bank.setName(bankJsonObj.getString("name"));
                        bank.setLogo(bankJsonObj.getString("logo"));
                        bank.setMaxmonth(bankJsonObj.getString("maxmonth"));
                        bank.setMinmonth(bankJsonObj.getString("minmonth"));
                        bank.setRate(bankJsonObj.getString("rate"));
                        bank.setLinkInfo(bankJsonObj.getString("infoUrl"));
                        banks.add(bank);
                    }
                    banksListener.setBanksList(banks);
                } catch (JSONException je) {
                    je.printStackTrace();
                    banksListener.setBanksList(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    banksListener.setBanksList(null);
                }
            }
                @Override
                public void onFailure (Call < ResponseBody > call, Throwable t){
                    banksListener.setBanksList(null);
                }
            }
        );
    }
}
