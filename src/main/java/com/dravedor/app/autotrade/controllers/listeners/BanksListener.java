/*
 * Delivers a bank list and signals an installment calculation for a bank position.
 */
package com.dravedor.app.autotrade.controllers.listeners;

import com.dravedor.app.autotrade.model.Bank;

import java.util.ArrayList;

public interface BanksListener {
    void setBanksList(ArrayList<Bank> arrayList);
    void toCalculateInstallment(boolean status, int bankPosition);
}
