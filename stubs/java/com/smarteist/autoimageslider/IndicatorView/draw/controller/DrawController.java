// Stand-in for the auto image slider library (com.smarteist.autoimageslider): holds the
// listener type for clicks on the page indicator.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public final class DrawController {

    private DrawController() {
    }

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
