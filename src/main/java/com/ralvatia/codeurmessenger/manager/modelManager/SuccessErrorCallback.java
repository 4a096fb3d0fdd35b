/*
 * Single-method completion callback whose only argument is the error, if there was one.
 */
package com.ralvatia.codeurmessenger.manager.modelManager;

public interface SuccessErrorCallback {
    void done(Exception error);
}
