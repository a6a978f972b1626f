package com.dravedor.app.autotrade.controllers.listeners;

import com.dravedor.app.autotrade.model.Car;
import com.dravedor.app.autotrade.model.Spec;

import java.util.ArrayList;

/**
 * CarPresenter calls setSpecsList only after a successful parse; setCarList and setUsedCarsList get
 * null when a request fails.
 */
public interface CarListener {
    void setCarList(ArrayList<Car> carArrayList);
    void setSpecsList(ArrayList<Spec> specArrayList);
    void setUsedCarsList(ArrayList<Car> usedCarArrayList);
    void setCarIndexInList(int position);
    void setUsedCarsOrder(String order);
}
