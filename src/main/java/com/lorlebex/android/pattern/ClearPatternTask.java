package com.lorlebex.android.pattern;

import java.util.TimerTask;

//Resets the pattern view and redraws it when the timer fires.

final class ClearPatternTask extends TimerTask {
    final LocusPassWordView patternView;

    ClearPatternTask(LocusPassWordView patternView) {
        this.patternView = patternView;
    }

    @Override
    public final void run() {
    	patternView.reset();
        patternView.postInvalidate();
    }
}
