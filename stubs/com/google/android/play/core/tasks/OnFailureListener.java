package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's OnFailureListener, not served here: called when a Task fails.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
