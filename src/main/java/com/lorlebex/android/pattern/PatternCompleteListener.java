package com.lorlebex.android.pattern;

//Interface for listening for pattern completion.

public interface PatternCompleteListener
{

    /**
     * Called on pattern completion with the drawn pattern.
     */
    public abstract void onPatternComplete(String s);
}
