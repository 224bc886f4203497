// Stand-in for the auto image slider library (com.smarteist.autoimageslider): the indicator
// animation types. The stand-in SliderView accepts one but draws plain dots.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
