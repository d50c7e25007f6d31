/*
 * One animation frame of the switch. It moves the thumb 5 units toward the end that matches the
 * checked state. When the thumb reaches or passes that end, it snaps it into place with placeThumb
 * and clears animating; otherwise it redraws and calls postAnimation.
 */
package com.pritevik.navi.setting;

class SwitchAnimationRunnable implements Runnable {
    final AmigoSwitch amigoSwitch;
    
    SwitchAnimationRunnable(AmigoSwitch as) {
        amigoSwitch = as;
    }
    
    public void run() {
        // Example for a checked switch: thumbPosition 0 with a maximum of 20 reaches 20 on the
        // fourth run, and that run snaps the thumb and stops.
        if (amigoSwitch.isChecked()) {
            amigoSwitch.thumbPosition += 5;
            if (amigoSwitch.thumbPosition >= amigoSwitch.getThumbMaxPosition()) {
                AmigoSwitch.placeThumb(amigoSwitch, amigoSwitch.isChecked());
                amigoSwitch.invalidate();
                amigoSwitch.animating = false;
                return;
            }
        } else {
            amigoSwitch.thumbPosition -= 5;
            if (amigoSwitch.thumbPosition <= amigoSwitch.thumbMinPosition) {
                AmigoSwitch.placeThumb(amigoSwitch, amigoSwitch.isChecked());
                amigoSwitch.invalidate();
                amigoSwitch.animating = false;
                return;
            }
        }
        // animating stays true only while the thumb is between its end positions.
        amigoSwitch.animating = true;
        amigoSwitch.invalidate();
        amigoSwitch.postAnimation();
    }

}
