package com.alridex.veda.interfaces;

/**
 * Receives the status and message of a request that only reports back.
 */
public interface JsonResponseHolder {
    void onResponse(String status, String message);
}
