// Stand-in for the auto image slider library (com.smarteist.autoimageslider): the page
// transition types. The stand-in SliderView accepts one but changes pages without animation.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
