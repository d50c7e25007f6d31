/*
 * Progress listener that blends one cell layout's background alpha between the old and new values
 * the helper stores at this index.
 */
package com.pritevik.navi.keyguard;

import com.pritevik.navi.BackgroundAlphaListener;

class SpringLoadedProgressListener extends BackgroundAlphaListener {
    final KWCellLayout layout;
    final int index;
    final SpringLoadedHelper helper;
    SpringLoadedProgressListener( SpringLoadedHelper helper , KWCellLayout layout,int index ) {
        this.helper=helper;
        this.layout=layout;
        this.index=index;
    }
    @Override
    public void onProgress(float fromProgress, float toProgress) {
        // Weighted sum of the old and new alpha; for example, old 0.2 and new 1.0 with weights 0.5
        // and 0.5 give 0.6.
        layout.setBackgroundAlpha(helper.oldBackgroundAlphas[index] * fromProgress +
                helper.newBackgroundAlphas[index] * toProgress);
    }
}
