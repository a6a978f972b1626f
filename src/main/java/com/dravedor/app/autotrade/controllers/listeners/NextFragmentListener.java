/*
 * Callbacks for taps that move to a next screen, each carrying an id.
 */
package com.dravedor.app.autotrade.controllers.listeners;

public interface NextFragmentListener {
    void didNextButtonClicked(boolean isClick, String text);
    void didChooseModelClicked(boolean isClick, String modelId);
    void didChooseCategoryClicked(boolean isCatClick, String catId);

}
